/*
 * Serves the favorites table of a local SQLite database through content URIs, and routes each call
 * by whether the URI names the whole collection or a single row id. DatabaseHelper creates the
 * table with five preset often-used address rows. The provider's own onCreate then adds any of
 * four later columns that an existing table lacks, and rebuilds the table if that fails. Insert
 * fills every absent column with a default, update stamps the update time, and query sorts by that
 * time unless told otherwise. Every write notifies the content resolver on the URI it touched, and
 * every cursor watches its query URI, so open cursors learn of changes.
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
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderConfigs.Favorite;

import java.util.HashMap;

public class FavoriteProvider extends ContentProvider {
	/**
	 * Maps each column a caller may name in a query projection to itself, covering all 25 table
	 * columns. A new column belongs here as well as in CREATE TABLE.
	 */
	private static final HashMap<String, String> favoriteProjectionMap;
	/**
	 * Resolves a URI to FAVORITE or FAVORITE_ID. Anything else gets NO_MATCH, which every method
	 * turns into an IllegalArgumentException.
	 */
	private static final UriMatcher sUriMatcher;
	private static final String DATABASE_NAME = "favorite.db";
	/**
	 * When the stored version differs, SQLiteOpenHelper calls onUpgrade, which drops the table and
	 * every saved row.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String FAVORITE_TABLE_NAME = "table_favorite";
	private static final int FAVORITE = 1;
	private static final int FAVORITE_ID = 2;
	private DatabaseHelper mOpenHelper;

	static {
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(FavoriteProviderConfigs.AUTHORITY,
				"favorite", FAVORITE);
		// The # wildcard matches only digits, so the id segment that delete, query and update
		// later paste into SQL is numeric.
		sUriMatcher.addURI(FavoriteProviderConfigs.AUTHORITY,
				"favorite/#", FAVORITE_ID);

		favoriteProjectionMap = new HashMap<String, String>();
		favoriteProjectionMap.put(Favorite._ID, Favorite._ID);
		favoriteProjectionMap.put(Favorite.LATITUDE, Favorite.LATITUDE);
		favoriteProjectionMap.put(Favorite.LONGITUDE, Favorite.LONGITUDE);
		favoriteProjectionMap.put(Favorite.POINAME, Favorite.POINAME);
		favoriteProjectionMap.put(Favorite.POIADDRESS, Favorite.POIADDRESS);
		favoriteProjectionMap.put(Favorite.POIPHONE, Favorite.POIPHONE);
		favoriteProjectionMap.put(Favorite.POIDETAIL, Favorite.POIDETAIL);
		favoriteProjectionMap.put(Favorite.POICITY, Favorite.POICITY);
		favoriteProjectionMap.put(Favorite.POILINK, Favorite.POILINK);
		favoriteProjectionMap.put(Favorite.POITYPE, Favorite.POITYPE);
		favoriteProjectionMap.put(Favorite.CATEGORY_FLAG,
				Favorite.CATEGORY_FLAG);
		favoriteProjectionMap.put(Favorite.POIMARK, Favorite.POIMARK);
		favoriteProjectionMap.put(Favorite.FROMUSER, Favorite.FROMUSER);
		favoriteProjectionMap.put(Favorite.TOUSER, Favorite.TOUSER);
		favoriteProjectionMap.put(Favorite.SENDTIME, Favorite.SENDTIME);
		favoriteProjectionMap.put(Favorite.RECIECETIME, Favorite.RECIECETIME);
		favoriteProjectionMap.put(Favorite.OFTEN_ADDRESS_TRENCH,
				Favorite.OFTEN_ADDRESS_TRENCH);
		favoriteProjectionMap.put(Favorite.UPDATE_TIME, Favorite.UPDATE_TIME);
		favoriteProjectionMap.put(Favorite.CUSTOM_NAME, Favorite.CUSTOM_NAME);
		favoriteProjectionMap.put(Favorite.ISSTATION, Favorite.ISSTATION);
		favoriteProjectionMap.put(Favorite.NID, Favorite.NID);
		favoriteProjectionMap.put(Favorite.NAVILATITUDE,
				Favorite.NAVILATITUDE);
		favoriteProjectionMap.put(Favorite.NAVILONITUDE,
				Favorite.NAVILONITUDE);
		favoriteProjectionMap.put(Favorite.SYNCHRO_STATE,
				Favorite.SYNCHRO_STATE);
		favoriteProjectionMap.put(Favorite.SERVER_ID,
				Favorite.SERVER_ID);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The statement holds every column, including the four that the provider's onCreate
			// adds to older tables, so a freshly created table passes all of those column checks.
			db.execSQL("CREATE TABLE "
					+ FAVORITE_TABLE_NAME
					+ " ("
					+ Favorite._ID
					+ " INTEGER PRIMARY KEY,"
					+ Favorite.LATITUDE
					+ " TEXT,"
					+ Favorite.LONGITUDE
					+ " TEXT,"
					+ Favorite.POINAME
					+ " TEXT,"
					+ Favorite.POIADDRESS
					+ " TEXT,"
					+ Favorite.POIPHONE
					+ " TEXT,"
					+ Favorite.POIDETAIL
					+ " TEXT,"
					+ Favorite.POICITY
					+ " TEXT,"
					+ Favorite.POILINK
					+ " TEXT,"
					+ Favorite.POITYPE
					+ " TEXT,"
					+ Favorite.CATEGORY_FLAG
					+ " NUMBER,"
					+ Favorite.POIMARK
					+ " NUMBER,"
					+ Favorite.FROMUSER
					+ " TEXT,"
					+ Favorite.TOUSER
					+ " TEXT,"
					+ Favorite.SENDTIME
					+ " NUMBER,"
					+ Favorite.RECIECETIME
					+ " NUMBER,"
					+ Favorite.OFTEN_ADDRESS_TRENCH
					+ " NUMBER,"
					+ Favorite.CUSTOM_NAME
					+ " TEXT,"
					+ Favorite.NID
					+ " TEXT,"
					+ Favorite.ISSTATION
					+ " NUMBER,"
					+ Favorite.UPDATE_TIME
					+ " NUMBER,"
					+ Favorite.NAVILATITUDE
					+ " TEXT,"
					+ Favorite.NAVILONITUDE
					+ " TEXT,"
					+ Favorite.SYNCHRO_STATE
					+ " TEXT NOT NULL DEFAULT 'add',"
					+ Favorite.SERVER_ID
					+ " TEXT NOT NULL DEFAULT ''" + ");");
			// The five often-used address slots (home, company, addresses 1-3), empty until set:
			// setupOftenAddress and erasureOftenAddress update them in place.
			for (int trench = FavoriteProviderConfigs.OFTEN_ADDRESS_TRENCH_HOME; trench <= FavoriteProviderConfigs.OFTEN_ADDRESS_TRENCH_3; trench++) {
				// One blank POIObject per slot; the trench values run from 1 (home) to 5 (address
				// 3), which gives five rows.
				POIObject slot = new POIObject();
				slot.setOftenAddressTrench(trench);
				slot.revertCustomName();
				ContentValues cont = new ContentValues();
				FavoriteProviderUtil.convertUniquenessData(cont, slot);
				FavoriteProviderUtil.convertGeneralData(cont, slot);
				// Category and trench are put after both converters have run, so these two values
				// are what gets stored for the slot, whatever the converters wrote.
				cont.put(Favorite.CATEGORY_FLAG, FavoriteProviderConfigs.CATEGORY_OFTEN_ADDRESS);
				cont.put(Favorite.OFTEN_ADDRESS_TRENCH, trench);
				db.insert(FAVORITE_TABLE_NAME, null, cont);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change discards all rows, including user favorites, and rebuilds the
			// table with fresh empty slots.
			db.execSQL("DROP TABLE IF EXISTS " + FAVORITE_TABLE_NAME);
			onCreate(db);
		}
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case FAVORITE:
			count = db.delete(FAVORITE_TABLE_NAME, where, whereArgs);
			break;

		case FAVORITE_ID:
			String id = uri.getPathSegments().get(1);
			count = db.delete(
					FAVORITE_TABLE_NAME,
					Favorite._ID
							+ "="
							+ id
							+ (!StringUtil.isNull(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers are notified even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Returns the directory type for the collection URI and the item type for a single-row
		// URI.
		switch (sUriMatcher.match(uri)) {
		case FAVORITE:
			return Favorite.CONTENT_TYPE;

		case FAVORITE_ID:
			return Favorite.CONTENT_ITEM_TYPE;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Validate the requested uri
		if (sUriMatcher.match(uri) != FAVORITE) {
			// Only the collection URI is accepted, so inserting at favorite/# also throws.
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues values;
		// Defaults are added to a new ContentValues built from the caller's, which leaves the
		// caller's object unchanged.
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}
		// Make sure that the fields are all set
		if (values.containsKey(Favorite.LATITUDE) == false) {
			values.put(Favorite.LATITUDE, "");
		}

		if (values.containsKey(Favorite.LONGITUDE) == false) {
			values.put(Favorite.LONGITUDE, "");
		}

		if (values.containsKey(Favorite.POINAME) == false) {
			values.put(Favorite.POINAME, "");
		}

		if (values.containsKey(Favorite.POIADDRESS) == false) {
			values.put(Favorite.POIADDRESS, "");
		}

		if (values.containsKey(Favorite.POIPHONE) == false) {
			values.put(Favorite.POIPHONE, "");
		}

		if (values.containsKey(Favorite.POIDETAIL) == false) {
			values.put(Favorite.POIDETAIL, "");
		}

		if (values.containsKey(Favorite.POICITY) == false) {
			values.put(Favorite.POICITY, "");
		}

		if (values.containsKey(Favorite.POILINK) == false) {
			values.put(Favorite.POILINK, "");
		}

		if (values.containsKey(Favorite.POITYPE) == false) {
			values.put(Favorite.POITYPE, "");
		}

		if (values.containsKey(Favorite.CATEGORY_FLAG) == false) {
			// The default category 0 matches none of the three category codes, which matters for
			// the sync state chosen below.
			values.put(Favorite.CATEGORY_FLAG, 0);
		}

		if (values.containsKey(Favorite.POIMARK) == false) {
			values.put(Favorite.POIMARK, 0);
		}

		if (values.containsKey(Favorite.FROMUSER) == false) {
			values.put(Favorite.FROMUSER, "");
		}

		if (values.containsKey(Favorite.TOUSER) == false) {
			values.put(Favorite.TOUSER, "");
		}

		// The clock is read once, so defaulted SENDTIME, RECIECETIME and UPDATE_TIME share the
		// same millisecond value.
		Long now = Long.valueOf(System.currentTimeMillis());

		if (values.containsKey(Favorite.SENDTIME) == false) {
			values.put(Favorite.SENDTIME, now);
		}

		if (values.containsKey(Favorite.RECIECETIME) == false) {
			values.put(Favorite.RECIECETIME, now);
		}

		if (values.containsKey(Favorite.OFTEN_ADDRESS_TRENCH) == false) {
			values.put(Favorite.OFTEN_ADDRESS_TRENCH, 0);
		}

		if (values.containsKey(Favorite.UPDATE_TIME) == false) {
			values.put(Favorite.UPDATE_TIME, now);
		}

		if (values.containsKey(Favorite.CUSTOM_NAME) == false) {
			values.put(Favorite.CUSTOM_NAME, "");
		}

		if (values.containsKey(Favorite.ISSTATION) == false) {
			values.put(Favorite.ISSTATION, 0);
		}

		if (values.containsKey(Favorite.NID) == false) {
			values.put(Favorite.NID, "");
		}

		if (values.containsKey(Favorite.NAVILATITUDE) == false) {
			values.put(Favorite.NAVILATITUDE, "");
		}

		if (values.containsKey(Favorite.NAVILONITUDE) == false) {
			values.put(Favorite.NAVILONITUDE, "");
		}

		if (values.containsKey(Favorite.SYNCHRO_STATE) == false) {
			// CATEGORY_FLAG is always present here because the default 0 was put above. Flag 1, 3
			// or 4 gives add; flag 0 gives an empty state.
			Integer i = values.getAsInteger(Favorite.CATEGORY_FLAG);

			if (i == FavoriteProviderConfigs.CATEGORY_HISTORY
					|| i == FavoriteProviderConfigs.CATEGORY_FAVORITE
					|| i == FavoriteProviderConfigs.CATEGORY_OFTEN_ADDRESS) {
				values.put(Favorite.SYNCHRO_STATE, "add");
			} else {
				values.put(Favorite.SYNCHRO_STATE, "");
			}
		}

		if (values.containsKey(Favorite.SERVER_ID) == false) {
			values.put(Favorite.SERVER_ID, "");
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// POINAME is the null-column hack, but values is never empty here because every column has
		// been defaulted.
		long rowId = db.insert(FAVORITE_TABLE_NAME, Favorite.POINAME, values);

		// SQLiteDatabase.insert returns -1 on failure, so a positive id means a new row.
		if (rowId > 0) {
			// The returned URI is CONTENT_URI with the new id appended, for example
			// .../favorite/12, and observers are notified on that row URI.
			Uri smsUri = ContentUris.withAppendedId(Favorite.CONTENT_URI,
					rowId);
			getContext().getContentResolver().notifyChange(smsUri, null);
			return smsUri;
		}

		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		// The first database open, inside isColumnExist, runs DatabaseHelper.onCreate or onUpgrade
		// when needed, so a new table already has all four columns and skips every ALTER.
		mOpenHelper = new DatabaseHelper(getContext());
		if (isColumnExist(FAVORITE_TABLE_NAME, Favorite.NAVILATITUDE) != true) {
			try {
				mOpenHelper
						.getReadableDatabase()
						.execSQL(
								"ALTER TABLE " + FAVORITE_TABLE_NAME + " ADD "
										+ Favorite.NAVILATITUDE + " TEXT");
			} catch (Exception e) {
				// If an ALTER fails, the table is dropped and rebuilt through the helper's
				// onCreate. Saved rows are lost, but all columns exist, so the remaining checks
				// are skipped.
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				db.execSQL("DROP TABLE IF EXISTS " + FAVORITE_TABLE_NAME);
				mOpenHelper.onCreate(db);
				return true;
			}
		}
		if (isColumnExist(FAVORITE_TABLE_NAME, Favorite.NAVILONITUDE) != true) {
			try {
				mOpenHelper
						.getReadableDatabase()
						.execSQL(
								"ALTER TABLE " + FAVORITE_TABLE_NAME + " ADD "
										+ Favorite.NAVILONITUDE + " TEXT");
			} catch (Exception e) {
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				db.execSQL("DROP TABLE IF EXISTS " + FAVORITE_TABLE_NAME);
				mOpenHelper.onCreate(db);
				return true;
			}
		}
		// SQLite fills existing rows with the column default, so every row stored before this step
		// reads add afterwards.
		if (isColumnExist(FAVORITE_TABLE_NAME, Favorite.SYNCHRO_STATE) != true) {
			try {
				mOpenHelper
						.getReadableDatabase()
						.execSQL(
								"ALTER TABLE "
										+ FAVORITE_TABLE_NAME
										+ " ADD "
										+ Favorite.SYNCHRO_STATE
										+ " TEXT NOT NULL DEFAULT 'add'");
			} catch (Exception e) {
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				db.execSQL("DROP TABLE IF EXISTS " + FAVORITE_TABLE_NAME);
				mOpenHelper.onCreate(db);
				return true;
			}
		}
		if (isColumnExist(FAVORITE_TABLE_NAME, Favorite.SERVER_ID) != true) {
			try {
				mOpenHelper.getReadableDatabase().execSQL(
						"ALTER TABLE " + FAVORITE_TABLE_NAME + " ADD "
								+ Favorite.SERVER_ID
								+ " TEXT NOT NULL DEFAULT ''");
			} catch (Exception e) {
				SQLiteDatabase db = mOpenHelper.getReadableDatabase();
				db.execSQL("DROP TABLE IF EXISTS " + FAVORITE_TABLE_NAME);
				// After this last check, a rebuild falls through to the same return true.
				mOpenHelper.onCreate(db);
			}
		}

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (sUriMatcher.match(uri)) {
		case FAVORITE:
			qb.setTables(FAVORITE_TABLE_NAME);
			qb.setProjectionMap(favoriteProjectionMap);
			break;

		case FAVORITE_ID:
			qb.setTables(FAVORITE_TABLE_NAME);
			qb.setProjectionMap(favoriteProjectionMap);
			// SQLiteQueryBuilder ANDs this _id clause with the caller's selection, so a selection
			// can only narrow the single row.
			qb.appendWhere(Favorite._ID + "="
					+ uri.getPathSegments().get(1));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// If no sort order is specified use the default
		String orderBy;
		// When StringUtil.isNull reports no sort order, rows come in ascending UPDATE_TIME, oldest
		// change first; Favorite.DEFAULT_SORT_ORDER is not used here.
		if (StringUtil.isNull(sortOrder)) {
			orderBy = Favorite.UPDATE_TIME;
		} else {
			orderBy = sortOrder;
		}

		// Get the database and run the query
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null,
				null, orderBy);

		// Tell the cursor what uri to watch, so it knows when its source data
		// changes
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		// Every update stamps UPDATE_TIME unless the caller supplies one. The put goes into the
		// caller's own ContentValues, and this stamp is what the default query order sorts on.
		if (values.containsKey(Favorite.UPDATE_TIME) == false) {
			Long now = Long.valueOf(System.currentTimeMillis());
			values.put(Favorite.UPDATE_TIME, now);
		}

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count;
		switch (sUriMatcher.match(uri)) {
		case FAVORITE:
			count = db.update(FAVORITE_TABLE_NAME, values, where, whereArgs);
			break;

		case FAVORITE_ID:
			// Same clause as in delete: favorite/3 with the where poiflag=? yields _id=3 AND
			// (poiflag=?).
			String id = uri.getPathSegments().get(1);
			count = db.update(
					FAVORITE_TABLE_NAME,
					values,
					Favorite._ID
							+ "="
							+ id
							+ (!StringUtil.isNull(where) ? " AND (" + where
									+ ')' : ""), whereArgs);
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * 判断是否存在该表中的某个列
	 * 
	 * @param tableName
	 *            表名
	 * @param columnName
	 *            列名
	 * @return 是否存在
	 */
	public boolean isColumnExist(String tableName, String columnName) {
		boolean isExist = false;

		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			// 查询语句
			String sql = "select count(1) as c from sqlite_master where type ='table' and name =?"
					+ " and sql like ?";
			// Counts sqlite_master entries for this table whose stored CREATE text contains the
			// column name between % wildcards. The match is by substring, so a name found inside a
			// longer one, such as latitude inside navilatitude, also counts.
			Cursor cursor = db.rawQuery(sql, new String[] { tableName.trim(),
					"%" + columnName.trim() + "%" });

			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					isExist = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
			// Any error is printed and reported as false, which leads onCreate to attempt the
			// ALTER.
			e.printStackTrace();
		}

		return isExist;
	}
}
