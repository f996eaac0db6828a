package elvolio.biz.action;

import elvolio.jaf.common.CParamSet;
import elvolio.jaf.database.CDataSet;
import elvolio.jaf.database.IDataSet;
import elvolio.jpattern.common.action.BaseAction;
import elvolio.jpattern.common.actionform.ComActionForm;
import elvolio.jpattern.service.ServiceManagerBean;

/**
 * Request state lives in fields shared between executeLogic and its helpers, so one instance
 * serves one request at a time.
 */
public class CamWrongDataListAction extends BaseAction {

	private CParamSet cParamSet = null;
	private IDataSet dsWrongDataRow = null;
	private IDataSet dsWrongTempDataRow = null;
	private IDataSet rDataset = null;
	private String[] en_columns = null;
	private int rowCount = 0; // 로우 카운트

	public void executeLogic(ComActionForm pactionForm) throws Exception {

		cParamSet = pactionForm.getParamset();

		try {
			rDataset = new CDataSet();
			// 엑셀 컬럼명
			en_columns = cParamSet.getParam("en_columns").asString().split(",");
			// en_columns : badrowindex, regdt 추가.
			String[] temp_en_columns = new String[en_columns.length + 2];
			System.arraycopy(en_columns, 0, temp_en_columns, 0, en_columns.length);
			temp_en_columns[temp_en_columns.length - 2] = "badrowindex";
			temp_en_columns[temp_en_columns.length - 1] = "regdt";
			en_columns = temp_en_columns;

			// 불량데이터 정보 조회.
			selectWrongDataRowList();
			dsWrongDataRow = getWrongDataList();
			dsWrongDataRow.setViewType("GRID");
			rDataset.addNewRow("UCWRONGROWLIST", dsWrongDataRow);

			pactionForm.setParamSet(cParamSet);
			pactionForm.setDataset(rDataset);

		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
     *  브라우저단에 뿌려질 불량 데이터 리스트.
     */
	public IDataSet getWrongDataList() throws Exception {

		IDataSet dsWrongDataRow = new CDataSet();
		// This is reset on each call, so it counts only the rows of the current list.
		rowCount = 0;

		try {

			log.debug("================== 불량DATA정보 리스트 만들기 START =======================");

			while(dsWrongTempDataRow.next()) {
				// 불량ROW의 실제 인덱스 번호 (전체 엑셀데이터 기준 -> 헤더 제외)
				String badrowindex = dsWrongTempDataRow.getParam("badrowindex").asString();
				// 등록일자.
				String regdt = dsWrongTempDataRow.getParam("regdt").asString();
				// 불량 ROW 값
				String[] badrowdata = dsWrongTempDataRow.getParam("badrowdata").asString().split("\\|", -1);

				// 불량 컬럼 위치
				String[] badcellno = dsWrongTempDataRow.getParam("badcellno").asString().split(",");
				// 엑셀 데이터중 1건 표시
				String[] tmpData = new String[en_columns.length];

				// 엑셀 컬럼 갯수만큼 데이터 추가
				for(int col=0; col<tmpData.length-2; col++) {
					// badrowdata must have at least as many pipe-separated fields as there are
					// excel columns; split keeps trailing empty fields.
					tmpData[col] = badrowdata[col];
					// 불량데이터 정보
					for(int badcol=0; badcol<badcellno.length; badcol++) {
						// 해당 컬럼이 불량컬럼의 정보에 포함되는지 체크
						if(Integer.parseInt(badcellno[badcol])-1 == col) {
							// badcellno is 1-based, so an entry "3" marks column index 2. A
							// non-numeric entry throws.
							tmpData[col] = "[불량]_" + tmpData[col];
							break;
						}
					}
				}

				tmpData[en_columns.length-1] = regdt;
				tmpData[en_columns.length-2] = badrowindex;
				// 조회정보 담기
				dsWrongDataRow.addNewRow(en_columns, tmpData);
				rowCount++;
			}

			log.debug("================== 불량DATA정보 리스트 만들기 END =======================");

		} catch (Exception e) {
			throw new Exception(e);
		}

		return dsWrongDataRow;
	}

	/**
     *  불량데이터 정보 테이블 셀렉트.
     * @throws Exception
     */
    public void selectWrongDataRowList() throws Exception{
        try {
            log.debug("============ uc_com_badDataInfo 불량DATA정보 조회  START=================");
            ServiceManagerBean bean = new ServiceManagerBean();
            cParamSet.setParam("_SERVICE_ID", "UCCAM044S");
        	cParamSet.setParam("_SERVICE_TYPE", "SQLSERVICE");
            IDataSet resultSet = bean.callService(cParamSet);
            // Moves to the first result row before the named dataset is taken from it.
            resultSet.next();
            dsWrongTempDataRow = resultSet.getFindDataSet("UCCAM044S");
            log.debug("============ uc_com_badDataInfo 불량DATA정보 조회 END================");
        } catch (Exception e) {
            throw new Exception(e);
        }
    }
}
