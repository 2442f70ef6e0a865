/*
 * Serves the search-suggestion table of a local SQLite database through a ContentProvider,
 * addressed either as the whole table or as one row by numeric id. Each request goes through
 * sUriMatcher to pick the collection or single-row form. query limits columns through the
 * projection map and defaults the order to update time; insert fills every missing column; update
 * stamps the current time. Every write calls notifyChange, and query registers its cursor for
 * those notifications. onCreate patches older tables lacking the two sync columns.
 */
package com.ellaza.yijia.android.mapbarmap.util.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.util.db.SuggestionProviderConfigs.Suggestion;

import java.util.HashMap;

public class SuggestionProvider extends ContentProvider {

    private static final String DATABASE_NAME = "suggestion_map.db";
    /**
     * Raising this version runs onUpgrade, which drops and recreates the table and discards every
     * stored row.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String SUGGESTION_TABLE_NAME = "table_suggestion_map";
    /**
     * Identity map over the nine known columns. Once set on the query builder, a requested column
     * name outside it makes the query throw IllegalArgumentException.
     */
    private static HashMap<String, String> suggestionProjectionMap;
    /**
     * Match codes: SUGGESTION is the whole table, and SUGGESTION_ID is one row whose id is the
     * second path segment.
     */
    private static final int SUGGESTION = 1;

    private static final int SUGGESTION_ID = 2;

    private static final UriMatcher sUriMatcher;


    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Both sync columns are NOT NULL with defaults, so every row carries a state and a
            // server id even if it is inserted without them.
            db.execSQL("CREATE TABLE " + SUGGESTION_TABLE_NAME + " ("
                    + Suggestion._ID + " INTEGER PRIMARY KEY,"
                    + Suggestion.CATEGORY_FLAG + " NUMBER,"
                    + Suggestion.KEYWORD + " TEXT,"
                    + Suggestion.USENUM + " NUMBER,"
                    + Suggestion.LOCATION + " LOCATION,"
                    + Suggestion.PARENT_FLAG + " NUMBER,"
                    + Suggestion.UPDATE_TIME + " NUMBER,"
                    + Suggestion.SYNCHRO_STATE + " TEXT NOT NULL DEFAULT 'add',"
                    + Suggestion.SERVER_ID + " TEXT NOT NULL DEFAULT ''"
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Any version change discards all rows and rebuilds the current schema.
            db.execSQL("DROP TABLE IF EXISTS " + SUGGESTION_TABLE_NAME);
            onCreate(db);
        }
    }


    private DatabaseHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // Each missing sync column is added in place. If the ALTER fails, the table is dropped and
        // rebuilt with the full schema, losing its rows.
        mOpenHelper = new DatabaseHelper(getContext());
        if (!isColumnExist(SUGGESTION_TABLE_NAME, Suggestion.SYNCHRO_STATE)) {
            try {
                mOpenHelper.getReadableDatabase().execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD " + Suggestion.SYNCHRO_STATE + " TEXT NOT NULL DEFAULT 'add'");
            } catch (Exception e) {
                SQLiteDatabase db = mOpenHelper.getReadableDatabase();
                db.execSQL("DROP TABLE IF EXISTS " + SUGGESTION_TABLE_NAME);
                mOpenHelper.onCreate(db);
                // The rebuilt table already has serverid, so the second check is not needed.
                return true;
            }
        }
        if (!isColumnExist(SUGGESTION_TABLE_NAME, Suggestion.SERVER_ID)) {
            try {
                mOpenHelper.getReadableDatabase().execSQL("ALTER TABLE " + SUGGESTION_TABLE_NAME + " ADD " + Suggestion.SERVER_ID + " TEXT NOT NULL DEFAULT ''");
            } catch (Exception e) {
                SQLiteDatabase db = mOpenHelper.getReadableDatabase();
                db.execSQL("DROP TABLE IF EXISTS " + SUGGESTION_TABLE_NAME);
                mOpenHelper.onCreate(db);
            }
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        switch (sUriMatcher.match(uri)) {
            case SUGGESTION:
                qb.setTables(SUGGESTION_TABLE_NAME);
                qb.setProjectionMap(suggestionProjectionMap);
                break;

            case SUGGESTION_ID:
                qb.setTables(SUGGESTION_TABLE_NAME);
                qb.setProjectionMap(suggestionProjectionMap);
                // The # pattern guarantees the second segment is digits. For example,
                // .../suggestion_map/7 yields _id=7, which the builder ANDs with any caller
                // selection.
                qb.appendWhere(Suggestion._ID + "=" + uri.getPathSegments().get(1));
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        String orderBy;
        // When StringUtil.isNull reports no sort order, rows come back ordered by updatetime
        // ascending, oldest first.
        if (StringUtil.isNull(sortOrder)) {
            orderBy = Suggestion.DEFAULT_SORT_ORDER;
        } else {
            orderBy = sortOrder;
        }

        SQLiteDatabase db = mOpenHelper.getReadableDatabase();

        Cursor c = qb.query(
                db,            // The database to query
                projection,    // The columns to return from the query
                selection,     // The where clause
                selectionArgs, // The values for the where clause
                null,          // don't group the rows
                null,          // don't filter by row groups
                orderBy        // The sort order
        );

        // Lets the returned cursor observe notifyChange calls made on this URI by the write
        // methods.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }


    @Override
    public String getType(Uri uri) {
        String result;
        switch (sUriMatcher.match(uri)) {
            case SUGGESTION:
                result = Suggestion.CONTENT_TYPE;
                break;

            case SUGGESTION_ID:
                result = Suggestion.CONTENT_ITEM_TYPE;
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return result;
    }


    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Only the collection URI accepts inserts; the new row's id is assigned by the database.
        if (sUriMatcher.match(uri) != SUGGESTION) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        ContentValues values;
        if (initialValues != null) {
            // Works on a copy so the caller's ContentValues is left unchanged.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }

        // Every column gets a value, so a bare insert still yields a complete row: mark 0, empty
        // keyword and location, num 1, parentflag -1 and updatetime set to now.
        if (values.containsKey(Suggestion.CATEGORY_FLAG) == false) {
            values.put(Suggestion.CATEGORY_FLAG, 0);
        }
        if (values.containsKey(Suggestion.KEYWORD) == false) {
            values.put(Suggestion.KEYWORD, "");
        }
        if (values.containsKey(Suggestion.LOCATION) == false) {
            values.put(Suggestion.LOCATION, "");
        }
        if (values.containsKey(Suggestion.USENUM) == false) {
            values.put(Suggestion.USENUM, 1);
        }
        if (values.containsKey(Suggestion.PARENT_FLAG) == false) {
            values.put(Suggestion.PARENT_FLAG, -1);
        }
        if (values.containsKey(Suggestion.UPDATE_TIME) == false) {
            Long now = System.currentTimeMillis();
            values.put(Suggestion.UPDATE_TIME, now);
        }
		if (values.containsKey(Suggestion.SYNCHRO_STATE) == false) {
			// Only search entries start with the sync state add. For example, mark 5 gets add,
			// while mark 1 or the default 0 gets empty text. This explicit value overrides the
			// column default.
			Integer flag = values.getAsInteger(Suggestion.CATEGORY_FLAG);
			if(flag == SuggestionProviderConfigs.SEARCH_FLAG) {
				values.put(Suggestion.SYNCHRO_STATE, "add");
			}else {
				values.put(Suggestion.SYNCHRO_STATE, "");
			}
		}
		if (values.containsKey(Suggestion.SERVER_ID) == false) {
			values.put(Suggestion.SERVER_ID, "");
		}

        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        // KEYWORD is the null-column hack, but keyword was always filled above, so values is never
        // empty here.
        long rowId = db.insert(SUGGESTION_TABLE_NAME, Suggestion.KEYWORD, values);
        // db.insert returns -1 on failure, which is turned into an SQLException instead of a null
        // URI. On success, the URI built from CONTENT_URI and the new id is both notified and
        // returned.
        if (rowId > 0) {
            Uri smsUri = ContentUris.withAppendedId(Suggestion.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(smsUri, null);
            return smsUri;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }


    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {

        // Unlike insert, this puts updatetime into the caller's own ContentValues, so any update
        // refreshes the timestamp unless the caller supplies one.
        if (values.containsKey(Suggestion.UPDATE_TIME) == false) {
            Long now = System.currentTimeMillis();
            values.put(Suggestion.UPDATE_TIME, now);
        }

        int count;
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();

        switch (sUriMatcher.match(uri)) {
            case SUGGESTION:
                count = db.update(
                        SUGGESTION_TABLE_NAME,    // The table to update
                        values,          // A map from column names to new column values
                        where,          // An optional restriction to apply to rows when updating.
                        whereArgs        // You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection
                );
                break;

            case SUGGESTION_ID:
                String suggestionId = uri.getPathSegments().get(1);
                // The id from the path is ANDed with the caller's clause, for example _id=7 AND
                // (keyword=?), and whereArgs still bind to the caller's placeholders.
                count = db.update(
                        SUGGESTION_TABLE_NAME,    // The table to update
                        values,          // A map from column names to new column values
                        Suggestion._ID + "=" + suggestionId
                                + (!StringUtil.isNull(where)
                                ? " AND (" + where + ')'
                                : ""),          // An optional restriction to apply to rows when updating.
                        whereArgs        // You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection
                );
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies even when no row was changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }


    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case SUGGESTION:
                // A null where on the collection URI deletes every row.
                count = db.delete(SUGGESTION_TABLE_NAME, where, whereArgs);
                break;

            case SUGGESTION_ID:
                String suggestionId = uri.getPathSegments().get(1);
                count = db.delete(SUGGESTION_TABLE_NAME, Suggestion._ID + "=" + suggestionId + (!StringUtil.isNull(where) ? " AND (" + where + ')' : ""), whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }


    /**
     * Searches the table's stored CREATE statement in sqlite_master for the column name as a
     * substring, so it matches wherever that text appears. A missing table gives count 0, and any
     * exception is printed; both return false, which onCreate treats as a missing column.
     */
    public boolean isColumnExist(String tableName, String columnName) {
        boolean result = false;
        try {
            SQLiteDatabase db = mOpenHelper.getReadableDatabase();
            String sql = "select count(1) as c from sqlite_master where type ='table' and name =? and sql like ?";
            Cursor cursor = db.rawQuery(sql, new String[]{tableName.trim(), "%" + columnName.trim() + "%"});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    static {
        // Both patterns use the same authority literal as SuggestionProviderConfigs.AUTHORITY. A
        // URI matching neither returns NO_MATCH, which makes every request method throw
        // IllegalArgumentException.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.ellaza.yijia.android.mapbarmap.util.db.SuggestionProvider", "suggestion_map", SUGGESTION);
        sUriMatcher.addURI("com.ellaza.yijia.android.mapbarmap.util.db.SuggestionProvider", "suggestion_map/#", SUGGESTION_ID);

        suggestionProjectionMap = new HashMap<String, String>();
        suggestionProjectionMap.put(Suggestion._ID, Suggestion._ID);
        suggestionProjectionMap.put(Suggestion.CATEGORY_FLAG, Suggestion.CATEGORY_FLAG);
        suggestionProjectionMap.put(Suggestion.KEYWORD, Suggestion.KEYWORD);
        suggestionProjectionMap.put(Suggestion.LOCATION, Suggestion.LOCATION);
        suggestionProjectionMap.put(Suggestion.USENUM, Suggestion.USENUM);
        suggestionProjectionMap.put(Suggestion.PARENT_FLAG, Suggestion.PARENT_FLAG);
        suggestionProjectionMap.put(Suggestion.UPDATE_TIME, Suggestion.UPDATE_TIME);
        suggestionProjectionMap.put(Suggestion.SYNCHRO_STATE, Suggestion.SYNCHRO_STATE);
        suggestionProjectionMap.put(Suggestion.SERVER_ID, Suggestion.SERVER_ID);
    }

}
