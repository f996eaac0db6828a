/*
 * Keeps rows as maps from column name to value, with one shared cursor. addNewRow fills rows,
 * first and next walk them, and getParam reads the current row. A dataset built with an error
 * holds no rows; isError, getErrorMessage and throwException report it, and throwException hands
 * the dataset back for chaining when there is none.
 */
package elvolio.jaf.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import elvolio.jaf.common.CValue;
import elvolio.jaf.exception.CUserException;

/**
 * IDataSet in memory. Columns keep the order in which they first appeared.
 */
public class CDataSet implements IDataSet {

	/**
	 * Column names in first-seen order; getParam(int) and getColumnName index this list.
	 */
	private final List<String> columns = new ArrayList<String>();
	private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	/**
	 * -1 means before the first row, so next must be called before any read.
	 */
	private int cursor = -1;
	private String viewType = "";
	private CUserException error;

	public CDataSet() {
	}

	/** A dataset that holds an error instead of rows. */
	public CDataSet(int code, String msg, String className, String excClassName) {
		error = new CUserException(code, msg, className, excClassName);
	}

	public void addNewRow(String name, Object value) {
		addNewRow(new String[] { name }, new Object[] { value });
	}

	/** The values are copied, so the caller may refill its array for the next row. */
	public void addNewRow(String[] names, Object[] values) {
		Map<String, Object> row = new HashMap<String, Object>();
		for (int i = 0; i < names.length; i++) {
			// A name first seen on a later row widens the column list, and rows without that
			// column read as null.
			if (!columns.contains(names[i])) columns.add(names[i]);
			// A values array shorter than names leaves the missing columns null.
			row.put(names[i], i < values.length ? values[i] : null);
		}
		rows.add(row);
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public String getViewType() {
		return viewType;
	}

	public boolean next() {
		// At the last row it returns false and leaves the cursor where it is.
		if (cursor + 1 >= rows.size()) return false;
		cursor++;
		return true;
	}

	public void first() {
		cursor = -1;
	}

	public CValue getParam(String name) {
		// Before next, or on an empty dataset, every name reads as absent.
		return new CValue(cursor < 0 || cursor >= rows.size() ? null : rows.get(cursor).get(name));
	}

	public CValue getParam(int column) {
		// Column 1 is the first name; 0 or a number past getColumnCount throws from the list.
		return getParam(columns.get(column - 1));
	}

	public IDataSet getFindDataSet(String name) {
		// Throws ClassCastException when the column holds anything but a dataset.
		return (IDataSet) getParam(name).toObject();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columns.size();
	}

	public String[] getColumnName() {
		return columns.toArray(new String[0]);
	}

	public boolean isError() {
		return error != null;
	}

	public String getErrorMessage() {
		return error == null ? "" : error.getMessage();
	}

	public IDataSet throwException() throws CUserException {
		if (error != null) throw error;
		return this;
	}
}
