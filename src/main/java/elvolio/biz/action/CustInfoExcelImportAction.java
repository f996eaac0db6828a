/*
 * Reads the first sheet of an uploaded workbook into a grid dataset for a preview. executeLogic
 * joins UPLOAD_PATH with the up_realfilenm parameter. getExcelDataSet opens that file through
 * resolveUploadFile, which rejects any canonical path outside the upload directory, then copies up
 * to previewLine rows cell by cell under the en_columns names.
 */
package elvolio.biz.action;

import java.io.File;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import elvolio.jaf.common.CIni;
import elvolio.jaf.common.CParamSet;
import elvolio.jaf.database.CDataSet;
import elvolio.jaf.database.IDataSet;
import elvolio.jpattern.common.action.BaseAction;
import elvolio.jpattern.common.actionform.ComActionForm;

/**
 * CUST_INFO EXCEL 데이터 처리 클래스
 */
public class CustInfoExcelImportAction extends BaseAction{
	
	/**
	 * EXcel 해당 데이터 가져오기.
	 */
	public void executeLogic(ComActionForm pactionForm) throws Exception {
		
		CParamSet cParamSet = pactionForm.getParamset();
		IDataSet excelDataSet = null;
		IDataSet rDataset = null;
		int previewLine = 0;
		String[] colname = null;
		String filePath = "";
		
		try {
			
			excelDataSet = new CDataSet();
			rDataset = new CDataSet();
			//화면에서 넘어온 값 받기.
			colname = cParamSet.getParam("en_columns").asString().split(",");
			filePath = CIni.getString("UPLOAD_PATH");
			filePath = filePath + "/" +cParamSet.getParam("up_realfilenm").asString();
			previewLine = cParamSet.getParam("previewLine").asInt();
			excelDataSet = this.getExcelDataSet(colname,filePath,previewLine);

			excelDataSet.setViewType("GRID");
			rDataset.addNewRow("UCCAMCUSTEXCEL", excelDataSet);
			
			pactionForm.setParamSet(cParamSet);
			pactionForm.setDataset(rDataset);
			
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * The canonical path must start with the canonical upload directory plus a separator, or an
	 * exception is thrown.
	 */
	private File resolveUploadFile(String filePath) throws Exception {
		File base = new File(CIni.getString("UPLOAD_PATH")).getCanonicalFile();
		File file = new File(filePath).getCanonicalFile();
		String basePath = base.getPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!file.getPath().startsWith(prefix)) {
			throw new Exception("Invalid file path: " + filePath);
		}
		return file;
	}

	public IDataSet getExcelDataSet(String[] colums, String filePath, int previewLine) throws Exception {
		IDataSet excelDataSet = new CDataSet();

		Workbook wb = null;
		try {

			wb = Workbook.getWorkbook(resolveUploadFile(filePath));
			Sheet sheet = wb.getSheet(0);		//엑셀의 첫번째 sheet
			Cell cell = null;				//셀 변수 선언
			Cell[] cells = null;
			String[] data = null;			//한행씩 파싱한 데이터 저장

			int cnt = 0;
			//전체 행 수만큼 반복하면서 파싱한 데이터를 리스트에 저장한다.
			
			int totalCnt = 0;
			// previewLine limits rows only when it is non-zero and not above the sheet's row
			// count. With 100 rows, 10 reads 10 rows, while 0 or 200 reads all 100.
			if(sheet.getRows() >= previewLine && previewLine != 0) {
				totalCnt = previewLine;
			} else {
				totalCnt = sheet.getRows();
			}
			for(int row=0; row<totalCnt; row++) { //preview 건수만큼 보여줄려고
				//셀 정보 한줄 얻어오기.
				cells = sheet.getRow(row);
				int checkNull = 0;
				data = new String[colums.length];
				int startColumnIndex = 0;
				for(int col=0; col < colums.length; col++) {
					// Missing trailing cells become "" so every row has one value per column name.
					if (cells.length <= col) {
						data[col] = "";
					} else {
						cell = cells[col];
						data[col] = cell.getContents();
					}
					startColumnIndex++;
					if(data[col].length() >= 1) {
						if(data[col].substring(0, 1).matches("\\D")) checkNull++;
					} 
				}

				// A row is dropped only when every value is non-empty and starts with a non-digit,
				// as in an all-text header. A single value that is empty or starts with a digit
				// keeps the row, so blank rows are kept.
				if(checkNull != colums.length) { 
					//엑셀 데이터 컬럼 배열 만들기
					excelDataSet.addNewRow(colums, data);
				}
			}
		} catch (Exception e) {
			throw new Exception(e);
		} finally {
			if (wb != null) wb.close();
		}

		return excelDataSet;
	}
}
