/*
 * Runs one POI search request. doTask reads the request Bundle carried by funcPara, picks a search
 * call on a fresh POISearcherImpl by the "type" value, and registers itself as the listener. The
 * searcher answers through onResult, which routes by result type to one of three handlers. Those
 * handlers convert the library's POI objects to the app's POI objects and send a reply Bundle to
 * the request's source tag. Request values are kept in members between doTask and onResult so
 * every reply can echo them, and an empty keyword result may rewrite the request's city and call
 * doTask again before any reply is sent.
 */
package com.ellaza.yijia.android.mapbarmap.search.module;

import android.content.Context;
import android.os.Bundle;

import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.poi.POIObject;
import com.ellaza.android.search.poi.POISearchResult;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.PoiTransferUtil;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class SearchPOITaskAbs extends ManualAsynchTask implements SearcherListener {
    /**
     * Replaced on every doTask; a searcher left from an earlier run is cancelled first, so a retry
     * always starts from a new instance.
     */
    private POISearcher mPoiSearcher;

    /**
     * Set to funcPara only when the request carries a Bundle; every handler reads the task key and
     * source tag from it, so onResult relies on doTask having taken the Bundle branch.
     */
    private FuncPara mRequestPara;

    private int mType;

    private String mCity;

    private String mKey;

    private int mLatitude;

    private int mLongtitude;

    private int mPagesize;

    private int mPageindex;

    private String mTypeName;

    private String mTypeCode;

    private String mPOILabel;

    private boolean must;

    private int mSort;

    private int mSerial;

    private boolean mNeedChangeSearchType;

    /**
     * When true, an empty online keyword result triggers a retry with the city widened; it is
     * cleared before that retry, so each true setting allows at most one retry.
     */
    boolean isOnlineContinue = false;

    public SearchPOITaskAbs(ModuleAbs func, Context contex, FuncPara funcPara) {
        super(func, contex, funcPara);
    }

    @Override
    protected void doTask() {
        // doTask can run again from dealSearchPoiData's retry, so any searcher still in flight is
        // cancelled before a new one is created.
        if (mPoiSearcher != null) {
            mPoiSearcher.cancel();
        }
        mPoiSearcher = new POISearcherImpl(context);
        mPoiSearcher.setOnResultListener(this);
        if (funcPara.getObj() != null && funcPara.getObj() instanceof Bundle) {
            mRequestPara = funcPara;
            // Each value falls back to a default when its key is absent: serial from
            // FrameHelper.getSerial(), type 1, page size 10, page index 1, sort 1, empty strings,
            // zero coordinates, must false and change-type true; the longitude key is spelled
            // "lontitude" and senders must use that spelling.
            Bundle bundle = (Bundle) funcPara.getObj();
            mSerial = bundle.containsKey("serial") ? bundle.getInt("serial", FrameHelper.getSerial()) : FrameHelper.getSerial();
            mType = bundle.containsKey("type") ? bundle.getInt("type", 1) : 1;
            mCity = bundle.containsKey("city") ? bundle.getString("city") : "";
            mKey = bundle.containsKey("key") ? bundle.getString("key") : "";
            mLatitude = bundle.containsKey("latitude") ? bundle.getInt("latitude", 0) : 0;
            mLongtitude = bundle.containsKey("lontitude") ? bundle.getInt("lontitude") : 0;
            mPagesize = bundle.containsKey("page_size") ? bundle.getInt("page_size", 10) : 10;
            mPageindex = bundle.containsKey("page_index") ? bundle.getInt("page_index", 1) : 1;
            mTypeName = bundle.containsKey("poi_type_name") ? bundle.getString("poi_type_name") : "";
            mTypeCode = bundle.containsKey("poi_type_code") ? bundle.getString("poi_type_code") : "";
            mPOILabel = bundle.containsKey("poi_label") ? bundle.getString("poi_label") : "";
            must = bundle.containsKey("search_type") ? bundle.getBoolean("search_type") : false;
            mSort = bundle.containsKey("sort") ? bundle.getInt("sort", 1) : 1;
            mNeedChangeSearchType = bundle.containsKey("search_need_changetype") ? bundle.getBoolean("search_need_changetype") : true;
            System.out.println("type+" + mType + ";key:" + mKey + ";typecode:" + mTypeCode + ";city:" + mCity + ";lon:" + mLongtitude + ";lat:" + mLatitude + ";must:" + must);
            // Types 1, 2, 3 and 6 start keyword, nearby keyword, nearby category and label
            // searches, 11 and 12 page through the last keyword search with the
            // SearchManager.OFFLINE flag, and any other type starts no search, so no reply
            // follows.
            switch (mType) {
                case 1:
                    mPoiSearcher.searchPoiByKeyword(mKey, mCity, mLatitude, mLongtitude, String.valueOf(mSort), "1", must);
                    break;
                case 2:
                    // For nearby searches, either coordinate being 0 sets both to 1, e.g. latitude
                    // 0 and longitude 116 become 1 and 1; these adjusted values are also what the
                    // reply echoes.
                    if (mLatitude == 0 || mLongtitude == 0) {
                        mLatitude = 1;
                        mLongtitude = 1;
                    }
                    mPoiSearcher.searchNearPoiByKeyword(mKey, mCity, mLatitude, mLongtitude, String.valueOf(mSort), "1", must);
                    break;
                case 3:
                    if (mLatitude == 0 || mLongtitude == 0) {
                        mLatitude = 1;
                        mLongtitude = 1;
                    }
                    mPoiSearcher.searchNearPoiByType(mTypeCode, mCity, mLatitude, mLongtitude, String.valueOf(mSort), "1", must);
                    break;
                case 6:
                    // Label search passes an empty city whatever city the request held.
                    mPoiSearcher.searchPoiByLabel(mPOILabel, "", mLatitude, mLongtitude, must);
                    break;
                case 11:
                    mPoiSearcher.searchPoiByKeywordNextPage(SearchManager.OFFLINE);
                    break;
                case 12:
                    mPoiSearcher.searchPoiByKeywordPreviousPage(SearchManager.OFFLINE);
                    break;
            }
        } else {
            // Without a Bundle there is nothing to search, so the task stops and mRequestPara
            // stays unset.
            stop();
        }
    }

    /**
     * Result types 2 and 4 share the nearby handler, 1 goes to the list handler and 3 to the
     * detail handler, and other types are dropped; no stop() follows a result here.
     */
    @Override
    public void onResult(Object result, int searchType, int retCode) {
        switch (searchType) {
            case 1:
                dealSearchPoiData(result, retCode);
                break;
            case 2:
                dealNearbyPoiData(result, retCode);
                break;
            case 3:
                dealSearchPoiDetailData(result, retCode);
                break;
            case 4:
                dealNearbyPoiData(result, retCode);
                break;
            default:
                break;
        }
    }

    /**
     * Replies with a single POI: result must be a library POIObject or null, since the cast throws
     * on any other type, and null sends a null "data" entry with no paging fields.
     */
    private void dealSearchPoiDetailData(Object result, int retCode) {
        POIObject searchDetailPoi = (POIObject) result;
        com.ellaza.yijia.android.mapbarmap.pojo.POIObject fet = null;
        if (searchDetailPoi != null) {
            fet = PoiTransferUtil.transferPOI(searchDetailPoi);
        }
        ViewPara viewPara = new ViewPara();
        viewPara.arg1 = funcPara.arg1;
        viewPara.arg2 = mRequestPara.getaTask_key();
        viewPara.arg3 = funcPara.arg3;
        Bundle bundle = new Bundle();
        bundle.putInt("serial", mSerial);
        bundle.putInt("result", retCode);
        bundle.putSerializable("data", fet);
        viewPara.setObj(bundle);
        sendAction(viewPara, mRequestPara.getSrcTag());
    }

    /**
     * A non-empty list is converted using the result's own offline flag. An empty or null result
     * takes the fallback below, which behaves the same whether mNeedChangeSearchType is set or
     * not: offline sends an empty list, while online it may rerun the search nationwide instead of
     * replying.
     */
    private void dealSearchPoiData(Object object, int retCode) {
        POISearchResult result = (POISearchResult) object;
        List<com.ellaza.yijia.android.mapbarmap.pojo.POIObject> tarList = null;
        if (result != null && result.getList() != null && result.getList().size() > 0) {
            tarList = transPoiList(result.getList(), result.isOffline());
        } else {
            if (mNeedChangeSearchType) {
                if (SearchManager.OFFLINE) {//如果是离线 不再改变检索范围
                    tarList = new LinkedList<com.ellaza.yijia.android.mapbarmap.pojo.POIObject>();
                } else {//如果是在线、有网络并且第一次这么检索 把城市设置为全国重新检索
                    // Only with isOnlineContinue set and a network link; the city goes into the
                    // request Bundle rather than mCity because doTask reloads every field from
                    // that Bundle.
                    if (isOnlineContinue && NetInfoUtil.getInstance().isNetLinked()) {
                        ((Bundle) funcPara.getObj()).putString("city", "全国");
                        isOnlineContinue = false;
                        doTask();
                        // The rerun's own onResult sends the reply, so returning here keeps this
                        // call from sending a second one.
                        return;
                    } else {
                        tarList = new LinkedList<com.ellaza.yijia.android.mapbarmap.pojo.POIObject>();
                    }
                }
            } else {
                if (SearchManager.OFFLINE) {
                    tarList = new LinkedList<com.ellaza.yijia.android.mapbarmap.pojo.POIObject>();
                } else {
                    if (isOnlineContinue && NetInfoUtil.getInstance().isNetLinked()) {
                        ((Bundle) funcPara.getObj()).putString("city", "全国");
                        isOnlineContinue = false;
                        doTask();
                        return;
                    } else {
                        tarList = new LinkedList<com.ellaza.yijia.android.mapbarmap.pojo.POIObject>();
                    }
                }
            }
        }

        ViewPara viewPara = new ViewPara();
        viewPara.arg1 = funcPara.arg1;
        viewPara.arg2 = mRequestPara.getaTask_key();
        viewPara.arg3 = funcPara.arg3;
        Bundle bundle = new Bundle();
        bundle.putInt("serial", mSerial);
        bundle.putInt("result", retCode);
        // A null result gets default paging (size 10, index 1, zero totals), while a non-null
        // result with an empty list keeps its own paging numbers.
        if (result == null) {
            bundle.putInt("page_size", 10);
            bundle.putInt("page_index", 1);
            bundle.putInt("total_count", 0);
            bundle.putInt("page_count", 0);
        } else {
            bundle.putInt("page_size", result.getPageSize());
            bundle.putInt("page_index", result.getCurrentPage());
            bundle.putInt("total_count", result.getTotalCount());
            bundle.putInt("page_count", result.getPageCount());
        }
        // The list is a LinkedList, which is Serializable; the echoed request values that follow
        // tell the receiver which query this page answers.
        bundle.putSerializable("data", (Serializable) tarList);
        bundle.putString("city", mCity);
        bundle.putString("key", mKey);
        bundle.putInt("type", mType);
        bundle.putString("poi_type_name", mTypeName);
        bundle.putString("poi_type_code", mTypeCode);
        bundle.putInt("sort", mSort);
        bundle.putInt("latitude", mLatitude);
        bundle.putInt("lontitude", mLongtitude);
        viewPara.setObj(bundle);
        sendAction(viewPara, mRequestPara.getSrcTag());
    }

    private void printle(List<com.ellaza.yijia.android.mapbarmap.pojo.POIObject> tarList) {
        int l = tarList.size();
        for (int i = 0; i < l; i++) {
        }
    }

    /**
     * Builds the same reply as the keyword handler but never retries: any empty or null result
     * sends an empty list at once.
     */
    private void dealNearbyPoiData(Object object, int retCode) {

        POISearchResult nearbyResult = (POISearchResult) object;
        List<com.ellaza.yijia.android.mapbarmap.pojo.POIObject> tarList = null;
        if (nearbyResult != null && nearbyResult.getList() != null && nearbyResult.getList().size() > 0) {
            tarList = transPoiList(nearbyResult.getList(), nearbyResult.isOffline());
        } else {
            tarList = new LinkedList<com.ellaza.yijia.android.mapbarmap.pojo.POIObject>();
        }
        ViewPara viewPara = new ViewPara();
        viewPara.arg1 = funcPara.arg1;
        viewPara.arg2 = mRequestPara.getaTask_key();
        viewPara.arg3 = funcPara.arg3;
        Bundle bundle = new Bundle();
        bundle.putInt("serial", mSerial);
        bundle.putInt("result", retCode);
        if (nearbyResult == null) {
            bundle.putInt("page_size", 10);
            bundle.putInt("page_index", 1);
            bundle.putInt("total_count", 0);
            bundle.putInt("page_count", 0);

        } else {
            bundle.putInt("page_size", nearbyResult.getPageSize());
            bundle.putInt("page_index", nearbyResult.getCurrentPage());
            bundle.putInt("total_count", nearbyResult.getTotalCount());
            bundle.putInt("page_count", nearbyResult.getPageCount());
        }
        bundle.putSerializable("data", (Serializable) tarList);
        bundle.putString("city", mCity);
        bundle.putString("key", mKey);
        bundle.putInt("type", mType);
        bundle.putString("poi_type_name", mTypeName);
        bundle.putString("poi_type_code", mTypeCode);
        bundle.putInt("sort", mSort);
        bundle.putInt("latitude", mLatitude);
        bundle.putInt("lontitude", mLongtitude);
        viewPara.setObj(bundle);
        sendAction(viewPara, mRequestPara.getSrcTag());
    }

    /**
     * One-argument form marks every POI as online.
     */
    protected List<com.ellaza.yijia.android.mapbarmap.pojo.POIObject> transPoiList(List<POIObject> list) {
        return transPoiList(list, false);
    }

    /**
     * Returns a new LinkedList in source order with one converted POI per input, e.g. three
     * library POIs with offline true give three app POIs converted in offline mode; null or empty
     * input gives an empty list.
     */
    protected List<com.ellaza.yijia.android.mapbarmap.pojo.POIObject> transPoiList(List<POIObject> list, boolean offline) {
        List<com.ellaza.yijia.android.mapbarmap.pojo.POIObject> tarList = new LinkedList<com.ellaza.yijia.android.mapbarmap.pojo.POIObject>();
        if (list == null || list.size() == 0)
            return tarList;
        com.ellaza.yijia.android.mapbarmap.pojo.POIObject fetPOI = null;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            fetPOI = PoiTransferUtil.transferPOI(list.get(i), offline);
            tarList.add(fetPOI);
        }
        return tarList;
    }
}
