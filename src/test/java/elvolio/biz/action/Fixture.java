package elvolio.biz.action;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import elvolio.jaf.common.CIni;
import elvolio.jaf.database.IDataSet;
import elvolio.jpattern.common.actionform.ComActionForm;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Test helpers: forms as the controller fills them, database rows, and .xls files. */
final class Fixture {

	private static final AtomicInteger ids = new AtomicInteger((int) (System.currentTimeMillis() % 1000000000));

	/** An id no earlier run used. */
	static int newId() {
		return ids.incrementAndGet();
	}

	static ComActionForm form(Object... nameValues) {
		ComActionForm form = new ComActionForm();
		for (int i = 0; i < nameValues.length; i += 2) {
			form.getParamset().setParam((String) nameValues[i], String.valueOf(nameValues[i + 1]));
		}
		return form;
	}

	/** The dataset in column name of the form's first row. */
	static IDataSet answer(ComActionForm form, String name) {
		return answer(form.getDataset(), name);
	}

	/** The dataset in column name of the first row of ds. */
	static IDataSet answer(IDataSet ds, String name) {
		ds.first();
		ds.next();
		return ds.getFindDataSet(name);
	}

	/** Each row of ds, its values joined by "|". */
	static List<String> lines(IDataSet ds) {
		List<String> lines = new ArrayList<>();
		ds.first();
		while (ds.next()) {
			StringBuilder s = new StringBuilder();
			for (int i = 1; i <= ds.getColumnCount(); i++) s.append(i > 1 ? "|" : "").append(ds.getParam(i).asString());
			lines.add(s.toString());
		}
		return lines;
	}

	static void exec(String sql, Object... args) throws Exception {
		try (Connection c = connect(); PreparedStatement ps = prepare(c, sql, args)) {
			ps.executeUpdate();
		}
	}

	/** Each row's columns joined by "|". */
	static List<String> rows(String sql, Object... args) throws Exception {
		List<String> rows = new ArrayList<>();
		try (Connection c = connect(); PreparedStatement ps = prepare(c, sql, args); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				StringBuilder row = new StringBuilder(String.valueOf(rs.getString(1)));
				for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) row.append('|').append(rs.getString(i));
				rows.add(row.toString());
			}
		}
		return rows;
	}

	private static Connection connect() throws Exception {
		return DriverManager.getConnection(CIni.getString("DB_URL"), CIni.getString("DB_USER"), CIni.getString("DB_PASSWORD"));
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... args) throws Exception {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
		return ps;
	}

	/** Writes an .xls under UPLOAD_PATH, one sheet per array of rows, and returns its name there. */
	static String xls(String name, String[][]... sheets) throws Exception {
		File file = new File(CIni.getString("UPLOAD_PATH"), name);
		file.getParentFile().mkdirs();
		WritableWorkbook wb = Workbook.createWorkbook(file);
		for (int s = 0; s < sheets.length; s++) {
			WritableSheet sheet = wb.createSheet("Sheet" + s, s);
			for (int r = 0; r < sheets[s].length; r++) {
				for (int c = 0; c < sheets[s][r].length; c++) sheet.addCell(new Label(c, r, sheets[s][r][c]));
			}
		}
		wb.write();
		wb.close();
		return name;
	}
}
