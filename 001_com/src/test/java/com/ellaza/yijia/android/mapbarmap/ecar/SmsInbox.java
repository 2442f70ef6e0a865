/*
 * A ContentProvider that holds SMS rows in memory for the registration test. insert appends a row
 * with a 1-based _id and notifies observers of the inserted URI. query returns every row, newest
 * first, ignoring the projection, selection and sort order. delete and update change nothing and
 * return 0.
 */
package com.ellaza.yijia.android.mapbarmap.ecar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/** The phone's SMS store (content://sms) as a test fixture: the messages put in, newest first. */
public class SmsInbox extends ContentProvider {
	/**
	 * Rows in insert order: id, address and body.
	 */
	private final List<Object[]> rows = new ArrayList<>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "address", "body" });
		// Walks backwards so the newest message is the cursor's first row.
		for (int i = rows.size() - 1; i >= 0; i--) {
			cursor.addRow(rows.get(i));
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(new Object[] { rows.size() + 1, values.getAsString("address"), values.getAsString("body") });
		// Without this notification the app's content observer would never learn of the message.
		getContext().getContentResolver().notifyChange(uri, null);
		// The returned URI ends in the new row's 1-based id.
		return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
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
