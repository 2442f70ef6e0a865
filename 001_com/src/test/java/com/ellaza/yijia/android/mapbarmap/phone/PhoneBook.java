/*
 * A content provider that serves canned rows. A test registers a table under an authority with
 * table. Any query to that authority then returns those rows as a MatrixCursor whose column names
 * come from the first row. The map is static, so tables are shared by every provider instance in
 * the process, and a later table call for the same authority replaces the earlier one. Writes are
 * accepted and ignored.
 */
package com.ellaza.yijia.android.mapbarmap.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/** The phone's contacts and call log as a test fixture: the rows a test gives for an authority. */
public class PhoneBook extends ContentProvider {
	private static final Map<String, Object[][]> TABLES = new HashMap<>();

	/** The first row holds the column names. */
	public static void table(String authority, Object[]... rows) {
		TABLES.put(authority, rows);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// A query for an authority with no table, or for a table with no header row, throws here,
		// so table must be called first.
		Object[][] rows = TABLES.get(uri.getAuthority());
		String[] columns = new String[rows[0].length];
		for (int i = 0; i < columns.length; i++) {
			columns[i] = (String) rows[0][i];
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		for (int i = 1; i < rows.length; i++) {
			cursor.addRow(rows[i]);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
