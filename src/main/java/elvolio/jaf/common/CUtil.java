package elvolio.jaf.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * String helpers shared by the actions.
 */
public class CUtil {

	/** null becomes "". */
	public static String nvl(String str) {
		return str == null ? "" : str;
	}

	/** null or "" becomes dflt. */
	public static String nvlNequal(String str, String dflt) {
		return str == null || str.equals("") ? dflt : str;
	}

	/** Replaces the first occurrence only, so repeated calls fill "?" one at a time. */
	public static String tradeString(String src, String from, String to) {
		int idx = src.indexOf(from);
		return idx < 0 ? src : src.substring(0, idx) + to + src.substring(idx + from.length());
	}

	/** Replaces every occurrence. */
	public static String replace(String src, String from, String to) {
		return src.replace(from, to);
	}

	/** Drops the '-' of a masked number; null becomes "". */
	public static String unMask(String str) {
		return nvl(str).replace("-", "");
	}

	/** The digits alone, so "010-1234-5678" gives "01012345678". */
	public static String maskNumber(String str) {
		return nvl(str).replaceAll("\\D", "");
	}

	/** Turns the commas of a message into spaces, so it stays one field of a comma list. */
	public static String convertComma(String str) {
		return nvl(str).replace(',', ' ');
	}

	public static String getCurrDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
