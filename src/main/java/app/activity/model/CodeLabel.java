/*
 * Holds a code with its description and two flags, built either from values or from a database
 * row. Two labels are equal when their codes match ignoring case.
 */
package app.activity.model;

import android.database.Cursor;

import app.util.common.text.StringUtils;

/**
 * Generic model class representing code-labels
  */
public class CodeLabel  {
	public String code;
	public String description;
	public boolean userAllowed;
	public boolean dormant;

	public CodeLabel() {
	}

	/**
	 * Only the code counts, and case is ignored, so codes "ab" and "AB" are equal even when their
	 * descriptions differ; hashCode uses hashIgnoreCase so that it agrees with this.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof CodeLabel)) return false;

		CodeLabel that = (CodeLabel) o;

		return code.equalsIgnoreCase(that.code);
	}

	@Override
	public int hashCode() {
		return StringUtils.hashIgnoreCase(code);
	}

	@Override
	public String toString() {
		return description;
	}

	// GENERIC CONSTRUCTORS //

	public CodeLabel(String code, String description) {
		this.code = code;
		this.description = description;
	}

	public CodeLabel(Cursor dbCursor) {
		dbCursor.getLong(dbCursor.getColumnIndex("_id"));
		code = dbCursor.getString(dbCursor.getColumnIndex("code"));
		description = dbCursor.getString(dbCursor.getColumnIndex("desc"));
		// Stored integers above zero read as true, and 0 or negatives read as false; dormant below
		// is read the same way.
		userAllowed = dbCursor.getInt(dbCursor.getColumnIndex("userAllowed")) > 0;
		dormant = dbCursor.getInt(dbCursor.getColumnIndex("dormant")) > 0;
	}
}
