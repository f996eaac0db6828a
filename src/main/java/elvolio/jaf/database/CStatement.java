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
		try {
			if (!conn.getAutoCommit()) conn.commit();
		} catch (SQLException e) {
			throw new CSQLException(e);
		}
	}

	public void rollback() throws CSQLException {
		try {
			if (!conn.getAutoCommit()) conn.rollback();
		} catch (SQLException e) {
			throw new CSQLException(e);
		}
	}
}
