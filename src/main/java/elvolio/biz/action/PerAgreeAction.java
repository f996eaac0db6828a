/*
 * Saves consent or verification data for the selected tab. When rows were saved, it also exchanges
 * an XML message with the URL configured as NAVERURL. PerAgree writes the rows, XmlManager
 * supplies the packet titles that name the fields, and HostUtil builds, sends and parses the XML.
 * The form receives a two-row dataset keyed by the service id and "XMLDATASET". The first row
 * holds the saved-row count, and the second holds the reply values when the reply code is "0".
 */
package elvolio.biz.action;

import java.util.Hashtable;

import elvolio.biz.common.util.HostUtil;
import elvolio.biz.common.util.PerAgree;
import elvolio.biz.common.util.XmlManager;
import elvolio.jaf.common.CIni;
import elvolio.jaf.common.CParamSet;
import elvolio.jaf.database.CDataSet;
import elvolio.jaf.database.IDataSet;
import elvolio.jaf.database.IQuery;
import elvolio.jaf.exception.CUserException;
import elvolio.jpattern.common.action.BaseAction;
import elvolio.jpattern.common.actionform.ComActionForm;
import elvolio.jpattern.common.bean.ComDB;

/*****************************<pre>
 *
 * description : 개인정보 수신 동의 등록
 *
 * </pre>
 *****************************/

public class PerAgreeAction extends BaseAction {
	private IQuery iQuery = null;
	private ComDB comDB = null;
	/******************************
	* 탭 구분에 따라 데이터를 저장하고, 저장 건이 있으면 NAVERURL 로 연계 전문을 보낸다.
	******************************/
	public void executeLogic(ComActionForm actionForm) throws Exception {
		Hashtable result = null;
		Hashtable perAgreeResult = null;
		
		Hashtable param = null;
		Hashtable data = null;
		IDataSet[] subDataSet = null;

		String tabIndexId		 = "";
		
		try {
			// Slot 0 always holds the save count. Slot 1 is filled only by a reply with code "0";
			// otherwise it stays null.
			subDataSet		= new CDataSet[2]; 
			String[] keyNames = {"",""};  				
			CParamSet paramSet = actionForm.getParamset();
			// A tabindex of 0 saves through putAtclVrfyData and 1 through putPerAgreeData. Any
			// other value saves nothing, which leaves the count at 0, so no message is sent.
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
			 * 									NAVER 연계 호출 										  			
			 ***************************************************************************/
			String serviceID = paramSet.getParam("_SERVICE_ID").asString();

			subDataSet[0] = new CDataSet();
			subDataSet[0].addNewRow("DB_SUCCESS_COUNT", putSuccessCnt.toString());
			// keyNames and subDataSet are paired by position: the service id names the count row,
			// and "XMLDATASET" names the reply row.
			keyNames[0] = serviceID;  
			keyNames[1] = "XMLDATASET";


			
			String xmlId = paramSet.getParam("xmlid").asString();
			paramSet.setParam("xmlid", xmlId);
			
			// A save count of 0 skips the external call entirely, so the result then carries only
			// the count.
			if (putSuccessCnt > 0)
			{
				this.comDB = new ComDB();
				try{
					
					XmlManager extractXML = XmlManager.getInstance();
						
					HostUtil httpClient = new HostUtil(); 
					xmlId = paramSet.getParam("xmlid").asString();
	
					if("".equals(xmlId)) {
						throw new Exception("xmlid값이 없습니다.");
					}
		    		
					// The request body is built from the "_OUT" packet titles, with the values
					// taken from the param set.
					String inXML = httpClient.makeXml(extractXML.getPacketTitle(xmlId+"_OUT"), paramSet);    		
		    		String xmlStr = httpClient.sendMsgHttpURL(CIni.getString("NAVERURL"), inXML);
		    		
		    		// The parsed table is read for RESULT, RESULT_CODE and RESULT_MSG.
		    		perAgreeResult = httpClient.resolvXml(xmlId, xmlStr, false, "IN" );
		    		
		    		String[] srcValue = (String[])perAgreeResult.get("RESULT");
		    		
		    		String[] targetValue = extractXML.getPacketTitle(xmlId+"_IN");
		    		// Reply values are stored only when the code is "0". They are paired with the
		    		// "_IN" titles, so both arrays must match in order and length.
		    		if("0".equals(perAgreeResult.get("RESULT_CODE"))) { 
		    			targetValue =  extractXML.getPacketTitle(xmlId+"_IN"); 
		    			srcValue	=  (String[])perAgreeResult.get("RESULT");
						subDataSet[1] = new CDataSet();
						subDataSet[1].addNewRow(targetValue, srcValue); 
		    		}
					else
					{
						perAgreeResult.get("RESULT_MSG"); 
					}
				}catch(CUserException e){
					log.error (e.toString());
					// The CUserException is rethrown with its own message, and the outer catch
					// then wraps it again in a plain Exception.
					throw new CUserException(1000, e.getMessage(),  this.getClass().getName(), e.getClass().getName());
				}catch(Exception e){
					log.error (e.toString());
					new CDataSet(1000, e.getMessage(),  this.getClass().getName(), e.getClass().getName());  
				} 
			}
	
			IDataSet dataSet = new CDataSet();
			dataSet.addNewRow(keyNames, subDataSet); 
			

			actionForm.setParamSet(paramSet); 
			actionForm.setDataset(dataSet);

		
		} catch ( Exception e  ) {
			 // Every failure leaves this method as a plain Exception with the original attached as
			 // its cause.
			 throw new Exception(e);
		} finally {
			if(iQuery != null) {
				try { iQuery.close(); } catch (Exception e2) {	}
			}
			// comDB exists only when rows were saved. It is closed here whether the call succeeded
			// or failed, and any error while closing is ignored.
			if(comDB != null) {
				try { comDB.close(); } catch (Exception e) {}
			}
		}
	} 

}
