package elvolio.jpattern.xmlhandler;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * The query registry, queries.xml on the classpath: one element per entry, named by its type
 * (query), with the attributes id, exec-type, view-type, message and pool, a statement element
 * and arg elements (id, type, cond, option). Ids are kept upper-case.
 */
public class CXmlParser {

	private static final Map<String, Hashtable> entries = load();

	private static Map<String, Hashtable> load() {
		Map<String, Hashtable> map = new HashMap<String, Hashtable>();
		try {
			Element root = new SAXBuilder().build(CXmlParser.class.getResource("/queries.xml")).getRootElement();
			for (Object o : root.getChildren()) {
				Element e = (Element) o;
				String id = e.getAttributeValue("id", "").toUpperCase();
				Hashtable h = new Hashtable();
				h.put("query-id", id);
				for (String a : new String[] { "exec-type", "view-type", "message", "pool" }) {
					h.put("query-" + a, e.getAttributeValue(a, ""));
				}
				h.put("query-statement", e.getChildTextTrim("statement"));
				List args = e.getChildren("arg");
				for (String a : new String[] { "id", "type", "cond", "option" }) {
					String[] values = new String[args.size()];
					for (int i = 0; i < values.length; i++) {
						values[i] = ((Element) args.get(i)).getAttributeValue(a, a.equals("id") || a.equals("type") ? "" : null);
					}
					h.put("query-args-" + a, values);
				}
				map.put(e.getName().toUpperCase() + "/" + id, h);
			}
		} catch (Exception e) {
			throw new IllegalStateException("query registry not readable", e);
		}
		return map;
	}

	/** The entry of that type and id; an unknown id throws. */
	public static Hashtable getXmlData(String type, String id) throws Exception {
		Hashtable h = entries.get(type.toUpperCase() + "/" + id.toUpperCase());
		if (h == null) throw new Exception("no " + type + " " + id + " in the registry");
		return h;
	}

	/** One key of a query entry. */
	public static Object getQuery(String id, String key) throws Exception {
		return getXmlData("QUERY", id).get(key);
	}
}
