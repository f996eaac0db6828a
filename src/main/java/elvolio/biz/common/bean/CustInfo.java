/*
 * Holds one customer record whose setters validate each incoming value and reject a bad one by
 * throwing an Exception whose message is a two-digit code string. Name and ID are required, capped
 * by byte length and stored with spaces removed. The three phone numbers are measured after
 * CUtil.maskNumber and checked for digits and hyphens. The seventeen extra text fields are capped
 * at 100 bytes each. checkTelNo reads only the stored fields, so it must run after the phone
 * setters, and every getter passes its field through CUtil.nvl.
 */
package elvolio.biz.common.bean;

import java.io.Serializable;

import elvolio.jaf.common.CUtil;
import elvolio.jaf.common.ILogger;

public class CustInfo implements Serializable, ILogger {
	
	private String cust_id			= null; //고객번호
	private String custname_ko		= null;
	private String home_tel			= null; //자택전화
	private String office_tel		= null; //회사전화
	private String mobile_tel		= null; //이동전화
	
	/**
	 * Free-form extra values, each limited to 100 bytes by its setter; a null argument is stored
	 * as given.
	 */
	private String etc_info1	= null;
	private String etc_info2	= null;
	private String etc_info3	= null;
	private String etc_info4	= null;
	private String etc_info5	= null;
	private String etc_info6	= null;
	private String etc_info7	= null;
	private String etc_info8	= null;
	private String etc_info9	= null;
	private String etc_info10	= null;
	
	private String etc_info11	= null;
	private String etc_info12	= null;
	private String etc_info13	= null;
	private String etc_info14	= null;
	private String etc_info15	= null;
	private String etc_info16	= null;
	private String etc_info17	= null;
	
	public CustInfo() {
		
	}
	
	/**
	 * Null or empty input fails with "02" before the length test, so "05" only ever applies to
	 * non-null input. getBytes() uses the platform default charset: in UTF-8 each Hangul syllable
	 * is 3 bytes, so 10 syllables (30 bytes) pass and 11 syllables (33 bytes) fail. Spaces are
	 * removed only after the length test, so they count toward the limit.
	 */
	public void setCustnameKo(String str) throws Exception {
		
		if (str == null || str.equals("")) throw new Exception("02");
		if (str != null && str.getBytes().length > 30) throw new Exception("05");

		this.custname_ko = CUtil.nvl(str).replaceAll(" ", "");
	}

	/**
	 * Follows the same order as setCustnameKo, with codes "01" and "04" and a 20-byte limit; a
	 * value made only of spaces passes both tests because emptiness is checked before spaces are
	 * stripped.
	 */
	public void setCustID(String str) throws Exception {
		
		if (str == null || str.equals("")) throw new Exception("01");
		if (str != null && str.getBytes().length > 20) throw new Exception("04");
		   
		this.cust_id = CUtil.nvl(str).replaceAll(" ", "");
	}

	/**
	 * Length is measured on CUtil.maskNumber's result, but the character check runs on the raw
	 * string. Because the length test comes first, an over-long value reports "06" even when it
	 * also holds letters. A null argument skips both checks, and whatever maskNumber returns for
	 * null is stored.
	 */
	public void setHomeTel(String str) throws Exception {
		
		if (str != null && CUtil.maskNumber(str).getBytes().length > 11) throw new Exception("06");
		// Only digits and '-' pass. An empty string passes because the loop in isNumber never
		// runs, and null (no number given) skips the check.
		if (str != null && !isNumber(str)) throw new Exception("26");
		
		this.home_tel = CUtil.maskNumber(str);
	}

	/**
	 * Uses the same rules as setHomeTel, with "08" for length and "28" for characters.
	 */
	public void setOfficeTel(String str) throws Exception {
		
		if (str != null && CUtil.maskNumber(str).getBytes().length > 11) throw new Exception("08");
		if (str != null && !isNumber(str)) throw new Exception("28");
		
		this.office_tel = CUtil.maskNumber(str);
	}

	/**
	 * Uses the same rules as setHomeTel, with "07" for length and "27" for characters.
	 */
	public void setMobileTel(String str) throws Exception {
		
		if (str != null && CUtil.maskNumber(str).getBytes().length > 11) throw new Exception("07");
		if (str != null && !isNumber(str)) throw new Exception("27");
		
		this.mobile_tel = CUtil.maskNumber(str);
	}
	
	/**
	 * Each setEtcInfoN rejects a value over 100 default-charset bytes with the code 9 plus (N
	 * minus 1), so setEtcInfo17 gives "25". Otherwise it stores the value unchanged, including
	 * null.
	 */
	public void setEtcInfo1(String etc_info1) throws Exception {
		
		if (etc_info1 != null && etc_info1.getBytes().length > 100) throw new Exception("09");
		this.etc_info1 = etc_info1;
	}
	public void setEtcInfo2(String etc_info2) throws Exception {
		
		if (etc_info2 != null && etc_info2.getBytes().length > 100) throw new Exception("10");
		this.etc_info2 = etc_info2;
	}
	public void setEtcInfo3(String etc_info3) throws Exception {
		
		if (etc_info3 != null && etc_info3.getBytes().length > 100) throw new Exception("11");
		this.etc_info3 = etc_info3;
	}
	public void setEtcInfo4(String etc_info4) throws Exception {
		
		if (etc_info4 != null && etc_info4.getBytes().length > 100) throw new Exception("12");
		this.etc_info4 = etc_info4;
	}
	public void setEtcInfo5(String etc_info5) throws Exception {
		
		if (etc_info5 != null && etc_info5.getBytes().length > 100) throw new Exception("13");
		this.etc_info5 = etc_info5;
	}
	public void setEtcInfo6(String etc_info6) throws Exception {
		
		if (etc_info6 != null && etc_info6.getBytes().length > 100) throw new Exception("14");
		this.etc_info6 = etc_info6;
	}
	public void setEtcInfo7(String etc_info7) throws Exception {
		
		if (etc_info7 != null && etc_info7.getBytes().length > 100) throw new Exception("15");
		this.etc_info7 = etc_info7;
	}
	public void setEtcInfo8(String etc_info8) throws Exception {
		
		if (etc_info8 != null && etc_info8.getBytes().length > 100) throw new Exception("16");
		this.etc_info8 = etc_info8;
	}
	public void setEtcInfo9(String etc_info9) throws Exception {
		
		if (etc_info9 != null && etc_info9.getBytes().length > 100) throw new Exception("17");
		this.etc_info9 = etc_info9;
	}
	public void setEtcInfo10(String etc_info10) throws Exception {
		
		if (etc_info10 != null && etc_info10.getBytes().length > 100) throw new Exception("18");
		this.etc_info10 = etc_info10;
	}
	
	public void setEtcInfo11(String etc_info11) throws Exception {
		
		if (etc_info11 != null && etc_info11.getBytes().length > 100) throw new Exception("19");
		this.etc_info11 = etc_info11;
	}
	public void setEtcInfo12(String etc_info12) throws Exception {
		
		if (etc_info12 != null && etc_info12.getBytes().length > 100) throw new Exception("20");
		this.etc_info12 = etc_info12;
	}
	public void setEtcInfo13(String etc_info13) throws Exception {
		
		if (etc_info13 != null && etc_info13.getBytes().length > 100) throw new Exception("21");
		this.etc_info13 = etc_info13;
	}
	public void setEtcInfo14(String etc_info14) throws Exception {
		
		if (etc_info14 != null && etc_info14.getBytes().length > 100) throw new Exception("22");
		this.etc_info14 = etc_info14;
	}
	public void setEtcInfo15(String etc_info15) throws Exception {
		
		if (etc_info15 != null && etc_info15.getBytes().length > 100) throw new Exception("23");
		this.etc_info15 = etc_info15;
	}
	public void setEtcInfo16(String etc_info16) throws Exception {
		
		if (etc_info16 != null && etc_info16.getBytes().length > 100) throw new Exception("24");
		this.etc_info16 = etc_info16;
	}
	public void setEtcInfo17(String etc_info17) throws Exception {
		
		if (etc_info17 != null && etc_info17.getBytes().length > 100) throw new Exception("25");
		this.etc_info17 = etc_info17;
	}
	
	/**
	 * Inspects only the stored, already masked phone fields, so it gives a meaningful answer only
	 * after the three phone setters have run. It fails with "03" only when CUtil.nvl yields an
	 * empty string for all three fields.
	 */
	public void checkTelNo() throws Exception {
		
		if ("".equals(CUtil.nvl(home_tel)) && "".equals(CUtil.nvl(office_tel)) && "".equals(CUtil.nvl(mobile_tel))) {
			throw new Exception("03");
		}
	}
	
	/**
	 * Each getter returns its field passed through CUtil.nvl, the same normalisation that
	 * checkTelNo compares against.
	 */
	public String getCustnameKo() {
		return CUtil.nvl(custname_ko);
	}

	public String getCustID() {
		return CUtil.nvl(cust_id);
	}

	public String getHomeTel() {
		return CUtil.nvl(home_tel);
	}

	public String getOfficeTel() {
		return CUtil.nvl(office_tel);
	}

	public String getMobileTel() {
		return CUtil.nvl(mobile_tel);
	}
	
	public String getEtcInfo1() {
		return CUtil.nvl(etc_info1);
	}
	public String getEtcInfo2() {
		return CUtil.nvl(etc_info2);
	}
	public String getEtcInfo3() {
		return CUtil.nvl(etc_info3);
	}
	public String getEtcInfo4() {
		return CUtil.nvl(etc_info4);
	}
	public String getEtcInfo5() {
		return CUtil.nvl(etc_info5);
	}
	public String getEtcInfo6() {
		return CUtil.nvl(etc_info6);
	}
	public String getEtcInfo7() {
		return CUtil.nvl(etc_info7);
	}
	public String getEtcInfo8() {
		return CUtil.nvl(etc_info8);
	}
	public String getEtcInfo9() {
		return CUtil.nvl(etc_info9);
	}
	public String getEtcInfo10() {
		return CUtil.nvl(etc_info10);
	}
	
	public String getEtcInfo11() {
		return CUtil.nvl(etc_info11);
	}
	public String getEtcInfo12() {
		return CUtil.nvl(etc_info12);
	}
	public String getEtcInfo13() {
		return CUtil.nvl(etc_info13);
	}
	public String getEtcInfo14() {
		return CUtil.nvl(etc_info14);
	}
	public String getEtcInfo15() {
		return CUtil.nvl(etc_info15);
	}
	public String getEtcInfo16() {
		return CUtil.nvl(etc_info16);
	}
	public String getEtcInfo17() {
		return CUtil.nvl(etc_info17);
	}
	
	/**
	 * Checks the characters one at a time by looking up each one-character substring in allowchar.
	 * The first character not found ends the scan, prints its index and the -1 lookup result to
	 * standard output, and returns false. For example, "010-12a4" stops at index 6.
	 */
	private boolean isNumber(String str) {
    	
    	String allowchar = "0123456789-";
    	
        for ( int i = 0; i < str.length(); i++ ) {
        	
        	 if (allowchar.indexOf(str.substring(i,i+1)) == -1) {
	        	 System.out.println(i + " 전화테스트 : " + allowchar.indexOf(str.substring(i, i+1)));
	        	 return false;
        	 }
        }
    	return true;
    }
}
