package elvolio.jaf.database;

import elvolio.jaf.exception.CSQLException;

/**
 * One prepared statement at a time on the connection of its ComDB.
 */
public interface IQuery {

	void setAutoCommit(boolean autoCommit);

	void open() throws CSQLException;

	/** Prepares the statement; later set calls bind its parameters. */
	void setSQL(String sql) throws CSQLException;

	void setString(int idx, String value);

	void setInt(int idx, int value);

	void setFloat(int idx, float value);

	/** Starts a batch on the prepared statement. */
	void batchOpen();

	void setBatchString(int idx, String value) throws CSQLException;

	void setBatchInt(int idx, int value) throws CSQLException;

	void addBatch() throws CSQLException;

	/** Runs the rows added since the last call; the count is the rows changed. */
	CResult batch();

	CResult exec();

	CResult select();

	/** Closes the statement only. */
	void sqlClose();

	void commit() throws CSQLException;

	void rollback() throws CSQLException;

	void close();
}
