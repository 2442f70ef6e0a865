/*
 * Reads and writes the rows of the suggestion content provider, where each row holds a keyword, a
 * location, a category ("mark"), a server id, a sync state and an update time. Every read goes
 * through queryDatasByCategory or queryDatasByKeywordAndCategory. These build a selection string,
 * query the ContentResolver and turn each cursor row into a Bean with data2Bean. The public
 * methods then reshape those beans into strings, maps, CityInfo or POIObject lists. Removing a row
 * that already has a server id only sets its sync state to "delete", and category queries hide
 * such rows by default; a row with no server id is removed outright. synchroData merges a
 * POIObject from a sync run into the local row, using SynchroCenter's sync start time to decide
 * whether the local edit or the incoming copy wins.
 */
package com.ellaza.yijia.android.mapbarmap.util.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.pojo.CityInfo;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.user.synchro.SynchroCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 本工具类：编辑保存data的增删改查
 */
public class SuggestionProviderUtil {

    /**
     * One provider row in memory; id stays -1 until data2Bean fills it from a cursor, and every
     * other field stays null or 0 until set.
     */
    public static class Bean{
        private int id = -1;
        private String keyword = null;
        private String location = null;
        private String serverId = null;
        private String synchroState = null;
        private long updateTime = 0;
        /**
         * @return the id
         */
        public int getId() {
            return id;
        }
        /**
         * @param id the id to set
         */
        public void setId(int id) {
            this.id = id;
        }
        /**
         * @return the keyword
         */
        public String getKeyword() {
            return keyword;
        }
        /**
         * @param keyword the keyword to set
         */
        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
        /**
         * @return the location
         */
        public String getLocation() {
            return location;
        }
        /**
         * @param location the location to set
         */
        public void setLocation(String location) {
            this.location = location;
        }
        /**
         * @return the serverId
         */
        public String getServerId() {
            return serverId;
        }
        /**
         * @param serverId the serverId to set
         */
        public void setServerId(String serverId) {
            this.serverId = serverId;
        }
        /**
         * @return the synchroState
         */
        public String getSynchroState() {
            return synchroState;
        }
        /**
         * @param synchroState the synchroState to set
         */
        public void setSynchroState(String synchroState) {
            this.synchroState = synchroState;
        }
        /**
         * @return the updateTime
         */
        public long getUpdateTime() {
            return updateTime;
        }
        /**
         * @param updateTime the updateTime to set
         */
        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }
        @Override
        public String toString() {
            return "Bean [id=" + id + ", keyword=" + keyword + ", location=" + location
                    + ", serverId=" + serverId + ", synchroState=" + synchroState + ", updateTime="
                    + updateTime + "]";
        }
    }

    /**
     * keyword模糊查询
     */
    public static List<String> findAlls(Context context, String keyword, int categoryFlag) {
        if (Log.isLoggable("UserCenter",
                3)) {
            Log.i("UserCenter", " -->> ");
        }
        List<String> list = new ArrayList<String>();
        // An empty keyword returns every keyword of the category that is not marked "delete",
        // newest first.
        if (StringUtil.isNull(keyword)){
            List<Bean> bList = queryDatasByCategory(context, categoryFlag);
            for (Bean b : bList){
                list.add(b.getKeyword());
            }
            return list;
        }else {
            // Fuzzy match that ignores sync state, so the loop skips rows marked "delete" and
            // stops at the first other row; the result has at most one element. For example, with
            // rows "old park" (delete) and "park lane" and keyword "park", only "park lane" is
            // returned, if the provider yields the rows in that order.
            for (Bean b : queryDatasByKeywordAndCategory(context, keyword, categoryFlag, false)){
                if (!"delete".equals(b.getSynchroState())){
                    list.add(b.getKeyword());
                    break;
                }
            }
            return list;
        }
    }

    /**
     * Each map holds exactly one entry, keyword to location, in newest-first order with deleted
     * rows left out; duplicate keywords each get their own map.
     */
    public static List<Map<String, String>> getAllKeywords(Context context, int categoryFlag) {
        if (Log.isLoggable("UserCenter",
                3)) {
            Log.i("UserCenter", " -->> ");
        }
        List<Bean> beanList = queryDatasByCategory(context, categoryFlag);
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Bean b : beanList){
            HashMap<String, String> m = new HashMap<String, String>();
            m.put(b.getKeyword(), b.getLocation());
            list.add(m);
        }
        return list;
    }

    public static void insertSuggestion(Context context, String keyword, int categoryFlag, String location) {
        if (Log.isLoggable("UserCenter",
                3)) {
            Log.i("UserCenter", " -->> ");
        }
        Cursor result = null;
        try {
            // Exact lookup with no sync-state filter, so a keyword that was soft-deleted is found
            // here, and the update below revives it by overwriting its "delete" state.
            Bean b = queryDataByKeywordAndCategory(context, keyword, categoryFlag, true);
            if (b != null){
                ContentValues values = new ContentValues();
                values.put("location", location);
                // A row the server has never seen (no server id) must stay "add"; one with a
                // server id becomes "modify".
                if (StringUtil.isNull(b.getServerId())){
                    values.put("synchrostate", "add");
                }else {
                    values.put("synchrostate", "modify");
                }
                context.getContentResolver().update(Uri.withAppendedPath(SuggestionProviderConfigs.Suggestion.CONTENT_URI, String.valueOf(b.getId())), values, null, null);
            }else {
                // A new row gets only mark, keyword and location; server id, sync state and update
                // time are not set here.
                ContentValues cont = new ContentValues();
                cont.put("mark", categoryFlag);
                cont.put("keyword", keyword);
                cont.put("location", location);
                context.getContentResolver().insert(SuggestionProviderConfigs.Suggestion.CONTENT_URI, cont);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (result != null) {
                result.close();
            }
        }
    }

    public static void deleteSuggestion(Context context, String keyword, int categoryFlag) {
        if (Log.isLoggable("UserCenter",
                3)) {
            Log.i("UserCenter", " -->> ");
        }
        // An empty keyword clears the whole category: unsynced rows (empty serverid) are deleted,
        // and synced rows are only marked "delete" so their removal can still be sent to the
        // server.
        if (StringUtil.isNull(keyword)){
            context.getContentResolver().delete(SuggestionProviderConfigs.Suggestion.CONTENT_URI, "mark" + " = " + categoryFlag + " AND " +
                    "serverid" + " == ''", null);
            ContentValues value = new ContentValues();
            value.put("synchrostate", "delete");
            context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI, value, "mark" + " = " + categoryFlag + " AND " +
                    "serverid" + " != ''", null);
        }else {
            // Fuzzy lookup, so the first row whose keyword contains the text is the one removed,
            // and that row may already be marked "delete".
            Bean b = queryDataByKeywordAndCategory(context, keyword, categoryFlag, false);
            if (b != null){
                if (!StringUtil.isNull(b.getServerId())){
                    ContentValues value = new ContentValues();
                    value.put("synchrostate", "delete");
                    context.getContentResolver().update(Uri.withAppendedPath(SuggestionProviderConfigs.Suggestion.CONTENT_URI, String.valueOf(b.getId())), value, null, null);
                }else {
                    context.getContentResolver().delete(Uri.withAppendedPath(SuggestionProviderConfigs.Suggestion.CONTENT_URI, String.valueOf(b.getId())), null, null);
                }
            }
        }
    }

    public static List<CityInfo> getHistoryCityList(Context context, String keyword) {
        if (Log.isLoggable("UserCenter",
                3)) {
            Log.i("UserCenter", " -->> ");
        }
        List<CityInfo> list = null;
        // Three modes: "weather_flag" lists category 6, an empty keyword lists category 1, and any
        // other keyword does a fuzzy lookup in category 1.
        if ("weather_flag".equals(keyword)){
            list = beanList2CityInfoList(queryDatasByCategory(context, 6));
        }else if (StringUtil.isNull(keyword)){
           list = beanList2CityInfoList(queryDatasByCategory(context, 1));
        }else {
            // If nothing matches, the list still holds one CityInfo, with no name or location set.
            CityInfo c = new CityInfo();
            Bean b = queryDataByKeywordAndCategory(context, keyword, 1, false);
            if (b != null){
                bean2CityInfo(c, b);
            }
            list = new ArrayList<CityInfo>(); 
            list.add(c);
        }
        return list;
    }

    public static List<POIObject> querySearchKeywords(Context context) {
        List<POIObject> list = new ArrayList<POIObject>();
        // Category 5, newest first, with rows marked "delete" kept, so the caller also sees
        // pending deletions together with their server ids and sync states.
        List<Bean> bList = queryDatasByCategory(context, 5, "updatetime" + " desc", true);
        for (Bean b : bList){
            POIObject p = new POIObject();
            p.setFavID(b.getId());
            p.setName(b.getKeyword());
            p.setRegionName(b.getLocation());
            p.setUpdateTime(b.getUpdateTime());
            p.setServerId(b.getServerId());
            p.setSynchroState(b.getSynchroState());
            list.add(p);
        }
        return list;
    }

    /**
     * 数据同步的适配器
     * @param context
     * @param poi
     * @param categoryFlag
     */
    public static void synchroData(Context context, POIObject poi, int categoryFlag){
        if (Log.isLoggable("UserCenter", 3)) {
            Log.i("UserCenter", "poi="+poi);
        }
        // Exact lookup that also finds rows marked "delete".
        Bean savedB = queryDataByKeywordAndCategory(context, poi.getName(), categoryFlag, true);
        if (savedB != null){
            // A row updated inside the current sync window keeps its local content, and only its
            // sync bookkeeping changes. For example, with a sync start of 1000, a row time of 1500
            // and a current time of 2000, this branch is taken; a row time of 900 falls through to
            // the else branch, where the incoming copy wins.
            if (savedB.getUpdateTime() > SynchroCenter.getInstance().getSynchroStartTime() && savedB.getUpdateTime() < System.currentTimeMillis()){
                if ("modify".equals(savedB.getSynchroState()) || "add".equals(savedB.getSynchroState())){
                    // With no server id in the incoming copy, the row stays "add" so it counts as
                    // unsent; otherwise the id is stored and the state becomes "modify".
                    if (StringUtil.isNull(poi.getServerId())){
                        try {
                            ContentValues values = new ContentValues();
                            values.put("synchrostate", "add");
                            context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values, "_id" + " = " + savedB.getId(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            ContentValues values = new ContentValues();
                            values.put("synchrostate", "modify");
                            values.put("serverid", poi.getServerId());
                            context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values, "_id" + " = " + savedB.getId(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }else if ("delete".equals(savedB.getSynchroState())){
                    // A local deletion with no server id is dropped; with a server id the row
                    // keeps "delete" and only records the id.
                    if (StringUtil.isNull(poi.getServerId())){
                        try {
                            context.getContentResolver().delete(SuggestionProviderConfigs.Suggestion.CONTENT_URI, "_id" + " = " + savedB.getId(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        try {
                            ContentValues values = new ContentValues();
                            values.put("serverid", poi.getServerId());
                            context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values, "_id" + " = " + savedB.getId(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else {
                // Incoming state "none" removes the local row; any other state overwrites every
                // field of the local row with the incoming values.
                if ("none".equals(poi.getSynchroState())){
                    try {
                        context.getContentResolver().delete(SuggestionProviderConfigs.Suggestion.CONTENT_URI, "_id" + " = " + savedB.getId(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        ContentValues values = new ContentValues();
                        values.put("keyword", poi.getName());
                        values.put("location", poi.getRegionName());
                        values.put("synchrostate", poi.getSynchroState());
                        values.put("serverid", poi.getServerId());
                        // The update time is written as a decimal string built by concatenation.
                        values.put("updatetime", "" + poi.getUpdateTime());
                        context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values, "_id" + " = " + savedB.getId(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }else {
            // With no local row, an item coming from the server is inserted with its own sync
            // state.
            if (poi.isServerToClient()){
                try {
                    ContentValues values = new ContentValues();
                    values.put("keyword", poi.getName());
                    values.put("location", poi.getRegionName());
                    values.put("synchrostate", poi.getSynchroState());
                    values.put("serverid", poi.getServerId());
                    values.put("updatetime", "" + poi.getUpdateTime());
                    values.put("mark", categoryFlag);
                    context.getContentResolver().insert(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else if (!StringUtil.isNull(poi.getServerId())){
                try {
                    ContentValues values = new ContentValues();
                    values.put("keyword", poi.getName());
                    values.put("location", poi.getRegionName());
                    values.put("synchrostate", "delete");
                    values.put("serverid", poi.getServerId());
                    values.put("updatetime", "" + poi.getUpdateTime());
                    values.put("mark", categoryFlag);
                    context.getContentResolver().insert(SuggestionProviderConfigs.Suggestion.CONTENT_URI, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static List<Bean> queryDatasByCategory(Context context, int categoryFlag) {
        // Default listing: newest first, with rows marked "delete" hidden.
        return queryDatasByCategory(context, categoryFlag, "updatetime" + " desc", false);
    }

    /**
     * When delete is false, the selection becomes, for example, "mark = 5 AND synchrostate !=
     * 'delete'"; when true, only the category filter is used. The int category is concatenated
     * into the selection directly.
     */
    private static Vector<Bean> queryDatasByCategory (Context context, int categoryFlag, String order, boolean delete){
        if (Log.isLoggable("UserCenter",
                3)) {
            Log.i("UserCenter", " -->> ");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("mark").append(" = ").append(categoryFlag);
        if (!delete){
            sb.append(" AND ").append("synchrostate").append(" != '").append("delete").append("'");
        }
        Cursor cursor = null;
        Vector<Bean> list = new Vector<Bean>();
        try {

            cursor = context.getContentResolver().query(SuggestionProviderConfigs.Suggestion.CONTENT_URI,
                    SuggestionProviderConfigs.Suggestion.project, sb.toString(), null, order);
            // The count check keeps the do-while from reading an empty cursor; a null or empty
            // cursor gives an empty list. Query exceptions are not caught here and reach the
            // caller, while finally still closes the cursor.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean b = new Bean();
                    data2Bean(b, cursor);
                    list.add(b);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the first matching row or null. The query gives no sort order, so which duplicate
     * comes first is left to the provider.
     */
    private static Bean queryDataByKeywordAndCategory(Context context, String keyword, int categoryFlag, boolean accurate){
        List<Bean> l = queryDatasByKeywordAndCategory(context, keyword, categoryFlag, accurate);
        Bean b = null;
        if (l.size() > 0){
            b = l.get(0); 
        }
        return b;
    }

    /**
     * The keyword is passed as a bound selection argument. With accurate set it is the whole LIKE
     * pattern; otherwise it is wrapped, so "bank" becomes "%bank%". No sync-state filter is
     * applied, so rows marked "delete" are returned too.
     */
    private static List<Bean> queryDatasByKeywordAndCategory(Context context, String keyword,  int categoryFlag, boolean accurate) {
        if (Log.isLoggable("UserCenter",
                3)) {
            Log.i("UserCenter", " -->> ");
        }
        List<Bean> list = new ArrayList<Bean>();
        StringBuilder sb = new StringBuilder();
        ArrayList<String> sl = new ArrayList<String>();
        sb.append("keyword").append(" like ?");
        if (accurate){
            sl.add(keyword);
        }else {
            sl.add("%" + keyword + "%");
        }
        sb.append(" AND ").append("mark").append(" = ").append(categoryFlag);

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SuggestionProviderConfigs.Suggestion.CONTENT_URI,
                    SuggestionProviderConfigs.Suggestion.project, sb.toString(), toStrings(sl), null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean b = new Bean();
                    data2Bean(b, cursor);
                    list.add(b);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * With a null selection this touches every row in every category: server ids are cleared and
     * all rows become "add", so everything counts as never synced.
     */
    public static void userChange(Context context){
        try {
            ContentValues cont = new ContentValues();
            cont.put("synchrostate", "add");
            cont.put("serverid", "");
            context.getContentResolver().update(SuggestionProviderConfigs.Suggestion.CONTENT_URI, cont, null, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The cursor must include all six columns. getColumnIndex returns -1 for a missing column, and
     * the getter then fails.
     */
    private static void data2Bean(Bean b, Cursor result) {
        b.setId(result.getInt(result.getColumnIndex("_id")));
        b.setKeyword(result.getString(result.getColumnIndex("keyword")));
        b.setLocation(result.getString(result.getColumnIndex("location")));
        b.setServerId(result.getString(result.getColumnIndex("serverid")));
        b.setSynchroState(result.getString(result.getColumnIndex("synchrostate")));
        b.setUpdateTime(result.getLong(result.getColumnIndex("updatetime")));
    }

    private static List<CityInfo> beanList2CityInfoList(List<Bean> bList){
        ArrayList<CityInfo> cList = new ArrayList<CityInfo>();
        for (Bean b : bList){
            CityInfo c = new CityInfo();
            bean2CityInfo(c, b);
            cList.add(c);
        }
        return cList;
    }

    private static void bean2CityInfo(CityInfo c, Bean b){
        c.setName(b.getKeyword());
        // Concatenating with "" turns a null location into the text "null" instead of leaving it
        // null.
        c.setLocation("" + b.getLocation());
    }

    /**
     * Copies the list into an array of the same size, in the same order; an empty list gives an
     * empty array.
     */
    public static String[] toStrings(ArrayList<String> strList){
        String[] strings = new String[strList.size()];
        for(int i = 0;i < strList.size(); i++){
            strings[i] = strList.get(i);
        }
        return strings;
    }
}
