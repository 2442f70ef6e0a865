/*
 * Stores and reads point-of-interest records in one content-provider table, where the poiflag
 * column separates the kinds of record: 1 in the favorite methods, 3 in the often-address methods,
 * 4 in the history methods and 5 in the shortcut methods. Writes build ContentValues through
 * convertUniquenessData and convertGeneralData, and reads rebuild POIObjects through
 * data2POIObject. Rows with an empty serverid are deleted outright, while rows that already have a
 * server id are marked synchrostate "delete" and stay in the table until synchroData settles them.
 * The queries hide those marked rows unless includeDeleted is set. Most local edits are then
 * mirrored into NaviManager's POI set by adding or removing keys.
 */
package com.ellaza.yijia.android.mapbarmap.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.location.DataAnalysis;
import com.ellaza.android.tools.Utils;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.user.synchro.SynchroCenter;

import java.util.ArrayList;
import java.util.Vector;

/**
 * All members are static, and the class holds no state of its own; every call goes straight to the
 * content resolver of the given Context.
 */
public class FavoriteProviderUtil {

	public static Vector<POIObject> queryDatasByCategory(Context context,
			int flag) {
		// The default filters out unavailable POIs, and through the next overload this also hides
		// rows marked for deletion.
		return queryDatasByCategory(context, flag, true);
	}

	/**
	 * 通过分类标志获得相应的数据
	 * 
	 * @param context
	 * @param flag
	 *            分类
	 * @return
	 */
	public static Vector<POIObject> queryDatasByCategory(Context context,
			int flag, boolean filteredUnavailable) {
		// includeDeleted is always the inverse of filteredUnavailable. Filtered callers get only
		// live, usable rows, and unfiltered callers get every row, including those that are only
		// waiting for a sync to delete them.
		return queryDatasByCategory(context, flag, filteredUnavailable, !filteredUnavailable);
	}
	
	/**
	 * 通过分类标志获得相应的数据
	 * 
	 * @param context
	 * @param flag
	 *            分类
	 * @param filteredUnavailable 是否过滤未更新经度
	 * @param includeDeleted 是否包含已经删除,但未同步数据
	 * @return
	 */
	public static Vector<POIObject> queryDatasByCategory(Context context,
			int flag, boolean filteredUnavailable, boolean includeDeleted) {
		// Results come newest first by updatetime.
		return queryDatasByCategory(context, flag, "updatetime desc", filteredUnavailable, includeDeleted);
	}
	
	public static Vector<POIObject> queryOfenAddresses(Context context,
			boolean filteredUnavailable) {
		return queryOfenAddresses(context, filteredUnavailable, !filteredUnavailable);
	}
	
	public static Vector<POIObject> queryOfenAddresses(Context context,
			boolean filteredUnavailable, boolean includeDeleted) {
		// Often addresses are category 3 and are sorted by the state column, which holds the
		// trench number, so slots come back in trench order rather than by time.
		return queryDatasByCategory(context, 3, "state", filteredUnavailable, includeDeleted);
	}
	

	/**
	 * 通过分类标志获得相应的数据
	 * 
	 * @param context
	 * @param flag
	 *            分类
	 * @param sortOrder 排序规则
	 * @param filteredUnavailable 是否过滤未更新经度
	 * @param includeDeleted 是否包含已经删除,但未同步数据
	 * @return
	 */
	private static Vector<POIObject> queryDatasByCategory(Context context,
			int flag, String sortOrder, boolean filteredUnavailable, boolean includeDeleted) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		StringBuilder condition = new StringBuilder();
		// The int flag goes straight into the SQL text, so the query needs no selection arguments.
		condition.append("poiflag").append(" = ").append(flag);
		if (!includeDeleted) {
			// Excludes rows kept only so that a sync can delete them on the server.
			condition.append(" AND ").append("synchrostate").append(" != '").append("delete").append("'"); 
		}
		Vector<POIObject> poiList = new Vector<POIObject>();
		Cursor mCursor = null;
		try {
			mCursor = context.getContentResolver()
					.query(FavoriteProviderConfigs.Favorite.CONTENT_URI,
							FavoriteProviderConfigs.Favorite.project,
							condition.toString(), null,
							sortOrder);
			// The provider may return null, and the count check stops the do-while from reading a
			// row on an empty cursor.
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					POIObject mPoi = new POIObject();
					data2POIObject(mPoi, mCursor);
					// Availability is a POIObject check rather than a column, so it is applied in
					// memory after each row is read.
					if (!filteredUnavailable || mPoi.isAvailable()) {
						poiList.add(mPoi);
					}
				} while (mCursor.moveToNext());
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return poiList;
	}

	/**
	 * Clears a whole category in two steps. Rows that never reached the server (empty serverid)
	 * are deleted, and synced rows are marked "delete" for the next sync. Each step has its own
	 * try, so a failure in the first does not stop the second.
	 */
	public static void deleteAlls(Context context, int category, int messageID) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		try {
			StringBuilder condition = new StringBuilder();
			condition.append("poiflag").append(" = ").append(category);
			condition.append(" AND ").append("serverid").append(" = ''"); 
			context.getContentResolver().delete(
							FavoriteProviderConfigs.Favorite.CONTENT_URI, condition.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			StringBuilder condition = new StringBuilder();
			condition.append("poiflag").append(" = ").append(category);
			condition.append(" AND ").append("serverid").append(" != ''"); 
			ContentValues cont = new ContentValues();
			cont.put("synchrostate", "delete");
			context.getContentResolver().update(
							FavoriteProviderConfigs.Favorite.CONTENT_URI, cont, condition.toString(), null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The navigation layer is cleared for the category even when either database step failed.
		NaviManager.getNaviManager().removeAllPoiByCategory(category);
	}
	
	
	/**
	 * 
	 * @param context
	 *            上下文
	 * @param category
	 *            分类别
	 * @param type
	 *            历史纪录分类以什么数据类型区分（-1：不分；1：发送；2：接收）
	 * @param state
	 *            常用地址通道（-1：不分）
	 * @return
	 */
	public static int getCount(Context context, int category, int type,
			int state) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		// A value of -1 skips that filter. For example, category 4, type 1 and state -1 give
		// "poiflag = 4 AND poimark = 1". There is no synchrostate condition, so rows marked for
		// deletion are counted too.
		String where = "poiflag" + " = "
				+ category;
		if (type != -1) {
			where += " AND "
					+ "poimark" + " = "
					+ type;
		}
		if (state != -1) {
			where += " AND " + "state"
					+ " = " + state;
		}
		int count = 0;
		Cursor mCursor = null;
		try {
			mCursor = context.getContentResolver().query(
					FavoriteProviderConfigs.Favorite.CONTENT_URI,
					FavoriteProviderConfigs.Favorite.project, where, null, null);
			// A null cursor or any exception leaves the count at 0.
			if (mCursor == null) {
				count = 0;
			} else {
				count = mCursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return count;
	}

	/**
	 * 判断是否是收藏
	 * 
	 * @param context
	 * @param poi
	 * @return
	 */
	public static boolean isFavorite(Context context, POIObject poi) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", "poi=" + poi);
		}
		boolean result = false;
		if (poi != null) {
			POIObject mPoi = null;
			try {
				// Lookup errors are swallowed, so a failed query reports "not a favorite".
				mPoi = queryFavoriteByUniqueness(context, poi);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A row marked "delete" still exists in the table but counts as removed.
			if (mPoi != null && !"delete".equals(mPoi.getSynchroState())) {
				result = true;
			}
			if (Log.isLoggable("UserCenter", 3)) {
				Log.i("UserCenter", "savedPoi=" + mPoi + ",result=" + result);
			}
		}
		return result;
	}
	
	/**
	 * 判断是否是常用地址
	 * @param context
	 * @param poi
	 * @return
	 */
	public static boolean isOftenAddress(Context context, POIObject poi) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		boolean result = false;
		if (poi != null) {
			POIObject mPoi = null;
			try {
				// Same rule as isFavorite, applied to category 3 rows.
				mPoi = queryOftenAddressByUniqueness(context, poi);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mPoi != null && !"delete".equals(mPoi.getSynchroState())) {
				result = true;
			}
		}
		return result;
	}

	private static Vector<POIObject> queryFavoritesByUniqueness(Context mContext, POIObject mPoi) {
		return queryDatasByUniquenessAndCategory(mContext, mPoi, 1);
	}
	
	/**
	 * Only the first match is used, in the provider's default order, because the uniqueness query
	 * passes no sort order.
	 */
	private static POIObject queryFavoriteByUniqueness(Context mContext, POIObject mPoi) {
		POIObject poi = null;
		Vector<POIObject> mPois = queryFavoritesByUniqueness(mContext, mPoi);
		if (mPois.size() > 0) {
			poi = mPois.get(0);
		}
		return poi;
	}
	
	private static Vector<POIObject> queryHistorysByUniqueness(Context mContext, POIObject mPoi) {
		return queryDatasByUniquenessAndCategory(mContext, mPoi, 4);
	}
	
	private static POIObject queryHistoryByUniqueness(Context mContext, POIObject mPoi) {
		POIObject poi = null;
		Vector<POIObject> mPois = queryHistorysByUniqueness(mContext, mPoi);
		if (mPois.size() > 0) {
			poi = mPois.get(0);
		}
		return poi;
	}
	
	private static Vector<POIObject> queryOftenAddressesByUniqueness(Context mContext, POIObject mPoi) {
		return queryDatasByUniquenessAndCategory(mContext, mPoi, 3);
	}
	
	/**
	 * Returns null when no category 3 row matches, including rows marked "delete".
	 */
	public static POIObject queryOftenAddressByUniqueness(Context context, POIObject poi) {
		POIObject mPoi = null;
		Vector<POIObject> mPois = queryOftenAddressesByUniqueness(context, poi);
		if (mPois.size() > 0) {
			mPoi = mPois.get(0);
		}
		return mPoi;
	}
	
	/**
	 * POIObject.uniquenessWhere writes the match condition and its bound arguments, and the
	 * category is appended after it as a plain integer. No synchrostate filter is applied, so rows
	 * marked "delete" are returned. addFavorite relies on this to find and revive them.
	 */
	private static Vector<POIObject> queryDatasByUniquenessAndCategory(Context context, POIObject mPoi, int category) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		Vector<POIObject> poiList = new Vector<POIObject>();
		StringBuilder where = new StringBuilder();
		ArrayList<String> selectionArgs=new ArrayList<String>();
		POIObject.uniquenessWhere(mPoi, where, selectionArgs);
		where.append(" AND ").append("poiflag").append(" = ").append(category);
		Cursor mCursor = null;
		try {
			mCursor = context.getContentResolver()
					.query(FavoriteProviderConfigs.Favorite.CONTENT_URI,
							FavoriteProviderConfigs.Favorite.project,
							where.toString(), toStrings(selectionArgs),null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					POIObject tempPoi =new POIObject();
					data2POIObject(tempPoi, mCursor);
					poiList.add(tempPoi);
				} while (mCursor.moveToNext());
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return poiList;
	}
	
	/**
	 * 记录历史，如果已记录，则更新时间
	 * @param context
	 * @param mPoi
	 */
	public static void recordHistory(Context context, POIObject mPoi) {
		if (mPoi != null) {
			// This changes the caller's object, so it comes out tagged as category 4.
			mPoi.setCategory(4);
			POIObject savedPoi = null;
			try {
				savedPoi = queryHistoryByUniqueness(context, mPoi);
			} catch (Exception e) {
				e.printStackTrace();
				// If the lookup fails, nothing is inserted. This avoids a possible duplicate row
				// when an existing entry could not be seen.
				return;
			}
			if (savedPoi != null) {
				// 更新时间
				updateHistoryById(context, savedPoi);
			} else {
				insertHistory(context, mPoi);
				NaviManager.getNaviManager().addPoi(mPoi);
			}
		}
	}

	/**
	 * 添加收藏
	 * 
	 * @param context
	 * @param mPoi
	 * @return 0成功；1已存在；2失败
	 */
	public static int addFavorite(Context context, POIObject mPoi) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", "poi=" + mPoi);
		}
		// Result codes are 0 for inserted or revived, 1 for already saved and not deleted, and 2
		// for a null input or any failure.
		int result  = 0;
		if (mPoi == null) {
			result = 2;
		} else {
			mPoi.setCategory(1);
			// Keeps oftenaddressname filled by falling back to the POI name when no custom name is
			// set.
			if (StringUtil.isNull(mPoi.getCustomName())) {
				mPoi.setCustomName(mPoi.getName());
			}
			POIObject savedPoi = null ;
			try {
				savedPoi = queryFavoriteByUniqueness(context, mPoi);
			} catch (Exception e) {
				e.printStackTrace();
				result = 2;
				return result;
			}
			if (savedPoi != null) {
				// Only a synced row marked "delete" is revived. An unsynced deleted row would
				// already have been removed from the table, so any other match means the favorite
				// is live.
				if (!StringUtil.isNull(savedPoi.getServerId()) && "delete".equals(savedPoi.getSynchroState())) {
					// The existing row id is copied so that revertFavortite overwrites that row
					// instead of inserting a new one.
					mPoi.setFavID(savedPoi.getFavID());
					result = revertFavortite(context, mPoi);
				} else {
					result = 1;
				}
			} else {
				result = insertFavorite(context, mPoi);
			}
			// The POI is added to the navigation layer after every successful lookup, whichever
			// result code follows.
			NaviManager.getNaviManager().addPoi(mPoi);
		}
		return result;
	}

	/**
	 * 插入特定的分类数据
	 * @param context
	 * @param mPoi
	 * @param category
	 * @param flag
	 * @return 0成功；2失败
	 */
	public static int insertPoiData(Context context,POIObject mPoi,int category, int flag) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		// Stays 2 for a null POI or a failed insert, and becomes 0 only after insert returns.
		int insertFlag=2;
		if (mPoi != null) {
			try {
				ContentValues cont = new ContentValues();
				convertUniquenessData(cont, mPoi);
				convertGeneralData(cont, mPoi);
				cont.put("poiflag", category);
				// The state column holds the often-address trench of the POI, whatever category is
				// passed.
				cont.put("state",mPoi.getOftenAddressTrench());
				context.getContentResolver().insert(
						FavoriteProviderConfigs.Favorite.CONTENT_URI, cont);
				insertFlag=0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} 	
		return insertFlag;
	}
	
	
	/**
	 * 
	 * @param context
	 * @param mPoi
	 * @return 0插入成功；2 失败
	 */
	private static int insertFavorite(Context context, POIObject mPoi) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		int result  = 0;
		ContentValues cont = new ContentValues();
		convertUniquenessData(cont, mPoi);
		convertGeneralData(cont, mPoi);
		// This insert sets neither synchrostate nor serverid, so those columns take whatever the
		// provider stores for a new row.
		cont.put("poiflag", 1);
		try {
			context.getContentResolver().insert(
					FavoriteProviderConfigs.Favorite.CONTENT_URI, cont);
		} catch (Exception e) {
			e.printStackTrace();
			result = 2;
		}
		return result;
	}

	/**
	 * 插入一条历史纪录
	 * 
	 * @param context
	 *            上下文
	 * @param mPoi
	 *            POIObject对象
	 */
	private static void insertHistory(Context context, POIObject mPoi) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		ContentValues cont = new ContentValues();
		convertUniquenessData(cont, mPoi);
		convertGeneralData(cont, mPoi);
		cont.put("poiflag", 4);
		try {
			context.getContentResolver().insert(
					FavoriteProviderConfigs.Favorite.CONTENT_URI, cont);
		} catch (Exception e) {
			// Failures are only printed, and recordHistory cannot tell whether the insert
			// happened.
			e.printStackTrace();
		}
	}


	/**
	 * 恢复删除的收藏
	 * @param context
	 * @param mPoi
	 * @return 0成功；2失败
	 */
	public static int revertFavortite(Context context, POIObject mPoi) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		int result  = 0;
		ContentValues cont = new ContentValues();
		convertUniquenessData(cont, mPoi);
		convertGeneralData(cont, mPoi);
		// "modify" rather than "add", because the row already has a server id; the next sync then
		// updates it on the server instead of deleting it.
		cont.put("synchrostate", "modify");
		try {
			context.getContentResolver().update(
					Uri.withAppendedPath(FavoriteProviderConfigs.Favorite.CONTENT_URI,
							mPoi.getFavID() + ""), cont, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			result = 2;
		}
		return result;
	}
	
	/**
	 * 更新历史纪录的时间（只用于历史纪录）
	 * 
	 * @param context
	 * @param mPoi
	 */
	public static void updateHistoryById(Context context, POIObject mPoi) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		ContentValues cont = new ContentValues();
		// Without a server id the row has never been synced, so it must stay "add"; "modify"
		// applies only to rows the server already knows.
		if (StringUtil.isNull(mPoi.getServerId())) {
			cont.put("synchrostate", "add");
		} else {
			cont.put("synchrostate", "modify");
		}
		try{
		context.getContentResolver().update(
				Uri.withAppendedPath(FavoriteProviderConfigs.Favorite.CONTENT_URI,
						mPoi.getFavID() + ""), cont, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置常用地址
	 * @param context
	 * @param poi
	 * @param oftenAddressTrench 常用地址通道（FavoriteProviderConfigs）
	 * @return 0成功；2失败
	 */
	public static int setupOftenAddress(Context context, POIObject poi, int oftenAddressTrench) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", "poi=" + poi);
		}
		// Changes the caller's object to category 3 before it is written and handed to
		// NaviManager.
		poi.setCategory(3);
		
		POIObject oldPoi = null;
		POIObject.Key delKey = null;
		try {
			// The slot row for this trench must already exist, deleted rows included. If it is
			// missing, generateKey throws on null, the catch returns 2, and nothing is written.
			oldPoi = queryOftenAddressByTrench(context, oftenAddressTrench, false);
			// The key is taken before the overwrite so that it still identifies the old entry in
			// NaviManager.
			delKey = oldPoi.generateKey();
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		
		StringBuilder where = new StringBuilder();
		where.append("poiflag").append(" = ")
				.append(3).append(" AND ")
				.append("state").append(" = ")
				.append(oftenAddressTrench);
		
		// The slot keeps its existing label; the new POI's own custom name is replaced.
		poi.setCustomName(oldPoi.getCustomName());
		
		ContentValues cont = new ContentValues();
		convertUniquenessData(cont, poi);
		convertGeneralData(cont, poi);
		if (StringUtil.isNull(oldPoi.getServerId())) { //未同步到服务器
			cont.put("synchrostate", "add");
			poi.setSynchroState("add");
		} else { //已经同步到服务器
			cont.put("synchrostate", "modify");
			poi.setSynchroState("modify");
		}
		
		try {
			// The slot is overwritten in place by poiflag and trench, so each trench keeps a
			// single row instead of gaining new ones.
			context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, cont, where.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		// The old entry is removed from the navi layer only if it had usable coordinates and was
		// not deleted.
		if (oldPoi.isAvailable() && !"delete".equals(oldPoi.getSynchroState())) {
			NaviManager.getNaviManager().removePoi(delKey);
		}
		NaviManager.getNaviManager().addPoi(poi);
		return 0;
	}
	
	/**
	 * 清除常用地址
	 * @param context
	 * @param oftenAddressTrench
	 * @return 0成功；2失败
	 */
	public static int erasureOftenAddress(Context context, int oftenAddressTrench) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		// A blank POIObject carrying only the trench is written over the slot, so its coordinates
		// and text are cleared but the row itself stays.
		POIObject poi = new POIObject();
		poi.setOftenAddressTrench(oftenAddressTrench);
		
		POIObject.Key delKey = null;
		POIObject oldPoi = null;
		try {
			oldPoi = queryOftenAddressByTrench(context, oftenAddressTrench, false);
			delKey = oldPoi.generateKey();
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		
		StringBuilder where = new StringBuilder();
		where.append("poiflag").append(" = ")
				.append(3).append(" AND ")
				.append("state").append(" = ")
				.append(oftenAddressTrench);
		
		// The name written back is whatever revertCustomName leaves on the blank object.
		poi.revertCustomName();
		
		ContentValues cont = new ContentValues();
		convertUniquenessData(cont, poi);
		convertGeneralData(cont, poi);
		// An unsynced slot stays "add"; a synced one is marked "delete" so that the next sync
		// removes it on the server.
		if (StringUtil.isNull(oldPoi.getServerId())) { //未同步到服务器
			cont.put("synchrostate", "add");
			poi.setSynchroState("add");
		} else { //已经同步到服务器
			cont.put("synchrostate", "delete");
			poi.setSynchroState("delete");
		}
		
		try {
			context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, cont, where.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		
		// The old entry is removed from the navigation layer whether or not it was available.
		NaviManager.getNaviManager().removePoi(delKey);
		
		return 0;
	}
	
	/**
	 * Sync-side version of erasureOftenAddress. It performs no lookup, always leaves the slot as
	 * "add", and does not touch NaviManager. oldPoi must be non-null, since its trench is read at
	 * once.
	 */
	public static int erasureOftenAddressForSynchro(Context context, POIObject oldPoi) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		POIObject poi = new POIObject();
		poi.setOftenAddressTrench(oldPoi.getOftenAddressTrench());
		
		StringBuilder where = new StringBuilder();
		where.append("poiflag").append(" = ")
				.append(3).append(" AND ")
				.append("state").append(" = ")
				.append(oldPoi.getOftenAddressTrench());
		
		poi.revertCustomName();
		
		ContentValues cont = new ContentValues();
		convertUniquenessData(cont, poi);
		convertGeneralData(cont, poi);
		
		cont.put("synchrostate", "add");
		poi.setSynchroState("add");
		
		// Clearing serverid makes the slot look as if it had never been synced, which matches the
		// "add" state above.
		cont.put("serverid", ""); //将服务端id归零
		poi.setServerId("");
		
		try {
			context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, cont, where.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		
		return 0;
	}
	
	
	/**
	 * 修改常用地址名称
	 * @param context
	 * @param oftenAddressTrench 常用地址通道
	 * @param newName 常用地址名称
	 * @return 0成功；2失败
	 */
	public static int renameOftenAddress(Context context, int oftenAddressTrench, String newName) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		POIObject oldPoi = null;
		POIObject.Key oldKey = null;
		try {
			oldPoi = queryOftenAddressByTrench(context, oftenAddressTrench, false);
			oldKey = oldPoi.generateKey();
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		
		StringBuilder where = new StringBuilder();
		where.append("poiflag").append(" = ")
				.append(3).append(" AND ")
				.append("state").append(" = ")
				.append(oftenAddressTrench);
		ContentValues cont = new ContentValues();
		// Only the label and sync state change; coordinates and other columns keep their stored
		// values.
		cont.put("oftenaddressname", newName);
		oldPoi.setCustomName(newName);
		if (StringUtil.isNull(oldPoi.getServerId())) {
			cont.put("synchrostate", "add");
			oldPoi.setSynchroState("add");
		} else {
			cont.put("synchrostate", "modify");
			oldPoi.setSynchroState("modify");
		}
		try {
			context.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, cont, where.toString(), null);
		} catch (Exception e) {
			e.printStackTrace();
			return 2;
		}
		// The old key is removed before the renamed copy is added, so the navigation layer never
		// holds both.
		NaviManager.getNaviManager().removePoi(oldKey);
		NaviManager.getNaviManager().addPoi(oldPoi);
		return 0;
	}

	

	/**
	 * 根据uniqueness unique标志删除一条数据
	 * 
	 * @param context
	 * @param mPoi
	 * @param category
	 */
	public static void deleteDataByUniquenessAndCategory(Context context, POIObject mPoi, int category) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		Vector<POIObject> poiList = null;
		try {
			// Only the first matching row is handled, even when the query returns more than one.
			poiList = queryDatasByUniquenessAndCategory(context, mPoi, category);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		if (poiList != null && poiList.size() > 0) {
			POIObject savedPoi = poiList.get(0);
			POIObject.Key delKey = savedPoi.generateKey();
			if (savedPoi != null) {
				//未同步到服务器的数据，直接删除
				if (StringUtil.isNull(savedPoi.getServerId())) {
					try {
					context.getContentResolver().delete(
							Uri.withAppendedPath(FavoriteProviderConfigs.Favorite.CONTENT_URI,
									savedPoi.getFavID() + ""), null, null);
					}catch (Exception e) {
						e.printStackTrace();
					}
				} else {
				//已同步到服务器的数据，标记为删除状态
					ContentValues cont = new ContentValues();
					cont.put("synchrostate", "delete");
					savedPoi.setSynchroState("delete");
					try {
						context.getContentResolver().update(
								Uri.withAppendedPath(FavoriteProviderConfigs.Favorite.CONTENT_URI,
										savedPoi.getFavID() + ""), cont, null, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The navigation entry is removed even if the delete or update above failed.
			NaviManager.getNaviManager().removePoi(delKey);
		}
	}


	/**
	 * Reconciles one record from the server (mPoi) with the local row. The lookup is by uniqueness
	 * for categories 1 and 4, and by trench for 3. Any other category finds no row and drops to
	 * the insert branches. The lookups include rows marked "delete", and lookup errors are not
	 * caught here.
	 */
	public static void synchroData(Context context, POIObject mPoi, int categoryFlag) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", "poi=" + mPoi);
		}		
		POIObject savedP = null;
		switch (categoryFlag) {
		case 1:
			savedP = queryFavoriteByUniqueness(context, mPoi);
			break;
		case 4:
			savedP = queryHistoryByUniqueness(context, mPoi);
			break;
		case 3:
			savedP = queryOftenAddressByTrench(context, mPoi.getOftenAddressTrench(), false);
			break;
		default:
			break;
		}
		if (savedP != null) {
			// A local change counts as made during this sync only when its time lies between the
			// sync start and now. For example, with a start of 1000 and a now of 5000, a time of
			// 3000 qualifies, while 500 or 6000 falls to the else branch, where server data wins.
			if (savedP.getUpdateTime() > SynchroCenter.getInstance().getSynchroStartTime()
					&& savedP.getUpdateTime() < System.currentTimeMillis()) { //在同步期间并且不是未来的同步时间的时候更新
				// These checks compare the state strings by value with equals, so a state read
				// back from the cursor matches the literal even when it is a different String
				// instance.
				if ("modify".equals(savedP.getSynchroState())
						|| "add".equals(savedP.getSynchroState())) { //本地修改过
					// The server returned no id, so the row keeps "add" and is sent again next
					// time.
					if (StringUtil.isNull(mPoi.getServerId())) { //服务器未真正更新完成（只更新本地）
						try {
							ContentValues cont = new ContentValues();
							cont.put("synchrostate", "add");
							context.getContentResolver().update(
									FavoriteProviderConfigs.Favorite.CONTENT_URI, cont,
									"_id" + " = "
											+ savedP.getFavID(), null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							// A category 3 slot edited during the sync that has no usable
							// coordinates is overwritten with the server data and marked "delete".
							// It keeps the local update time, so it is not taken for a newer
							// server copy.
							if (categoryFlag == 3 && !savedP.isAvailable()) { //常用地址处理，更新成在同步后恢复成删除状态
								try {
									ContentValues cont = new ContentValues();
									convertUniquenessData(cont, mPoi);
									convertGeneralData(cont, mPoi);
									cont.put("synchrostate", "delete");
									cont.put("serverid", mPoi.getServerId());
									cont.put("updatetime", savedP.getUpdateTime() + "");
									context.getContentResolver().update(
											FavoriteProviderConfigs.Favorite.CONTENT_URI, cont,
											"_id" + " = "
													+ savedP.getFavID(), null);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								ContentValues cont = new ContentValues();
								// Records the id the server assigned, while "modify" keeps the
								// local edit queued.
								cont.put("synchrostate", "modify");
								cont.put("serverid", mPoi.getServerId());
								context.getContentResolver().update(
										FavoriteProviderConfigs.Favorite.CONTENT_URI, cont,
										"_id" + " = "
												+ savedP.getFavID(), null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if ("delete".equals(savedP.getSynchroState())) { //本地已删除
					// A local delete that the server did not confirm with an id is completed
					// locally. An often-address slot is blanked rather than deleted, so the trench
					// row survives.
					if (StringUtil.isNull(mPoi.getServerId())) { //服务器未真正删除完成
						try {
							if (categoryFlag == 3) {
								erasureOftenAddressForSynchro(context, mPoi);
							} else {
								context.getContentResolver().delete(
										FavoriteProviderConfigs.Favorite.CONTENT_URI,
										"_id" + " = "
												+ savedP.getFavID(), null);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							ContentValues cont = new ContentValues();
							// The server kept the record, so the "delete" mark stays and only the
							// server id is stored.
							cont.put("serverid", mPoi.getServerId());
							context.getContentResolver().update(
									FavoriteProviderConfigs.Favorite.CONTENT_URI, cont,
									"_id" + " = "
											+ savedP.getFavID(), null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			} else { //本地操作时间不在同步期间
				// "none" from the server means it has no such record, so the local copy is
				// dropped, or blanked for an often-address slot.
				if ("none".equals(mPoi.getSynchroState())) { //服务器上没有此数据
					try {
						if (categoryFlag == 3) { //常用地址清除，同时修改为add状态
							erasureOftenAddressForSynchro(context, mPoi);
						} else { //删除记录
							context.getContentResolver().delete(
									FavoriteProviderConfigs.Favorite.CONTENT_URI,
									"_id" + " = "
											+ savedP.getFavID(), null);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						ContentValues cont = new ContentValues();
						convertUniquenessData(cont, mPoi);
						convertGeneralData(cont, mPoi);
						// Outside the sync window the server copy wins entirely, including its
						// state, id and update time.
						cont.put("synchrostate", mPoi.getSynchroState());
						cont.put("serverid", mPoi.getServerId());
						cont.put("updatetime", mPoi.getUpdateTime() + "");
						context.getContentResolver().update(
								FavoriteProviderConfigs.Favorite.CONTENT_URI, cont,
								"_id" + " = "
										+ savedP.getFavID(), null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}			
		} else {
			// The record exists only on the server and is new to this device, so it is inserted
			// with the server's state.
			if (mPoi.isServerToClient()) { //服务器上有，本地没有，新建记录
				try {
					ContentValues cont = new ContentValues();
					convertUniquenessData(cont, mPoi);
					convertGeneralData(cont, mPoi);
					cont.put("synchrostate", mPoi.getSynchroState());
					cont.put("serverid", mPoi.getServerId());
					cont.put("updatetime", mPoi.getUpdateTime() + "");
					cont.put("poiflag", categoryFlag);
					context.getContentResolver().insert(
							FavoriteProviderConfigs.Favorite.CONTENT_URI, cont);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (!StringUtil.isNull(mPoi.getServerId())) { //本地没有，标为删除状态
				try {
					ContentValues cont = new ContentValues();
					convertUniquenessData(cont, mPoi);
					convertGeneralData(cont, mPoi);
					cont.put("synchrostate", "delete");
					cont.put("serverid", mPoi.getServerId());
					cont.put("updatetime", mPoi.getUpdateTime() + "");
					cont.put("poiflag", categoryFlag);
					context.getContentResolver().insert(
							FavoriteProviderConfigs.Favorite.CONTENT_URI, cont);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}	
	}

	/**
	 * 通过通道（FavoriteProviderConfigs）和所有数据
	 * @param context
	 * @param oftenAddressTrench
	 * @param filteredUnavailable 是否过滤未更新经度
	 * @return
	 */
	public static POIObject queryOftenAddressByTrench(Context context,
			int oftenAddressTrench, boolean filteredUnavailable) {
		// Returns the first row for the trench, or null when there is none. With
		// filteredUnavailable false, rows marked "delete" are included, which setupOftenAddress
		// and synchroData rely on.
		POIObject poi = null;
		Vector<POIObject> poiList = queryOftenAddressesByTrench(context, oftenAddressTrench, filteredUnavailable);
		if (poiList.size() > 0) {
			poi = poiList.get(0);
		}
		return poi;
	}
	

	/**
	 * 通过通道（FavoriteProviderConfigs）所有数据
	 * @param context
	 * @param trench
	 * @param filteredUnavailable 是否过滤未更新经度
	 * @return
	 */
	public static Vector<POIObject> queryOftenAddressesByTrench(Context context,
			int trench, boolean filteredUnavailable) {
		// Pairs the flags as queryDatasByCategory does: filtered callers also lose rows pending
		// deletion.
		return queryOftenAddressesByTrench(context, trench, filteredUnavailable, !filteredUnavailable);
	}
	
	/**
	 * 通过通道（FavoriteProviderConfigs）所有数据
	 * @param context
	 * @param oftenAddressTrench
	 * @param filteredUnavailable 是否过滤未更新经度
	 * @param includeDeleted 是否包含已经删除,但未同步数据
	 * @return
	 */
	public static Vector<POIObject> queryOftenAddressesByTrench(Context context,
			int oftenAddressTrench, boolean filteredUnavailable, boolean includeDeleted) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		Vector<POIObject> poiList = new Vector<POIObject>();
		StringBuilder where = new StringBuilder();
		where.append("poiflag").append(" = ")
				.append(3).append(" AND ")
				.append("state").append(" = ")
				.append(oftenAddressTrench);
		if (!includeDeleted) {
			where.append(" AND ").append("synchrostate").append(" != '").append("delete").append("'"); 
		}
		Cursor mCursor = null;
		try {
			mCursor = context.getContentResolver()
					.query(FavoriteProviderConfigs.Favorite.CONTENT_URI,
							FavoriteProviderConfigs.Favorite.project,
							where.toString(), null, null);
			// Same read loop as queryDatasByCategory, with no sort order. Errors propagate after
			// the cursor is closed.
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				do {
					POIObject mPoi=new POIObject();
					data2POIObject(mPoi, mCursor);
					if (!filteredUnavailable || mPoi.isAvailable()) {
						poiList.add(mPoi);
					}
				} while (mCursor.moveToNext());
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return poiList;
	}


	/**
	 * 按名称查询一条地址信息
	 * 
	 * @param mContext
	 *            上下文
	 * @param strPoiNaviName
	 *            名称（常用地址为常用地址名称，其它为POI名称）
	 * @param mCategory
	 *            分类
	 * @param type
	 *            数据类型（1：发送；2：接收）
	 * 
	 * @return 请求结果，未找到或坐标无效时为null
	 */
	public static POIObject getOffenAddress(Context mContext,String strPoiNaviName, int mCategory, int type) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		POIObject mPOIObject = null;
		// Category 3 is matched on its custom label and every other category on the POI name, and
		// the value is bound as a parameter.
		String where = "poiflag"	+ " = " + mCategory;
		if (mCategory == 3) {
			where += " AND " + "oftenaddressname"
					+ " = ?";
		} else {
			where += " AND " + "poiname" + " = ?";
		}
		// String.valueOf turns a null name into the text "null", which is then matched literally.
		String[] whereArgs = new String[] { String.valueOf(strPoiNaviName) };
		Cursor mCursor = null;
		try {
			mCursor = mContext.getContentResolver().query(
					FavoriteProviderConfigs.Favorite.CONTENT_URI,
					FavoriteProviderConfigs.Favorite.project, where, whereArgs, null);
			// The early returns still pass through finally, so the cursor is closed.
			if (mCursor == null || mCursor.getCount() <= 0) {
				return null;
			}
			// When several rows share the name, the last row in provider order wins.
			mCursor.moveToLast();
			mPOIObject = new POIObject();
			
			// Unlike data2POIObject, this reads by fixed column positions, so these indexes depend
			// on the order of FavoriteProviderConfigs.Favorite.project.
			int lat = com.ellaza.android.location.DataAnalysis.getLocationNum(mCursor.getString(1));
			int lon = com.ellaza.android.location.DataAnalysis.getLocationNum(mCursor.getString(2));
			// A row whose stored coordinates decode to -1 is treated as not found.
			if (lat == -1 || lon == -1) { 
				return null;
			}
			int navilat = -1;
			int navilon = -1;
			// The navigation coordinates stay -1 when the projection has 22 columns or fewer.
			if (mCursor.getColumnCount() > 22) {
				navilat = com.ellaza.android.location.DataAnalysis.getLocationNum(mCursor.getString(21));
				navilon = com.ellaza.android.location.DataAnalysis.getLocationNum(mCursor.getString(22));
			}
			String name = mCursor.getString(3);
			String address = mCursor.getString(4);
			String phone = mCursor.getString(5);
			String detail = mCursor.getString(6);
			String city = mCursor.getString(7);
			String link = mCursor.getString(8);
			String typeName = mCursor.getString(9);

			mPOIObject.setFavID(mCursor.getInt(0));
			mPOIObject.setLat(lat);
			mPOIObject.setLon(lon);
			mPOIObject.setNaviLat(navilat);
			mPOIObject.setNaviLon(navilon);
			mPOIObject.setName(name);
			mPOIObject.setAddress(address);
			mPOIObject.setPhone(phone);
			mPOIObject.setDetail(detail);
			mPOIObject.setRegionName(city);
			mPOIObject.setLink(link);
			mPOIObject.setTypeName(typeName);

			// type 1 reads column 13 and type 2 reads column 12, mirroring updateShortCutData,
			// which writes touser for 1 and fromuser for 2. Any other type leaves number unset.
			if (type == 1) {
				mPOIObject.number = mCursor.getString(13);
			} else if (type == 2) {
				mPOIObject.number = mCursor.getString(12);
			}
			if (type == 1) {
				mPOIObject.date = mCursor.getLong(14);
			} else if (type == 2) {
				mPOIObject.date = mCursor.getLong(15);
			} else {
				// The date column also depends on type: 14 for 1, 15 for 2, and 17 otherwise.
				mPOIObject.date = mCursor.getLong(17);
			}
			mPOIObject.oftenAddressTrench =mCursor.getInt(16);
			if (mCategory == 3) {
				String offAddressName = mCursor.getString(18);
				mPOIObject.setCustomName(offAddressName);
			}
			mPOIObject.setNid(mCursor.getString(19));

		} catch (Exception e) {
			e.printStackTrace();
			// Any read error discards the partly filled object and returns null.
			mPOIObject = null;
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return mPOIObject;
	}

	/**
	 * 查询是否已按名称记录了该导航地点
	 * 
	 * @param mContext
	 * @param mPoi
	 * 
	 * @return
	 */
	public static boolean getSaveShortNaviName(Context mContext, POIObject mPoi) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		boolean isRecordDB = false;
		String where = "poiflag" + " = "+ 5;
		where += " AND " + "poiname" + " = ?";
		Cursor mCursor = null;
		try {
			// An empty name returns false without querying, since shortcut rows are matched by
			// name alone.
			if (StringUtil.isNull(mPoi.getName())) {
				return isRecordDB;
			}
			mCursor = mContext.getContentResolver().query(
					FavoriteProviderConfigs.Favorite.CONTENT_URI,
					FavoriteProviderConfigs.Favorite.project, where,
					new String[] { String.valueOf(mPoi.getName()) }, null);

			// True means at least one category 5 row has this exact name.
			if (mCursor == null || mCursor.getCount() <= 0) {
				return isRecordDB;
			}
			mCursor.moveToFirst();
			isRecordDB = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return isRecordDB;

	}

	/**
	 * 更新一条快报数据
	 * 
	 * @param mContext
	 *            上下文
	 * @param mPoi
	 *            POIObject对象
	 * @return 0成功；2失败
	 */
	public static int updateShortCutData(Context mContext, POIObject mPoi,int type) {
		if (Log.isLoggable("UserCenter", 3)) {
			Log.i("UserCenter", " -->> ");
		}
		// Returns 0 even when no row matched, because the update count is not checked.
		int insertFlag = 0;
		String where = "poiflag" + " = "+ 5;
		where += " AND " + "poiname" + " = ?";
		String[] whereArgs = new String[] { String.valueOf(mPoi.getName()) };
		try {
			String nLat = com.ellaza.android.location.DataAnalysis.getEncryptNum(mPoi.getLat());
			String nLon = com.ellaza.android.location.DataAnalysis.getEncryptNum(mPoi.getLon());
			String navinLat = com.ellaza.android.location.DataAnalysis.getEncryptNum(mPoi.getNaviLat());
			String navinLon = com.ellaza.android.location.DataAnalysis.getEncryptNum(mPoi.getNaviLon());
			String poiAddress = Utils.formatStr(mPoi.getAddress());
			String poiPhone = Utils.formatStr(mPoi.getPhone());
			String poiDetail = Utils.formatStr(mPoi.getDetail());
			String poiCity = Utils.formatStr(mPoi.getRegionName());
			String poiLink = Utils.formatStr(mPoi.getLink());
			String poiType = Utils.formatStr(mPoi.getTypeName());
			String poiName = Utils.formatStr(mPoi.getName());

			ContentValues cont = new ContentValues();
			cont.put("latitude", nLat);
			cont.put("longitude", nLon);
			cont.put("navilatitude", navinLat);
			cont.put("navilonitude", navinLon);
			cont.put("poiname", poiName);
			cont.put("poiaddress", poiAddress);
			cont.put("poiphone", poiPhone);
			cont.put("poidetail", poiDetail);
			cont.put("poicity", poiCity);
			cont.put("poilink", poiLink);
			cont.put("poitype", poiType);
			// The number goes to touser for type 1 and to fromuser for type 2. Other types write
			// neither column.
			if (type == 1) {
				cont.put("touser", mPoi.number);
			} else if (type == 2) {
				cont.put("fromuser", mPoi.number);
			}
			cont.put("nid", mPoi.getNid());
			// synchrostate and updatetime are not set here, so shortcut edits do not change sync
			// state through this method.
			mContext.getContentResolver().update(FavoriteProviderConfigs.Favorite.CONTENT_URI, cont,where, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
			insertFlag = 2;
		}
		return insertFlag;
	}

	/**
	 * 用户变更情况
	 * @param context
	 */
	public static void userChange(Context context) {
		try {
			ContentValues cont = new ContentValues();
			cont.put("synchrostate", "add");
			cont.put("serverid", "");
			// No where clause is passed, so every row of every category becomes "add" with an
			// empty server id. That includes rows marked "delete", which lose their deletion mark.
			context.getContentResolver().update(
					FavoriteProviderConfigs.Favorite.CONTENT_URI, cont,
					null, null);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 转化通用数据
	 * @param cont
	 * @param mPoi
	 */
	public static void convertGeneralData(ContentValues cont, POIObject mPoi) {
		// Navigation coordinates are stored through DataAnalysis.getEncryptNum and read back
		// through getLocationNum in data2POIObject. Text fields pass through Utils.formatStr, and
		// isstation is stored as 1 or 0.
		cont.put("navilatitude", com.ellaza.android.location.DataAnalysis.getEncryptNum(mPoi.getNaviLat()));
		cont.put("navilonitude", com.ellaza.android.location.DataAnalysis.getEncryptNum(mPoi.getNaviLon()));
		cont.put("poiaddress", Utils.formatStr(mPoi.getAddress()));		
		cont.put("poiphone", Utils.formatStr(mPoi.getPhone()));
		cont.put("poidetail", Utils.formatStr(mPoi.getDetail()));
		cont.put("poicity", Utils.formatStr(mPoi.getRegionName()));
		cont.put("poilink", Utils.formatStr(mPoi.getLink()));
		cont.put("poitype", Utils.formatStr(mPoi.getTypeName()));
		cont.put("oftenaddressname", mPoi.getCustomName());
		cont.put("isstation", mPoi.isStation() ? 1 : 0);
	}
	
	/**
	 * 转化唯一性数据
	 * @param cont
	 * @param mPoi
	 */
	public static void convertUniquenessData(ContentValues cont, POIObject mPoi) {
		// Writes the coordinates in the same encoded form, while name and nid are put as given,
		// without formatStr.
		cont.put("latitude", com.ellaza.android.location.DataAnalysis.getEncryptNum(mPoi.getLat()));
		cont.put("longitude", com.ellaza.android.location.DataAnalysis.getEncryptNum(mPoi.getLon()));
		cont.put("poiname", mPoi.getName());
		cont.put("nid", mPoi.getNid());
	}

	

	/**
	 * Reads the current cursor row by column name and does not move the cursor. Columns that a
	 * narrow projection may lack get defaults: navigation coordinates -1 up to 22 columns, and
	 * empty sync state and server id up to 24 columns.
	 */
	public static void data2POIObject(POIObject mPoi, Cursor cursor) {
		int lat = -1;
		int lon = -1;
		if (cursor.getColumnCount() > 22) {
			lat = com.ellaza.android.location.DataAnalysis
					.getLocationNum(cursor.getString(cursor
							.getColumnIndex("navilatitude")));
			lon = com.ellaza.android.location.DataAnalysis
					.getLocationNum(cursor.getString(cursor
							.getColumnIndex("navilonitude")));
		}
		String synchroState = "";
		String serverId = "";
		if (cursor.getColumnCount() > 24) {
			synchroState = cursor.getString(cursor
					.getColumnIndex("synchrostate"));
			serverId = cursor.getString(cursor
					.getColumnIndex("serverid"));
		}
		mPoi.setNid(cursor.getString(cursor.getColumnIndex("nid")));
		mPoi.setName(cursor.getString(cursor.getColumnIndex("poiname")));
		mPoi.setLat(com.ellaza.android.location.DataAnalysis.getLocationNum(cursor.getString(cursor.getColumnIndex("latitude"))));
		mPoi.setLon(com.ellaza.android.location.DataAnalysis.getLocationNum(cursor.getString(cursor.getColumnIndex("longitude"))));
		mPoi.setNaviLat(lat);
		mPoi.setNaviLon(lon);
		mPoi.setAddress(cursor.getString(cursor.getColumnIndex("poiaddress")));
		mPoi.setPhone(cursor.getString(cursor.getColumnIndex("poiphone")));
		mPoi.setDetail(cursor.getString(cursor.getColumnIndex("poidetail")));
		mPoi.setRegionName(cursor.getString(cursor.getColumnIndex("poicity")));
		mPoi.setLink(cursor.getString(cursor.getColumnIndex("poilink")));
		mPoi.setTypeName(cursor.getString(cursor.getColumnIndex("poitype")));
		mPoi.setCustomName(cursor.getString(cursor.getColumnIndex("oftenaddressname")));
		mPoi.setStation(cursor.getInt(cursor.getColumnIndex("isstation")) == 1 ? true : false);
		
		mPoi.setFavID(cursor.getInt(cursor.getColumnIndex("_id")));
		mPoi.setOftenAddressTrench(cursor.getInt(cursor.getColumnIndex("state")));
		mPoi.setSynchroState(synchroState);
		mPoi.setServerId(serverId);
		mPoi.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatetime")));
		
		mPoi.setCategory(cursor.getInt(cursor.getColumnIndex("poiflag")));
	}


	/**
	 * Copies the list in order; an empty list gives a zero-length array.
	 */
	public static String[] toStrings(ArrayList<String> strList) {
		String[] strings = new String[strList.size()];
		for (int i = 0; i < strList.size(); i++) {
			strings[i] = strList.get(i);
		}
		return strings;
	}

}
