package elvolio.biz.common.util;

import java.security.MessageDigest;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Form 서버 시간과 session id를 이용하여 Token 값을 생성 form 값을 변조 해서 Request를 날리는 경우 방지
 * 
 */
public class CommandToken {

	/**
	 * 비즈니스 로직을 거치면서 새로운 폼을 작성시 새로운 토큰값을 생성하여 입력 서버 현재 시간과 session id를 조합하여
	 * MD5를 이용하여 값 생성
	 */
	public static String set(HttpServletRequest request) {
		// Passing true creates a session when none exists, so the token is always tied to a
		// session id.
		HttpSession session = request.getSession(true);
		long now = System.currentTimeMillis();
		byte ctime[] = new Long(now).toString().getBytes();
		byte sid[] = session.getId().getBytes();
		byte buf[] = null;

		MessageDigest md = null;
		String token = "";
		try {
			// The digest covers the session id plus the current millisecond time, so two forms
			// issued in different milliseconds get different tokens. If digesting fails, "" is
			// returned and no TOKEN attribute is stored.
			md = MessageDigest.getInstance("MD5");
			md.update(sid);
			md.update(ctime);
			buf = md.digest();
			token = toHex(buf);
			// This replaces any earlier token, so only the form issued last can pass isValid.
			session.setAttribute("TOKEN", token);
		} catch (Exception e) {
			System.err.println("Unable to calculate MD5 Diguests");
		}
		return token;
	}

	/**
	 * Action에 도달하기전에 form 포함된 token값이 적절한지 확인하기 위해 사용
	 */
	public static boolean isValid(HttpServletRequest request) {
		HttpSession session = request.getSession(true);

		// A missing parameter or a missing session token gives false. The stored token is left in
		// place after a check.
		String formToken = request.getParameter("TOKEN");
		String sessionToken = (String) session.getAttribute("TOKEN");
		if ((formToken == null) || (sessionToken == null)) {
			return false;
		}
		return formToken.equals(sessionToken);
	}

	/** 16진수로 변환 * */
	private static String toHex(byte[] buf) {
		StringBuffer sb = new StringBuffer();
		int len = buf.length;
		for (int i = 0; i < len; i++)
			sb.append(Integer.toHexString(buf[i] & 0xFF));
		return sb.toString();
	}
}
