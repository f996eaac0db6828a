/*
 * Runs one host interface call, chosen by the request's xmlid, and hands the reply back to the
 * form. The method reads xmlid from the param set and rejects an empty or unknown id. It then
 * calls HostUtil.INFProcess and treats any result code other than "00000" as a failure. Every
 * failure is logged and rethrown as CUserException code 1000 with an "[ERROR]" prefix. Only on
 * success are the param set and dataset written back to the form.
 */
package elvolio.biz.action;

import java.util.Hashtable;

import elvolio.biz.common.util.HostPacketMng;
import elvolio.biz.common.util.HostUtil;
import elvolio.jaf.common.CParamSet;
import elvolio.jaf.common.CUtil;
import elvolio.jaf.database.CDataSet;
import elvolio.jaf.database.IDataSet;
import elvolio.jaf.exception.CUserException;
import elvolio.jpattern.common.action.BaseAction;
import elvolio.jpattern.common.actionform.ComActionForm;

public class HttpClientAction extends BaseAction {

	
	public void executeLogic(ComActionForm actionForm) throws CUserException {
		
		CParamSet paramSet = actionForm.getParamset();
		IDataSet dataSet = null;
		Hashtable result = null;
		
		String xmlId;
		try {
			dataSet = new CDataSet();
		
			HostPacketMng packetMng = HostPacketMng.getInstance();
			xmlId = paramSet.getParam("xmlid").asString();

			// An empty xmlid fails here, before any host call, and reaches the caller through the
			// catch below.
			if("".equals(xmlId)) {
				throw new Exception("xmlid값이 없습니다.");
			}
			
			log.debug("[PACKETID]----" + xmlId);
			// Only INCAT06 returns data. The reply's first row, read by the "_OUT" packet titles,
			// is stored as a FREE-view dataset under "XMLDATASET".
			if     ("INCAT06".equals(xmlId)){
				result = HostUtil.INFProcess(xmlId, actionForm);
				// The code must equal "00000" exactly. Any other code skips building the dataset
				// and then fails at the check after the branch chain.
				if("00000".equals(CUtil.nvl((String)result.get("result")))) {

					String[] keyNames  = (String[])packetMng.getPacketTitle(xmlId+"_OUT");
					String[] resultVal = HostUtil.getDataRow(result, keyNames);
					
   			        IDataSet xmlds = new CDataSet();
   			        xmlds.addNewRow(keyNames,resultVal);
   			        
   			        xmlds.setViewType("FREE");
   					dataSet.addNewRow("XMLDATASET",xmlds);
   					log.debug("--------------" + CUtil.nvl((String)result.get("result")));
				}
			} else if("ICNAT01".equals(xmlId)){
				result = HostUtil.INFProcess(xmlId, actionForm);
			} else if("ICNAT02".equals(xmlId)){
				result = HostUtil.INFProcess(xmlId, actionForm);
			} else if("ICNAT03".equals(xmlId)){
				result = HostUtil.INFProcess(xmlId, actionForm);
			} else if("ICNAT04".equals(xmlId)){
				result = HostUtil.INFProcess(xmlId, actionForm);			
			} else if("ICNAT05".equals(xmlId)){
				result = HostUtil.INFProcess(xmlId, actionForm);
			} else if("INCAT06".equals(xmlId)){
				result = HostUtil.INFProcess(xmlId, actionForm);
			} else if("INCAT08".equals(xmlId)){
				result = HostUtil.INFProcess(xmlId, actionForm);
			} else if("INCMB01".equals(xmlId)){
				result = HostUtil.INFProcess(xmlId, actionForm);
			} else {
				throw new Exception("지원하지 않는 xmlid입니다 : " + xmlId);
			}
             
			// This check is reached only after some branch has assigned result. For example,
			// result "E0001" with message "timeout" becomes the message "[E0001]timeout".
			if(!"00000".equals(CUtil.nvl((String)result.get("result")))) {
				throw new Exception("[" + result.get("result") + "]" + result.get("message"));
			}
			
		} catch (Exception e) {
			log.error("HttpClientAction Exception***************************************************");
			log.error(e.getMessage());
			log.error("***************************************************");
			// The cause's message and class name are carried in the CUserException, so the caller
			// sees the host code and message after the "[ERROR]" prefix.
			throw new CUserException(1000, "[ERROR]"+e.getMessage(), this.getClass().getName(), e.getClass().getName());
		}
		// Written back only on success, so a thrown exception leaves the form's param set and
		// dataset unchanged by this action.
		actionForm.setParamSet(paramSet);
		actionForm.setDataset(dataSet);
	}
}
