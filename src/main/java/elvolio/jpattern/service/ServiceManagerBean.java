package elvolio.jpattern.service;

import java.util.Hashtable;

import elvolio.jaf.common.CParamSet;
import elvolio.jaf.common.CUtil;
import elvolio.jaf.database.CDataSet;
import elvolio.jaf.database.IDataSet;
import elvolio.jaf.database.IQuery;
import elvolio.jpattern.common.bean.ComDB;
import elvolio.jpattern.xmlhandler.CXmlParser;

/**
 * Runs the registry query named by _SERVICE_ID on a connection of its own, committing as it goes.
 */
public class ServiceManagerBean {

	/**
	 * Binds the query's args from the param set, INTEGER ones as int and the others as String,
	 * and answers one row whose column named after the id holds the selected rows, or for any
	 * other exec-type one row SUCCESS_COUNT.
	 */
	public IDataSet callService(CParamSet paramSet) throws Exception {
		String id = paramSet.getParam("_SERVICE_ID").asString();
		Hashtable entry = CXmlParser.getXmlData("QUERY", id);
		String[] args = (String[]) entry.get("query-args-id");
		String[] types = (String[]) entry.get("query-args-type");
		ComDB db = new ComDB();
		IQuery query = db.createQuery();
		try {
			query.open();
			query.setSQL((String) entry.get("query-statement"));
			for (int i = 0; i < args.length; i++) {
				String value = paramSet.getParam(args[i]).asString();
				if ("INTEGER".equalsIgnoreCase(types[i])) {
					query.setInt(i + 1, Integer.parseInt(CUtil.nvlNequal(value, "0")));
				} else {
					query.setString(i + 1, value);
				}
			}
			IDataSet rows;
			if ("SELECT".equalsIgnoreCase((String) entry.get("query-exec-type"))) {
				rows = query.select().getDataSet().throwException();
				rows.setViewType((String) entry.get("query-view-type"));
			} else {
				rows = new CDataSet();
				rows.addNewRow("SUCCESS_COUNT", query.exec().getINT().throwException().toInteger().toString());
			}
			IDataSet result = new CDataSet();
			result.addNewRow(id, rows);
			return result;
		} finally {
			query.close();
			db.close();
		}
	}
}
