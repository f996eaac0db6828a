package elvolio.jaf.database;

import elvolio.jaf.exception.CSQLException;

/**
 * The outcome of IQuery.exec, batch or select: a row count or the selected rows, or the
 * database error, which throwException throws.
 */
public class CResult {

	private final Integer count;
	private final IDataSet dataSet;
	private final CSQLException error;

	CResult(Integer count, IDataSet dataSet, CSQLException error) {
		this.count = count;
		this.dataSet = dataSet;
		this.error = error;
	}

	public CResult getINT() {
		return this;
	}

	public CResult throwException() throws CSQLException {
		if (error != null) throw error;
		return this;
	}

	public Integer toInteger() {
		return count;
	}

	/** The selected rows, or an error dataset when the statement failed. */
	public IDataSet getDataSet() {
		if (error != null) return new CDataSet(1000, error.getMessage(), getClass().getName(), error.getClass().getName());
		return dataSet;
	}
}
