package elvolio.jaf.common;

/**
 * One value of a CParamSet, IDataSet row or CIni setting. An absent value holds null.
 */
public class CValue {

	private final Object value;

	public CValue(Object value) {
		this.value = value;
	}

	/** "" when absent. */
	public String asString() {
		return asString("");
	}

	/** dflt when absent, so asString(null) tells an absent value from an empty one. */
	public String asString(String dflt) {
		return value == null ? dflt : value.toString();
	}

	/** 0 when absent or empty. */
	public int asInt() {
		return asInt(0);
	}

	/** dflt when absent or empty. */
	public int asInt(int dflt) {
		String s = asString().trim();
		return s.equals("") ? dflt : Integer.parseInt(s);
	}

	/** Strings are already Unicode here, so no conversion is needed. */
	public String asKscString() {
		return asString();
	}

	public Object toObject() {
		return value;
	}
}
