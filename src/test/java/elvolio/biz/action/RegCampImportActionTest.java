/*
 * Runs RegCampImportAction over text files written under UPLOAD_PATH and checks the one-row
 * summary it returns in DATAIMPORTEXE and what it left in the campaign data, error, file and temp
 * tables. Each test instance draws its own campaign id, which keys its file name and every saved()
 * query. The tests cover row validation, a failing procedure that must leave nothing behind,
 * refusal of an unknown template or an escaping path without keeping connections open, and
 * parallel imports with different column templates.
 */
package elvolio.biz.action;

import static elvolio.biz.action.Fixture.answer;
import static elvolio.biz.action.Fixture.form;
import static elvolio.biz.action.Fixture.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import elvolio.jaf.common.CIni;
import elvolio.jaf.database.IDataSet;
import elvolio.jaf.exception.CUserException;
import elvolio.jpattern.common.actionform.ComActionForm;

class RegCampImportActionTest {

	private final int camp = Fixture.newId();

	/** Registers a file of one valid row, one without a phone and one with a too-long name. */
	private IDataSet register(int tplId, String dataTpCd) throws Exception {
		Path file = Path.of(CIni.getString("UPLOAD_PATH"), "camp" + camp + ".txt");
		Files.createDirectories(file.getParent());
		// C1 passes, C2 has no phone at all, and C3's name is too long; the fields after the name
		// are home, mobile, an empty office field and etc1.
		Files.writeString(file, "C1,홍길동,02-123-4567,010-1234-5678,,VIP\nC2,nophone,,,,\n"
				+ "C3,a name much longer than thirty bytes,02-1,,,\n", StandardCharsets.UTF_8);
		// up_file_nm holds only the file name, relative to the upload folder.
		ComActionForm form = form("tpl_id", tplId, "camp_id", camp, "up_file_nm", file.getFileName(), "userid", "agent1",
				"data_tp_cd", dataTpCd, "cammemo", "memo");
		new RegCampImportAction().executeLogic(form);
		IDataSet answer = answer(form, "DATAIMPORTEXE");
		// Fixture.answer returns the summary dataset with its cursor before the row; this moves
		// onto it so callers can read ERRORCODE and ERRORMSG by name.
		answer.next();
		return answer;
	}

	private List<String> saved() throws Exception {
		// The four tables are read in one query, each row tagged by kind; camp is bound four
		// times, once per SELECT.
		return rows("SELECT 'data', cust_id, cust_nm, tel_no, hdp_no, etc1 FROM uc_cam_campdata WHERE camp_id = ?"
				+ " UNION ALL SELECT 'error', err_cd, err_data, NULL, NULL, NULL FROM uc_cam_errdata WHERE camp_id = ?"
				+ " UNION ALL SELECT 'file', file_id, file_nm, data_tp_cd, NULL, NULL FROM uc_cam_campfile WHERE camp_id = ?"
				+ " UNION ALL SELECT 'temp', cust_id, NULL, NULL, NULL, NULL FROM uc_cam_tmpdata WHERE camp_id = ?", camp, camp, camp, camp);
	}

	@Test
	void validRowsLandInTheCampaignAndTheOthersAsErrors() throws Exception {
		IDataSet answer = register(1, "A");

		assertEquals(List.of("1|3|1|0|2|0|1 rows registered"), Fixture.lines(answer));
		// Phones are stored without dashes (02-123-4567 becomes 021234567); C2 gets error 03 and
		// C3 error 05, the codes CustInfo throws for no phone and a too-long name, and no temp
		// rows remain.
		assertEquals(List.of("data|C1|홍길동|021234567|01012345678|VIP", "error|03|C2, nophone, , , , |null|null|null",
				"error|05|C3, a name much longer than thirty bytes, 02-1, , , |null|null|null",
				"file|1|camp" + camp + ".txt|A|null|null"), saved());
	}

	@Test
	void aProcedureFailureCommitsNothing() throws Exception {
		// A data_tp_cd longer than its column makes the registering procedure fail.
		IDataSet answer = register(1, "A-CODE-TOO-LONG");

		// The error code and message come back in the summary instead of as an exception.
		assertEquals("1406", answer.getParam("ERRORCODE").asString());
		assertEquals("Data too long for column 'data_tp_cd' at row 1", answer.getParam("ERRORMSG").asString());
		// An empty result, errors and file row included, shows the rows written before the failure
		// were rolled back as well.
		assertEquals(List.of(), saved());
	}

	/** The application's open connections, apart from the one asking. */
	private static int connections() throws Exception {
		// Counts every session of DB_USER, so the tests and the application must share that user,
		// and other work on that user at the same time would move the count.
		return Integer.parseInt(rows("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE user = ? AND id <> CONNECTION_ID()",
				CIni.getString("DB_USER")).get(0));
	}

	@Test
	void anUnknownTemplateOrAFileOutsideTheUploadFolderIsRefused() throws Exception {
		// Taken before the refusals, so a connection left open shows as a higher count afterwards.
		int before = connections();
		assertEquals("[파일템플릿] - 조회된 내용이 없습니다", assertThrows(CUserException.class, () -> register(999, "A")).getMessage());
		// A relative path that climbs out of UPLOAD_PATH must be refused.
		ComActionForm outside = form("tpl_id", 1, "camp_id", camp, "up_file_nm", "../../pom.xml");
		assertEquals("[업로드파일] - 잘못된 파일명입니다",
				assertThrows(CUserException.class, () -> new RegCampImportAction().executeLogic(outside)).getMessage());
		// Both refusals close their connection; a closed one may take a moment to leave the list.
		int after = connections();
		// Polls at most 20 times 100 ms, about two seconds, and stops as soon as the count falls
		// back.
		for (int i = 0; i < 20 && after > before; i++, after = connections()) Thread.sleep(100);
		// The count may also drop below before when another session closes meanwhile, so only a
		// rise fails.
		assertTrue(after <= before, before + " connections before, " + after + " after");
	}

	@Test
	void importsRunningTogetherKeepTheirOwnTemplates() throws Exception {
		// Template 1 reads the id before the name; this one reads the name first.
		int tpl = Fixture.newId();
		// The new template's columns are inserted at positions 1 to 6 in this order, template 1's
		// layout with name and id swapped.
		String[] cols = { "CUST_NM", "CUST_ID", "TEL_NO", "HDP_NO", "OFFC_NO", "ETC1" };
		for (int i = 0; i < cols.length; i++) Fixture.exec("INSERT INTO uc_cam_tplcol VALUES (?, ?, ?)", tpl, i + 1, cols[i]);
		StringBuilder idFirst = new StringBuilder(), nameFirst = new StringBuilder();
		// Both files hold the same 200 customers, C0/name0 to C199/name199, in the two column
		// orders.
		for (int i = 0; i < 200; i++) {
			idFirst.append("C" + i + ",name" + i + ",02-1,,,\n");
			nameFirst.append("name" + i + ",C" + i + ",02-1,,,\n");
		}
		Files.writeString(Path.of(CIni.getString("UPLOAD_PATH"), "id" + tpl + ".txt"), idFirst);
		Files.writeString(Path.of(CIni.getString("UPLOAD_PATH"), "name" + tpl + ".txt"), nameFirst);

		List<Callable<Object>> imports = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			// Even imports pair template 1 with the id-first file and odd ones the new template
			// with the name-first file, so a template mixed up between threads swaps ids and
			// names.
			ComActionForm form = i % 2 == 0 ? form("tpl_id", 1, "up_file_nm", "id" + tpl + ".txt")
					: form("tpl_id", tpl, "up_file_nm", "name" + tpl + ".txt");
			// camp_id is drawn per import, so the eight imports write to eight campaigns.
			form.getParamset().setParam("camp_id", String.valueOf(Fixture.newId()));
			imports.add(() -> { new RegCampImportAction().executeLogic(form); return null; });
		}
		ExecutorService pool = Executors.newFixedThreadPool(imports.size());
		// invokeAll waits for all eight; get() rethrows any import's failure so the test fails on
		// it.
		for (Future<Object> done : pool.invokeAll(imports)) done.get();
		pool.shutdown();

		// Eight imports of 200 rows make 1600; the sum counts rows with a C id and a name value,
		// so one swapped row drops it below 1600. The rows are found through uc_cam_campfile by
		// file name, since the campaign ids are not kept.
		assertEquals(List.of("1600|1600"), rows("SELECT COUNT(*), SUM(cust_id LIKE 'C%' AND cust_nm LIKE 'name%') FROM uc_cam_campdata d"
				+ " JOIN uc_cam_campfile f ON f.camp_id = d.camp_id AND f.file_id = d.file_id WHERE f.file_nm IN (?, ?)",
				"id" + tpl + ".txt", "name" + tpl + ".txt"));
	}
}
