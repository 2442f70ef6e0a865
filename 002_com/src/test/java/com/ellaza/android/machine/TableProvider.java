/*
 * Serves fixed rows to any content query under an authority, so tests can set up the contacts or
 * call log the app reads. table() turns each row's alternating names and values into a map, stores
 * the rows by authority in a static map and registers a provider instance for that authority.
 * query() then builds a cursor from the stored rows.
 */
package com.ellaza.android.machine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The phone's contacts and call log for the tests: one table of named columns an authority,
 * answered with the columns a query asks for.
 */
public class TableProvider extends ContentProvider {
	/**
	 * Static and never cleared: a later table() for the same authority replaces its rows, while
	 * other authorities keep theirs across tests.
	 */
	private static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();

	/** Registers the provider for authority with rows of alternating column names and values. */
	public static void table(String authority, Object[]... rows) {
		List<Map<String, Object>> table = new ArrayList<>();
		for (Object[] row : rows) {
			Map<String, Object> values = new HashMap<>();
			// Pairs are read two at a time, and a row of odd length throws on its last name.
			// Example: {"name", "A", "number", "1"} becomes a map of two columns.
			for (int i = 0; i < row.length; i += 2) {
				values.put((String) row[i], row[i + 1]);
			}
			table.add(values);
		}
		TABLES.put(authority, table);
		// Each call registers a new provider instance under the authority; every instance reads
		// the shared static map.
		Robolectric.setupContentProvider(TableProvider.class, authority);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		// Selection, arguments and sort order are ignored, so every row of the URI's authority
		// comes back in insertion order. A column a row lacks reads as null. The projection must
		// not be null, because its length sizes each row.
		for (Map<String, Object> row : TABLES.get(uri.getAuthority())) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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
