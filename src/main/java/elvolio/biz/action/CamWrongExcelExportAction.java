/*
 * Writes the stored bad-data rows of an upload into a new .xls file and returns where it is.
 * executeLogic builds the file name under EXCEL_DOWNLOAD_PATH and rejects names that leave that
 * directory. selectWrongDataRowList then fills dsWrongTempDataRow from service UCCAM044S, and
 * writeWrongDataExcel writes those rows out. The steps share fields, so tfile and the query must
 * be set before writing.
 */
package elvolio.biz.action;

import java.io.File;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import elvolio.jaf.common.CIni;
import elvolio.jaf.common.CParamSet;
import elvolio.jaf.common.CUtil;
import elvolio.jaf.database.CDataSet;
import elvolio.jaf.database.IDataSet;
import elvolio.jpattern.common.action.BaseAction;
import elvolio.jpattern.common.actionform.ComActionForm;
import elvolio.jpattern.service.ServiceManagerBean;

public class CamWrongExcelExportAction extends BaseAction {

	private CParamSet cParamSet = null;
	private IDataSet dsResultInto = null;
	private IDataSet dsWrongTempDataRow = null;
	private IDataSet rDataset = null;
	private File tfile = null; // 파일
    private String[] en_columns = null;

	public void executeLogic(ComActionForm pactionForm) throws Exception {

		cParamSet = pactionForm.getParamset();

		try {
			rDataset = new CDataSet();
			// 엑셀 컬럼명
			en_columns = cParamSet.getParam("en_columns").asString().split(",");

			String filepath = CIni.getParam("EXCEL_DOWNLOAD_PATH").asString("");
			String title = cParamSet.getParam("_title").asString();
			// The name is _title, then "ERROR", then today's date as yyyyMMdd, with no extension.
			// The canonical parent of the file must equal the download directory, so a title whose
			// separator or ".." moves the file elsewhere is rejected.
			String exfilenm = title + "ERROR" + CUtil.getCurrDate("yyyyMMdd");
			tfile = new File(filepath + "/" +exfilenm +".xls");
			File base = new File(filepath).getCanonicalFile();
			File parent = tfile.getCanonicalFile().getParentFile();
			if (parent == null || !parent.equals(base)) {
				throw new Exception("Invalid file name: " + exfilenm);
			}

			// 불량데이터 정보 조회.
			selectWrongDataRowList();

			// 불량데이터 엑셀파일에 쓰기
			this.writeWrongDataExcel();

			// Returns the directory and the base name without .xls, in a FREE dataset under
			// DOWNEXCEL.
			String[] key = new String[]{"filepath", "exfilenm"};
			String[] value = new String[]{filepath, exfilenm};
			IDataSet tmpDataSet = new CDataSet();
			tmpDataSet.addNewRow(key, value);
			tmpDataSet.setViewType("FREE");

			rDataset.addNewRow("DOWNEXCEL", tmpDataSet);

			pactionForm.setParamSet(cParamSet);
			pactionForm.setDataset(rDataset);

		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
     *  불량데이터 엑셀파일에 쓰기.
     */
	public void writeWrongDataExcel() throws Exception {

		WritableWorkbook workbook = null;

		try {

			workbook = Workbook.createWorkbook(tfile);
			WritableSheet sheet = workbook.createSheet("Sheet1", 0);
			// 셀 스타일 지정.
			WritableCellFormat cellFormat = new WritableCellFormat();
			// 조회정보 담기
			log.debug("================== 불량DATA정보 엑셀파일에 쓰기  START =======================");
			int rowcount = 0;

			// Each stored bad row becomes one sheet row from row 0 down, with no header. Splitting
			// on "|" with limit -1 keeps trailing empties, so "a||" gives three fields. badrowdata
			// needs at least en_columns.length fields.
			while(dsWrongTempDataRow.next()) {
				// 불량 ROW 값
				String[] badrowdata = dsWrongTempDataRow.getParam("badrowdata").asString().split("\\|", -1);
				// 불량 컬럼 위치
				String[] badcellno = dsWrongTempDataRow.getParam("badcellno").asString().split(",");
				// 엑셀 데이터중 1건 표시
				String tmpValue = "";

				for(int col=0; col<en_columns.length; col++) {
					// 첫 행에서 컬럼 너비 지정
					if(rowcount == 0 ) {
						// Widths are set once, while the first row is written, for every column.
						sheet.setColumnView(col, 30);
					}
					tmpValue = badrowdata[col];

					// 불량데이터 정보
					for(int badcol=0; badcol<badcellno.length; badcol++) {
						// 해당 컬럼이 불량컬럼의 정보에 포함되는지 체크
						if(Integer.parseInt(badcellno[badcol])-1 == col) {
							// badcellno holds 1-based column numbers, so "2,5" marks the values at
							// col 1 and col 4.
							tmpValue = "[불량]_" + tmpValue;
							break;
						}
					}

			        //write cell information
					sheet.addCell(new Label(col, rowcount, tmpValue, cellFormat));
				}
				rowcount++;
			}
			// Excel 파일 생성
			workbook.write();
			// Excel 연결된 Stream을 닫는다.
			workbook.close();

			log.debug("================== 불량DATA정보 엑셀파일에 쓰기 END =======================");

		} catch (Exception e) {
			// On failure the workbook is closed before the wrapped exception is rethrown.
			if (workbook != null) {
				workbook.close();
			}
			throw new Exception(e);
		}
	}

	/**
     *  불량데이터 정보 테이블 셀렉트.
     * @throws Exception
     */
	public void selectWrongDataRowList() throws Exception{

        try {
            log.debug("============ uc_com_badDataInfo 불량DATA정보 조회  START=================");
            ServiceManagerBean bean = new ServiceManagerBean();
            // These calls write the service id and type into the request's own parameter set,
            // which executeLogic later hands back to the form. next() moves to the first result
            // row so the UCCAM044S dataset can be read.
            cParamSet.setParam("_SERVICE_ID", "UCCAM044S");
        	cParamSet.setParam("_SERVICE_TYPE", "SQLSERVICE");
            IDataSet resultSet = bean.callService(cParamSet);
            resultSet.next();
            dsWrongTempDataRow = resultSet.getFindDataSet("UCCAM044S");
            log.debug("============ uc_com_badDataInfo 불량DATA정보 조회 END================");
        } catch (Exception e) {
            throw new Exception(e);
        }
    }
}
