/*
 * STAND-IN for the outside interface host behind the NAVERURL setting; it is not that host.
 * Run: java stubs/InterfaceHost.java <port>   (JDK only; listens on 127.0.0.1)
 * Each POSTed <xml-data id="..."> is answered with an xml-data envelope of the same id holding
 * result, message and the request's own fields echoed back. result is "0" at the root path
 * (where PerAgreeAction posts) and "00000" at a packet path such as /INCAT06 (where
 * HostUtil.INFProcess posts); a body that does not parse gets "99999". Every request is logged.
 */
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import com.sun.net.httpserver.HttpServer;

public class InterfaceHost {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println("[InterfaceHost] " + path + " " + body.replaceAll("\\s+", " "));
			String answer = answer("/".equals(path) ? "0" : "00000", body);
			System.out.println("[InterfaceHost] answer " + answer.replaceAll("\\s+", " "));
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		System.out.println("[InterfaceHost] stand-in listening on " + server.getAddress());
	}

	static String answer(String okCode, String body) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Element request = builder.parse(new InputSource(new StringReader(body))).getDocumentElement();
			Document out = builder.newDocument();
			Element root = out.createElement("xml-data");
			root.setAttribute("id", request.getAttribute("id"));
			out.appendChild(root);
			root.appendChild(out.createElement("result")).setTextContent(okCode);
			root.appendChild(out.createElement("message")).setTextContent("OK");
			for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) root.appendChild(out.importNode(n, true));
			}
			StringWriter xml = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(out), new StreamResult(xml));
			return xml.toString();
		} catch (Exception e) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xml-data><result>99999</result>"
					+ "<message>unreadable request</message></xml-data>";
		}
	}
}
