package elvolio.biz.common.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import elvolio.jaf.common.ILogger;

/**
 * Sends request xml to the interface host over HTTP.
 */
public class SockUtil implements ILogger {

	/**
	 * POSTs the xml (UTF-8) to url and returns the answer, or "" when the host can't be reached
	 * or answers an HTTP error.
	 */
	public String sendMsgHttpURL(String url, String xml) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(30000);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			try (OutputStream out = con.getOutputStream()) {
				out.write(xml.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = con.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			log.error("[sendMsgHttpURL]" + url + " " + e);
			return "";
		}
	}
}
