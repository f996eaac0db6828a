package elvolio.biz.action;

/**
 * 엑셀 샘플
 */
class CellInfo {

	/**
	 * Every index starts at -1, meaning no column assigned. Each import has its own instance, so
	 * imports running at the same time keep their own columns.
	 */
	int CUST_ID = -1;		//고객ID
	int CUST_NM = -1;		//고객명
	int TEL_NO = -1;		//전화번호
	int HDP_NO = -1;		//핸드폰번호
	int OFFC_NO = -1;
	int ETC1 = -1;		//기타항목1
	int ETC2 = -1;		//기타항목2
	int ETC3 = -1;
	int ETC4 = -1;
	int ETC5 = -1;
	int ETC6 = -1;
	int ETC7 = -1;
	int ETC8 = -1;
	int ETC9 = -1;
	int ETC10 = -1;
	int ETC11 = -1;
	int ETC12 = -1;		//기타항목12
	int ETC13 = -1;		//기타항목13
	int ETC14 = -1;		//기타항목14
	int ETC15 = -1;		//기타항목15
	int ETC16 = -1;		//기타항목16
	int ETC17 = -1;		//기타항목17

}
