/*
 * Exercises the actions that save call results and consent flags and post packets to the interface
 * host. Each test fills a ComActionForm through Fixture.form, runs the action's executeLogic, then
 * checks both the datasets the action leaves on the form and the rows it left in the database.
 * Every test instance draws its own article number and call id, and the BeforeEach step inserts
 * that article first. The tests that expect an XMLDATASET answer rely on stubs/InterfaceHost
 * echoing the posted fields back.
 */
package elvolio.biz.action;

import static elvolio.biz.action.Fixture.answer;
import static elvolio.biz.action.Fixture.form;
import static elvolio.biz.action.Fixture.lines;
import static elvolio.biz.action.Fixture.rows;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import elvolio.jaf.exception.CUserException;
import elvolio.jpattern.common.actionform.ComActionForm;

/** The actions that save call results and talk to the interface host (the stand-in in stubs/). */
class InterfaceActionsTest {

	/**
	 * Both ids are drawn per test instance, and JUnit Jupiter creates a new instance for each test
	 * method by default, so one test's rows never match another test's queries.
	 */
	private final String atcl = "T" + Fixture.newId();
	private final String call = "CALL" + Fixture.newId();

	@BeforeEach
	void article() throws Exception {
		// The consent and check columns the tests read back live on this row, and the saved count
		// of "1" that the tests expect relies on it being present.
		Fixture.exec("INSERT INTO uc_ob_atclinfo (atcl_no) VALUES (?)", atcl);
	}

	private List<String> answered() throws Exception {
		// Reads what was recorded for this test's call id as atcl_no|user_id|tel_rslt_cd; an empty
		// list means nothing was recorded.
		return rows("SELECT atcl_no, user_id, tel_rslt_cd FROM uc_if_incat06 WHERE call_id = ?", call);
	}

	@Test
	void httpClientSendsIncat06AndRecordsTheAnswer() throws Exception {
		ComActionForm form = form("xmlid", "INCAT06", "atcl_no", atcl, "user_id", "agent1", "call_id", call, "tel_rslt_cd", "01");
		new HttpClientAction().executeLogic(form);

		// The host echoes the posted fields, so the answer's one row reads
		// atcl_no|call_id|tel_rslt_cd, e.g. T123|CALL124|01, with no user_id among them.
		assertEquals(List.of(atcl + "|" + call + "|01"), lines(answer(form, "XMLDATASET")));
		// The recorded row pairs the article with the form's user_id, which the echoed answer
		// lacks.
		assertEquals(List.of(atcl + "|agent1|01"), answered());
	}

	@Test
	void httpClientWithoutXmlidIsRefused() {
		CUserException e = assertThrows(CUserException.class, () -> new HttpClientAction().executeLogic(form("atcl_no", atcl)));
		// The message is compared exactly, Korean text included, and the servlet test expects the
		// same text, so rewording it breaks both.
		assertEquals("[ERROR]xmlid값이 없습니다.", e.getMessage());
	}

	@Test
	void outBoundSavesConsentThenCallsTheHost() throws Exception {
		// The consent fields go with the UCOUT002U save; xmlid, call_id and tel_rslt_cd go with
		// the INCAT06 packet sent after it.
		ComActionForm form = form("tabindex", "1", "_SERVICE_ID", "UCOUT002U", "msg_check", "Y", "info_agm_rmk", "동의함",
				"user_id", "agent2", "atcl_no", atcl, "xmlid", "INCAT06", "call_id", call, "tel_rslt_cd", "02");
		new outBoundAction().executeLogic(form);

		// The dataset named after the service id holds the saved row count: one row with the value
		// 1.
		assertEquals(List.of("1"), lines(answer(form, "UCOUT002U")));
		// The host's answer arrives nested: the form's XMLDATASET holds a dataset whose own
		// XMLDATASET column carries the echoed fields, which is why answer is called twice.
		assertEquals(List.of(atcl + "|" + call + "|02"), lines(answer(answer(form, "XMLDATASET"), "XMLDATASET")));
		// msg_check is stored as info_agm_f, next to the remark and the agent.
		assertEquals(List.of("Y|동의함|agent2"), rows("SELECT info_agm_f, info_agm_rmk, user_id FROM uc_ob_atclinfo WHERE atcl_no = ?", atcl));
		assertEquals(List.of(atcl + "|agent2|02"), answered());
	}

	@Test
	void outBoundCallsNoHostWhenNoRowWasSaved() throws Exception {
		// No article has this number, so the save matches no row.
		ComActionForm form = form("tabindex", "0", "_SERVICE_ID", "UCOUT001U", "atcl_no", "NO-SUCH-ARTICLE",
				"xmlid", "INCAT06", "call_id", call);
		new outBoundAction().executeLogic(form);

		assertEquals(List.of("0"), lines(answer(form, "UCOUT001U")));
		// With zero rows saved, no host call is made: no XMLDATASET appears on the form and no
		// uc_if_incat06 row exists for the call id.
		assertNull(answer(form, "XMLDATASET"));
		assertEquals(List.of(), answered());
	}

	@Test
	void perAgreeSavesTheArticleCheckAndReturnsTheHostsAnswer() throws Exception {
		// Each _f flag is paired with a distinct remark letter, a to e, so the read-back shows
		// which form field landed in which column, e.g. atcl_who_f N in pss_k_cf_f.
		ComActionForm form = form("tabindex", "0", "_SERVICE_ID", "UCOUT001U", "atcl_addr_f", "Y", "addr_cf_rmk", "a",
				"atcl_size_f", "N", "spc_cf_rmk", "b", "atcl_price_f", "Y", "prc_cf_rmk", "c", "atcl_who_f", "N",
				"pss_k_nm", "d", "pss_k_cf_rmk", "e", "user_id", "agent3", "atcl_no", atcl, "xmlid", "INF004");
		new PerAgreeAction().executeLogic(form);

		assertEquals(List.of("Y|a|N|b|Y|c|N|d|e|agent3"), rows("SELECT addr_cf_f, addr_cf_rmk, spc_cf_f, spc_cf_rmk, prc_cf_f,"
				+ " prc_cf_rmk, pss_k_cf_f, pss_k_nm, pss_k_cf_rmk, user_id FROM uc_ob_atclinfo WHERE atcl_no = ?", atcl));
		assertEquals(List.of("1"), lines(answer(form, "UCOUT001U")));
		// For INF004 the echoed answer's one row holds just the article number.
		assertEquals(List.of(atcl), lines(answer(form, "XMLDATASET")));
	}

	@Test
	void perAgreeKeepsTheSaveWhenTheHostAnswersAFailure() throws Exception {
		// INF001 has no _OUT fields, so nothing readable is sent and the host answers its failure code.
		ComActionForm form = form("tabindex", "1", "_SERVICE_ID", "UCOUT002U", "msg_check", "N", "user_id", "agent4",
				"atcl_no", atcl, "xmlid", "INF001");
		new PerAgreeAction().executeLogic(form);

		assertEquals(List.of("1"), lines(answer(form, "UCOUT002U")));
		// The failure answer leaves no XMLDATASET on the form, yet executeLogic returns without
		// throwing.
		assertNull(answer(form, "XMLDATASET"));
		// The flag N stays stored, so the failed host call does not undo the save.
		assertEquals(List.of("N"), rows("SELECT info_agm_f FROM uc_ob_atclinfo WHERE atcl_no = ?", atcl));
	}

	@Test
	void commonPerAgreeSavesTheConsent() throws Exception {
		// The common package's PerAgreeAction is named in full to tell it from this package's
		// class; here it gets no tabindex or xmlid.
		new elvolio.biz.common.action.PerAgreeAction().executeLogic(form("_SERVICE_ID", "UCOUT002U", "msg_check", "Y",
				"info_agm_rmk", "ok", "user_id", "agent5", "atcl_no", atcl));

		assertEquals(List.of("Y|ok|agent5"), rows("SELECT info_agm_f, info_agm_rmk, user_id FROM uc_ob_atclinfo WHERE atcl_no = ?", atcl));
	}

	private static void assertFailsWith(String text, Executable call) {
		String message = assertThrows(Exception.class, call).getMessage();
		// Only containment is checked, since the cause's text may come wrapped in further wording;
		// the full message is printed when the check fails.
		assertTrue(message.contains(text), message);
	}

	@Test
	void perAgreePassesOnWhatFailed() {
		// An unknown _SERVICE_ID must surface the registry lookup's failure to the caller, in both
		// PerAgree actions.
		assertFailsWith("no QUERY NOPE in the registry",
				() -> new PerAgreeAction().executeLogic(form("tabindex", "0", "_SERVICE_ID", "NOPE", "atcl_no", atcl)));
		assertFailsWith("no QUERY NOPE in the registry",
				() -> new elvolio.biz.common.action.PerAgreeAction().executeLogic(form("_SERVICE_ID", "NOPE", "atcl_no", atcl)));
		// msg_check YES is longer than info_agm_f takes, and the database's own error text must
		// reach the caller.
		assertFailsWith("Data too long for column 'info_agm_f'", () -> new elvolio.biz.common.action.PerAgreeAction()
				.executeLogic(form("_SERVICE_ID", "UCOUT002U", "msg_check", "YES", "user_id", "agent6", "atcl_no", atcl)));
	}
}
