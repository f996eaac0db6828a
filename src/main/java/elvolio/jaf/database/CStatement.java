package elvolio.jaf.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.Callable;

import elvolio.jaf.exception.CSQLException;

/**
 * What CQuery and CPrepareCall share: the connection handed on by their ComDB, its autocommit
 * setting and the transaction on it.
 */
abstract class CStatement {

	private final Callable<Connection> source;
	private boolean autoCommit = true;
	protected Connection conn;

	CStatement(Callable<Connection> source) {
		this.source = source;
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	public void open() throws CSQLException {
		try {
			conn = source.call();
			conn.setAutoCommit(autoCommit);
		} catch (Exception e) {
			throw new CSQLException(e);
		}
	}

	public void commit() throws CSQLException {
		jdbc(() -> {
			if (!conn.getAutoCommit()) conn.commit();
		});
	}

	public void rollback() throws CSQLException {
		jdbc(() -> {
			if (!conn.getAutoCommit()) conn.rollback();
		});
	}

	/** One JDBC step. */
	interface Step {
		void run() throws SQLException;
	}

	/** Runs step; its SQLException becomes a CSQLException. */
	static void jdbc(Step step) throws CSQLException {
		try {
			step.run();
		} catch (SQLException e) {
			throw new CSQLException(e);
		}
	}
}
