/*
 * Wraps one JDBC CallableStatement: open gets the connection, call prepares the procedure, the set
 * and registerOutParameter calls bind it, exec runs it and getString reads an out parameter.
 */
package elvolio.jaf.database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.Callable;

import elvolio.jaf.exception.CSQLException;

/**
 * IPrepareCall on a JDBC CallableStatement.
 */
public class CPrepareCall extends CStatement implements IPrepareCall {

	/**
	 * Null until call, and again after close.
	 */
	private CallableStatement cs;

	public CPrepareCall(Callable<Connection> source) {
		super(source);
	}

	public void call(String sql) throws CSQLException {
		// Uses conn, so open must come first.
		jdbc(() -> cs = conn.prepareCall(sql));
	}

	public void setInt(int idx, int value) throws CSQLException {
		jdbc(() -> cs.setInt(idx, value));
	}

	public void setString(int idx, String value) throws CSQLException {
		jdbc(() -> cs.setString(idx, value));
	}

	public void registerOutParameter(int idx, int sqlType) throws CSQLException {
		jdbc(() -> cs.registerOutParameter(idx, sqlType));
	}

	public void exec() throws CSQLException {
		jdbc(() -> cs.execute());
	}

	public String getString(int idx) throws CSQLException {
		try {
			// Reads a parameter registered as out, after exec.
			return cs.getString(idx);
		} catch (SQLException e) {
			throw new CSQLException(e);
		}
	}

	/**
	 * Closes only the statement; the connection stays with its ComDB.
	 */
	public void close() {
		try {
			if (cs != null) cs.close();
		} catch (SQLException e) {
		}
		cs = null;
	}
}
