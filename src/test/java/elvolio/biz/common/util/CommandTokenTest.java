/*
 * Checks CommandToken: set stores a token in the session, and isValid accepts a request only while
 * its TOKEN parameter equals the token stored last. request() builds fresh HttpServletRequest and
 * HttpSession proxies on every call, but over the same two maps, so attributes set through one
 * request are seen by the next, as within one session, and the test can change the parameters
 * between calls.
 */
package elvolio.biz.common.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

class CommandTokenTest {

	/**
	 * Shared by every request built, so all of them belong to the one session.
	 */
	private final Map<String, Object> session = new HashMap<>();
	private final Map<String, String> params = new HashMap<>();

	/** A request of one session, with the parameters and session attributes of the maps above. */
	private HttpServletRequest request() {
		// Only getId, getAttribute and setAttribute answer; any other session call returns null,
		// which would fail for a primitive return type.
		HttpSession s = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
				(p, m, a) -> switch (m.getName()) {
					case "getId" -> "SESSION1";
					case "getAttribute" -> session.get(a[0]);
					case "setAttribute" -> session.put((String) a[0], a[1]);
					default -> null;
				});
		return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(p, m, a) -> switch (m.getName()) {
					case "getSession" -> s;
					case "getParameter" -> params.get(a[0]);
					default -> null;
				});
	}

	@Test
	void theTokenLastSetPassesAndNoOtherDoes() throws Exception {
		String first = CommandToken.set(request());
		params.put("TOKEN", first);
		assertTrue(CommandToken.isValid(request()));

		// Puts the second set at a later millisecond; the assertions below need the two tokens to
		// differ.
		Thread.sleep(2);
		String second = CommandToken.set(request());
		// TOKEN still holds the first value, which no longer matches the session.
		assertFalse(CommandToken.isValid(request()), "an earlier form's token no longer passes");
		params.put("TOKEN", second);
		assertTrue(CommandToken.isValid(request()));

		params.remove("TOKEN");
		assertFalse(CommandToken.isValid(request()), "no token in the request");
	}

	@Test
	void aSessionWithoutTokenRefusesEveryRequest() {
		// set was never called, so even an empty TOKEN must not match.
		params.put("TOKEN", "");
		assertFalse(CommandToken.isValid(request()));
	}
}
