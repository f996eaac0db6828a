package elvolio.biz.common.util;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import elvolio.jaf.common.CIni;
import elvolio.jaf.common.CParamSet;
import elvolio.jaf.common.CUtil;
import elvolio.jaf.common.ILogger;
import elvolio.jpattern.common.actionform.ComActionForm;

/**
 * 
 * Client - WAS - HOST간 단건 처리를 담당하는 클래스
 * 
 */
public class HostUtil implements ILogger {

	/**
	 * XML 생성 하는 method 
	 * 입력받은 필드 목록마다 자식 노드를 만들고 파라미터 값을 세팅
	 * 이 값을 source로 String형태의 xml 문서를 return 
	 * @param field 생성할 자식 노드 이름 목록
	 * @param target 노드 값을 읽어올 파라미터 셋 
	 * @return String 
	 */
	public static String makeXml(String field[], CParamSet target) throws Exception {

		Document document = null;
		org.jdom.Element rootNode = null;

		org.jdom.output.XMLOutputter xmlOutput = null;
		org.jdom.output.Format format = null;

		String resultStr = "";

		try {

			// The id attribute carries the "xmlid" parameter. resolvXmlResult reads it back as the
			// packet id when none is given.
			rootNode = new Element("xml-data");
			rootNode.setAttribute("id", CUtil
					.nvl(target.getParam("xmlid").asString()));

			// Child order follows the field array. Each child's text is the parameter of the same
			// name.
			for (int ii = 0; ii < field.length; ii++) {

				org.jdom.Element xmlElement = new org.jdom.Element(field[ii]);
				xmlElement.setText(target.getParam(field[ii]).asString());
				rootNode.addContent(xmlElement);

			}

			// -- 2.Document 생성
			document = new Document(rootNode);
			// -------------------------------------------------------------------
			// 3. Output
			// -------------------------------------------------------------------

			// -- 3.1) Document를 출력하기 위한 XMLOutputter 생성
			xmlOutput = new XMLOutputter();

			// -- 3.2) Format 정의
			format = xmlOutput.getFormat();
			format.setEncoding("UTF-8");
			// Elements start at column zero with CRLF line breaks.
			format.setLineSeparator("\r\n");
			format.setIndent("");
			// TRIM strips leading and trailing whitespace from text, so a value like " 12 " is
			// sent as "12".
			format.setTextMode(Format.TextMode.TRIM);
			xmlOutput.setFormat(format);

			// -- 3.3) 출력 (문자열로 반환됨)
			resultStr = xmlOutput.outputString(document);

			log.debug(resultStr);

		} catch (Exception e) {
			// A failure, such as a value holding a character XML does not allow, is logged and
			// rethrown, so no request is sent.
			log.error("[makeXml]" + e);
			throw e;

		}
		return resultStr;
	}

	/**
	 * This builds the same xml-data envelope with only result and message, the two header fields
	 * that resolvXmlResult separates out.
	 */
	public static String makeXmlError(String code, String msg) {
		Document document = null;
		org.jdom.Element rootNode = null;

		org.jdom.output.XMLOutputter xmlOutput = null;
		org.jdom.output.Format format = null;

		String resultStr = "";

		try {

			rootNode = new Element("xml-data");

			org.jdom.Element resultNode = new org.jdom.Element("result");
			resultNode.setText(code);
			rootNode.addContent(resultNode);

			org.jdom.Element messageNode = new org.jdom.Element("message");
			messageNode.setText(msg);
			rootNode.addContent(messageNode);

			// -- 2.Document 생성
			document = new Document(rootNode);
			// -------------------------------------------------------------------
			// 3. Output
			// -------------------------------------------------------------------

			// -- 3.1) Document를 출력하기 위한 XMLOutputter 생성
			xmlOutput = new XMLOutputter();

			// -- 3.2) Format 정의
			format = xmlOutput.getFormat();
			format.setEncoding("UTF-8");
			format.setLineSeparator("\r\n");
			format.setIndent("");
			format.setTextMode(Format.TextMode.TRIM);
			xmlOutput.setFormat(format);

			// -- 3.3) 출력 (문자열로 반환됨)
			resultStr = xmlOutput.outputString(document);

			log.debug(resultStr);

		} catch (Exception e) {
			log.error("[makeXml]" + e.getMessage());

		}
		return resultStr;
	}

	/**
	 * HOST에서 받은 xml을 파싱하여 원하는 값을 hashtable로 만들어 반환 header영역의 result, message 실제 요청한
	 * 데이터의 값 list("data")는 2가지 방법으로 파싱된다. 1. 자식 노드가 하위 노드를 가진 경우 : 하위 노드마다 한 행씩
	 * 2. 그렇지 않은 경우 : 최상위 자식 노드들을 한 행으로
	 */
	public static Hashtable resolvXmlResult(String packetid, String xml) {

		Hashtable table = null;
		Hashtable rtable = null;

		int TopLevelCount = 0;

		boolean ismulti = false;
		StringReader isr = null;

		try {

			log.debug("***************************************");

			log.debug("[resolvXmlResult]packetid:" + packetid);
			log.debug("[resolvXmlResult]xml:" + xml);
			table = new Hashtable();
			rtable = new Hashtable();
			// Both header keys default to "", so callers find them even when the response omits
			// them.
			rtable.put("result", "");
			rtable.put("message", "");

			packetid = CUtil.nvl(packetid);

			table.put("PACKETID", packetid);

			SAXBuilder builder = new SAXBuilder(false);
			// 외부 엔티티 및 외부 DTD 로딩 차단
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			isr = new StringReader(xml);
			Document doc = builder.build(isr);

			// 루트 객체 얻기
			Element root = doc.getRootElement();
			if (root.getAttribute("id") != null) {
				String xmlid = CUtil.nvl(root.getAttribute("id").getValue());

				// The root id replaces packetid only when the caller passed none. Only then is
				// PACKETID added to the returned table.
				if ("".equals(packetid) && !xmlid.equals("")) {
					rtable.put("PACKETID", xmlid);
					packetid = xmlid;
				}
			}

			log.debug("packetid:" + packetid);

			List list = root.getChildren();
			Element child;

			Iterator iterator = list.iterator();
			ArrayList coll = new ArrayList();

			// This one check sets the mode for the whole document. In multi mode, a top-level
			// child without sub-elements gives no cells and adds no row.
			ismulti = chkMulti(list);

			log.debug("ismulti" + ismulti);

			if (!ismulti) {
				Hashtable rowdata = new Hashtable();
				TopLevelCount = 0;
				while (iterator.hasNext()) {
					child = (Element) iterator.next();

					if ("result".equals(child.getName())
							|| "message".equals(child.getName())) {
						// result and message come from top-level children in both modes. A later
						// duplicate overwrites an earlier one.
						rtable.put(child.getName(),CUtil.nvl(child.getText()));
					} else {
						TopLevelCount++;
						// A repeated name within one row keeps the last value. nvl keeps null out
						// of the Hashtable.
						rowdata.put(child.getName(), CUtil.nvl(child.getText()));
						log.debug("Children Element Name[" + child.getName()
								+ "] value[" + child.getText() + "]");
					}

				}
				// In single mode, <xml-data><result>00000</result><a>1</a><b>2</b></xml-data>
				// gives data [{a=1, b=2}]. A response with only result and message gives an empty
				// list, not one empty row.
				if(TopLevelCount>0) coll.add(rowdata);
			} else {
				Hashtable rowdata = null;
				while (iterator.hasNext()) {

					child = (Element) iterator.next();
					if ("result".equals(child.getName())
							|| "message".equals(child.getName())) {
						rtable.put(child.getName(),
								CUtil.nvl(child.getText()));
					} else {
						List listChild = child.getChildren();
						log.debug("listChild" + listChild.size());

						Iterator iterator1 = listChild.iterator();
						Element child1;
						 rowdata = new Hashtable();
						 TopLevelCount = 0;
						while (iterator1.hasNext()) {
							child1 = (Element) iterator1.next();
							TopLevelCount++;
							rowdata.put(child1.getName(), CUtil.nvl(child1
									.getText()));
							log.debug("Children Element Name[" + child1.getName()
									+ "] value[" + child1.getText() + "]");
						}

						// Two <row><a>1</a></row> siblings give two rows, [{a=1}, {a=1}].
						if(TopLevelCount>0) coll.add(rowdata);
						
					}

				}
			}

			 rtable.put("data", coll);

		} catch (Exception e) {

			// On a parse failure the result is "10000" and the "data" key is absent.
			rtable.put("result", "10000");
			rtable.put("message", "[결과데이타 처리중 오류]" + e.getMessage());
			log.error("[resolvXml]" + e);
			e.printStackTrace();

		} finally {

			if (isr != null)
				try {
					isr.close();
				} catch (Exception e) {
				}
		}
		return rtable;

	}

	/**
	 * The values of the first "data" row of a resolvXmlResult table, in the order of names; ""
	 * for a value the row lacks, or for all of them when there is no row.
	 */
	public static String[] getDataRow(Hashtable rtable, String[] names) {
		List rows = (List) rtable.get("data");
		Hashtable row = rows == null || rows.isEmpty() ? new Hashtable() : (Hashtable) rows.get(0);
		String[] values = new String[names == null ? 0 : names.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = CUtil.nvl((String) row.get(names[i]));
		}
		return values;
	}

	/**
	 * Parses the host's answer to packetid: RESULT_CODE and RESULT_MSG are its result and
	 * message, RESULT the values of XmlManager's "<packetid>_<inout>" fields, in that order. The
	 * multi flag is the callers' and changes nothing here.
	 */
	public static Hashtable resolvXml(String packetid, String xml, boolean multi, String inout) {
		Hashtable rtable = resolvXmlResult(packetid, xml);
		Hashtable result = new Hashtable();
		result.put("RESULT_CODE", rtable.get("result"));
		result.put("RESULT_MSG", rtable.get("message"));
		result.put("RESULT", getDataRow(rtable, XmlManager.getInstance().getPacketTitle(packetid + "_" + inout)));
		return result;
	}

	/**
	 * Sends the xml to url through SockUtil; "" when the host can't be reached.
	 */
	public static String sendMsgHttpURL(String url, String xml) {
		return new SockUtil().sendMsgHttpURL(url, xml);
	}

	/**
	 * 자식 노드 중 하위 노드를 가진 노드가 있는지(다건 여부) 확인
	 */
	public static boolean chkMulti(java.util.List list) {

		// An empty list gives false, and the loop stops at the first child that has sub-elements.
		boolean result = false;
		Element child;
		List listChild = null;
		Iterator iterator = list.iterator();

		while (iterator.hasNext()) {

			child = (Element) iterator.next();
			listChild = child.getChildren();
			if (listChild.size() > 0) {
				result = true;
				break;
			}
		}

		return result;
	}

	
	/**
	 * 전문id에 정의된 URL로 요청 xml을 전송하고 응답 xml을 파싱하여 반환
	 */
	public static Hashtable INFProcess(String packetid, ComActionForm aForm)
			throws Exception {

		HostPacketMng hostPacketMng = HostPacketMng.getInstance();

		Hashtable rdata = null;

		try {

			log.debug("[INFProcess]---------------------------");
		
			CParamSet cparamset = aForm.getParamset();

			SockUtil sockUtil = new SockUtil();
			// The target is the NAVERURL setting joined with the packet's "_URL" entry. The
			// request fields come from its "_IN" entry, which must be a String array.
			String rxml = sockUtil.sendMsgHttpURL(CIni.getString("NAVERURL")
					+ hostPacketMng.getPacketTitle(packetid + "_URL"),
					makeXml((String[]) hostPacketMng.getPacketTitle(packetid
							+ "_IN"), cparamset));
			// An empty response becomes result "10000" through the catch below, not a parse
			// attempt.
			if ("".equals(rxml))
				throw new Exception("인터페이스 오류 입니다.");

			rdata = resolvXmlResult(packetid, rxml);

			// The INCAT06 follow-up runs only after the host answers "00000".
			if ("INCAT06".equals(packetid)) {
				if ("00000".equals(CUtil.nvl((String) rdata.get("result")))) {
					new HostProcess().INCAT06(aForm);
				}
			}

		} catch (Exception e) {
			// A failure here, including one from the INCAT06 follow-up, returns a fresh table with
			// result "10000" and no data.
			rdata = new Hashtable();
			rdata.put("result", "10000");
			rdata.put("message", e.getMessage());
			log.error("[INFProcess ERROR]" + e.getMessage());

		}
		return rdata;
	}

	public static void readTest(String xml) {

		Hashtable table = null;
		StringReader isr = null;

		try {

			table = new Hashtable();

			SAXBuilder builder = new SAXBuilder(false);
			// 외부 엔티티 및 외부 DTD 로딩 차단
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			isr = new StringReader(xml);
			Document doc = builder.build(isr);

			// 루트 객체 얻기
			Element root = doc.getRootElement();
			// This flat read ignores the result/message split and multi-row mode. The table is
			// only logged.
			String id = CUtil.nvl(root.getAttribute("id").getValue());
			log.debug("id" + id);
			if (!id.equals("")) {
				table.put("PACKETID", CUtil.nvl(root.getAttribute("id")
						.getValue()));
			}

			List list = root.getChildren();
			Element child;
			log.debug("list.size()" + list.size());
			log.debug("element.getName()" + root.getName());

			Iterator iterator = list.iterator();

			while (iterator.hasNext()) {

				child = (Element) iterator.next();
				table.put(child.getName(), CUtil.nvl(child.getText()));
				log.debug("Children Element Name[" + child.getName()
						+ "] value[" + child.getText() + "]");

			}

		} catch (Exception e) {
			log.error("[resolvXml]" + e);
			e.printStackTrace();

		} finally {

			if (isr != null)
				try {
					isr.close();
				} catch (Exception e) {
				}
		}
	}

}
