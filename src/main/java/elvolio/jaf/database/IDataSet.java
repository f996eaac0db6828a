package elvolio.jaf.database;

import elvolio.jaf.common.CValue;
import elvolio.jaf.exception.CUserException;

/**
 * Rows of named columns with a cursor that starts before the first row.
 */
public interface IDataSet {

	void addNewRow(String name, Object value);

	void addNewRow(String[] names, Object[] values);

	void setViewType(String viewType);

	String getViewType();

	/** Moves to the next row; false when there is none. */
	boolean next();

	/** Back to before the first row. */
	void first();

	CValue getParam(String name);

	/** 1-based column of the current row. */
	CValue getParam(int column);

	/** The dataset held in that column of the current row. */
	IDataSet getFindDataSet(String name);

	int getRowCount();

	int getColumnCount();

	String[] getColumnName();

	boolean isError();

	String getErrorMessage();

	/** Returns this dataset, or throws the error it holds. */
	IDataSet throwException() throws CUserException;
}
