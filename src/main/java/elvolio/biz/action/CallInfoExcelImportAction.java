/*
 * Turns an uploaded call-list workbook into two grid datasets, one for each of its first two
 * sheets. executeLogic reads the column-name lists and file path from the request.
 * getExcelSheet0DataSet and getExcelSheet1DataSet each open the workbook on their own through
 * resolveUploadFile, keep only rows whose first cell starts with a digit, and rewrite the
 * month/day/year date as yyyymmdd. Sheet 0 maps a customer type label to a one-letter code, while
 * sheet 1 splits a name(id) cell and drops repeats of the same customer cell.
 */
package elvolio.biz.action;

import java.io.File;
import java.util.TreeSet;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import elvolio.jaf.common.CIni;
import elvolio.jaf.common.CParamSet;
import elvolio.jaf.common.CUtil;
import elvolio.jaf.database.CDataSet;
import elvolio.jaf.database.IDataSet;
import elvolio.jpattern.common.action.BaseAction;
import elvolio.jpattern.common.actionform.ComActionForm;

/**
 * 발신 적재 EXCEL 데이터 처리 클래스
 */
public class CallInfoExcelImportAction extends BaseAction{

	/**
	 * 발신적재 엑셀 업로드
	 */
	public void executeLogic(ComActionForm actionForm) throws Exception {

		CParamSet cParamSet = actionForm.getParamset();
		IDataSet excelSheet0DataSet = null;
		IDataSet excelSheet1DataSet = null;
		IDataSet rDataset = null;
		String sheet0_cols = "";
		String sheet1_cols = "";
		
		try {
			excelSheet0DataSet = new CDataSet();
			excelSheet1DataSet = new CDataSet();
			rDataset = new CDataSet();
			
			// UI에서 넘겨받은 db컬럼명과 excel컬럼명
			sheet0_cols = cParamSet.getParam("sheet0_clums").asString();
			sheet1_cols = cParamSet.getParam("sheet1_clums").asString();
			// Each list supplies the column keys for every output row of its sheet. Sheet 0 needs
			// at least 12 names and sheet 1 at least 13, since data is sized from them and filled
			// up to those indexes.
			String[] sheet0_arr = sheet0_cols.split(",");
			String[] sheet1_arr = sheet1_cols.split(",");
			String filePath = cParamSet.getParam("filenm").asString();
			// excel 리스트 만들기
			excelSheet0DataSet = this.getExcelSheet0DataSet(sheet0_arr,filePath);	//sheet index(0번째)
			excelSheet1DataSet = this.getExcelSheet1DataSet(sheet1_arr,filePath);
			// Both sheet datasets go into a single result row, so the screen finds sheet 0 under
			// UCSYS082S and sheet 1 under UCSYS083S.
			rDataset.addNewRow(new String[]{"UCSYS082S", "UCSYS083S"},
					new IDataSet[]{excelSheet0DataSet, excelSheet1DataSet});
			
			actionForm.setParamSet(cParamSet);
			actionForm.setDataset(rDataset);
			
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
	
	public IDataSet getDBDataSet(String[] colums, CParamSet cParamSet) throws Exception {

		IDataSet dbDataSet = null; 

		try {
			dbDataSet = new CDataSet();

		} catch (Exception e) {
			throw new Exception(e);
		}

		return dbDataSet;

	}

	/**
	 * Returns the canonical file only if it lies inside the configured UPLOAD_PATH, and throws
	 * otherwise. With base /data/up, the path /data/up/../etc/x resolves to /data/etc/x and fails.
	 * The trailing separator in prefix stops a sibling such as /data/up2/f from matching.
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

	public IDataSet getExcelSheet0DataSet(String[] colums, String filePath) throws Exception {
		IDataSet excelDataSet = new CDataSet();

		Workbook wb = null;
		try {

			// Each sheet method opens and closes its own workbook, so the file is read twice per
			// request.
			wb = Workbook.getWorkbook(resolveUploadFile(filePath));
			Sheet sheet = wb.getSheet(0);
			Cell cell = null;
			Cell[] cells = null;
			String[] data = new String[colums.length];

			 for(int row=0; row<sheet.getRows(); row++) {
				cells = sheet.getRow(row);
				String[] rowValues = new String[colums.length];

				// 1.데이터 있는지 여부 체크 : 0일 경우 NullPointException 방지 및 그대로 둠, 값이 있다면 column 갯수만큼 루프
				if(0 != cells.length && !"".equals(cells[0].getContents()) && !cells[0].getContents().substring(0, 1).matches("\\D")) {
					for(int col=0; col < rowValues.length; col++) {
						// 엑셀 셀 갯수를 넘어가는지 체크
						if(col < cells.length) {
							cell = cells[col];
							rowValues[col] = cell.getContents();
						} else {
							// 업로드 컬럼과 엑셀 데이터 컬럼이 일치하지 않는경우 그냥 공백으로 추가
							rowValues[col] = "";
						}
					}

					//yyyy/mm/dd -> yyyymmdd 변경 - 등록일자
					String[] yyyymmdd = rowValues[0].split("\\/");
					String yyyy = yyyymmdd[2];
					String mm = yyyymmdd[0];
					String dd = yyyymmdd[1];

					// 앞 2자리는 잘라서 02 -> 20 처리
					if(yyyy.length() < 4) yyyy = "20"+yyyy;
					// 1~9 다시 01~09로 변경함
					if(Integer.parseInt(mm) < 10) mm = "0"+Integer.parseInt(mm);
					// 1~9 다시 01~09로 변경함
					if(Integer.parseInt(dd) < 10) dd = "0"+Integer.parseInt(dd);

					log.debug("==================================================================");
					log.debug("data[0] : " + rowValues[0]);
					log.debug("yyyymmdd[0] : " + yyyymmdd[0] + " => yyyy : " + yyyy);
					log.debug("yyyymmdd[1] : " + yyyymmdd[1] + " =>   mm : " + mm);
					log.debug("yyyymmdd[2] : " + yyyymmdd[2] + " =>   dd : " + dd);
					log.debug("==================================================================");

					data[0] = yyyy + mm + dd; // 00.등록일자
					data[1] = rowValues[2]; // 01.고객ID
					data[2] = rowValues[3]; // 02.고객명

					//3.고객구분 강제로 코드 변환
					String cmpy_cd = "";
					if("가맹점".equals(rowValues[4].trim())) {
						cmpy_cd = "G";
					} else if("대리점".equals(rowValues[4].trim())) {
						cmpy_cd = "D";
					} else {
						cmpy_cd = "T";
					}
					data[3] = cmpy_cd; // 03.고객구분
					
					// data[3] and data[4] both come from rowValues[4]. rowValues[1] is never read.
					data[4] = rowValues[4].trim(); // 04.관리회사
					// 접속하지않고 셀로 가져오기 때문에 하이픈 처리 필요
					data[5] = CUtil.unMask(rowValues[5]); 	// 05.사업자번호
					data[6] = CUtil.unMask(rowValues[6]);	// 06.대표전화번호
					data[7] = CUtil.unMask(rowValues[7]);	// 07.팩스번호
					data[8] = CUtil.unMask(rowValues[8]);	// 08.핸드폰
					data[9] = CUtil.unMask(rowValues[9]);	// 09.업태
					data[10] = CUtil.unMask(rowValues[10]);
					data[11] = CUtil.unMask(rowValues[11]);

					excelDataSet.setViewType("GRID");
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

	public IDataSet getExcelSheet1DataSet(String[] colums, String filePath) throws Exception {
		IDataSet excelDataSet = new CDataSet();
		// Holds the raw customer cell of every accepted row. TreeSet.add returns false on a
		// repeat, so only the first row for each customer cell is processed.
		TreeSet list = new TreeSet();

		Workbook wb = null;
		try {

			wb = Workbook.getWorkbook(resolveUploadFile(filePath));
			Sheet sheet = wb.getSheet(1);
			Cell cell = null;
			Cell[] cells = null;
			String[] data = new String[colums.length];

			for(int row=0; row<sheet.getRows(); row++) {
				cells = sheet.getRow(row);
				// Sized to the real cell count, so a row with fewer than 11 cells throws when
				// rowValues[10] is read.
				String[] rowValues = new String[cells.length];

				// This is the same digit test as sheet 0. Only rows that pass it reach list, so
				// skipped header rows never take a slot there.
				if(0 != cells.length && !"".equals(cells[0].getContents()) && !cells[0].getContents().substring(0, 1).matches("\\D")) {
					//4.중복데이터 체크(고객ID 기준) : 중복인 경우 패스
					if(list.add(cells[2].getContents())){
						for(int col=0; col < rowValues.length; col++) {
							cell = cells[col];
							// Empty cells stay null in rowValues rather than "".
							if(!"".equals(cell.getContents()) && null != cell.getContents()) {
								rowValues[col] = cell.getContents();
							}
						}

						//yyyy/mm/dd -> yyyymmdd 변경 - 등록일자
						String[] yyyymmdd = rowValues[0].split("\\/");
						String yyyy = yyyymmdd[2];
						String mm = yyyymmdd[0];
						String dd = yyyymmdd[1];

						// 앞 2자리는 잘라서 02 -> 20 처리
						if(yyyy.length() < 4) yyyy = "20"+yyyy;
						// 1~9 다시 01~09로 변경함
						if(Integer.parseInt(mm) < 10) mm = "0"+Integer.parseInt(mm);
						// 1~9 다시 01~09로 변경함
						if(Integer.parseInt(dd) < 10) dd = "0"+Integer.parseInt(dd);

						// The customer cell at index 2 must read as name(id). For "Shop(A17)",
						// data[1] takes the text between the first "(" and the last ")", "A17",
						// and data[2] takes the text before the first "(", "Shop".
						log.debug("==================================================================");
						log.debug("data[0] : " + rowValues[0]);
						log.debug("yyyymmdd[0] : " + yyyymmdd[0] + " => yyyy : " + yyyy);
						log.debug("yyyymmdd[1] : " + yyyymmdd[1] + " =>   mm : " + mm);
						log.debug("yyyymmdd[2] : " + yyyymmdd[2] + " =>   dd : " + dd);
						log.debug("==================================================================");

						//0.1 등록일자
						data[0] = yyyy + mm + dd;
						//0.2 고객ID
						data[1] =  rowValues[2].substring(rowValues[2].indexOf("(")+1, rowValues[2].lastIndexOf(")"));
						//0.3 고객명
						data[2] =  rowValues[2].substring(0,rowValues[2].indexOf("("));
						//0.4 고객구분
						data[3] = "";
						//0.4 관리회사
						data[4] = CUtil.unMask(rowValues[3]);
						//0.5 사업자번호
						data[5] = CUtil.unMask(rowValues[4]);
						//0.6 대표전화번호
						data[6] = CUtil.unMask(rowValues[5]);
						//0.7 팩스번호
						data[7] = CUtil.unMask(rowValues[6]);
						//0.8 핸드폰
						data[8] = CUtil.unMask(rowValues[7]);
						// From data[4] on, each target index i takes column i-1, one less than in
						// sheet 0, because one cell supplies both id and name.
						data[9] =  CUtil.unMask(rowValues[8]);
						data[10] = CUtil.unMask(rowValues[9]);
						data[11] = CUtil.unMask(rowValues[10]);
						
						data[12] = "";

						excelDataSet.setViewType("GRID");
						excelDataSet.addNewRow(colums, data);
					}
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
