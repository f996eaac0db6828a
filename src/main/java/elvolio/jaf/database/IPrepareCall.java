/*
 * A procedure call runs open, call, the set and registerOutParameter calls, exec, then getString
 * for outputs, and ends with commit or rollback and close.
 */
package elvolio.jaf.database;

import elvolio.jaf.exception.CSQLException;

/**
 * One stored procedure call on the connection of its ComDB.
 */
public interface IPrepareCall {

	/**
	 * Takes effect only when open is called after it.
	 */
	void setAutoCommit(boolean autoCommit);

	void open() throws CSQLException;

	void call(String sql) throws CSQLException;

	void setInt(int idx, int value) throws CSQLException;

	void setString(int idx, String value) throws CSQLException;

	void registerOutParameter(int idx, int sqlType) throws CSQLException;

	void exec() throws CSQLException;

	String getString(int idx) throws CSQLException;

	void commit() throws CSQLException;

	void rollback() throws CSQLException;

	void close();
}
