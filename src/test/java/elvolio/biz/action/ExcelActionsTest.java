/*
 * Runs the .xls import and export actions against a database and files that Fixture prepares. Each
 * test builds its sheet, runs the action on a form and checks the answered dataset, the stored
 * rows or the written file. importCustomers sets up the shared case: a ten-row customer file whose
 * bad rows the later tests list and export. Path and name checks are asserted through the messages
 * of the exceptions thrown.
 */
package elvolio.biz.action;

import static elvolio.biz.action.Fixture.answer;
import static elvolio.biz.action.Fixture.form;
import static elvolio.biz.action.Fixture.lines;
import static elvolio.biz.action.Fixture.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

import elvolio.jaf.common.CIni;
import elvolio.jaf.common.CUtil;
import elvolio.jaf.database.IDataSet;
import elvolio.jpattern.common.actionform.ComActionForm;
import jxl.Sheet;
import jxl.Workbook;

/** The actions that read and write .xls files. */
class ExcelActionsTest {

	/**
	 * The column order of the import file, so tel_no is cell 3, office_fax_no 4, registration_no 5
	 * and office_zip_code 6 in the badcellno values.
	 */
	private static final String COLS = "cust_id,cust_nm,tel_no,office_fax_no,registration_no,office_zip_code";

	/**
	 * JUnit makes a new instance for each test, so each test draws its own fileid and campid.
	 */
	private final int fileid = Fixture.newId();
	private final int campid = Fixture.newId();

	/** Imports one row of each rule kind, a duplicate in the file and one already in the campaign. */
	private IDataSet importCustomers() throws Exception {
		Fixture.exec("INSERT INTO uc_com_campfileinfo (fileid, campid) VALUES (?, ?)", fileid, campid);
		// K9 already belongs to the campaign, so the K9 row in the file counts as a duplicate and
		// not as an error.
		Fixture.exec("INSERT INTO uc_com_campcustdata (campid, fileid, custkey, cust_id) VALUES (?, 0, 'K9', 'K9')", campid);
		// Row numbers start at 1: K1 good, 2 bad tel, 3 empty id, 4 repeats K1, 5 a too-long name,
		// 6 bad fax, 7 bad registration number, 8 bad zip, 9 K9, 10 K10 good.
		String name = Fixture.xls("cust" + fileid + ".xls", new String[][] {
				{ "K1", "Kim", "02-123-4567", "", "", "04524" },
				{ "K2", "Lee", "02-CALL", "", "", "" },
				{ "", "Park", "", "", "", "1" },
				{ "K1", "Kim again", "", "", "", "1" },
				{ "K5", "a name much longer than thirty bytes", "", "", "", "1" },
				{ "K6", "Choi", "", "fax", "", "1" },
				{ "K7", "Jung", "", "", "8001-O1", "1" },
				{ "K8", "Kang", "", "", "", "zip" },
				{ "K9", "Yoon", "", "", "", "1" },
				{ "K10", "Jang", "010", "", "", "" } });
		ComActionForm form = form("up_realfilenm", name, "en_columns", COLS, "fileid", fileid, "campid", campid,
				"userid", "agent1", "custgb", "1");
		new CustInfoExcelImportExeAction().executeLogic(form);
		return answer(form, "DATAIMPORTEXE");
	}

	@Test
	void previewShowsTheFirstRowsWithoutTheHeader() throws Exception {
		String name = Fixture.xls("preview" + fileid + ".xls", new String[][] {
				{ "cust_id", "cust_nm" }, { "1001", "Kim" }, { "1002" }, { "1003", "Park" } });
		// The file has no header, and previewLine 3 yields only two rows, so the first line is
		// counted and skipped as the header; the short row "1002" comes back with an empty name.
		ComActionForm form = form("up_realfilenm", name, "en_columns", "cust_id,cust_nm", "previewLine", "3");
		new CustInfoExcelImportAction().executeLogic(form);

		assertEquals(List.of("1001|Kim", "1002|"), lines(answer(form, "UCCAMCUSTEXCEL")));
		// A path that climbs out of the upload area is refused with "Invalid file path".
		Exception e = assertThrows(Exception.class, () -> new CustInfoExcelImportAction().executeLogic(
				form("up_realfilenm", "../../pom.xml", "en_columns", "a", "previewLine", "1")));
		assertTrue(e.getMessage().contains("Invalid file path"), e.getMessage());
	}

	@Test
	void importKeepsGoodRowsAndRecordsEachBadCell() throws Exception {
		// 10 rows read, 2 stored (K1 and K10), 7 errors (rows 2 to 8) and 1 duplicate (K9).
		assertEquals(List.of("10|2|7|1"), lines(importCustomers()));

		// Stored numbers lose their dashes, so 02-123-4567 is kept as 021234567, and custgb comes
		// from the form.
		assertEquals(List.of("K1|021234567|1", "K10|010|1"), rows("SELECT cust_id, tel_no, custgb FROM uc_com_campcustdata"
				+ " WHERE campid = ? AND fileid = ? ORDER BY cust_id", campid, fileid));
		// Each bad row has one entry: its row number, the rule code 101 to 107, the offending
		// value with dashes removed and its 1-based cell; row 4 is the file's repeat of K1 in cell
		// 1.
		assertEquals(List.of("2|104|02CALL|3", "3|101||1", "4|102|K1|1", "5|103|a name much longer than thirty bytes|2",
				"6|105|fax|4", "7|106|8001O1|5", "8|107|zip|6"), rows("SELECT badrowindex, badcd, baddata, badcellno"
				+ " FROM uc_com_baddatalist WHERE fileid = ? ORDER BY badrowindex", fileid));
		assertEquals(List.of("10|2|7|1"), rows("SELECT datacnt, extractcnt, errorcnt, duplicatecnt FROM uc_com_campfileinfo"
				+ " WHERE fileid = ?", fileid));
		// badrowdata keeps the whole bad row, pipe-separated, with the dashes dropped.
		assertEquals(List.of("2|K2|Lee|02CALL|||", "3||Park||||1"), rows("SELECT badrowindex, badrowdata FROM uc_com_baddatainfo"
				+ " WHERE fileid = ? AND badrowindex < 4 ORDER BY badrowindex", fileid));
	}

	@Test
	void wrongDataListMarksTheBadCells() throws Exception {
		importCustomers();
		ComActionForm form = form("fileid", fileid, "en_columns", COLS);
		new CamWrongDataListAction().executeLogic(form);

		List<String> list = lines(answer(form, "UCWRONGROWLIST"));
		String today = CUtil.getCurrDate("yyyyMMdd");
		assertEquals(7, list.size());
		// Each bad cell is prefixed with the bad-data marker, and the row ends with its row number
		// in the file and today's date.
		assertEquals("K2|Lee|[불량]_02CALL||||2|" + today, list.get(0));
		// Row 3's empty id is still marked, so the marker stands alone.
		assertEquals("[불량]_|Park||||1|3|" + today, list.get(1));
	}

	@Test
	void wrongDataExportWritesTheMarkedRows() throws Exception {
		importCustomers();
		ComActionForm form = form("fileid", fileid, "en_columns", COLS, "_title", "cust" + fileid);
		new CamWrongExcelExportAction().executeLogic(form);

		// The file is named from _title plus "ERROR" and today's date in yyyyMMdd.
		String exfilenm = "cust" + fileid + "ERROR" + CUtil.getCurrDate("yyyyMMdd");
		assertEquals(List.of(CIni.getString("EXCEL_DOWNLOAD_PATH") + "|" + exfilenm), lines(answer(form, "DOWNEXCEL")));
		Sheet sheet = Workbook.getWorkbook(new File(CIni.getString("EXCEL_DOWNLOAD_PATH"), exfilenm + ".xls")).getSheet(0);
		// Seven rows, one per bad row and no header row, since row 0 already holds the marked tel
		// of K2.
		assertEquals(7, sheet.getRows());
		assertEquals("[불량]_02CALL", sheet.getCell(2, 0).getContents());

		// A _title that leaves the download folder is refused with "Invalid file name".
		Exception e = assertThrows(Exception.class, () -> new CamWrongExcelExportAction().executeLogic(
				form("fileid", fileid, "en_columns", COLS, "_title", "../cust")));
		assertTrue(e.getMessage().contains("Invalid file name"), e.getMessage());
	}

	@Test
	void callInfoReadsBothSheets() throws Exception {
		// The first sheet has a header row; dates in M/d/yy are answered as yyyyMMdd, dashes are
		// dropped and the trimmed company type picks the letter in the gb column.
		String[] row0 = { "3/7/24", "x", "C1", "Kim", " 가맹점 ", "123-45-67890", "02-1-2", "02-3-4", "010-5-6", "retail", "a-1", "b" };
		String name = Fixture.xls("call" + fileid + ".xls",
				new String[][] { { "date", "header" }, row0, { "12/25/2023", "x", "C2", "Lee", "대리점", "", "", "", "", "", "", "" },
						{ "1/2/24", "x", "C3", "Park", "기타", "", "", "", "", "", "", "" } },
				new String[][] { { "1/5/24", "x", "Kim(C1)", "m", "1-2", "3", "4", "5", "6", "7", "8" },
						{ "1/6/24", "x", "Kim(C1)", "m", "", "", "", "", "", "", "" },
						{ "11/16/24", "x", "Lee(C2)", "n", "", "", "", "", "", "", "9" } });
		String cols = "d,id,nm,gb,cmpy,biz,tel,fax,hdp,tp,e1,e2";
		// Unlike the other imports, filenm takes the full path under UPLOAD_PATH.
		ComActionForm form = form("filenm", CIni.getString("UPLOAD_PATH") + "/" + name, "sheet0_clums", cols,
				"sheet1_clums", cols + ",e3");
		new CallInfoExcelImportAction().executeLogic(form);

		assertEquals(List.of("20240307|C1|Kim|G|가맹점|1234567890|0212|0234|01056|retail|a1|b",
				"20231225|C2|Lee|D|대리점|||||||", "20240102|C3|Park|T|기타|||||||"), lines(answer(form, "UCSYS082S")));
		// On the second sheet "Kim(C1)" splits into id C1 and name Kim, and the 1/6/24 row with
		// empty fields gives no row.
		assertEquals(List.of("20240105|C1|Kim||m|12|3|4|5|6|7|8|", "20241116|C2|Lee||n|||||||9|"),
				lines(answer(form, "UCSYS083S")));

		// A file outside UPLOAD_PATH is refused with "Invalid file path".
		Exception e = assertThrows(Exception.class, () -> new CallInfoExcelImportAction().executeLogic(
				form("filenm", "pom.xml", "sheet0_clums", cols, "sheet1_clums", cols)));
		assertTrue(e.getMessage().contains("Invalid file path"), e.getMessage());
	}
}
