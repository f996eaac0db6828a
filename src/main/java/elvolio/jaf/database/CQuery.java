/*
 * Wraps one JDBC PreparedStatement at a time on the connection that open gets. setSQL prepares it,
 * the set calls bind it, and exec, batch or select run it. exec, batch and select never throw;
 * each returns a CResult holding either the count or rows or the CSQLException.
 */
package elvolio.jaf.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.Callable;

import elvolio.jaf.exception.CSQLException;

/**
 * IQuery on a JDBC PreparedStatement. A failing bind throws IllegalStateException; a failing
 * run is held in its CResult.
 */
public class CQuery extends CStatement implements IQuery {

	/**
	 * Replaced by each setSQL and null after sqlClose.
	 */
	private PreparedStatement ps;

	public CQuery(Callable<Connection> source) {
		super(source);
	}

	public void setSQL(String sql) throws CSQLException {
		// Closes the previous statement so that only one is open per CQuery.
		sqlClose();
		jdbc(() -> ps = conn.prepareStatement(sql));
	}

	public void setString(int idx, String value) {
		bind(() -> ps.setString(idx, value));
	}

	public void setInt(int idx, int value) {
		bind(() -> ps.setInt(idx, value));
	}

	public void setFloat(int idx, float value) {
		bind(() -> ps.setFloat(idx, value));
	}

	/**
	 * Keeps the set methods free of checked exceptions: a JDBC bind error surfaces as
	 * IllegalStateException.
	 */
	private void bind(Step step) {
		try {
			step.run();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The prepared statement takes a batch as it is: nothing to start. */
	public void batchOpen() {
	}

	public void setBatchString(int idx, String value) {
		setString(idx, value);
	}

	public void setBatchInt(int idx, int value) {
		setInt(idx, value);
	}

	public void addBatch() throws CSQLException {
		jdbc(() -> ps.addBatch());
	}

	public CResult batch() {
		try {
			int count = 0;
			// A driver may report a row as SUCCESS_NO_INFO, which counts as one changed row, so
			// the results [1, SUCCESS_NO_INFO, 3] give 5.
			for (int n : ps.executeBatch()) count += n == Statement.SUCCESS_NO_INFO ? 1 : n;
			return new CResult(count, null, null);
		} catch (SQLException e) {
			return new CResult(null, null, new CSQLException(e));
		}
	}

	public CResult exec() {
		try {
			return new CResult(ps.executeUpdate(), null, null);
		} catch (SQLException e) {
			return new CResult(null, null, new CSQLException(e));
		}
	}

	/** The rows, every value as a String, under the column labels of the SQL. */
	public CResult select() {
		try (ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			String[] names = new String[md.getColumnCount()];
			// JDBC columns are 1-based, so names[0] holds the label of column 1.
			for (int i = 0; i < names.length; i++) names[i] = md.getColumnLabel(i + 1);
			IDataSet ds = new CDataSet();
			while (rs.next()) {
				String[] values = new String[names.length];
				// A new array per row, filled by getString, so an SQL NULL is stored as null.
				for (int i = 0; i < names.length; i++) values[i] = rs.getString(i + 1);
				ds.addNewRow(names, values);
			}
			return new CResult(null, ds, null);
		} catch (SQLException e) {
			return new CResult(null, null, new CSQLException(e));
		}
	}

	public void sqlClose() {
		try {
			if (ps != null) ps.close();
		} catch (SQLException e) {
		}
		ps = null;
	}

	public void close() {
		// Leaves the connection open for the ComDB that owns it.
		sqlClose();
	}
}
