/*
 * Saves the selected tab's data through PerAgree. When at least one row was saved, it calls the
 * host interface named by xmlid through HostUtil.INFProcess. An empty or unknown xmlid, or a
 * result code other than "00000", becomes CUserException 1000 with a Korean prefix, which the
 * outer catch wraps in a plain Exception. On success, the form receives a dataset whose rows are
 * keyed by the service id and "XMLDATASET". These rows hold the save count and, only for INCAT06,
 * the reply's first row.
 */
package elvolio.biz.action;

import java.util.Hashtable;

import elvolio.biz.common.util.HostPacketMng;
import elvolio.biz.common.util.HostUtil;
import elvolio.biz.common.util.PerAgree;
import elvolio.jaf.common.CParamSet;
import elvolio.jaf.common.CUtil;
import elvolio.jaf.database.CDataSet;
import elvolio.jaf.database.IDataSet;
import elvolio.jaf.database.IQuery;
import elvolio.jaf.exception.CUserException;
import elvolio.jpattern.common.action.BaseAction;
import elvolio.jpattern.common.actionform.ComActionForm;
import elvolio.jpattern.common.bean.ComDB;

/**
 * Saves the tab's data through PerAgree. When rows were saved, it also calls the host interface
 * named by xmlid and returns both results.
 */
public class outBoundAction extends BaseAction {
	private IQuery iQuery = null;
	private ComDB comDB = null;
	/******************************
	* 탭 구분에 따라 데이터를 저장하고, 저장 건이 있으면 xmlid 에 맞는 인터페이스를 호출한다.
	******************************/
	public void executeLogic(ComActionForm actionForm) throws Exception {
		IDataSet dataSet = null;
		IDataSet xmldataSet = null;
		Hashtable result = null;

		IDataSet outDataSet = null;
		IDataSet[] subDataSet = null;
		
		Hashtable param = null;
		Hashtable data = null;

		String tabIndexId		 = "";
		
		try {
			// Slot 0 always holds the save count. Slot 1 is created just before the host call and
			// stays null when nothing was saved.
			subDataSet		= new CDataSet[2]; 
			String[] keyNames = {"",""};  				
			CParamSet paramSet = actionForm.getParamset();
			// A tabindex of 0 saves through putAtclVrfyData and 1 through putPerAgreeData. Any
			// other value leaves the count at 0, so no interface is called.
			Integer tabIndex = paramSet.getParam("tabindex").asInt(); 
			Integer putSuccessCnt = 0;
			switch( tabIndex ) {
				case 0 :
					putSuccessCnt = PerAgree.putAtclVrfyData(actionForm); 
					break;  				
				case 1 :
					putSuccessCnt = PerAgree.putPerAgreeData(actionForm); 
					break; 
			}


			/***************************************************************************
			 * 						인터페이스 호출 										  			
			 ***************************************************************************/
			String serviceID = paramSet.getParam("_SERVICE_ID").asString();

			subDataSet[0] = new CDataSet();
			subDataSet[0].addNewRow("DB_SUCCESS_COUNT", putSuccessCnt.toString());
			keyNames[0] = serviceID;  
			keyNames[1] = "XMLDATASET";


			
			String xmlId = paramSet.getParam("xmlid").asString();
			paramSet.setParam("xmlid", xmlId);
			
			// A save count of 0 skips the interface call, and the result carries only the count
			// row.
			if (putSuccessCnt > 0)
			{
				this.comDB = new ComDB();
				try{
					subDataSet[1] = new CDataSet();

					HostPacketMng packetMng = HostPacketMng.getInstance();
					xmlId = paramSet.getParam("xmlid").asString();

					// This check throws inside the inner try, so an empty xmlid reaches the caller
					// as CUserException 1000 with the interface-error prefix.
					if("".equals(xmlId)) {
						throw new Exception("xmlid값이 없습니다.");
					}
		    		
					 
					// Only INCAT06 adds reply data to the result. The other ids call the interface
					// only so that their result code can be checked.
					if     ("INCAT06".equals(xmlId)){
						result = HostUtil.INFProcess(xmlId, actionForm);
						if("00000".equals(CUtil.nvl((String)result.get("result")))) {

							// The reply's first row, read by the "_OUT" packet titles, is
							// stored as a FREE-view dataset.
							String[] keyNames1  = (String[])packetMng.getPacketTitle(xmlId+"_OUT");
							String[] resultVal = HostUtil.getDataRow(result, keyNames1);
							
		   			        xmldataSet = new CDataSet();
		   			        xmldataSet.addNewRow(keyNames1,resultVal);
		   			        
		   			        xmldataSet.setViewType("FREE");
		   					subDataSet[1].addNewRow("XMLDATASET",xmldataSet);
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

					// For a code other than "00000", e.g. "E0001" with message "timeout", the
					// exception message is "[E0001]timeout". The catch below then prefixes it.
					if(!"00000".equals(CUtil.nvl((String)result.get("result")))) {
						throw new Exception("[" + result.get("result") + "]" + result.get("message"));
					}

				}catch(Exception e){
					log.error (e.getMessage());
					// Every failure inside the interface block, including an unknown xmlid,
					// becomes CUserException 1000 here.
					throw new CUserException(1000, "인터페이스 처리중 오류:" + e.getMessage() ,  this.getClass().getName(), e.getClass().getName());
				}
			}
	
			dataSet = new CDataSet();
			// keyNames and subDataSet are paired by position: the service id names the count row,
			// and "XMLDATASET" names the interface row.
			dataSet.addNewRow(keyNames, subDataSet); 
			
			actionForm.setParamSet(paramSet); 
			actionForm.setDataset(dataSet);

		
		} catch ( Exception e ) {
			throw new Exception(e);
		} finally {
			if(iQuery != null) {
				try { iQuery.close(); } catch (Exception e2) {	}
			}
			// comDB is created just before the interface call. It is closed here whether the call
			// succeeded or failed, and any error while closing is ignored.
			if(comDB != null) {
				try { comDB.close(); } catch (Exception e) {}
			}
		}
	} 

}
