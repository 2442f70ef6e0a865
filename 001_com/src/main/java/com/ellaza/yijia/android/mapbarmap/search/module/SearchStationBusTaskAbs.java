/*
 * Runs a bus station or bus line keyword search. doTask reads city, key and type from the request
 * Bundle, calls the matching BusSearcherImpl method and registers itself as the listener. onResult
 * routes by result type to a handler that builds a reply Bundle and sends it to the request's
 * source tag, then stops the task. Station results are converted to app POI objects with paging
 * info, while line results are forwarded as they arrive.
 */
package com.ellaza.yijia.android.mapbarmap.search.module;

import android.content.Context;
import android.os.Bundle;

import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.bus.BusSearcher;
import com.ellaza.android.search.bus.BusSearcherImpl;
import com.ellaza.android.search.poi.POISearchResult;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.PoiTransferUtil;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class SearchStationBusTaskAbs extends ManualAsynchTask implements SearcherListener {

    private BusSearcher busSearcher;

    private FuncPara mRequestPara;

    private int mType, mSearchType;

    private String mCity, mKey;

    private int mPagesize, mPageindex;

    public SearchStationBusTaskAbs(ModuleAbs func, Context contex, FuncPara funcPara) {
        super(func, contex, funcPara);
    }

    @Override
    protected void doTask() {
        busSearcher = new BusSearcherImpl(context);
        busSearcher.setOnResultListener(this);
        if (funcPara.getObj() != null && (funcPara.getObj() instanceof Bundle)) {
            mRequestPara = funcPara;
            Bundle bundle = (Bundle) funcPara.getObj();
            // Type defaults to 7 for a station search and 8 searches lines; any other value starts
            // no search.
            mType = bundle.containsKey("type") ? bundle.getInt("type", 7) : 7;
            mCity = bundle.containsKey("city") ? bundle.getString("city") : "";
            mKey = bundle.containsKey("key") ? bundle.getString("key") : "";
            mPagesize = bundle.containsKey("page_size") ? bundle.getInt("page_size", 10) : 10;
            mPageindex = bundle.containsKey("page_index") ? bundle.getInt("page_index", 1) : 1;
            switch (mType) {
                case 7:
                    busSearcher.searchStationByKeyword(mCity, mKey);
                    break;
                case 8:
                    busSearcher.searchLineByKeyword(mCity, mKey);
                    break;
            }
        } else {
            // Without a Bundle the task stops and mRequestPara, which both handlers read, stays
            // unset.
            stop();
        }
    }

    /**
     * Result types 103 and 206 both carry station lists and 101 carries lines, while other types
     * send nothing; stop() runs after every result, so each run delivers at most one reply.
     */
    @Override
    public void onResult(Object result, int searchType, int retCode) {
        switch (searchType) {
            case 103:
                dealStationPoiData(result, retCode);
                break;
            case 206:
                dealStationPoiData(result, retCode);
                break;
            case 101:
                dealBusLineData(result, retCode);
                break;
            default:
                break;
        }
        stop();
    }

    /**
     * 处理返回的线路答案，直接发出。
     */
    private void dealBusLineData(Object result, int retCode) {
        // The result is cast to Serializable and stored unchanged as "data", so whatever the
        // searcher returns for type 101 must be serializable or null; no paging fields are sent.
        ViewPara viewPara = new ViewPara();
        viewPara.arg1 = funcPara.arg1;
        viewPara.arg2 = mRequestPara.getaTask_key();
        viewPara.arg3 = funcPara.arg3;
        Bundle bundle = new Bundle();
        bundle.putInt("result", retCode);
        bundle.putInt("type", mType);
        bundle.putString("key", mKey);
        bundle.putString("city", mCity);
        bundle.putSerializable("data", (Serializable) result);
        viewPara.setObj(bundle);
        sendAction(viewPara, mRequestPara.getSrcTag());
    }

    private void dealStationPoiData(Object result, int retCode) {

        // A null result or null list gives an empty list, and a non-null empty list also ends up
        // empty through transPoiList; paging defaults (size 10, index 1, zero totals) apply only
        // when the result itself is null.
        POISearchResult nearbyResult = (POISearchResult) result;
        List<POIObject> tarList = null;
        if (nearbyResult == null || nearbyResult.getList() == null) {
            tarList = new LinkedList<POIObject>();
        } else {
            tarList = transPoiList(nearbyResult.getList(), nearbyResult.isOffline());
        }
        ViewPara viewPara = new ViewPara();
        viewPara.arg1 = funcPara.arg1;
        viewPara.arg2 = mRequestPara.getaTask_key();
        viewPara.arg3 = funcPara.arg3;
        Bundle bundle = new Bundle();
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
        // Only type, key and city are echoed; no serial or coordinates are sent.
        bundle.putInt("type", mType);
        bundle.putString("key", mKey);
        bundle.putString("city", mCity);
        viewPara.setObj(bundle);
        sendAction(viewPara, mRequestPara.getSrcTag());
    }

    /**
     * One-argument form treats every POI as online.
     */
    protected List<POIObject> transPoiList(List<com.ellaza.android.search.poi.POIObject> list) {
        return transPoiList(list, false);
    }

    /**
     * Builds a new LinkedList in input order with one converted POI per entry; null or empty input
     * returns an empty list.
     */
    protected List<POIObject> transPoiList(List<com.ellaza.android.search.poi.POIObject> list, boolean offline) {
        List<POIObject> tarList = new LinkedList<POIObject>();
        if (list == null || list.size() == 0)
            return tarList;
        POIObject fetPOI = null;
        int count = list.size();
        for (int i = 0; i < count; i++) {
            fetPOI = PoiTransferUtil.transferPOI(list.get(i), offline);
            tarList.add(fetPOI);
        }
        return tarList;
    }
}
