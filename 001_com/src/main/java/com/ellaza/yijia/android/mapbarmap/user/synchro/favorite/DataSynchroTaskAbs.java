/*
 * Runs the network half of a favorites sync between a local POI list and a user-center server, and
 * leaves the choice of what to send to subclasses. queryData loads local entries through loadData.
 * downloadData fetches the server's entries for the stored sync time and parses them into
 * serverList. uploadData posts the addList, modifyList and deleteList a subclass has filled, all
 * in one batch request. Each of these records its outcome in its own state field and then calls
 * nextStep, so the subclass's step logic decides what runs next; the success hooks report
 * per-entry results back to the subclass.
 */
package com.ellaza.yijia.android.mapbarmap.user.synchro.favorite;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.user.core.JsonUtils;
import com.ellaza.yijia.android.mapbarmap.user.net.UserHttpHandler;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataSynchroTaskAbs extends SynchroTaskAbs {

    /**
     * Local entries from loadData; null until queryData runs, and still null afterwards when the
     * load failed.
     */
    protected List<POIObject> clientList = null;
    /**
     * Entries from the last parsed download; stays null when no body parsed, even when the HTTP
     * code counted as success.
     */
    protected List<POIObject> serverList = null;
    /**
     * Combined client and server entries; the subclass step logic fills it and derives the three
     * upload lists from it.
     */
    protected List<POIObject> mergeList = new Vector<POIObject>();

    /**
     * Entries to upload, split by kind; uploadData sends all three in one request and makes no
     * request when all are empty.
     */
    protected List<POIObject> addList = new Vector<POIObject>();
    protected List<POIObject> modifyList = new Vector<POIObject>();
    protected List<POIObject> deleteList = new Vector<POIObject>();
    /**
     * Server sync time from the last parsed download; "0" until then, and also the value kept when
     * the response had no timespan.
     */
    protected String serverTime = 0 + "";

    /**
     * limitCount and serverCount are set only by a successful parse in downloadData2Bean;
     * currentCount is computed by subclasses.
     */
    protected int limitCount = 0;
    protected int serverCount = 0;
    protected int currentCount = 0;

    /**
     * ORIGINAL means loadData has not run yet.
     */
    protected static final int QUERY_DATA_STATE_ORIGINAL = 0;
    protected static final int QUERY_DATA_STATE_READY = 1;

    /**
     * In all three state groups ORIGINAL is 0, success values are positive and failures are
     * negative, so callers test the sign.
     */
    protected static final int QUERY_DATA_STATE_ERROR = -1;

    protected static final int UPLOAD_DATA_STATE_ORIGINAL = 0;
    protected static final int UPLOAD_DATA_STATE_READY = 1;
    protected static final int UPLOAD_DATA_STATE_PARAMETER_ERROR = -1;
    protected static final int UPLOAD_DATA_STATE_NET_ERROR = -2;
    protected static final int UPLOAD_DATA_STATE_RESULT_ERROR = -3;
    protected static final int UPLOAD_DATA_STATE_TOKEN_ERROR = -4;

    protected static final int DOWNLOAD_DATA_STATE_ORIGINAL = 0;
    /**
     * NEW, OLD and NONE all count as usable server data in isServerDataReady; OLD and NONE come
     * from HTTP codes 1203 and 1202.
     */
    protected static final int DOWNLOAD_DATA_STATE_NEW = 1;
    protected static final int DOWNLOAD_DATA_STATE_OLD = 2;
    protected static final int DOWNLOAD_DATA_STATE_NONE = 3;

    protected static final int DOWNLOAD_DATA_STATE_NET_ERROR = -1;
    protected static final int DOWNLOAD_DATA_STATE_RESULT_ERROR = -2;
    protected static final int DOWNLOAD_DATA_STATE_TOKEN_ERROR = -3;

    protected int queryDataState = QUERY_DATA_STATE_ORIGINAL;
    protected int downloadDataState = DOWNLOAD_DATA_STATE_ORIGINAL;
    protected int uploadDataState = UPLOAD_DATA_STATE_ORIGINAL;

    /**
     * Sent as the product key both in the download URL path and as use_product on each added
     * entry.
     */
    protected static final String REQUEST_KEY_APP_NAME = "android_trinity";

    /**
     * Called once per added entry the server accepted; index is the entry's position in addList as
     * a decimal string and id is the server-assigned id.
     */
    protected abstract void uploadAddSucceed(String index, String id);

    /**
     * Called for each modified entry the server accepted, with its server id.
     */
    protected abstract void uploadModifySucceed(String id);

    /**
     * Called once when the server reports the whole delete batch as accepted; it receives no ids.
     */
    protected abstract void uploadDeleteSucceed();

    /**
     * Category key used in the download URL, as the key inside the response's limit object, and as
     * category on each added entry.
     */
    protected abstract String getRequestKeyCategory();

    /**
     * Stored time appended as the last path segment of the download URL.
     */
    protected abstract String loadSynchroTime();

    /**
     * Stored values that downloadData2Bean falls back on when the response has no limit for the
     * category or no result array.
     */
    protected abstract int loadLimit();

    protected abstract int loadCount();

    protected abstract void saveSynchroTime(String time);

    protected abstract void saveLimit(int limit);

    protected abstract void saveCount(int count);

    /**
     * Returns local entries; a null return makes queryData record QUERY_DATA_STATE_ERROR.
     */
    protected abstract List<POIObject> loadData();

    /**
     * Runs synchronously and always ends with nextStep, so the state has to be set before that
     * call.
     */
    protected void queryData() {
        clientList = loadData();
        if (clientList != null) {
            queryDataState = QUERY_DATA_STATE_READY;
        } else {
            queryDataState = QUERY_DATA_STATE_ERROR;
        }
        nextStep();
    }

    /**
     * The download state is set only in the response listener, so downloadDataState stays ORIGINAL
     * until a response is handled.
     */
    protected void downloadData() {
        String timespan = loadSynchroTime();
        UserHttpHandler http = new UserHttpHandler(NaviApplication.getInstance());
        http.setRequest("http://usercenter.example/favorites/get/"
                + getRequestKeyCategory() + "/" + REQUEST_KEY_APP_NAME + "/" + timespan,
                HttpHandler.HttpRequestType.GET);
        // Caching is off so each sync reads the server's current entries.
        http.setCache(HttpHandler.CacheType.NOCACHE);
        http.setGzip(false);
        http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
            @Override
            public void onResponse(int httpCode, String str, byte[] json) {
                if (json != null) {
                    if (Log.isLoggable("UserCenter", 3)) {
                        Log.i("UserCenter", DataSynchroTaskAbs.this.getClass().getSimpleName() + ".onResponse() httpCode="
                                + httpCode + ",str=" + str + ",json=" + new String(json));
                    }
                }
                // 1203 and 1202 set OLD or NONE but still fall through to parsing, while 401 and
                // any other non-200 code stop here without touching serverList. A 200 leaves the
                // state at ORIGINAL so downloadData2Bean can turn it into NEW.
                if (httpCode == 1203) {
                    downloadDataState = DOWNLOAD_DATA_STATE_OLD;
                } else if (httpCode == 1202) {
                    downloadDataState = DOWNLOAD_DATA_STATE_NONE;
                } else if (httpCode == 401) {
                    downloadDataState = DOWNLOAD_DATA_STATE_TOKEN_ERROR;
                    nextStep();
                    return;
                } else if (httpCode != 200) {
                    downloadDataState = DOWNLOAD_DATA_STATE_NET_ERROR;
                    nextStep();
                    return;
                }
                // The json parameter may be null here. downloadData2Bean treats a missing body
                // the same way as a body that does not parse.
                downloadData2Bean(json);
                nextStep();
            }
        });
        http.execute();
    }

    /**
     * Commits serverTime, limitCount, serverCount and serverList together, and only after the
     * whole body parsed, so a failed parse leaves all four as they were.
     */
    private void downloadData2Bean(byte[] json) {
        // Stored values are the defaults when the response omits them. For example, with a stored
        // limit of 50 and a body {"limit":{"cat":100}} for category "cat", limit becomes 100; with
        // no result array, count keeps the stored count.
        int limit = loadLimit();
        int count = loadCount();
        if (Log.isLoggable("UserCenter", 2)) {
            Log.d("UserCenter", getClass().getSimpleName() + ".loadLimit() -->> " + loadLimit());
        }
        if (Log.isLoggable("UserCenter", 2)) {
            Log.d("UserCenter", getClass().getSimpleName() + ".loadCount() -->> " + loadCount());
        }
        Vector<POIObject> list = new Vector<POIObject>();
        try {
            if (json == null) {
                throw new JSONException("empty response");
            }
            JSONObject jo = new JSONObject(new String(json));
            if (!jo.isNull("limit")) {
                JSONObject joLimit = jo.getJSONObject("limit");
                if (!joLimit.isNull(getRequestKeyCategory())) {
                    limit = joLimit.getInt(getRequestKeyCategory());
                    if (Log.isLoggable("UserCenter", 3)) {
                        Log.i("UserCenter", getClass().getSimpleName() + ".onResponse() limit=" + limit);
                    }
                }

            }
            String timespan = "0";
            if (!jo.isNull("timespan")) {
                timespan = jo.getString("timespan");
            }
            if (Log.isLoggable("UserCenter", 3)) {
                Log.i("UserCenter", getClass().getSimpleName() + ".onResponse() timespan=" + timespan);
            }
            if (!jo.isNull("result")) {
                JSONArray joResult = jo.getJSONArray("result");
                // The stored count is replaced by the number of returned entries, so a result
                // array of 3 items makes serverCount 3.
                count = joResult.length();
                if (Log.isLoggable("UserCenter", 2)) {
                    Log.d("UserCenter", getClass().getSimpleName() + ".onResponse() count=" + count);
                }
                for (int i = 0; i < count; i++) {
                    JSONObject joPoi = joResult.getJSONObject(i);
                    POIObject poi = new POIObject();
                    // Missing fields take the default given here: null for strings and 0 for
                    // self_flag and is_station; any non-zero is_station means a station.
                    poi.setServerId(JsonUtils.convertString(joPoi, "id", null));
                    poi.setNid(JsonUtils.convertString(joPoi, "pid", null));
                    poi.setName(JsonUtils.convertString(joPoi, "name", null));
                    poi.setAddress(JsonUtils.convertString(joPoi, "address", null));
                    poi.setRegionName(JsonUtils.convertString(joPoi, "city", null));
                    poi.setPhone(JsonUtils.convertString(joPoi, "phone", null));
                    poi.setLonSource(JsonUtils.convertString(joPoi, "lon", null));
                    poi.setLatSource(JsonUtils.convertString(joPoi, "lat", null));
                    poi.setNaviLonSource(JsonUtils.convertString(joPoi, "dlon", null));
                    poi.setNaviLatSource(JsonUtils.convertString(joPoi, "dlat", null));
                    poi.setOftenAddressTrench(JsonUtils.convertInteger(joPoi, "self_flag", 0));
                    poi.setStation(JsonUtils.convertInteger(joPoi, "is_station", 0) != 0);
                    poi.setTypeName(JsonUtils.convertString(joPoi, "poi_type", null));
                    poi.setCustomName(JsonUtils.convertString(joPoi, "often_name", null));
                    // A non-numeric usetime skips setUpdateTime instead of failing the whole
                    // parse.
                    try {
                        poi.setUpdateTime(Long.valueOf(JsonUtils.convertString(joPoi, "usetime",
                                "0")));
                    } catch (NumberFormatException e) {
                    }
                    list.add(poi);
                }
            }
            serverTime = timespan;
            limitCount = limit;
            serverCount = count;
            serverList = list;
            // Only ORIGINAL, which means a 200 reply, becomes NEW; OLD and NONE from the HTTP code
            // are kept.
            downloadDataState = downloadDataState == DOWNLOAD_DATA_STATE_ORIGINAL ?
                    DOWNLOAD_DATA_STATE_NEW : downloadDataState;
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure only ORIGINAL becomes RESULT_ERROR; a 1203 or 1202 reply with an
            // unreadable body keeps OLD or NONE, so the server data still counts as ready while
            // serverList may be null.
            downloadDataState = downloadDataState == DOWNLOAD_DATA_STATE_ORIGINAL ?
                    DOWNLOAD_DATA_STATE_RESULT_ERROR : downloadDataState;
        }
    }

    /**
     * Sends all pending deletes, adds and modifies in one request and routes each accepted entry
     * to its success hook. When all three lists are empty it sends nothing and leaves
     * uploadDataState at ORIGINAL, which is non-negative.
     */
    public void uploadData() {
        if (Log.isLoggable("UserCenter", 3)) {
            Log.i("UserCenter", getClass().getSimpleName() + ".uploadData()"
                    + " deleteList.size()=" + deleteList.size()
                    + ",addList.size()=" + addList.size()
                    + ",modifyList.size()=" + modifyList.size()
            );
        }
        if (deleteList.size() > 0 || addList.size() > 0 || modifyList.size() > 0) {
            UserHttpHandler http = new UserHttpHandler(NaviApplication.getInstance());
            http.setRequest("http://usercenter.example/favorites/batchall/",
                    HttpHandler.HttpRequestType.POST);
            http.setCache(HttpHandler.CacheType.NOCACHE);
            http.setGzip(false);
            try {
                // Deletes are sent only as server ids.
                JSONArray jaDeleteList = new JSONArray();
                for (int i = 0; i < deleteList.size(); i++) {
                    POIObject o = deleteList.get(i);
                    jaDeleteList.put(o.getServerId());
                }
                JSONArray jaAddList = new JSONArray();
                for (int i = 0; i < addList.size(); i++) {
                    POIObject o = addList.get(i);
                    JSONObject joAdd = new JSONObject();
                    // Adds have no server id yet, so this index, the position in addList, is what
                    // the reply uses to point back to each entry; addList must keep its order
                    // until the reply is handled.
                    joAdd.put("index", "" + i);
                    joAdd.put("pid", o.getNid());
                    joAdd.put("name", o.getName());
                    joAdd.put("address", o.getAddress());
                    joAdd.put("city", o.getRegionName());
                    joAdd.put("phone", o.getPhone());
                    joAdd.put("lon", o.getLonSource());
                    joAdd.put("lat", o.getLatSource());
                    joAdd.put("dlon", o.getNaviLonSource());
                    joAdd.put("dlat", o.getNaviLatSource());
                    joAdd.put("poi_type", o.getTypeName());
                    joAdd.put("self_flag", o.getOftenAddressTrench());
                    joAdd.put("often_name", o.getCustomName());
                    joAdd.put("is_station", o.isStation() ? 1 : 0);
                    joAdd.put("usetime", "" + o.getUpdateTime());
                    joAdd.put("category", getRequestKeyCategory());
                    joAdd.put("use_product", REQUEST_KEY_APP_NAME);
                    jaAddList.put(joAdd);
                }
                JSONArray jaModifyList = new JSONArray();
                for (int i = 0; i < modifyList.size(); i++) {
                    POIObject o = modifyList.get(i);
                    JSONObject joModify = new JSONObject();
                    // Modifies are matched back by this server id; their coordinates are sent as
                    // strings.
                    joModify.put("id", o.getServerId());
                    joModify.put("pid", o.getNid());
                    joModify.put("name", o.getName());
                    joModify.put("address", o.getAddress());
                    joModify.put("city", o.getRegionName());
                    joModify.put("phone", o.getPhone());
                    joModify.put("lon", "" + o.getLonSource());
                    joModify.put("lat", "" + o.getLatSource());
                    joModify.put("dlon", "" + o.getNaviLonSource());
                    joModify.put("dlat", "" + o.getNaviLatSource());
                    joModify.put("poi_type", o.getTypeName());
                    joModify.put("self_flag", o.getOftenAddressTrench());
                    joModify.put("often_name", o.getCustomName());
                    joModify.put("is_station", o.isStation() ? 1 : 0);
                    joModify.put("usetime", "" + o.getUpdateTime());
                    jaModifyList.put(joModify);
                }
                String dString = jaDeleteList.toString();
                String aString = jaAddList.toString();
                String mString = jaModifyList.toString();
                if (Log.isLoggable("UserCenter", 3)) {
                    Log.i("UserCenter", getClass().getSimpleName() + ".uploadData() dString=" + dString);
                }
                if (Log.isLoggable("UserCenter", 3)) {
                    Log.i("UserCenter", getClass().getSimpleName() + ".uploadData() aString=" + aString);
                }
                if (Log.isLoggable("UserCenter", 3)) {
                    Log.i("UserCenter", getClass().getSimpleName() + ".uploadData() mString=" + mString);
                }
                http.addPostParamete("del", dString);
                http.addPostParamete("add", aString);
                http.addPostParamete("modify", mString);
            } catch (JSONException e) {
                e.printStackTrace();
                uploadDataState = UPLOAD_DATA_STATE_PARAMETER_ERROR;
                nextStep();
                return;
            }
            http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
                @Override
                public void onResponse(int httpCode, String str, byte[] json) {
                    if (json != null) {
                        if (Log.isLoggable("UserCenter", 3)) {
                            Log.i("UserCenter", DataSynchroTaskAbs.this.getClass().getSimpleName() + ".onResponse() httpCode=" + httpCode + ",str=" + str + ",json=" + new String(json));
                        }
                    }
                    // 401 and other non-200 codes skip the body and call no success hook.
                    if (httpCode == 401) {
                        uploadDataState = UPLOAD_DATA_STATE_TOKEN_ERROR;
                        nextStep();
                    } else if (httpCode != 200) {
                        uploadDataState = UPLOAD_DATA_STATE_NET_ERROR;
                        nextStep();
                    } else {
                        try {
                            if (json == null) {
                                throw new JSONException("empty response");
                            }
                            JSONObject jo = new JSONObject(new String(json));
                            // A missing msg object, or a missing index, id or error_code in any
                            // entry, throws and gives RESULT_ERROR; hooks already called for
                            // earlier entries stay applied.
                            JSONObject joMsg = jo.getJSONObject("msg");
                            {
                                if (!joMsg.isNull("add")) {
                                    JSONArray jaAdd = joMsg.getJSONArray("add");
                                    int count = jaAdd.length();
                                    // "index" is the position of the entry in addList
                                    for (int i = 0; i < count; i++) {
                                        JSONObject jo_i = jaAdd.getJSONObject(i);
                                        String jo_iIndex = jo_i.getString("index");
                                        String serverId = jo_i.getString("id");
                                        String jo_iErrorCode = jo_i.getString("error_code");
                                        // Only the string "200" counts as accepted; other entries
                                        // are skipped and do not change the overall state.
                                        if ("200".equals(jo_iErrorCode)) {
                                            uploadAddSucceed(jo_iIndex, serverId);
                                        }
                                    }
                                }
                                if (!joMsg.isNull("modify")) {
                                    JSONArray jaModify = joMsg.getJSONArray("modify");
                                    int count = jaModify.length();
                                    for (int i = 0; i < count; i++) {
                                        JSONObject jo_i = jaModify.getJSONObject(i);
                                        String serverId = jo_i.getString("id");
                                        String jo_iErrorCode = jo_i.getString("error_code");
                                        if ("200".equals(jo_iErrorCode)) {
                                            uploadModifySucceed(serverId);
                                        }
                                    }
                                }
                                if (!joMsg.isNull("del")) {
                                    // del is a single object for the whole batch, so its result
                                    // applies to every entry sent.
                                    JSONObject joDel = joMsg.getJSONObject("del");
                                    if (!joDel.isNull("error_code")) {
                                        String error_code = joDel.getString("error_code");
                                        if ("200".equals(error_code)) {
                                            uploadDeleteSucceed();
                                        }
                                    }
                                }
                            }
                            // READY means the reply was readable, not that every entry was
                            // accepted.
                            uploadDataState = UPLOAD_DATA_STATE_READY;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            uploadDataState = UPLOAD_DATA_STATE_RESULT_ERROR;
                        }
                        nextStep();
                    }
                }
            });

            http.execute();
        } else {
            nextStep();
        }
    }

    protected boolean isClientDataReady() {
        return queryDataState == QUERY_DATA_STATE_READY;
    }

    /**
     * OLD and NONE count as ready as well, even though serverList may then be null.
     */
    protected boolean isServerDataReady() {
        return downloadDataState == DOWNLOAD_DATA_STATE_NEW
                || downloadDataState == DOWNLOAD_DATA_STATE_OLD
                || downloadDataState == DOWNLOAD_DATA_STATE_NONE;
    }

}
