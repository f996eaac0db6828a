package elvolio.biz.action;

/**
 * 엑셀 샘플
 */
class CellInfo {

	/**
	 * Every index starts at -1, meaning no column assigned. Being static, each value is shared by
	 * all users of the class.
	 */
	static int CUST_ID = -1;		//고객ID
	static int CUST_NM = -1;		//고객명
	static int TEL_NO = -1;		//전화번호
	static int HDP_NO = -1;		//핸드폰번호
	static int OFFC_NO = -1;
	static int ETC1 = -1;		//기타항목1
	static int ETC2 = -1;		//기타항목2
	static int ETC3 = -1;
	static int ETC4 = -1;
	static int ETC5 = -1;
	static int ETC6 = -1;
	static int ETC7 = -1;
	static int ETC8 = -1;
	static int ETC9 = -1;
	static int ETC10 = -1;
	static int ETC11 = -1;
	static int ETC12 = -1;		//기타항목12
	static int ETC13 = -1;		//기타항목13
	static int ETC14 = -1;		//기타항목14
	static int ETC15 = -1;		//기타항목15
	static int ETC16 = -1;		//기타항목16
	static int ETC17 = -1;		//기타항목17

}
