/*
 * Imports a customer list from the first sheet of an uploaded Excel file into a campaign.
 * executeLogic drives every step in a fixed order: it loads validation rules, reads each sheet row
 * and checks it against those rules, and keeps accepted rows and failure details in instance
 * fields. It then fills a temporary customer table with the accepted rows, removes duplicates
 * through a service call, and updates the file record and campaign tables through XML-defined
 * queries. Last, it stores the rejected rows and cells. The methods share the parameter set, the
 * column arrays, the query handle and the counters through fields, so they depend on that call
 * order. The datacnt, extractcnt, errorcnt and duplicatecnt counts are returned as a one-row data
 * set.
 */
package elvolio.biz.action;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import elvolio.jaf.common.CIni;
import elvolio.jaf.common.CParamSet;
import elvolio.jaf.common.CUtil;
import elvolio.jaf.database.CDataSet;
import elvolio.jaf.database.IDataSet;
import elvolio.jaf.database.IQuery;
import elvolio.jpattern.common.action.BaseAction;
import elvolio.jpattern.common.actionform.ComActionForm;
import elvolio.jpattern.common.bean.ComDB;
import elvolio.jpattern.service.ServiceManagerBean;
import elvolio.jpattern.xmlhandler.CXmlParser;

/**
 * Per-import state lives in instance fields that every method reads or writes; executeLogic
 * creates the collections it fills at its start.
 */
public class CustInfoExcelImportExeAction extends BaseAction {

    /**
     * Validation rules from service UCCAM036S; each row carries columnen, chkmode, errorcode,
     * clength and required, and filterWrongData rescans the whole set once per data column.
     */
    private IDataSet	    dsWrongCodeInfo =   null;
    /**
     * One row per failed check (badcd, baddata, badrowindex, badcellno), so a row failing three
     * checks adds three rows; written to uc_com_baddatalist by insertWrongData.
     */
    private IDataSet	    dsWrongData =       null;
    /**
     * One row per distinct failing Excel row (pipe-joined data and row number); its row count is
     * the reported errorcnt.
     */
    private IDataSet	    dsWrongDataRow =    null;
    /**
     * Rows that passed every check, with the customer key in the last column; the source of the
     * temp table batch.
     */
    private IDataSet	    dsYesData =         null;
    private IDataSet        rDataset =          null;
    private IDataSet        dsDataCnt =         null;
    /**
     * Excel row numbers already recorded in dsWrongDataRow, so each failing row is stored only
     * once.
     */
    private Vector	    wrongDataRowIndex = null;
    /**
     * Customer keys of rows accepted so far; a CUSTUNIQUE rule rejects a later row repeating one,
     * e.g. rows 3 and 8 both keyed "A100" leave row 8 rejected.
     */
    private Vector	    custTempDataPK =    null;

    private CParamSet	    cParamSet =         null;

    private String[]        en_columns =            null;
    private String[]        en_wrongDataRowColumns =null;
    private String[]        en_wrongDataColumns =   null;
    private String[]        en_dataCntColumn =      null;
    /**
     * Filled by different steps: [0] datacnt in getFilterWrongExcelDataSet, [2] errorcnt in
     * executeLogic, [3] duplicatecnt and [1] extractcnt in deleteFilterTempCust; all four must be
     * set before the row is added to dsDataCnt.
     */
    private String[]        en_dataCnt =            null;
    private String          dbmode =        null;
    private String          fileFullNM =    null;
    private int             gFileid =       0;
    private int             gCampid =       0;
    private String          gUserid =       null;
    /**
     * Key of the row filterWrongData last accepted; reset to "" on each call and read right after
     * it by getFilterWrongExcelDataSet.
     */
    private String          gCustkey =      null;
    /**
     * These SQL_ fields are set by getParsingSQL from a query definition and read by
     * setPrepareArg, so the two must run for the same query in that order.
     */
    private String	    SQL_EXEC_TYPE =     null;
    private String	    SQL_VIEW_TYPE =     null;
    private String	    SQL_MESSAGE =       null;
    private String	    SQL_STATEMENT =     null;
    private String	    SQL_POOL =          null;
    private String[]        SQL_ARGS =          null;
    private String[]        SQL_ARGS_TYPE =     null;
    private String[]        SQL_ARGS_COND =     null;
    private String[]        SQL_ARGS_OPTN =     null;

    /**
     * Query handle shared by the insert and update methods; insertTempCustInfo closes it and sets
     * it to null, and later methods reopen it when they find it null.
     */
    private IQuery          iQuery =        null;
    private ComDB           comDB =         null;

    /**
     * Work on the current handle is rolled back on failure and the exception is rethrown wrapped,
     * but rows that insertTempCustInfo has already committed stay committed; the handle and ComDB
     * are closed either way.
     */
    public void executeLogic(ComActionForm actionForm) throws Exception {

        this.cParamSet =        actionForm.getParamset();
        this.dsWrongData =      new CDataSet();
        this.dsWrongDataRow =   new CDataSet();
        this.rDataset =         new CDataSet();
        this.wrongDataRowIndex =new Vector();
        this.custTempDataPK =   new Vector();
        this.dsDataCnt =        new CDataSet();

        try {
            dbmode =        CIni.getString("DB_SERVICEMODE");

            // Column names come from the request parameter en_columns and are concatenated into
            // INSERT text, so each is checked against an identifier pattern first;
            // "cust_nm,tel_no" passes, while "nm;x" throws.
            String viewColumns[]= cParamSet.getParam("en_columns").asString().split(",");
            for (int i = 0; i < viewColumns.length; i++) {
                checkColumnName(viewColumns[i]);
            }
            // One trailing slot named "custkey" is appended; the reading and joining loops stop at
            // length - 1, so this slot holds the accepted key rather than sheet data.
            en_columns =    new String[viewColumns.length + 1];
            System.arraycopy(viewColumns, 0, en_columns, 0, viewColumns.length);
            en_columns[en_columns.length-1] = "custkey";

            en_wrongDataRowColumns =new String[2];
            en_wrongDataRowColumns[0] = "badrowdata";
            en_wrongDataRowColumns[1] = "badrowindex";

            en_dataCntColumn =  new String[4];
            en_dataCntColumn[0] = "datacnt";
            en_dataCntColumn[1] = "extractcnt";
            en_dataCntColumn[2] = "errorcnt";
            en_dataCntColumn[3] = "duplicatecnt";

            en_dataCnt =        new String[4];

            gFileid =       cParamSet.getParam("fileid").asInt();
            gCampid =       cParamSet.getParam("campid").asInt();
            gUserid =       cParamSet.getParam("userid").asString();
            // File path is the UPLOAD_PATH setting, a "/", then the stored file name.
            fileFullNM =    CIni.getString("UPLOAD_PATH") + "/" + cParamSet.getParam("up_realfilenm").asString();

            comDB =             new ComDB();
            iQuery =            comDB.createQuery();
            // With autocommit off, the statements on this handle commit together at the end or
            // roll back on failure.
            iQuery.setAutoCommit(false);
            iQuery.open();

            // Rules must be loaded before the sheet is read, because filterWrongData scans them
            // for every cell.
            dsWrongCodeInfo = this.getWrongCodeInfo();
            dsYesData =     this.getFilterWrongExcelDataSet();

            // Counts distinct failing rows, not failed checks; a row with two bad cells counts
            // once.
            int errorcnt = dsWrongDataRow.getRowCount();
            log.debug("에러건수:"+errorcnt);
            cParamSet.setParam("errorcnt",errorcnt);
            en_dataCnt[2] = String.valueOf(errorcnt);

            // The temp table is cleared, then filled with accepted rows, then pruned of
            // duplicates; the pruning count adjusts extractcnt, so this order feeds the final
            // counts.
            this.deleteTempCustInfo();
            this.insertTempCustInfo();
            this.deleteFilterTempCust();

            // Both statements are bound from cParamSet, which by now carries the counts set by the
            // steps above.
            this.updateCampFile();
            this.insertCampListCustDataOBInsert();

            // Rejects are written on the handle that updateCampFile reopened, so they fall under
            // the commit below.
            this.insertWrongDataAllInfo();
            this.insertWrongData();


            // Commits the handle reopened after insertTempCustInfo; that method committed its own
            // batch earlier.
            if (iQuery != null) iQuery.commit();
            this.dsDataCnt.addNewRow(en_dataCntColumn,en_dataCnt);
            this.dsDataCnt.setViewType("FREE");
            // The counts row is returned to the caller under the name DATAIMPORTEXE.
            this.rDataset.addNewRow("DATAIMPORTEXE",dsDataCnt);

            actionForm.setDataset(rDataset);

        } catch (Exception e) {
            if (iQuery != null) iQuery.rollback();
            throw new Exception(e);
        } finally {
            if (iQuery != null) iQuery.close();
            if (comDB != null) comDB.close();
        }
    }

    /**
     * Calls the service named by cParamSet's _SERVICE_ID and joins the consntc values of its
     * UCCAM023S rows after " AND ", each followed by a space, with double quotes turned into
     * single quotes; one row x="Y" gives " AND x='Y' ", stored as addQuery.
     */
    public void setCondiAddQuery()  throws Exception {
        try {
            IDataSet        dsResult =      null;
            IDataSet        dsCstr =        null;
            try {
                dsResult = new ServiceManagerBean().callService(cParamSet);
                dsResult.next();
                dsCstr = dsResult.getFindDataSet("UCCAM023S");
                StringBuffer addQuery = new StringBuffer();
                addQuery.append(" AND ");
                while (dsCstr.next()) {
                    addQuery.append(dsCstr.getParam("consntc").asString().replaceAll("\"","'"));
                    addQuery.append(" ");
                }
                cParamSet.setParam("addQuery",addQuery.toString());
            } catch (Exception e) {
                throw new Exception(e);
            }
        } catch (Exception e) {
        	throw new Exception(e);
        }
    }

    /**
     * Runs query UCCAM040I on the shared handle with (MODE) replaced by dbmode; throwException on
     * the result surfaces a failed execution, and sqlClose leaves the handle itself open for the
     * next step.
     */
    public void insertCampListCustDataOBInsert()  throws Exception {

        try {
        	String statement = null;

            try {
                statement = CUtil.replace(getParsingSQL(this.cParamSet,"UCCAM040I"),"(MODE)",dbmode);
                log.debug("==================================================================\n\n");
                log.debug("=========== 캠페인리스트,캠페인고객데이터,아웃바운드통계정보  INSERT START =============");
                log.debug(statement);
                iQuery.setSQL(statement);
                // Must follow setSQL and getParsingSQL, since it binds onto the prepared statement
                // using the SQL_ fields that getParsingSQL left.
                log.debug(setPrepareArg(this.cParamSet,statement));
                Integer resultCount = iQuery.exec().getINT().throwException().toInteger();
                log.debug("SUCCESS ROWCOUNT:"+resultCount);
                log.debug("============ 캠페인리스트,캠페인고객데이터,아웃바운드통계정보  INSERT END================");
                iQuery.sqlClose();
            } catch (Exception e) {
        	throw new Exception(e);
            }
        } catch (Exception e) {
        	throw new Exception(e);
        }
    }


    /**
     * Empties the temp table through service UCCAM038D, using a fresh parameter set carrying only
     * the service id and type; the SUCCESS_COUNT read back is only logged, and iQuery is not
     * involved.
     */
    public void deleteTempCustInfo() throws Exception {
        try{
            CParamSet       cstrParamSet =  null;
            IDataSet        dsResult =      null;
            IDataSet        dsCstr =        null;

            log.debug("==================================================================\n\n");
            log.debug("============ uc_com_campCustTempData 고객임시테이블DELETE START=================");
            try {
        	cstrParamSet = new CParamSet();
                cstrParamSet.setParam("_SERVICE_ID","UCCAM038D");
                cstrParamSet.setParam("_SERVICE_TYPE","SQLSERVICE");
                dsResult = new ServiceManagerBean().callService(cstrParamSet);

                dsResult.next();
                dsCstr = dsResult.getFindDataSet("UCCAM038D");
                dsCstr.next();

                int duplicatecnt = dsCstr.getParam("SUCCESS_COUNT").asInt();
                log.debug("임시테이블삭제건수:"+duplicatecnt);
                log.debug("============ uc_com_campCustTempData 고객임시테이블DELETE END================");

            } catch (Exception e) {
        	throw new Exception(e);
            }
        } catch (Exception e) {
        	throw new Exception(e);
        }
    }

    /**
     * Batch-inserts every accepted row into the temp table and commits, then closes the handle and
     * sets it to null in finally so the following steps open a new one. Parameter 1 is custgb,
     * parameter 2 is the user id, and the data columns start at 3.
     */
    public void insertTempCustInfo() throws Exception {

        try{
            if(iQuery == null){
	        iQuery =  comDB.createQuery();
	        iQuery.setAutoCommit(false);
                iQuery.open();
            }

            StringBuffer sbQuery = new StringBuffer();
            Integer ii;
            // (MODE) is a marker replaced by dbmode before the text is set on the query.
            sbQuery.append(" INSERT INTO (MODE)uc_com_campcusttempdata \n");
            sbQuery.append(" ( campid,fileid,custgb,regid ");
            for(int i=0; i< en_columns.length;i++){
                sbQuery.append("," +en_columns[i]);
                // A newline after every fifth column only breaks up the logged SQL; it does not
                // change the column list.
                if(i != 0) if(i % 5 == 0) sbQuery.append("\n");
            }
            sbQuery.append(" ) \n");
            // campid and fileid are inlined as int literals; with en_columns {nm, tel_no,
            // custkey}, campid 7 and fileid 12 the text becomes values(7, 12,?,? , ?, ?, ?), five
            // placeholders in all.
            sbQuery.append(" values(" + gCampid +", \n");
            // custgb and regid are bound as parameters 1 and 2
            sbQuery.append(gFileid +",?,? \n");
            for(int i=0; i< en_columns.length;i++)   {
                sbQuery.append(", ?");
                if(i != 0) if(i % 5 == 0) sbQuery.append("\n");
            }
            sbQuery.append(" ) ");

            log.debug("==================================================================\n\n");
            log.debug("============ uc_com_campcusttempdata 캠페인고객임시테이블INSERT START=================");
            log.debug(CUtil.replace(sbQuery.toString(),"(MODE)",dbmode));
            iQuery.setSQL(CUtil.replace(sbQuery.toString(),"(MODE)",dbmode));
            iQuery.batchOpen();
            // dsYesData was built with en_columns as its columns, so the column count matches the
            // placeholders from position 3 onward.
            String[] cols = dsYesData.getColumnName();
            int rowCnt = dsYesData.getRowCount();
            log.debug("ROW COUNT:"+rowCnt);
            String custgb = cParamSet.getParam("custgb").asString();
            while(dsYesData.next()){
                iQuery.setBatchString(1, custgb);
                iQuery.setBatchString(2, gUserid);
                for(int i=0;i<cols.length;i++)
                {
                    iQuery.setBatchString(i+3,dsYesData.getParam(cols[i]).asString());
                }
                iQuery.addBatch();
            }
            // The batch runs only when rows exist; with no accepted rows nothing is sent, but the
            // commit below still runs.
            if(dsYesData.getRowCount() > 0) {
                ii = iQuery.batch().getINT().throwException().toInteger();
                log.debug("SUCCESS ROWCOUNT:"+ii);
            }
            log.debug("============ uc_com_campcusttempdata 캠페인고객임시테이블INSERT END================");

            iQuery.sqlClose();
            iQuery.commit();
        } catch(Exception e){
            throw new Exception(e);
        } finally{
            if(iQuery != null){
                iQuery.close();
        	// Nulling the field makes updateCampFile create a fresh handle instead of using the
        	// closed one.
        	iQuery = null;
            }
        }
    }

    /**
     * Writes one row per distinct failing Excel row to uc_com_baddatainfo, with regdt and regtm
     * taken from the database clock as YYYYMMDD and HH24MISS. Parameter 1 is regid, 2 is
     * badrowdata and 3 is badrowindex. The handle stays open for the final commit in executeLogic.
     */
    public void insertWrongDataAllInfo() throws Exception {

        try {
            if (iQuery == null) {
                this.iQuery =  comDB.createQuery();
                this.iQuery.setAutoCommit(false);
                this.iQuery.open();
            }

            StringBuffer sbQuery =  new StringBuffer();
            Integer                 ii;

            sbQuery.append(" INSERT INTO (MODE)uc_com_baddatainfo \n");
            sbQuery.append(" (fileid,regid,regdt,regtm,campid");
            for (int i=0; i< en_wrongDataRowColumns.length;i++) {
                sbQuery.append(", " +en_wrongDataRowColumns[i]);
                if (i != 0) if (i % 5 == 0) sbQuery.append("\n");
            }
            sbQuery.append(" ) \n");
            // regid is bound as parameter 1
            sbQuery.append(" values( " + gFileid +",?,to_char(sysdate,'YYYYMMDD'),to_char(sysdate,'HH24MISS')," +gCampid+" \n");
            for(int i=0; i< en_wrongDataRowColumns.length;i++)   {
                sbQuery.append(", ?");
                if(i != 0) if(i % 5 == 0) sbQuery.append("\n");
            }
            sbQuery.append(" ) ");

            log.debug("==================================================================\n\n");
            log.debug("============ uc_com_baddatainfo 불량DATA정보 INSERT START=================");
            log.debug(CUtil.replace(sbQuery.toString(),"(MODE)",dbmode));
            iQuery.setSQL(CUtil.replace(sbQuery.toString(),"(MODE)",dbmode));
            iQuery.batchOpen();
            String[] cols = dsWrongDataRow.getColumnName();
            int rowCnt = dsWrongDataRow.getRowCount();
            log.debug("ROW COUNT:"+rowCnt);
            while(dsWrongDataRow.next()){
                iQuery.setBatchString(1, gUserid);
                for(int i=0;i<cols.length;i++)
                {
                    // The columns come from en_wrongDataRowColumns, so badrowdata binds at 2 and
                    // badrowindex at 3.
                    iQuery.setBatchString(i+2,dsWrongDataRow.getParam(cols[i]).asString());
                }
                iQuery.addBatch();
            }
            if(rowCnt > 0) {
                ii = iQuery.batch().getINT().throwException().toInteger();
                log.debug("SUCCESS ROWCOUNT:"+ii);
            }
            log.debug("============ uc_com_baddatainfo 불량DATA정보 INSERT END================");
            iQuery.sqlClose();

        }catch (Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * Runs query UCCAM041U on the shared handle without committing; as the first handle user after
     * insertTempCustInfo, it is normally the step that reopens iQuery.
     */
    public void updateCampFile() throws Exception {

        try {
            if (iQuery == null) {
                this.iQuery =  comDB.createQuery();
                this.iQuery.setAutoCommit(false);
                this.iQuery.open();
            }

            String statement = null;
            try {
                statement =
                        CUtil.replace(this.getParsingSQL(this.cParamSet, "UCCAM041U"), "(MODE)", dbmode);
                log.debug("==================================================================\n\n");
                log.debug("=========== uc_com_campfileinfo 캠페인파일 UPDATE START =============");
                log.debug(statement);
                this.iQuery.setSQL(statement);
                log.debug(this.setPrepareArg(this.cParamSet, statement));
                Integer resultCount = this.iQuery.exec().getINT().throwException().toInteger();
                log.debug("SUCCESS ROWCOUNT:" + resultCount);
                log.debug("============ uc_com_campfileinfo 캠페인파일 UPDATE END================");
                this.iQuery.sqlClose();
            } catch (Exception e) {
                throw new Exception(e);
            }
        } catch (Exception e) {
            throw new Exception(e);
        }
    }


    /**
     * Writes one row per failed check to uc_com_baddatalist; badlistid comes from a sequence and
     * fileid is inlined, and the four placeholders bind badcd, baddata, badrowindex and badcellno
     * in that order.
     */
    public void insertWrongData() throws Exception {

        try{
            if(iQuery == null){
	        iQuery =  comDB.createQuery();
	        iQuery.setAutoCommit(false);
                iQuery.open();
            }

            StringBuffer sbQuery = new StringBuffer();
            Integer ii;

            sbQuery.append(" INSERT INTO (MODE)uc_com_baddatalist \n");
            sbQuery.append(" ( badlistid,fileid ");

            for(int i=0; i< en_wrongDataColumns.length;i++)  {
                sbQuery.append(", " +en_wrongDataColumns[i]);
                if(i != 0) if(i % 5 == 0) sbQuery.append("\n");
            }
            sbQuery.append(" ) \n");
            // (MODE) also sits inside the sequence name, so the replace below renames the table
            // and the sequence together.
            sbQuery.append(" values(SEQ_(MODE)UC_COM_BADDATALIST.NEXTVAL,"+ gFileid +" \n");
            for(int i=0; i< en_wrongDataColumns.length;i++)   {
                sbQuery.append(", ?");
                if(i != 0) if(i % 5 == 0) sbQuery.append("\n");
            }
            sbQuery.append(" ) ");

            log.debug("==================================================================\n\n");
            log.debug("============ uc_com_baddatalist 불량DATA리스트 INSERT START=================");
            log.debug(CUtil.replace(sbQuery.toString(),"(MODE)",dbmode));
            iQuery.setSQL(CUtil.replace(sbQuery.toString(),"(MODE)",dbmode));
            iQuery.batchOpen();
            String[] cols = dsWrongData.getColumnName();
            int rowCnt = dsWrongData.getRowCount();
            log.debug("ROW COUNT:"+rowCnt);
            while(dsWrongData.next()){
                for(int i=0;i<cols.length;i++)
                {
                    iQuery.setBatchString(i+1,dsWrongData.getParam(cols[i]).asString());
                }
                iQuery.addBatch();
            }
            if(rowCnt > 0) {
                ii = iQuery.batch().getINT().throwException().toInteger();
                log.debug("SUCCESS ROWCOUNT:"+ii);
            }
            log.debug("============ uc_com_baddatalist 불량DATA리스트 INSERT END================");
            iQuery.sqlClose();
        } catch(Exception e){
            throw new Exception(e);
        }

    }

    /**
     * Removes duplicate customers from the temp table through service UCCAM039D, passing the
     * shared cParamSet so all request values reach the service; the _SERVICE_ID and _SERVICE_TYPE
     * written here stay set afterwards.
     */
    public void deleteFilterTempCust() throws Exception {
        try {

            log.debug("==================================================================\n\n");
            log.debug("=========== uc_com_campCustTempData 캠페인중복 고객임시테이블 DELETE START =============");

            IDataSet        dsResult =      null;
            IDataSet        dsCstr =        null;

            try {
                cParamSet.setParam("_SERVICE_ID","UCCAM039D");
                cParamSet.setParam("_SERVICE_TYPE","SQLSERVICE");
                dsResult = new ServiceManagerBean().callService(cParamSet);
                log.debug("============ uc_com_campCustTempData 캠페인중복 고객임시테이블 DELETE END================");
                dsResult.next();

                dsCstr = dsResult.getFindDataSet("UCCAM039D");
                dsCstr.next();

                int duplicatecnt = dsCstr.getParam("SUCCESS_COUNT").asInt();
                cParamSet.setParam("duplicatecnt",duplicatecnt);

                log.debug("캠페인중복제외건수:"+duplicatecnt);
                en_dataCnt[3] = String.valueOf(duplicatecnt);

                // extractcnt holds the accepted-row count from getFilterWrongExcelDataSet;
                // subtracting duplicates gives the valid count, floored at 0. With 100 rows, 7
                // failing and 5 duplicates, this gives 93 - 5 = 88.
                int extractcnt = Integer.parseInt(cParamSet.getParam("extractcnt").asString());
                extractcnt = extractcnt - duplicatecnt;
                if(extractcnt < 0) extractcnt = 0;

                cParamSet.setParam("extractcnt",extractcnt);
                log.debug("유효데이터건수:"+extractcnt);
                en_dataCnt[1] = String.valueOf(extractcnt);

            } catch (Exception e) {
                throw new Exception(e);
            }
        } catch (Exception e) {
            throw new Exception(e);
        }

    }


    /**
     * Reads sheet 0 with jxl and treats every row from index 0 as data, so datacnt equals
     * getRows(). Each row becomes an array sized to en_columns, with dashes stripped from the
     * listed columns, and filterWrongData decides whether it is kept. Kept rows get the customer
     * key in their last slot, extractcnt is set to their count, and the workbook is closed in
     * finally.
     */
    public IDataSet getFilterWrongExcelDataSet() throws Exception {

        IDataSet	dataSet =   new CDataSet();
        Sheet s = null;
        Cell r[]=null;
        int rows = 0;

        Workbook wb = null;
        try {

            // Set here because filterWrongData uses these names for failure rows and
            // insertWrongData uses them for its column list, so this method must run before both.
            en_wrongDataColumns =new String[4];

            en_wrongDataColumns[0] =     "badcd";
            en_wrongDataColumns[1] =     "baddata";
            en_wrongDataColumns[2] =     "badrowindex";
            en_wrongDataColumns[3] =     "badcellno";

            wb = Workbook.getWorkbook(new File(fileFullNM));
            s = wb.getSheet(0);

            rows = s.getRows();
            cParamSet.setParam("datacnt",rows);
            en_dataCnt[0] = String.valueOf(rows);

            // cnt is the 0-based sheet index; cnt+1 is passed on, so the stored row numbers are
            // 1-based.
            for(int cnt = 0; cnt<rows; cnt++){
                r = s.getRow(cnt);
                String[] df = new String[en_columns.length];

                // Stops before the last slot, which is reserved for the customer key.
                for(int df_cnt = 0; df_cnt <  (en_columns.length - 1) ; df_cnt++){
                    // Short rows yield fewer cells than columns; a row with 2 cells against 4 data
                    // columns gets "" for columns 3 and 4.
                    if(r.length <= df_cnt){
                        df[df_cnt] = "";
                    }else{
                        df[df_cnt] = r[df_cnt].getContents();
                    }
                    // phone, fax, registration and zip code columns are stored without dashes
                    String _colmns[] = {
                        "OFFICE_PHONE_NO",
                        "OFFICE_FAX_NO",
                        "REGISTRATION_NO",
                        "A_REGISTRATION_CODE",
                        "OFFICE_ZIP_CODE",
                        "TEL_NO",
                        "HANDPHONE_NO",
                        "CELL_PHONE_NO"
                    };
                    // The match ignores case, so a column "tel_no" holding "010-1234-5678 "
                    // becomes "01012345678" before the numeric checks run.
                    for(int cnt_mins = 0; cnt_mins < _colmns.length ; cnt_mins++){
                        if(en_columns[df_cnt].toLowerCase().equals(_colmns[cnt_mins].toLowerCase())) df[df_cnt] = df[df_cnt].replaceAll("-","").trim();
                    }
                }


                // filterWrongData sets gCustkey only when the row passes, so the key read next
                // belongs to this row.
                if(filterWrongData(df,cnt+1) == true){
                     df[en_columns.length - 1] = gCustkey;
                     dataSet.addNewRow(en_columns, df);
                }
            }
            log.debug("유효데이터건수 extractcnt:"+dataSet.getRowCount());
            cParamSet.setParam("extractcnt",dataSet.getRowCount());
              return dataSet;

        }catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (wb != null) wb.close();
        }
    }

    /**
     * For each data column, every rule whose columnen equals the column name is applied according
     * to its chkmode. Checking continues after a failure, so every bad cell of a row is recorded,
     * and each failure adds one dsWrongData row while the row itself is registered once. Returns
     * true only if no check failed, and then records the row's key.
     */
    public boolean filterWrongData(String[] excelRowData, int excelRowIndex) throws Exception {
        boolean PASS =  true;

        try {

            String[] 	wrongStrArray =                     null;
            String      colNM =                             null;
            String      chkmode =                           null;
            String      errorcode =                         null;
            String      columnen =				null;
            String      clength =				null;
            String      required =				null;
            gCustkey = 				"";
            String custkey = null;
            // colNM is compared with columnen by exact, case-sensitive equals, unlike the
            // case-insensitive dash-removal match.
            for (int i = 0; i < en_columns.length - 1; i++) {
                colNM = en_columns[i];

                while (dsWrongCodeInfo.next()) {
                    wrongStrArray = 	new String[en_wrongDataColumns.length];
                    columnen =          dsWrongCodeInfo.getParam("columnen").asString();
                    chkmode =           dsWrongCodeInfo.getParam("chkmode").asString();
                    errorcode =         dsWrongCodeInfo.getParam("errorcode").asString();
                    clength =           dsWrongCodeInfo.getParam("clength").asString();
                    required =          dsWrongCodeInfo.getParam("required").asString();
                    if (colNM.equals(columnen)) {
                        if (chkmode.equals("MAXLENGTH")) {
                            // Compares byte length in the platform default charset: with clength
                            // "10", "0101234567" passes and an 11-digit value fails, and a
                            // multibyte character counts as more than one byte.
                            if (excelRowData[i].getBytes().length > Integer.parseInt(clength)) {
                                wrongStrArray[0] = errorcode;
                                wrongStrArray[1] = excelRowData[i];
                                wrongStrArray[2] = String.valueOf(excelRowIndex);
                                wrongStrArray[3] = String.valueOf(i + 1);
                                dsWrongData.addNewRow(en_wrongDataColumns, wrongStrArray);
                                setWrongDataRowInfo(excelRowIndex, excelRowData);
                                PASS = false;
                            }
                        } else if (chkmode.equals("TELNO")) {
                            // The TELNO, FAXNO, REGISTRATION and ZIPCODE checks skip blank values,
                            // so an empty cell passes them; emptiness is left to the NULL rule.
                            if ((excelRowData[i] != null) && !(excelRowData[i].equals(""))) {
                                if (isNumber(excelRowData[i]) == false) {
                                    wrongStrArray[0] = errorcode;
                                    wrongStrArray[1] = excelRowData[i];
                                    wrongStrArray[2] = String.valueOf(excelRowIndex);
                                    wrongStrArray[3] = String.valueOf(i + 1);
                                    dsWrongData.addNewRow(en_wrongDataColumns, wrongStrArray);
                                    setWrongDataRowInfo(excelRowIndex, excelRowData);
                                    PASS = false;
                                }
                            }
                        } else if (chkmode.equals("FAXNO")) {
                            if ((excelRowData[i] != null) && !(excelRowData[i].equals(""))) {
                                if (isNumber(excelRowData[i]) == false) {
                                    wrongStrArray[0] = errorcode;
                                    wrongStrArray[1] = excelRowData[i];
                                    wrongStrArray[2] = String.valueOf(excelRowIndex);
                                    wrongStrArray[3] = String.valueOf(i + 1);
                                    dsWrongData.addNewRow(en_wrongDataColumns, wrongStrArray);
                                    setWrongDataRowInfo(excelRowIndex, excelRowData);
                                    PASS = false;
                                }
                            }
                        } else if (chkmode.equals("REGISTRATION")) {
                            if ((excelRowData[i] != null) && !(excelRowData[i].equals(""))) {
                                if (isNumber(excelRowData[i]) == false) {
                                    wrongStrArray[0] = errorcode;
                                    wrongStrArray[1] = excelRowData[i];
                                    wrongStrArray[2] = String.valueOf(excelRowIndex);
                                    wrongStrArray[3] = String.valueOf(i + 1);
                                    dsWrongData.addNewRow(en_wrongDataColumns, wrongStrArray);
                                    setWrongDataRowInfo(excelRowIndex, excelRowData);
                                    PASS = false;
                                }
                            }
                        } else if (chkmode.equals("ZIPCODE")) {
                            if ((excelRowData[i] != null) && !(excelRowData[i].equals(""))) {
                                if (isNumber(excelRowData[i]) == false) {
                                    wrongStrArray[0] = errorcode;
                                    wrongStrArray[1] = excelRowData[i];
                                    wrongStrArray[2] = String.valueOf(excelRowIndex);
                                    wrongStrArray[3] = String.valueOf(i + 1);
                                    dsWrongData.addNewRow(en_wrongDataColumns, wrongStrArray);
                                    setWrongDataRowInfo(excelRowIndex, excelRowData);
                                    PASS = false;
                                }
                            }
                        }
                        else if (chkmode.equals("NULL") && required.equals("Y")) {
                            if ((excelRowData[i] == null) || (excelRowData[i].equals(""))) {
                                wrongStrArray[0] = errorcode;
                                wrongStrArray[1] = excelRowData[i];
                                wrongStrArray[2] = String.valueOf(excelRowIndex);
                                wrongStrArray[3] = String.valueOf(i + 1);
                                dsWrongData.addNewRow(en_wrongDataColumns, wrongStrArray);
                                setWrongDataRowInfo(excelRowIndex, excelRowData);
                                PASS = false;
                            }
                        } else if (chkmode.equals("CUSTUNIQUE") && required.equals("Y")) {
                            // Compares only against keys of rows accepted earlier; a rejected
                            // row's key is never stored, so a later row repeating it passes this
                            // check.
                            for (int j = 0; j < custTempDataPK.size(); j++) {
                                String pkVal = (String) custTempDataPK.get(j);
                                if (excelRowData[i].equals(pkVal)) {
                                    wrongStrArray[0] = errorcode;
                                    wrongStrArray[1] = excelRowData[i];
                                    wrongStrArray[2] = String.valueOf(excelRowIndex);
                                    wrongStrArray[3] = String.valueOf(i + 1);
                                    dsWrongData.addNewRow(en_wrongDataColumns, wrongStrArray);
                                    setWrongDataRowInfo(excelRowIndex, excelRowData);
                                    PASS = false;
                                    break;
                                }
                            }
                        }
                        // the required column's value becomes the customer key
                        if (required.equals("Y")) {
                            // This is set whether or not a check failed, and with several required
                            // columns the last one in en_columns order supplies the key.
                            custkey = excelRowData[i];
                        }
                    }
                }
                // Resets the rule cursor so the next column's scan covers the rules again.
                dsWrongCodeInfo.first();
            }

            if (PASS == true) {
                // If no required rule matched any column, custkey is still null here and null is
                // stored as the key.
                this.custTempDataPK.add(custkey);
                gCustkey = custkey;
            }
            return PASS;
        }catch (Exception e) {
            throw new Exception(e);
        }

    }

    /**
     * The trimmed name must start with a letter or underscore, followed by letters, digits, _, $
     * or #; null, "1abc" and "a b" all throw.
     */
    private static void checkColumnName(String name) throws Exception {
        if (name == null || !name.trim().matches("[A-Za-z_][A-Za-z0-9_$#]*")) {
            throw new Exception("invalid column name: " + name);
        }
    }

    /**
     * Returns true only if every character matches \d, so "12-34" gives false; an empty string
     * gives true because the loop never runs.
     */
    public boolean isNumber (String numData)
    {
        boolean result = true;
        String  number;

        for(int sp=0;sp<numData.length();sp++)
        {
            number = numData.substring(sp,sp+1);
            if(!number.matches("\\d")){
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * A linear search over wrongDataRowIndex keeps one entry per row. The data is joined with "|"
     * without the last (custkey) slot, so {"kim","0101","",key} becomes "kim|0101|".
     */
    public void setWrongDataRowInfo(int excelDataRowIndex, String[] rowDataArray) throws Exception
    {
        try
        {
            boolean r = true;

            for(int i=0;i< wrongDataRowIndex.size();i++)
            {
                if(excelDataRowIndex == ((Integer) wrongDataRowIndex.get(i)).intValue())
                {
                    r = false;
                    break;
                }
            }
            if(r == true)
            {
                String rowString = "";
                for(int j=0;j<rowDataArray.length -1;j++)
                {
                    if(j != 0) rowString +="|";
                    rowString += rowDataArray[j];
                }
                String[] wrongStr = new String[2];
                wrongStr[0] = rowString;
                wrongStr[1] = String.valueOf(excelDataRowIndex);
                this.dsWrongDataRow.addNewRow(en_wrongDataRowColumns, wrongStr);
                this.wrongDataRowIndex.add(new Integer(excelDataRowIndex));
            }
        }
        catch(Exception e)
        {
            throw new Exception(e);
        }
    }

    /**
     * Calls service UCCAM036S with a parameter set carrying only the service id and type, and
     * returns its result set of rule rows.
     */
    public IDataSet getWrongCodeInfo() throws Exception
    {
        IDataSet     dscstrCode = 	null;
        CParamSet   cstrParamSet = 	null;
        IDataSet     dsResult =     null;
        try{
            cstrParamSet = 				new CParamSet();
            cstrParamSet.setParam("_SERVICE_ID","UCCAM036S");
            cstrParamSet.setParam("_SERVICE_TYPE","SQLSERVICE");
            dsResult = new ServiceManagerBean().callService(cstrParamSet);
            dsResult.next();
            dscstrCode = dsResult.getFindDataSet("UCCAM036S");
        }catch(Exception e){
        	throw new Exception(e);
        }
        return  dscstrCode;
    }

    /**
     * Calls service UCCAM037S, reads fileid from its first row and also writes it into cParamSet,
     * so later bound queries see the new id.
     */
    public int createFileId()  throws Exception {
        int createFileId =0;
        CParamSet   cstrParamSet =  null;
        IDataSet    dsResult =      null;
        IDataSet    dsCstr =        null;
        try{
            cstrParamSet = new CParamSet();
            cstrParamSet.setParam("_SERVICE_ID","UCCAM037S");
            cstrParamSet.setParam("_SERVICE_TYPE","SQLSERVICE");
            dsResult = new ServiceManagerBean().callService(cstrParamSet);
            dsResult.next();
            dsCstr = (IDataSet)dsResult.getParam("UCCAM037S").toObject();
            dsCstr.next();

            createFileId = dsCstr.getParam("fileid").asInt();
            cParamSet.setParam("fileid",createFileId);

            log.debug("fileid:"+createFileId);
        } catch (Exception e) {
            throw new Exception(e);
        }
        return createFileId;
    }

    /**
     * An empty querySource falls back to the request's _SERVICE_ID. The QUERY definition is loaded
     * into the SQL_ fields for setPrepareArg, exec, view and message types are upper-cased, and
     * the statement's @ markers are resolved by convertDDL.
     */
    public String getParsingSQL(CParamSet cParamSet,String querySource)
    throws  Exception {
        Hashtable hash =                null;
        String    xmlQuery =            null;

        try {
            if (querySource == null || querySource.equals("")) {
                querySource =   cParamSet.getParam("_SERVICE_ID").asString();
            }
            hash =              CXmlParser.getXmlData("QUERY",querySource);

            SQL_EXEC_TYPE =     ((String) hash.get("query-exec-type")).toUpperCase();
            SQL_VIEW_TYPE =     ((String) hash.get("query-view-type")).toUpperCase();
            SQL_MESSAGE =       ((String) hash.get("query-message")).toUpperCase();
            SQL_STATEMENT =     ((String) hash.get("query-statement"));
            SQL_POOL =          ((String) hash.get("query-pool"));
            SQL_ARGS =          (String[]) hash.get("query-args-id");
            SQL_ARGS_TYPE =     (String[]) hash.get("query-args-type");
            SQL_ARGS_COND =     (String[]) hash.get("query-args-cond");
            SQL_ARGS_OPTN =     (String[]) hash.get("query-args-option");
            xmlQuery =          convertDDL(this.SQL_STATEMENT,this.SQL_ARGS_COND,this.SQL_ARGS,this.SQL_ARGS_OPTN,cParamSet);
        } catch (Exception e) {
            throw new Exception(e);
        }

        return xmlQuery;
    }

    private String convertDDL(String ddl,  String cond[],  String arg[], String option[], CParamSet dic)
    {
        String convertDDL = ddl;

        for(int i = 0; i < arg.length; i++){
            if("R".equals(option[i])){
                convertDDL = CUtil.replace(convertDDL, "@" + arg[i], dic.getParam(arg[i]).asString());
            }

            if(cond[i] != null && !"".equals(cond[i])
                && dic.getParam(arg[i]).asString(null) != null){
                convertDDL = CUtil.tradeString(convertDDL, "@" + arg[i],
                    CUtil.tradeString(cond[i], "@" + arg[i], dic.getParam(arg[i]).asKscString()));
            }
            else if(dic.getParam(arg[i]).asString(null) == null)
                convertDDL = CUtil.tradeString(convertDDL, "@" + arg[i], "");
        }
        return convertDDL;
    }

    // binds the query arguments and returns the statement with the values filled in for logging
    private String  setPrepareArg(CParamSet dic ,String ddl)  {
        StringBuffer sb = new StringBuffer();
        int query_idx =0;
        int cnt =0;
        int idx =0;
        String value = null;
        // An argument takes part when it has a cond and a value, or has no cond and a non-empty
        // type; option "R" arguments were already inlined by convertDDL and are skipped.
        for(int i=0; i<SQL_ARGS.length;i++){
            if( (SQL_ARGS_COND[i] != null && dic.getParam(SQL_ARGS[i]).asString(null) != null)
                || (SQL_ARGS_COND[i] == null && SQL_ARGS_TYPE[i].length() > 0) ){
                if( (SQL_ARGS_OPTN[i] != null && CUtil.nvl(SQL_ARGS_OPTN[i]).equals("R")))  continue;

                // QUERY-type arguments consume no "?" and bind nothing.
                if(!SQL_ARGS_TYPE[i].toUpperCase().equals("QUERY")){
                    // Copies the text up to the next "?" into the log buffer, so the returned
                    // string shows each placeholder replaced by its value.
                    query_idx = ddl.indexOf("?",idx);
                    if(query_idx > -1){
                        sb.append(ddl.substring(idx,query_idx));
                        idx = query_idx + 1;
                    }
                    // Option "M" values pass through CUtil.unMask before they are bound.
                    if(SQL_ARGS_OPTN[i] != null && SQL_ARGS_OPTN[i].equals("M")){
                        value = CUtil.unMask(dic.getParam(SQL_ARGS[i]).asString());
                    }else{
                        value = dic.getParam(SQL_ARGS[i]).asString();
                    }
                }
                if(SQL_ARGS_TYPE[i].toUpperCase().equals("INTEGER")) {
                    // cnt rises only on an actual bind, so the bind positions follow the "?"
                    // markers in order starting at 1.
                    cnt ++;
                    // The value passes through CUtil.nvlNequal with default "0" before it is
                    // parsed.
                    this.iQuery.setInt(cnt,Integer.parseInt(CUtil.nvlNequal(value,"0")));
                    sb.append(CUtil.nvlNequal(value,"0"));
                }else if(SQL_ARGS_TYPE[i].toUpperCase().equals("FLOAT")) {
                    cnt ++;
                    this.iQuery.setFloat(cnt,Float.parseFloat( value));
                    sb.append(value);
                } else if(SQL_ARGS_TYPE[i].toUpperCase().equals("STRING")){
                    cnt ++;
                    this.iQuery.setString(cnt,value);
                    // The quotes go into the log text only; the bound value is unquoted.
                    sb.append("'");
                    sb.append(value);
                    sb.append("'");
                }
            }
        }
        // Appends whatever text follows the last consumed placeholder.
        sb.append(ddl.substring(idx));
        return sb.toString();


    }


}
