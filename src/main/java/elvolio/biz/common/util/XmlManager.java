package elvolio.biz.common.util;

import java.util.Hashtable;

import elvolio.jaf.common.ILogger;

/**
 * Holds the column-name list for each interface packet, keyed as "<packet>_IN" or "<packet>_OUT".
 */
public class XmlManager implements ILogger {
	/**
	 * Created eagerly when the class loads. getInstance always returns this one object.
	 */
	private static final XmlManager singleton = new XmlManager();
	private Hashtable hsPacket;
	/******************************************************************
	  INTEGRATED TEST
	 ******************************************************************/
	private String[] packetLst = { "INF001", 		"INF002",		"INF003",
								   "INF004", 		"INF005", 		"INF006", 
								   "INF007",		"INF008",		"INF009",		"INF010"
								  };
	
	/******************************************************************
	  INTERFACE 에 데이터를 추가해줄시 
	  이곳에 컬럼값을 추가해 주어야함.
	 ******************************************************************/
	
	/** 물건번호	고객전화번호	법무사명	법무사전화번호	발송시작일시	발송종료일시	*/
	private String[] INF001_IN = {
			"atcl_no","cust_tel_no","rtrl_mbr_nm","rtrl_mbr_tel_no","snd_st_tm","snd_end_tm"
			};
	
	/** 물건번호	물건종류	고객명	소재지	소재지	세부내역	감정가	최저가	매각가	등기부접수일시 */
	private String[] INF002_IN = {
			"atcl_no","atcl_tp","cust_nm","law_addr1","law_addr2","adm_addr1","adm_addr2","atcl_spc","atcl_rg_prc",
			"atcl_min_prc","atcl_max_prc","atcl_rg_dttm"
			};
	
	/** 물건번호 */
	private String[] INF002_OUT = {
			"atcl_no"
			};
	
	/** 물건번호	전화결과	정보동의여부	정보동의내용	상담자번호	상담자명	상담번호	상담일시	콜아이디 */
	private String[] INF003_OUT = {
			"atcl_no","tel_rslt_cd","info_agm_f","info_agm_rmk","user_id","user_nm","cnsl_no","tel_dttm","call_id"
			};
	
	/** 물건번호 */
	private String[] INF003_IN = {
			"atcl_no"
			};
	
	/** 물건번호	주소확인여부	주소 확인 내용	평수확인여부	평수 확인 내용	가격확인여부	가격 확인 내용	보증금	특수권리관계확인여부	특수권리관계내용	상담자번호	상담자명	상담번호	상담일시	콜아이디 */
	private String[] INF004_OUT = {
			"atcl_no","addr_cf_f","addr_cf_rmk","spc_cf_f","spc_cf_rmk","prc__cf_f","prc_cf_rmk",
			"ins_prc","pss_k_cf_f","pss_k_nm","pss_k_cf_rmk","user_id","user_nm","cnsl_no","tel_dttm","call_id"

			};
	
	/** 물건번호 */
	private String[] INF004_IN = {
			"atcl_no"
			};
	
	public static XmlManager getInstance() {
		return singleton;
	}	

	public XmlManager() {
		System.out.println("[XmlManager] 생성");
		hsPacket = new Hashtable();
		// Field initializers run before this body, so none of the arrays is null here. Hashtable
		// would reject a null value. INF001 registers only an input list.
		hsPacket.put("INF001_IN",  INF001_IN);
		
		hsPacket.put("INF002_IN",  INF002_IN);
		hsPacket.put("INF002_OUT", INF002_OUT);
		
		hsPacket.put("INF003_IN",  INF003_IN);
		hsPacket.put("INF003_OUT", INF003_OUT);
		
		hsPacket.put("INF004_IN",  INF004_IN);
		hsPacket.put("INF004_OUT", INF004_OUT);
	}

	/**
	 * Returns null for a key not registered in the constructor, e.g. "INF001_OUT" or "INF005_IN".
	 * A null id makes Hashtable throw, which is caught and also gives null.
	 */
	public String[] getPacketTitle(String id) {
		log.debug("[getPacketTitle]" + id);
		try {
			return (String[])hsPacket.get(id);
		} catch (Exception e) {
			return null;
		}
	}
}
