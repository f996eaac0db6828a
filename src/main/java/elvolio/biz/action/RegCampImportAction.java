/*
 * Imports an uploaded customer file into a campaign and reports how many rows were loaded,
 * rejected and flagged. executeLogic reads the campaign's file template, which maps each file
 * column to a CustInfo field in cellInfo, and parses every file row. It checks each row with
 * checkTelNo, batch-inserts the rows that pass, and batch-inserts the failing rows together with
 * their error text. It then calls SP_UC_CAMP_FILE_P and commits or rolls back according to the
 * procedure's return code. The query and procedure handles are instance fields that commit() and
 * rollback() use and then close, so each instance runs one import and must open both handles
 * before either method is called.
 */
package elvolio.biz.action;

import java.io.File;
import java.sql.Types;
import java.util.ArrayList;

import elvolio.biz.common.bean.CustInfo;
import elvolio.jaf.common.CFileUtil;
import elvolio.jaf.common.CIni;
import elvolio.jaf.common.CParamSet;
import elvolio.jaf.common.CUtil;
import elvolio.jaf.common.ILogger;
import elvolio.jaf.database.CDataSet;
import elvolio.jaf.database.IDataSet;
import elvolio.jaf.database.IPrepareCall;
import elvolio.jaf.database.IQuery;
import elvolio.jaf.exception.CSQLException;
import elvolio.jaf.exception.CUserException;
import elvolio.jpattern.common.action.BaseAction;
import elvolio.jpattern.common.actionform.ComActionForm;
import elvolio.jpattern.common.bean.ComDB;
import elvolio.jpattern.xmlhandler.CXmlParser;

public class RegCampImportAction extends BaseAction implements ILogger
{

	/**
	 * Connection factory for both handles; commit() and rollback() close it together with them.
	 */
	private ComDB	comDB	= new ComDB();
	/**
	 * Handle for the stored procedure call at step 8. It is opened beside iQuery with autocommit
	 * off, so both are committed or rolled back together.
	 */
	private IPrepareCall procPC = null;
	/**
	 * One query handle runs all four statements in turn. Each step calls setSQL, runs the
	 * statement, then calls sqlClose, and the handle stays open until commit() or rollback().
	 */
	private IQuery iQuery = null;
	private CParamSet cParamSet		= null;
	/**
	 * Response holder, built new at the end of a successful run and handed to the form.
	 */
	private IDataSet rDataset = null;
	// This request's template columns. Each action instance serves one request.
	private CellInfo cellInfo = new CellInfo();

	public RegCampImportAction()
	{
	} 

	/**
	 * Returns the counts and the procedure's code and message under DATAIMPORTEXE. Every failure
	 * is rolled back, its connection closed, and rethrown as CUserException 1000 carrying the
	 * original message.
	 */
	@Override
	public void executeLogic(ComActionForm form) throws Exception 
	{

		String  strSearch	= "";
		log.info("===== 캠페인 등록시작 =====");

		cParamSet = form.getParamset();

		String qr = null;
		
		int idx = 0;
		
		try {

			log.info("1. 파일템플릿 조회");
			// Two-step lookup: the id registered under UCCAM037S is uppercased and used as the key
			// for the statement text. Every later statement is found the same way.
			qr = ((String) CXmlParser.getQuery("UCCAM037S", "query-id")).toUpperCase();
			String SQL_037 = (String) CXmlParser.getQuery(qr, "query-statement");

			String whereClause_1 = null;
			
			log.info("---------------------------------------------------");	 
			log.info("* SQL_ID        : "+ qr );
			// strSearch has tpl_id written into the text and is used only for the log. The
			// executed statement binds tpl_id as a parameter below.
			strSearch = CUtil.tradeString(SQL_037,"?", 
					cParamSet.getParam("tpl_id").asString());
			log.info(strSearch);
			log.info("---------------------------------------------------");

			// Both handles are opened with autocommit off, so the temporary inserts and the
			// procedure's work stay uncommitted until the return code is checked.
			procPC = comDB.createPrepareCall();
			procPC.setAutoCommit(false);
			procPC.open();
			
			iQuery = comDB.createQuery();
			iQuery.setAutoCommit(false);
			iQuery.open();
			iQuery.setSQL(SQL_037);
			// Parameter positions are 1-based, which is why idx is pre-incremented. idx is reset
			// to 0 before every later statement and every batch row.
			iQuery.setInt(++idx, cParamSet.getParam("tpl_id").asInt());
			
			IDataSet ds = iQuery.select().getDataSet().throwException();
			iQuery.sqlClose();

			if(ds.isError())
				throw new Exception(CUtil.convertComma(ds.getErrorMessage()));

			// A template with no columns aborts the import before the file is read. The message
			// reaches the caller through the catch blocks below.
			if(ds.getRowCount() < 1)
				throw new Exception("[파일템플릿] - 조회된 내용이 없습니다");

			String oFile	    = null;
			String oFilePath	= null;
			String oFileType	= null;
			IDataSet oDataSet2  = new CDataSet();
			IDataSet oDataSet3  = new CDataSet();
			IDataSet dataSet 	= null;
			ArrayList list 		= null; 
			ArrayList fList 	= null;

			Object [][] oData 	= null;
			ArrayList tmpAr 	= null;

			int validCnt		= 0;
			int duplCnt			= 0;
			int errCnt			= 0;

			int fileId			= -1;
			int campId			= cParamSet.getParam("camp_id").asInt(-1);
			int errSeq			= 0;
			int dataSeq			= 0;
			String userid		= cParamSet.getParam("userid").asString();
			String selectColumn = "";
			String oinsertCol	= "";

			// 업로드된 파일정보 

			String uploadDir = CIni.getParam("UPLOAD_PATH").asString() + "/";
			String filePath = uploadDir + cParamSet.getParam("up_file_nm").asString();

			// getCanonicalFile resolves "..", "." and symbolic links before the comparison. A name
			// such as "../x.csv" resolves outside the upload directory and is rejected.
			// Path.startsWith compares whole name elements, so a directory "/up2" does not count
			// as lying under "/up".
			File uploadBase = new File(uploadDir).getCanonicalFile();
			File uploadFile = new File(filePath).getCanonicalFile();
			// Rejects a name that resolves to the upload directory itself, such as "." or an empty
			// name, as well as any path outside it.
			if (uploadFile.equals(uploadBase) || !uploadFile.toPath().startsWith(uploadBase.toPath()))
				throw new Exception("[업로드파일] - 잘못된 파일명입니다");

			log.info("2. 파일정보 읽어오기");

			fList = CFileUtil.getFileDataArray(filePath);

			log.info("3. 유형세팅");

			// Must run before the template loop. Each index starts at -1, which never equals a
			// file column position j, so a field the template does not name is never filled.
			setInit();

			String selType = "";
			String oDataType = "";

			// Each template row gives a field name and a 1-based file column, and seq is stored
			// zero-based. For example, col TEL_NO with seq 3 makes the third file column the home
			// phone. A name matching no branch sets no index but is still added to the column
			// strings below.
			while(ds.next()){

				oDataType = ds.getParam("col").asString();
				log.info("col : " + oDataType + ", "+ds.getParam("seq").asInt());

				// 고객ID
				if("CUST_ID".equals(oDataType)){
					cellInfo.CUST_ID = ds.getParam("seq").asInt() - 1;
					
					// 고객명	
				} else if("CUST_NM".equals(oDataType)){
					cellInfo.CUST_NM = ds.getParam("seq").asInt() - 1;
					
										// 전화번호(일반) 
				} else if("TEL_NO".equals(oDataType)){
					cellInfo.TEL_NO = ds.getParam("seq").asInt() - 1;
										// 전화번호(휴대폰)
				} else if("HDP_NO".equals(oDataType)){
					cellInfo.HDP_NO = ds.getParam("seq").asInt() - 1;
										// 전화번호(직장) 
				} else if("OFFC_NO".equals(oDataType)){
					cellInfo.OFFC_NO = ds.getParam("seq").asInt() - 1;
										// 기타정보1
				} else if("ETC1".equals(oDataType)){
					cellInfo.ETC1 = ds.getParam("seq").asInt() - 1;
										// 기타정보2
				} else if("ETC2".equals(oDataType)){
					cellInfo.ETC2 = ds.getParam("seq").asInt() - 1;
										// 기타정보3 
				} else if("ETC3".equals(oDataType)){
					cellInfo.ETC3 = ds.getParam("seq").asInt() - 1;
										// 기타정보4
				} else if("ETC4".equals(oDataType)){
					cellInfo.ETC4 = ds.getParam("seq").asInt() - 1;
										// 기타정보5
				} else if("ETC5".equals(oDataType)){
					cellInfo.ETC5 = ds.getParam("seq").asInt() - 1;
										// 기타정보6
				} else if("ETC6".equals(oDataType)){
					cellInfo.ETC6 = ds.getParam("seq").asInt() - 1;
										// 기타정보7 
				} else if("ETC7".equals(oDataType)){
					cellInfo.ETC7 = ds.getParam("seq").asInt() - 1;
										// 기타정보8
				} else if("ETC8".equals(oDataType)){
					cellInfo.ETC8 = ds.getParam("seq").asInt() - 1;
										// 기타정보9
				} else if("ETC9".equals(oDataType)){
					cellInfo.ETC9 = ds.getParam("seq").asInt() - 1;
										// 기타정보10
				} else if("ETC10".equals(oDataType)){
					cellInfo.ETC10 = ds.getParam("seq").asInt() - 1;
										// 기타정보11
				} else if("ETC11".equals(oDataType)){
					cellInfo.ETC11 = ds.getParam("seq").asInt() - 1;
										// 기타정보12
				} else if("ETC12".equals(oDataType)){
					cellInfo.ETC12 = ds.getParam("seq").asInt() - 1;
										// 기타정보13
				} else if("ETC13".equals(oDataType)){
					cellInfo.ETC13 = ds.getParam("seq").asInt() - 1;
										// 기타정보14 
				} else if("ETC14".equals(oDataType)){
					cellInfo.ETC14 = ds.getParam("seq").asInt() - 1;
										// 기타정보15
				} else if("ETC15".equals(oDataType)){
					cellInfo.ETC15 = ds.getParam("seq").asInt() - 1;
										// 기타정보16
				} else if("ETC16".equals(oDataType)){
					cellInfo.ETC16 = ds.getParam("seq").asInt() - 1;
										// 기타정보17
				} else if("ETC17".equals(oDataType)){
					cellInfo.ETC17 = ds.getParam("seq").asInt() - 1;

				}


				// An empty column name contributes the literal '' to oinsertCol and nothing to
				// selectColumn.
				if (!"".equals(oDataType)) {
					selectColumn += oDataType + ", ";
					oinsertCol += oDataType + ", ";
				}else{
					oinsertCol +="'', ";
				}

			}

			log.info("selcolumn : " + selectColumn);
			log.info("4. DATA 검사");

			ArrayList list2 = new ArrayList(); // validation 체크
			ArrayList list3 = new ArrayList(); // validation 에러

			String str = "";

			// 각행별 데이터오류 체크 
			for (int i = 0; i < fList.size(); i++) {

				// Each file row becomes one CustInfo. Within a row, the else-if chain gives a
				// column to the first field whose index matches, so if two template rows share a
				// seq, the earlier branch wins. Columns that match no index are ignored, and
				// fields whose column lies beyond the row's length stay unset.
				CustInfo oCustInfo = new CustInfo();

				String[] tempArr = (String[])fList.get(i);

				try {
					// 데이터 세팅
					for (int j = 0; j < tempArr.length; j++) {
						// 고객ID
						if (j == cellInfo.CUST_ID) { 
							log.info("CellInfo.CUST_ID : " + tempArr[j]);
							oCustInfo.setCustID(tempArr[j]);
							// 고객명 				
						} else if (j == cellInfo.CUST_NM) { 
							log.info("CellInfo.CUST_NM : " + tempArr[j]);
							oCustInfo.setCustnameKo(tempArr[j]);
							// 전화번호(일반) 
						} else if (j == cellInfo.TEL_NO) { 
							log.info("CellInfo.TEL_NO : " + tempArr[j]);
							oCustInfo.setHomeTel(tempArr[j]);
							// 전화번호(휴대폰) 
						} else if (j == cellInfo.HDP_NO) { 
							log.info("CellInfo.HDP_NO : " + tempArr[j]);
							oCustInfo.setMobileTel(tempArr[j]);
							// 전화번호(직장) 
						} else if (j == cellInfo.OFFC_NO) { 
							log.info("CellInfo.OFFC_NO : " + tempArr[j]);
							oCustInfo.setOfficeTel(tempArr[j]);
							// 기타정보1 
						} else if (j == cellInfo.ETC1) { 
							oCustInfo.setEtcInfo1(tempArr[j]);
							// 기타정보2 
						} else if (j == cellInfo.ETC2) {
							oCustInfo.setEtcInfo2(tempArr[j]);
							// 기타정보3
						} else if (j == cellInfo.ETC3) {
							oCustInfo.setEtcInfo3(tempArr[j]);
							// 기타정보4 
						} else if (j == cellInfo.ETC4) {
							oCustInfo.setEtcInfo4(tempArr[j]);
							// 기타정보5 
						} else if (j == cellInfo.ETC5) {
							oCustInfo.setEtcInfo5(tempArr[j]);
							// 기타정보6 
						} else if (j == cellInfo.ETC6) {
							oCustInfo.setEtcInfo6(tempArr[j]);
							// 기타정보7 
						} else if (j == cellInfo.ETC7) {
							oCustInfo.setEtcInfo7(tempArr[j]);
							// 기타정보8 
						} else if (j == cellInfo.ETC8) {
							oCustInfo.setEtcInfo8(tempArr[j]);
							// 기타정보9 
						} else if (j == cellInfo.ETC9) {
							oCustInfo.setEtcInfo9(tempArr[j]);
							// 기타정보10 
						} else if (j == cellInfo.ETC10) {
							oCustInfo.setEtcInfo10(tempArr[j]);
							// 기타정보11 
						} else if (j == cellInfo.ETC11) {
							oCustInfo.setEtcInfo11(tempArr[j]);
							// 기타정보12 
						} else if (j == cellInfo.ETC12) {
							oCustInfo.setEtcInfo12(tempArr[j]);
							// 기타정보13 
						} else if (j == cellInfo.ETC13) {
							oCustInfo.setEtcInfo13(tempArr[j]);
							// 기타정보14 
						} else if (j == cellInfo.ETC14) {
							oCustInfo.setEtcInfo14(tempArr[j]);
							// 기타정보15 
						} else if (j == cellInfo.ETC15) {
							oCustInfo.setEtcInfo15(tempArr[j]);
							// 기타정보16 
						} else if (j == cellInfo.ETC16) {
							oCustInfo.setEtcInfo16(tempArr[j]);
							// 기타정보17 
						} else if (j == cellInfo.ETC17) {
							oCustInfo.setEtcInfo17(tempArr[j]);
						}

					}

					// A row reaches list2 only if every setter and checkTelNo return without an
					// exception. Any exception sends the row to list3 instead.
					oCustInfo.checkTelNo();

					list2.add(oCustInfo);

					// 에러 유형 저장 
				} catch (Exception e) {
					
					System.out.println("에러유형 : " + e.getMessage());
					
					String[]  err2 = new String[1];
					err2[0] = e.getMessage();
					// Shape of an error entry: [0][0] is a one-element String[] holding the
					// exception message, and [0][1] is the raw row. Step 7 reads both back by
					// these positions.
					Object[][] err3 = new Object[1][2];
					err3[0][0] = err2;
					err3[0][1] = tempArr;
					
					list3.add(err3);
					
				}

			}
			
			// 총 에러 개수 
			errCnt = errCnt + list3.size();
			
			// 정상 건수
			CustInfo[] validCust = new CustInfo[list2.size()];
			list2.toArray(validCust);

			log.info("5. 캠페인파일ID 얻어오기");

			// Looks up the campaign's file id by campId. It is used in every inserted row and in
			// the procedure call.
			qr = ((String) CXmlParser.getQuery("UCCAM033S", "query-id")).toUpperCase();
			String SQL_033 = (String) CXmlParser.getQuery(qr, "query-statement");

			log.info("---------------------------------------------------");
			log.info("* SQL_ID          : " + qr);
			log.info(SQL_033);
			log.info("---------------------------------------------------");
			
			iQuery.setSQL(SQL_033);

			idx = 0;
			
			iQuery.setInt(++idx, campId);
			
			ds = iQuery.select().getDataSet().throwException();
			iQuery.sqlClose();

			if (ds.isError())
				throw new Exception(CUtil.convertComma(ds.getErrorMessage()));

			// If the lookup returns no row, fileId stays -1 and is written with that value.
			if (ds.next()) {
				fileId = ds.getParam("file_id").asInt();

				log.info("캠페인파일ID : " + fileId);
			}

			log.info("6. 임시캠페인데이터 INSERT");

			if (validCust.length > 0) {

				qr = ((String) CXmlParser.getQuery("UCCAM037I", "query-id")).toUpperCase();
				String SQL_037_I = (String) CXmlParser.getQuery(qr, "query-statement");

				log.info("---------------------------------------------------");
				log.info("* SQL_ID          : " + qr);
				
				iQuery.setSQL(SQL_037_I);
				// Rows are queued with addBatch and sent in a single execution at the end of the
				// loop.
				iQuery.batchOpen();
				
				for (int i = 0; i < validCust.length; i++) {
					idx = 0;
					// dataSeq numbers only the valid rows, starting at 1, so rejected rows leave
					// no gaps. For example, if file rows 1 and 3 are valid, they get 1 and 2.
					dataSeq = dataSeq + 1;
					
					iQuery.setBatchInt(++idx, campId);
					iQuery.setBatchInt(++idx, fileId);
					iQuery.setBatchInt(++idx, dataSeq);
					iQuery.setBatchString(++idx, validCust[i].getCustID()); 
					iQuery.setBatchString(++idx, validCust[i].getCustnameKo());
					iQuery.setBatchString(++idx, validCust[i].getHomeTel());
					iQuery.setBatchString(++idx, validCust[i].getMobileTel());
					iQuery.setBatchString(++idx, validCust[i].getOfficeTel()); 
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo1()); 
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo2());
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo3());
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo4()); 
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo5()); 
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo6());
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo7());
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo8()); 
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo9()); 
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo10());
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo11());
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo12()); 
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo13());
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo14());
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo15()); 
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo16());
					iQuery.setBatchString(++idx, validCust[i].getEtcInfo17());
					
					// Last of 26 bound values: campId, fileId, dataSeq, five customer fields,
					// seventeen extra fields and userid. The statement's placeholders must follow
					// the same order.
					iQuery.setBatchString(++idx, userid);
					
					iQuery.addBatch();
					
					// stx fills each "?" in turn with the quoted value, only to log a readable
					// statement. The batch itself uses the bound values.
					String stx = CUtil.tradeString(SQL_037_I,"?", "'" + campId+ "'");
					
					stx = CUtil.tradeString(stx,"?", "'" + fileId                  + "'");
					stx = CUtil.tradeString(stx,"?", "'" + dataSeq                 + "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getCustID()     			+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getCustnameKo()     		+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getHomeTel()       	+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getMobileTel()     		+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getOfficeTel()     		+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo1()    	+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo2()    	+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo3()    	+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo4()    	+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo5()    	+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo6()    	+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo7()    	+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo8()    	+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo9()    	+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo10()   	+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo11() 		+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo12()		+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo13()    	+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo14()    	+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo15()    	+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo16()    	+ "'");
					stx = CUtil.tradeString(stx,"?", "'" + validCust[i].getEtcInfo17()    	+ "'");
					
					stx = CUtil.tradeString(stx,"?", "'" + userid                  + "'");
					
					log.info(stx);
				}
				
				log.info("---------------------------------------------------");
				
				// One execution sends every valid row. The returned count is only logged.
				Integer icnt = iQuery.batch().getINT().throwException().toInteger();
				log.info("SUCCESS_COUNT : " + icnt.toString());
				
				iQuery.sqlClose();
			}

			log.info("7. 불량DATA INSERT");

			String ierr = "불량DATA COUNT : " + errCnt;
			log.info(ierr);

			// errCnt is greater than 0 exactly when list3 is not empty, so this block runs only
			// when at least one row failed validation.
			if (errCnt > 0) {

				qr = ((String) CXmlParser.getQuery("UCCAM038I", "query-id")).toUpperCase();
				String SQL_038 = (String) CXmlParser.getQuery(qr, "query-statement");

				log.info("---------------------------------------------------");
				log.info("* SQL_ID          : " + qr);
				
				iQuery.setSQL(SQL_038);
				iQuery.batchOpen();

				// 동일파일내 중복에 대한건 INSERT
				
				System.out.println("중복데이타 : " + oDataSet3.getRowCount());

				oDataSet3.first();

				while (oDataSet3.next()) {

					// oStr starts with a space and each value is followed by ", ". The substring
					// below drops the final ", ", so values A and B are stored as " A, B".
					String oStr = " "; 

					// 에러 데이터 
					for (int k = 0; k < oDataSet3.getColumnCount(); k++) {
						oStr += oDataSet3.getParam(k + 1).asString() + ", ";
					}

					// errSeq runs on across all three groups of error rows. For example, two rows
					// here and one in the next loop put the first failed-validation row at 4.
					errSeq = errSeq + 1;
					
					idx = 0;
					
					//캠페인 파일 Seq
					iQuery.setBatchInt(++idx, campId);
					
					// 파일의 Seq
					iQuery.setBatchInt(++idx, fileId);
					
					// 파일내 데이터 행번호 
					iQuery.setBatchInt(++idx, errSeq);
					
					// 처리결과 
					iQuery.setBatchString(++idx, "025");

					iQuery.setBatchString(++idx, oStr.substring(0, oStr.length() - 2));

					iQuery.setBatchString(++idx, userid);
					
					iQuery.addBatch();
					
					String stm = CUtil.tradeString(SQL_038,"?", campId + "");
					stm = CUtil.tradeString(stm,"?", fileId + "");
					stm = CUtil.tradeString(stm,"?", errSeq + "");
					stm = CUtil.tradeString(stm,"?", "'025'");
					stm = CUtil.tradeString(stm,"?", "'" + oStr.substring(0, oStr.length() - 2) + "'");
					stm = CUtil.tradeString(stm,"?", "'" + userid + "'");
					
					log.info(stm);
					// duplCnt counts the rows of this group and the next. It is reported as
					// DUPLICNT.
					duplCnt++;
				}
				
				System.out.println("캠페인내 중복데이타 : " + oDataSet3.getRowCount());
				
				oDataSet2.first();
				
				// 캠페인 내 중복에 대한 내역 INSERT
				while (oDataSet2.next()) {

					String oStr = " "; 

					// 에러 데이터 
					for (int k = 0; k < oDataSet2.getColumnCount(); k++) {
						oStr += oDataSet2.getParam(k + 1).asString() + ", ";
					}

					errSeq = errSeq + 1;
					
					idx = 0;
					
					//캠페인 파일 Seq
					iQuery.setBatchInt(++idx, campId);
					
					// 파일의 Seq
					iQuery.setBatchInt(++idx, fileId);
					
					// 파일내 데이터 행번호 
					iQuery.setBatchInt(++idx, errSeq);
					
					// 처리결과 
					iQuery.setBatchString(++idx, "033");

					iQuery.setBatchString(++idx, oStr.substring(0, oStr.length() - 2));

					iQuery.setBatchString(++idx, userid);
					
					iQuery.addBatch();
					
					String stm = CUtil.tradeString(SQL_038,"?", campId + "");
					stm = CUtil.tradeString(stm,"?", fileId + "");
					stm = CUtil.tradeString(stm,"?", errSeq + "");
					stm = CUtil.tradeString(stm,"?", "'033'");
					stm = CUtil.tradeString(stm,"?", "'" + oStr.substring(0, oStr.length() - 2) + "'");
					stm = CUtil.tradeString(stm,"?", "'" + userid + "'");
					
					duplCnt++;
					log.info(stm);
				}

				System.out.println("불량 데이타 : " + list3.size());
				
				String[] errRow = null;
				Object[][] err4 = null;

				for (int i = 0; i  < list3.size(); i++) {
					
					// Joins the raw file row with ", " and no leading space. For example,
					// ["a","b"] becomes "a, b".
					String  tmpssStr = "";
					
					err4 = (Object[][])list3.get(i);
					errRow = (String[])err4[0][1];
					
					for(int n = 0;  n < errRow.length; n ++){
						tmpssStr += errRow[n]+", ";
					}
					
					errSeq = errSeq + 1;
					
					idx = 0;
					
					//캠페인 파일 Seq
					iQuery.setBatchInt(++idx, campId);
					
					// 파일의 Seq
					iQuery.setBatchInt(++idx, fileId);
					
					// 파일내 데이터 행번호 
					iQuery.setBatchInt(++idx, errSeq);
					
					// 처리결과 
					iQuery.setBatchString(++idx, ((String[])err4[0][0])[0]);

					iQuery.setBatchString(++idx, tmpssStr.substring(0, tmpssStr.length() - 2));

					iQuery.setBatchString(++idx, userid);
					
					iQuery.addBatch();
					
					String stm = CUtil.tradeString(SQL_038,"?", campId + "");
					stm = CUtil.tradeString(stm,"?", fileId + "");
					stm = CUtil.tradeString(stm,"?", errSeq + "");
					stm = CUtil.tradeString(stm,"?", "'" + ((String[])err4[0][0])[0] + "'");
					stm = CUtil.tradeString(stm,"?", "'" + tmpssStr.substring(0, tmpssStr.length() - 2) + "'");
					stm = CUtil.tradeString(stm,"?", "'" + userid + "'");

					log.info(stm);
					
					log.info("---------------------------------------------------");
					
					// The batch is executed inside this loop after each failed row is added. The
					// first execution also sends any rows queued by the two loops above, and each
					// later execution sends one row. The returned count is appended to ds only so
					// it can be logged.
					Integer ix = iQuery.batch().getINT().throwException().toInteger();
					ds.addNewRow("SUCCESS_COUNT", ix.toString());
					if(ds.next())
						log.info("SUCCESS_COUNT : " + ds.getParam("SUCCESS_COUNT").asString());
					
				}
				
			}
			
			iQuery.sqlClose();

			log.info("8. 캠페인 파일 처리");
			
			System.out.println("캠페인 ID : " + campId);
			System.out.println("파일 ID : " + fileId);
			System.out.println("템플릿 ID : " + cParamSet.getParam("tpl_id").asInt());
			
			// Seven inputs, then two VARCHAR outputs at positions 8 and 9. These are read back
			// below as the return code and message.
			String procCall = "{call SP_UC_CAMP_FILE_P (?,?,?,?,?,?,?,?,?) }";
			procPC.call(procCall);
			
			idx = 0;
			
			procPC.setInt(++idx, campId);
			procPC.setInt(++idx, fileId);
			procPC.setString(++idx, cParamSet.getParam("up_file_nm").asString());
			procPC.setInt(++idx, cParamSet.getParam("tpl_id").asInt());
			procPC.setString(++idx, cParamSet.getParam("data_tp_cd").asString());
			procPC.setString(++idx, cParamSet.getParam("cammemo").asString());
			procPC.setString(++idx, userid);
			procPC.registerOutParameter(++idx, Types.VARCHAR);
			procPC.registerOutParameter(++idx, Types.VARCHAR);

			procPC.exec(); 

			// Values pair by position with the names in h. ERRCNT takes errSeq, the number of
			// error rows written in all three groups, not errCnt.
			Object[] oValue = {
					fileId, 		// CAMPFILEID
					fList.size(),	// DATACNT
					validCust.length,	// EXTRACTCNT
					duplCnt,
					errSeq,	// ERRCNT			// 검증에 따른 오류 생성DATA
					procPC.getString(8),	// ERRORCODE
					procPC.getString(9)		// ERRORMSG
			};

			String[] h = {
					"CAMPFILEID",
					"DATACNT",
					"EXTRACTCNT",
					"DUPLICNT",
					"ERRCNT",
					"ERRORCODE",
					"ERRORMSG"
			};

			// 캠페인 저장 실패시 롤백
			if(procPC.getString(8).equals("0")){
				
				commit();
			}else{

				log.info("===== 캠페인 프로시져 실행 실패 =====");
				log.info("---------------------------------------------------");	 
				log.info("1===" + procPC.getString(8));
				log.info("2===" + procPC.getString(9));
				log.info("---------------------------------------------------");	 
				
				rollback();

			}

			// The result nests ds1, a single row with the seven values, under the key
			// DATAIMPORTEXE.
			rDataset = new CDataSet();

			IDataSet ds1 = new CDataSet();
			ds1.addNewRow(h, oValue);
			ds1.setViewType("FREE");

			rDataset.addNewRow("DATAIMPORTEXE", ds1);

			form.setParamSet(cParamSet);
			form.setDataset(rDataset);
			
			log.info("===== 캠페인 등록종료 =====");

			return;

		} catch (CSQLException e) {
			// rollback() calls iQuery.close() in its finally block, so it is called only once
			// iQuery has been assigned.
			if (iQuery != null) rollback();
			e.printStackTrace();
			log.error("[RegCampImportAction at CSQLException] " + e.getMessage());
			throw new CUserException(1000, e.getMessage(), getClass().getName(), e.getClass().getName());

		} catch(Exception e) {
			if (iQuery != null) rollback();
			e.printStackTrace();
			log.error("[RegCampImportAction at Exception] " + e.getMessage());
			throw new CUserException(1000, e.getMessage(), getClass().getName(), e.getClass().getName());
		}

	}

	/**
	 * Resets every template index to -1, which no file column position matches. executeLogic calls
	 * it before filling the indices from the template.
	 */
	private void setInit() {

		cellInfo.CUST_ID = -1;	// 고객ID
		cellInfo.CUST_NM = -1;	// 고객명
		cellInfo.TEL_NO = -1;	// 전화번호(일반) 
		cellInfo.HDP_NO = -1;	// 전화번호(휴대폰)
		cellInfo.OFFC_NO = -1;	// 전화번호(직장) 
		cellInfo.ETC1 = -1;		// 기타정보1
		cellInfo.ETC2 = -1;		// 기타정보2
		cellInfo.ETC3 = -1;		// 기타정보3 
		cellInfo.ETC4 = -1;		// 기타정보4
		cellInfo.ETC5 = -1;		// 기타정보5
		cellInfo.ETC6 = -1;		// 기타정보6
		cellInfo.ETC7 = -1;		// 기타정보7 
		cellInfo.ETC8 = -1;		// 기타정보8
		cellInfo.ETC9 = -1;		// 기타정보9
		cellInfo.ETC10 = -1;	// 기타정보10
		cellInfo.ETC11 = -1;	// 기타정보11
		cellInfo.ETC12 = -1;	// 기타정보12
		cellInfo.ETC13 = -1;	// 기타정보13
		cellInfo.ETC14 = -1;	// 기타정보14 
		cellInfo.ETC15 = -1;	// 기타정보15
		cellInfo.ETC16 = -1;	// 기타정보16
		cellInfo.ETC17 = -1;	// 기타정보17
	}

	/**
	 * Commits both handles, then always closes comDB and both handles, so nothing can be used
	 * after this call. A failed commit is rethrown, so the import is not reported as done.
	 */
	public void commit() throws Exception
	{
		try
		{
			// The handles commit one after the other. If procPC.commit fails, iQuery's work has
			// already been committed when the exception is rethrown.
			iQuery.commit();
			procPC.commit();
			log.debug("RegCampImportAction commited!");
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			comDB.close();
			iQuery.close();
			procPC.close();
		}
	}

	/**
	 * Rolls back both handles and ignores any error doing so, so the caller's own exception is the
	 * one that propagates. The finally block closes comDB and both handles on every path.
	 */
	public void rollback()
	{
		try
		{
			iQuery.rollback();
			procPC.rollback();
			log.debug("RegCampImportAction rollbacked!");
		}
		catch(Exception e)
		{
		}
		finally
		{
			comDB.close();
			iQuery.close();
			procPC.close();
		}
	}

	private String checkDuplInfo(String userId,ArrayList custInfo) throws Exception {
		
		String stmp = "";
		
		CustInfo[] validCust = new CustInfo[custInfo.size()];

		if(custInfo == null || "".equals(userId)){
			stmp =  userId;
		}else{
		
			custInfo.toArray(validCust);

			return userId;
		
		}
		

		return stmp;

	}


}
