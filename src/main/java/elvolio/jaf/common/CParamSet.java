package elvolio.jaf.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request parameters of one action call, by name.
 */
public class CParamSet {

	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	/** Never null: an absent name gives an empty value. */
	public CValue getParam(String name) {
		return new CValue(params.get(name));
	}

	public void setParam(String name, Object value) {
		params.put(name, value);
	}
}
