package elvolio.biz.common.util;

import java.util.Hashtable;

/**
 * The host packets that HostUtil.INFProcess sends: "<packet>_URL" is the path joined to NAVERURL,
 * "<packet>_IN" the request fields, "<packet>_OUT" the answer fields that are handed back.
 */
public class HostPacketMng {

	private static final HostPacketMng singleton = new HostPacketMng();
	private final Hashtable hsPacket = new Hashtable();

	/** 물건번호	상담자번호	콜아이디	전화결과 */
	private final String[] INCAT06_IN = { "atcl_no", "user_id", "call_id", "tel_rslt_cd" };

	/** 물건번호	콜아이디	전화결과 */
	private final String[] INCAT06_OUT = { "atcl_no", "call_id", "tel_rslt_cd" };

	/** 물건번호	고객전화번호 */
	private final String[] ATCL_TEL_IN = { "atcl_no", "cust_tel_no" };

	/** 물건번호	상담자번호	상담자명 */
	private final String[] ATCL_USER_IN = { "atcl_no", "user_id", "user_nm" };

	public static HostPacketMng getInstance() {
		return singleton;
	}

	private HostPacketMng() {
		String[] packets = { "INCAT06", "ICNAT01", "ICNAT02", "ICNAT03", "ICNAT04", "ICNAT05", "INCAT08", "INCMB01" };
		for (int i = 0; i < packets.length; i++) {
			hsPacket.put(packets[i] + "_URL", "/" + packets[i]);
		}
		hsPacket.put("INCAT06_IN", INCAT06_IN);
		hsPacket.put("INCAT06_OUT", INCAT06_OUT);
		hsPacket.put("ICNAT01_IN", ATCL_TEL_IN);
		hsPacket.put("ICNAT02_IN", ATCL_TEL_IN);
		hsPacket.put("ICNAT03_IN", ATCL_USER_IN);
		hsPacket.put("ICNAT04_IN", ATCL_USER_IN);
		hsPacket.put("ICNAT05_IN", ATCL_USER_IN);
		hsPacket.put("INCAT08_IN", ATCL_TEL_IN);
		hsPacket.put("INCMB01_IN", ATCL_TEL_IN);
	}

	/** A String for "_URL", a String[] for "_IN" and "_OUT"; null for an unknown key. */
	public Object getPacketTitle(String id) {
		return hsPacket.get(id);
	}
}
