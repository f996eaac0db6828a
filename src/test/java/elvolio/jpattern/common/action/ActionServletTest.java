/*
 * Drives ActionServlet.service with proxy request and response objects and records the status and
 * body the servlet writes. The servlet path names the action class: a successful run renders the
 * form's datasets as XML, an action's exception becomes status 500 with its message as the whole
 * body, and a path naming no action gives 404. The first test reaches the interface host through
 * HttpClientAction.
 */
package elvolio.jpattern.common.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

class ActionServletTest {

	/**
	 * Starts at 200 because a successful response need not call setStatus; only setStatus and
	 * sendError change it.
	 */
	private int status = 200;
	private final StringWriter body = new StringWriter();

	private static <T> T fake(Class<T> type, InvocationHandler handler) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler));
	}

	private void call(String path, Map<String, String[]> params) throws Exception {
		// body collects everything written across every call within one test.
		PrintWriter writer = new PrintWriter(body, true);
		// Only the servlet path and the parameter map are answered; values come as arrays, as
		// getParameterMap returns them.
		HttpServletRequest req = fake(HttpServletRequest.class, (p, m, a) -> switch (m.getName()) {
			case "getServletPath" -> path;
			case "getParameterMap" -> params;
			default -> null;
		});
		HttpServletResponse resp = fake(HttpServletResponse.class, (p, m, a) -> switch (m.getName()) {
			// The first argument is recorded; the assignment's value is returned from invoke and
			// ignored, since both methods are void.
			case "setStatus", "sendError" -> status = (Integer) a[0];
			case "getWriter" -> writer;
			default -> null;
		});
		new ActionServlet().service(req, resp);
		writer.flush();
	}

	@Test
	void thePathNamesTheActionAndItsDatasetComesBackAsXml() throws Exception {
		call("/action/HttpClientAction.do", Map.of("xmlid", new String[] { "INCAT06" }, "atcl_no", new String[] { "A0001" },
				"call_id", new String[] { "SERVLET" }));

		assertEquals(200, status);
		// Stripping all whitespace makes indentation irrelevant but also removes the space in col
		// name, hence colname in the expected text.
		String xml = body.toString().replaceAll("\\s+", "");
		// tel_rslt_cd was not sent, so it comes back as an empty element.
		assertTrue(xml.contains("<colname=\"XMLDATASET\"><datasetviewtype=\"FREE\"><row><colname=\"atcl_no\">A0001</col>"
				+ "<colname=\"call_id\">SERVLET</col><colname=\"tel_rslt_cd\"/></row></dataset></col>"), xml);
	}

	@Test
	void anActionsErrorGivesAnErrorStatusWithItsMessage() throws Exception {
		// With no parameters xmlid is missing, and the body is exactly the action's message.
		call("/action/HttpClientAction.do", Map.of());

		assertEquals(500, status);
		assertEquals("[ERROR]xmlid값이 없습니다.", body.toString());
	}

	@Test
	void aPathThatNamesNoActionIsNotFound() throws Exception {
		call("/action/NoSuchAction.do", Map.of());
		assertEquals(404, status);
		// CellInfo names a class the servlet does not accept as an action, so it is not found
		// either.
		call("/action/CellInfo.do", Map.of());
		assertEquals(404, status);
	}
}
