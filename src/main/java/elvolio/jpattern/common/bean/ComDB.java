package elvolio.jpattern.common.bean;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import elvolio.jaf.common.CIni;
import elvolio.jaf.database.CPrepareCall;
import elvolio.jaf.database.CQuery;
import elvolio.jaf.database.IPrepareCall;
import elvolio.jaf.database.IQuery;

/**
 * One database connection, opened when a query or call first needs it and shared by all that
 * this ComDB creates, so they see each other's uncommitted work.
 */
public class ComDB {

	private Connection conn;

	public IQuery createQuery() {
		return new CQuery(this::getConnection);
	}

	public IPrepareCall createPrepareCall() {
		return new CPrepareCall(this::getConnection);
	}

	private Connection getConnection() throws SQLException {
		if (conn == null || conn.isClosed()) {
			conn = DriverManager.getConnection(CIni.getString("DB_URL"), CIni.getString("DB_USER"),
					CIni.getString("DB_PASSWORD"));
		}
		return conn;
	}

	public void close() {
		try {
			if (conn != null) conn.close();
		} catch (SQLException e) {
		}
		conn = null;
	}
}
