/*
 * Runs the search result screen. Replies arrive through refreshView and are stored per page in
 * three caches, one for offline results, one for online results and one for gas stations sorted by
 * distance, and updateViewShow redraws the SCHResultView from them. The previous and next buttons
 * use a cached page when there is one and otherwise send a new search action. Each request gets a
 * fresh task key and start time, and a reply is shown only if its key matches and it arrives
 * within 30 seconds. On the first online page, leading station and bus-line rows are found and
 * drawn apart, and tapping them starts a separate station or line search. Other taps go to map,
 * detail, navigation or data-store actions, or, when the screen was opened with arg1 4001, back to
 * the caller through goBack.
 */
package com.ellaza.yijia.android.mapbarmap.search.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.search.SearchManager;
import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.search.module.constants.SearchConstants;
import com.ellaza.yijia.android.mapbarmap.search.module.constants.SearchDataConstants;
import com.ellaza.yijia.android.mapbarmap.search.view.widget.ISCHResultView;
import com.ellaza.yijia.android.mapbarmap.search.view.widget.SCHResultView;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.FeatureListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索地址、关键字SCHResultViewEvent页面
 */
public class SCHResultViewEvent extends SearchViewEventAbs implements DialogInterface.OnCancelListener {
    /**
     * Decides how the list draws its leading rows. setOnLineStationBusPageInfo,
     * setOFFLineFirstPageInfo and the paging methods set it. updateViewShow and the tap handlers
     * read it to know how many leading entries are station or bus-line rows.
     */
    SearchDataConstants.SCH_RESULT_LIST_TYPE showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.init_value;
    /**
     * Holds the online layout while the offline list is shown, and the next field holds the
     * offline layout while the online list is shown. The switch handlers can then redraw each list
     * with the layout it had before.
     */
    SearchDataConstants.SCH_RESULT_LIST_TYPE savedOnlineShowType = SearchDataConstants.SCH_RESULT_LIST_TYPE.init_value;
    SearchDataConstants.SCH_RESULT_LIST_TYPE savedOFFlineShowType = SearchDataConstants.SCH_RESULT_LIST_TYPE.init_value;
    private SCHResultView mParentView;
    /**
     * This listener is given to the view in registerListener, and every button and list action of
     * the screen arrives through it.
     */
    private ISCHResultView.OnActionListener mViewListener = new OnViewActionListner();
    private List<POIObject> itemListOnline; // 在线搜索结果列表
    private List<POIObject> itemListOffline; // 离线搜索结果列表
    private List<POIObject> itemListTemp; // 最近一次返回的搜索结果
    /**
     * Distance-sorted gas-station results are kept apart from itemListOnline, which holds the
     * price-sorted list. Switching the sort order therefore never mixes the two orders or their
     * page counters.
     */
    private List<POIObject> itemListOnlineGasDistance; // 按距离
    /**
     * A value of 0 means gas stations ordered by distance and any other value means by price. It
     * defaults to 1 when the opening bundle has no "sort".
     */
    private int mSort;
    /**
     * searchKey, city and onlineSearchTimeStart are static, so every instance of this class shares
     * them. The key and city change only when a first-page reply carries non-empty values.
     */
    private static String searchKey;
    private static String city;
    /**
     * Set whenever a request is sent. A matching reply that arrives more than 30 000 ms later is
     * rejected with a toast instead of being drawn.
     */
    private static long onlineSearchTimeStart;
    private ProgressDialog searchPro;
    /**
     * A new key is generated for every request. refreshViewByData and refreshBusLine use a reply
     * only when its arg2 equals this key, so once a newer request has gone out, the reply to an
     * older one is dropped.
     */
    private int aTask_key; // 发起task的key
    /**
     * Static, so one toast object is reused by all calls and instances. showToast changes its text
     * instead of queueing a new toast each time.
     */
    private static Toast unDeleteToast;
    /**
     * Copied from the opening bundle's "type" and sent again by doSearch. A value of 1 stops
     * onChangedToOffline from starting an offline search.
     */
    private int searchType;
    private String mTypeName;
    private String mTypeCode;
    private int mLongtitude;
    private int mLatitude;
    private POIObject stationPoi;
    private POIObject busPoi;
    private POIObject nearbyObject;
    /**
     * Each cache maps a 1-based page number to that page's results. Paging reads from here before
     * asking the search layer again. A cache is replaced by an empty map when a first page arrives
     * for its mode.
     */
    private HashMap<Integer, List<POIObject>> savedOFFLineData;
    private HashMap<Integer, List<POIObject>> savedONLineData;
    private HashMap<Integer, List<POIObject>> savedONLineAccordingDistanceData;
    /**
     * Selects which of the modes all paging, drawing and request methods work on. It is set from
     * the first item's isOffline() on each non-empty reply and flipped by the online/offline
     * switch.
     */
    private boolean isDataFromOffline;
    /**
     * These counters are overwritten from page_index and page_count of each reply. Their starting
     * values of 1 keep the paging guards closed until a reply has arrived.
     */
    private int currentPageOffline = 1;
    private int currentPageOnline = 1;
    private int currentPageOnlineGasDistance = 1;
    private int offLinePageTotal = 1;
    private int onLinePageTotal = 1;
    private int onLinePageTotalGasDistance = 1;
    private int onLineTotalCount = 0;
    private int offLineTotalCount = 0;
    private int onLineTotalCountGasDistance = 0;
    /**
     * Holds the buy-data dialog. It is closed 2000 ms after being shown by MyTimeTask through the
     * handler below.
     */
    private AlertDialog dialog;
    private boolean isOtherModel = false;
    private Timer timer;
    private MyTimeTask myTimeTask;
    /**
     * Handles message 1 from MyTimeTask by cancelling the dialog and the timer. Routing through
     * this handler moves the dialog work off the timer's own background thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    if (timer != null) {
                        timer.cancel();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only forwards to the base class. Query fields and caches are filled later, when refreshView
     * receives tag 1003.
     */
    public SCHResultViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
        super(tag, viewPara, proxy);
    }

    /**
     * The view must be a SCHResultView because of the cast. The online and offline lists share the
     * same previous and next handlers, which choose the mode from isDataFromOffline.
     */
    @Override
    public void registerListener(View v) {
        super.registerListener(v);
        mParentView = (SCHResultView) v;
        mParentView.setOnActionListener(mViewListener);
        mParentView.getOnlineListView().setOnPageClickListner(new FeatureListView.OnPageClickListener() {
            public void onPrePage() {
                showPreviousData();
            }

            public void onNextPage() {
                showNextData();
            }
        });
        mParentView.getOfflineListView().setOnPageClickListner(new FeatureListView.OnPageClickListener() {
            public void onPrePage() {
                showPreviousData();
            }

            public void onNextPage() {
                showNextData();
            }
        });
    }

    /**
     * Moves one page forward in the current mode. A cached next page is shown at once; otherwise a
     * progress dialog opens and nextPage sends a request whose reply returns through refreshView
     * tag 1000. On the last page, for example page 3 of 3, the guard fails and nothing happens.
     */
    private void showNextData() {
        if (isDataFromOffline) {//离线搜索
            MapNaviAnalysis.onEvent(context, "search_event", "离线搜索结果下一页");
            // Offline pages use the price row layout for gas stations and plain rows otherwise.
            // They never use the station or bus layouts.
            if (mTypeCode.equals(SearchConstants.GAS_STATION)) {
                showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.gaspricePoi;
            } else {
                showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.totalPoi;
            }
            // Only a page that exists is requested, so the counter never passes the total given by
            // the last reply.
            if (currentPageOffline < offLinePageTotal) {
                if (savedOFFLineData.get(currentPageOffline + 1) != null) {//有数据，已经保存了
                    itemListOffline = savedOFFLineData.get(currentPageOffline + 1);
                    currentPageOffline += 1;
                    updateViewShow(showType);
                } else {
                    showProgressBar(context.getString(R.string.please_wait));
                    nextPage();
                }
            }
        } else {//在线搜索
            MapNaviAnalysis.onEvent(context, "search_event", "在线搜索结果下一页");
            // Distance-sorted gas results have their own page counter, total and cache, so the
            // distance and price lists page independently of each other.
            if (mTypeCode.equals(SearchConstants.GAS_STATION) && mSort == 0) {//按加油距离
                showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.gaspricePoi;
                if (currentPageOnlineGasDistance < onLinePageTotalGasDistance) {
                    if (savedONLineAccordingDistanceData.get(currentPageOnlineGasDistance + 1) != null) {//有数据，已经保存了
                        itemListOnlineGasDistance = savedONLineAccordingDistanceData.get(currentPageOnlineGasDistance + 1);
                        currentPageOnlineGasDistance += 1;
                        updateViewShow(showType);
                    } else {
                        // The network check is made only before a fetch, so pages already cached
                        // can still be shown without a connection.
                        if (!NetInfoUtil.getInstance().isNetLinked()) {
                            SCHResultViewEvent.this.showToast(context, "搜索失败，请检查网络连接");
                            return;
                        }
                        showProgressBar(context.getString(R.string.please_wait));
                        nextPage();
                    }
                }
            } else {
                if (mTypeCode.equals(SearchConstants.GAS_STATION)) {
                    showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.gaspricePoi;
                } else {
                    showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.totalPoi;
                }
                if (currentPageOnline < onLinePageTotal) {
                    if (savedONLineData.get(currentPageOnline + 1) != null) {//有数据，已经保存了
                        itemListOnline = savedONLineData.get(currentPageOnline + 1);
                        currentPageOnline += 1;
                        updateViewShow(showType);
                    } else {
                        if (!NetInfoUtil.getInstance().isNetLinked()) {
                            SCHResultViewEvent.this.showToast(context, "搜索失败，请检查网络连接");
                            return;
                        }
                        showProgressBar(context.getString(R.string.please_wait));
                        nextPage();
                    }
                }
            }

        }
    }

    /**
     * Moves back one page. It keeps the current showType, except when it returns to online page 1,
     * where the layout is worked out again from the cached first page so the station and bus rows
     * reappear. A page that is not cached is fetched through PreviousPage.
     */
    private void showPreviousData() {
        if (isDataFromOffline) {
            if (currentPageOffline > 1) {
                if (savedOFFLineData.get(currentPageOffline - 1) != null) {//有数据，已经保存了
                    itemListOffline = savedOFFLineData.get(currentPageOffline - 1);
                    currentPageOffline -= 1;
                    updateViewShow(showType);
                } else {
                    showProgressBar(context.getString(R.string.please_wait));
                    PreviousPage();
                }
            }
        } else {
            if (mTypeCode.equals(SearchConstants.GAS_STATION) && mSort == 0) {//按加油距离
                if (currentPageOnlineGasDistance > 1) {
                    if (savedONLineAccordingDistanceData.get(currentPageOnlineGasDistance - 1) != null) {//有数据，已经保存了
                        itemListOnlineGasDistance = savedONLineAccordingDistanceData.get(currentPageOnlineGasDistance - 1);
                        currentPageOnlineGasDistance -= 1;
                        // Page 1 may begin with station or bus rows, so its layout is recomputed
                        // before drawing.
                        if (currentPageOnlineGasDistance == 1) {
                            setOnLineStationBusPageInfo();
                        }
                        updateViewShow(showType);
                    } else {
                        showProgressBar(context.getString(R.string.please_wait));
                        PreviousPage();
                    }

                }
            } else {
                if (currentPageOnline > 1) {
                    if (savedONLineData.get(currentPageOnline - 1) != null) {//有数据，已经保存了
                        itemListOnline = savedONLineData.get(currentPageOnline - 1);
                        currentPageOnline -= 1;
                        // A search from another module keeps page 1 stored already filtered, so
                        // its layout is not worked out again.
                        if (currentPageOnline == 1 && viewPara.arg1 != 4001) {
                            setOnLineStationBusPageInfo();
                        }
                        updateViewShow(showType);
                    } else {
                        showProgressBar(context.getString(R.string.please_wait));
                        PreviousPage();
                    }
                }
            }

        }
    }

    /**
     * Dispatches on the tag. 1003 opens the screen with its parameters and first results, and 1000
     * carries a search page reply. 1001 redraws the view and records a resume event, and 1004 and
     * 1005 carry station or bus-line replies. Any other tag is ignored.
     */
    @Override
    public void refreshView(int tag, Object obj) {
        switch (tag) {
            case 1000:
                refreshViewByData((ViewPara) obj);
                break;
            case 1001:
                refreshViewByBack((ViewPara) obj);
                MapNaviAnalysis.onResume(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
                break;
            case 1003:
                // isOtherModel is only ever set to true here and never cleared for this instance.
                // It hides the to-map title button in some branches and is passed to the list
                // rows.
                if (((ViewPara) obj).arg1 == 4001) {//从其他模块进入的搜索
                    isOtherModel = true;
                }
                refreshViewByPara((ViewPara) obj);
                break;
            case 1004:
                refreshBusLine((ViewPara) obj);
                break;
            case 1005:
                refreshBusLine((ViewPara) obj);
                break;
        }
    }

    /**
     * Reads the query parameters and starts three empty caches. It then passes the same ViewPara
     * to setFirstVaribale, so this bundle must carry both the parameters and a reply ("result",
     * "page_index", "data" and so on). Missing keys default to "" for the type name and code, 1
     * for sort, 0 for the coordinates, and an empty POIObject for the nearby POI.
     */
    private void refreshViewByPara(ViewPara vPara) {
        Bundle bundle = (Bundle) vPara.getObj();
        if (bundle != null) {
            hideProgressbar();
            searchType = bundle.getInt("type");
            mTypeName = bundle.containsKey("poi_type_name") ? bundle.getString("poi_type_name") : "";
            mTypeCode = bundle.containsKey("poi_type_code") ? bundle.getString("poi_type_code") : "";
            mSort = bundle.containsKey("sort") ? bundle.getInt("sort", 1) : 1;
            nearbyObject = bundle.containsKey("nearbypoi") ? (POIObject) bundle.getSerializable("nearbypoi") : null;
            if (nearbyObject == null) {
                nearbyObject = new POIObject();
            }

            savedOFFLineData = new HashMap<Integer, List<POIObject>>();
            savedONLineAccordingDistanceData = new HashMap<Integer, List<POIObject>>();
            savedONLineData = new HashMap<Integer, List<POIObject>>();
            mLatitude = bundle.containsKey("latitude") ? bundle.getInt("latitude", 0) : 0;
            // The key is spelled "lontitude" both here and in doSearch, and both places must keep
            // the same spelling.
            mLongtitude = bundle.containsKey("lontitude") ? bundle.getInt("lontitude") : 0;
            setFirstVaribale(vPara);
            // This draw runs even when setFirstVaribale returned false.
            updateViewShow(showType);
        }
    }

    /**
     * Handles a page reply and always closes the progress dialog first. A reply with another task
     * key is ignored without a message. A matching one is rejected if it is too late: sent at 10
     * 000 ms and received at 41 000 ms gives 31 000 > 30 000 and a toast. Otherwise the list is
     * redrawn only if setFirstVaribale accepted the data.
     */
    private void refreshViewByData(ViewPara para) {
        hideProgressbar();
        if (para.arg2 == aTask_key) {
            if (System.currentTimeMillis() - onlineSearchTimeStart > 30 * 1000) {
                showToast(context, "加载失败,请稍候再试");
            } else {
                if (setFirstVaribale(para)) {
                    updateViewShow(showType);
                }
            }
        }
    }

    private void refreshViewByBack(ViewPara obj) {
        mParentView.refresh();
    }

    /**
     * Handles the reply to a station or line search started by checkBusStationSearch, with the
     * same key and 30-second checks as refreshViewByData. A non-empty "data" list is forwarded as
     * action 20009, and this screen is pushed to history. An empty list gives a toast chosen by
     * "type".
     */
    private void refreshBusLine(ViewPara para) {
        hideProgressbar();
        if (para.arg2 == aTask_key) {
            if (System.currentTimeMillis() - onlineSearchTimeStart > 30 * 1000) {
                showToast(context, "加载失败,请稍候再试");
            } else {
                Bundle bundle = (Bundle) para.getObj();
                int mType;
                // A missing "type" counts as 7. Type 7 selects the no-more-stations message and
                // any other value the bus-line message. doStationAndBusSearch sends 7 with action
                // 2005 and 8 with 2006.
                if (bundle.containsKey("type")) {
                    mType = bundle.getInt("type", 7);
                } else {
                    mType = 7;
                }
                @SuppressWarnings("unchecked")
                List<Object> objectList = (List<Object>) bundle.getSerializable("data");
                if (objectList != null && objectList.size() != 0) {
                    para.setActionType(20009);
                    sendActionAndPushHistory(para);
                    MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
                } else {
                    if (mType == 7) {
                        showToast(context, "没有更多站点信息，请稍候再试");
                    } else {
                        showToast(context, "没有更多公交线路，请稍候再试");
                    }
                }
            }
        }
    }

    /**
     * Stores one reply in the right mode and returns whether updateViewShow should draw. A first
     * page sets the mode from its first item, resets that mode's cache and takes the key and city.
     * An empty first page still returns true so an empty list is drawn. An empty later page
     * returns false and the page already on screen stays.
     */
    private boolean setFirstVaribale(ViewPara para) {
        Bundle bundle = (Bundle) para.getObj();
        // When "result" is not 200, nothing from the reply is stored. If the screen is on page 1,
        // that page's layout is restored from the cache so the old list can still be drawn
        // correctly.
        if (bundle.getInt("result") != 200) {
            showToast(context, "搜索失败，请检查网络连接");
            if (isDataFromOffline) {
                if (currentPageOffline == 1) {
                    setOFFLineFirstPageInfo();
                }
            } else {
                if (currentPageOnline == 1) {
                    setOnLineStationBusPageInfo();
                }
            }
            return false;
        }
        // These three counts replace the counters of whichever mode the data belongs to, and the
        // next and previous guards rely on them.
        int currentPage = bundle.getInt("page_index");
        int pageCount = bundle.getInt("page_count");
        int total_count = bundle.getInt("total_count");
        @SuppressWarnings("unchecked")
        List<POIObject> poiObject = (List<POIObject>) bundle.getSerializable("data");
        itemListTemp = poiObject;
        if (currentPage == 1) {
            if (poiObject != null && poiObject.size() != 0) {
                // The mode follows the data: a reply whose first item is offline switches the
                // screen to offline even if an online search was requested.
                isDataFromOffline = poiObject.get(0).isOffline();
                if (isDataFromOffline) {//离线
                    itemListOffline = poiObject;
                    currentPageOffline = currentPage;
                    offLinePageTotal = pageCount;
                    offLineTotalCount = total_count;
                    savedOFFLineData = new HashMap<Integer, List<POIObject>>();
                    savedOFFLineData.put(currentPageOffline, itemListOffline);
                    setOFFLineFirstPageInfo();
                } else {
                    if (mTypeCode.equals(SearchConstants.GAS_STATION) && mSort == 0) {
                        itemListOnlineGasDistance = poiObject;
                        currentPageOnlineGasDistance = currentPage;
                        onLinePageTotalGasDistance = pageCount;
                        onLineTotalCountGasDistance = total_count;
                        savedONLineAccordingDistanceData = new HashMap<Integer, List<POIObject>>();
                        savedONLineAccordingDistanceData.put(currentPageOnlineGasDistance, itemListOnlineGasDistance);
                    } else {
                        itemListOnline = poiObject;
                        currentPageOnline = currentPage;
                        onLinePageTotal = pageCount;
                        onLineTotalCount = total_count;
                        savedONLineData = new HashMap<Integer, List<POIObject>>();
                        savedONLineData.put(currentPageOnline, itemListOnline);
                    }
                    // Runs for both online branches. For gas stations it only sets the price
                    // layout.
                    setOnLineStationBusPageInfo();
                }
                // The key and city are taken only from first pages. Later pages keep those of the
                // first page.
                String receiveKey = bundle.getString("key");
                if (receiveKey != null && !"".equals(receiveKey)) {
                    searchKey = receiveKey;
                    mParentView.setKey(searchKey);
                }
                String receiveCity = bundle.getString("city");
                if (receiveCity != null && !"".equals(receiveCity)) {
                    city = receiveCity;
                }
            } else {//第一页获取0条结果
                showToast(context, "查询无结果，请更换搜索词");
                // An empty first page has no item to read the mode from, so isDataFromOffline
                // keeps its previous value. The counts and totals are still taken from the reply.
                if (isDataFromOffline) {//离线
                    itemListOffline = new ArrayList<POIObject>();
                    currentPageOffline = currentPage;
                    offLinePageTotal = pageCount;
                    offLineTotalCount = total_count;
                } else {
                    if (mTypeCode.equals(SearchConstants.GAS_STATION) && mSort == 0) {//按距离
                        itemListOnlineGasDistance = new ArrayList<POIObject>();
                        currentPageOnlineGasDistance = currentPage;
                        onLinePageTotalGasDistance = pageCount;
                        onLineTotalCountGasDistance = total_count;
                    } else {
                        itemListOnline = new ArrayList<POIObject>();
                        currentPageOnline = currentPage;
                        onLinePageTotal = pageCount;
                        onLineTotalCount = total_count;
                    }
                }
            }
        } else {
            // Later pages are always drawn with plain or price rows. Station and bus rows appear
            // only on page 1.
            if (poiObject != null && poiObject.size() != 0) {
                if (mTypeCode.equals(SearchConstants.GAS_STATION)) {
                    showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.gaspricePoi;
                } else {
                    showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.totalPoi;
                }
                isDataFromOffline = poiObject.get(0).isOffline();
                if (isDataFromOffline) {//离线
                    itemListOffline = poiObject;
                    currentPageOffline = currentPage;
                    offLinePageTotal = pageCount;
                    offLineTotalCount = total_count;
                    savedOFFLineData.put(currentPageOffline, itemListOffline);
                } else {
                    if (mTypeCode.equals(SearchConstants.GAS_STATION) && mSort == 0) {//按距离
                        itemListOnlineGasDistance = poiObject;
                        currentPageOnlineGasDistance = currentPage;
                        onLinePageTotalGasDistance = pageCount;
                        onLineTotalCountGasDistance = total_count;
                        savedONLineAccordingDistanceData.put(currentPageOnlineGasDistance, itemListOnlineGasDistance);
                    } else {
                        itemListOnline = poiObject;
                        currentPageOnline = currentPage;
                        onLinePageTotal = pageCount;
                        savedONLineData.put(currentPageOnline, itemListOnline);
                    }
                }
            } else {//非第一页获取0条结果
                showToast(context, "查询无结果，请更换搜索词");
                return false;
            }
        }
        return true;
    }

    /**
     * Redraws the list of the current mode from its item list and counters, then updates the
     * paging bar. For online searches that are not gas stations the page is read from
     * savedONLineData, so it must be cached before this is called. The type argument tells the
     * view how to lay out the leading rows.
     */
    private void updateViewShow(SearchDataConstants.SCH_RESULT_LIST_TYPE type) {
        if (itemListOnline == null) {
            itemListOnline = new ArrayList<POIObject>();
        }
        setGpsAndDistanceView();
        if (isDataFromOffline) {//离线搜索
            mParentView.setOFFlineView();
            mParentView.setOfflineText(String.valueOf(offLineTotalCount));
            mParentView.clearOfflinePOIItems();
            // The to-map title button appears only when the list has rows and the search did not
            // come from another module. Otherwise 0 hides it.
            if (itemListOffline != null && itemListOffline.size() > 0) {
                mParentView.addOfflinePOIItems(itemListOffline.toArray(new POIObject[0]), type, searchKey, isOtherModel);
                if (isOtherModel) {
                    mParentView.setTitlebarShow(0);
                } else {
                    mParentView.setTitlebarShow(R.drawable.sch_result_title_tomap);
                }
            } else {
                mParentView.setTitlebarShow(0);
            }
            setToolStateShow(isDataFromOffline, offLinePageTotal, currentPageOffline);
        } else {//在线搜索
            mParentView.setOnlineView();
            // Gas-station online results show whichever sorted list mSort selects, each with its
            // own total.
            if (mTypeCode.equals(SearchConstants.GAS_STATION)) {//加油
                if (mSort == 0) {//按距离
                    mParentView.setOnlineText(String.valueOf(onLineTotalCountGasDistance));
                    mParentView.clearOnlinePOIItems();
                    if (itemListOnlineGasDistance != null && itemListOnlineGasDistance.size() > 0) {
                        mParentView.addOnlinePOIItems(itemListOnlineGasDistance.toArray(new POIObject[0]), type, searchKey, isOtherModel);
                        mParentView.setTitlebarShow(R.drawable.sch_result_title_tomap);
                    } else {
                        mParentView.setTitlebarShow(0);
                    }
                } else {//按价格
                    mParentView.setOnlineText(String.valueOf(onLineTotalCount));
                    mParentView.clearOnlinePOIItems();
                    if (itemListOnline != null && itemListOnline.size() > 0) {
                        mParentView.addOnlinePOIItems(itemListOnline.toArray(new POIObject[0]), type, searchKey, isOtherModel);
                        mParentView.setTitlebarShow(R.drawable.sch_result_title_tomap);
                    } else {
                        mParentView.setTitlebarShow(0);
                    }
                }
            } else {//其它情况
                // Online results that are not gas stations always come from the cache for the
                // current page, which replaces any itemListOnline set elsewhere.
                itemListOnline = savedONLineData.get(currentPageOnline);
                mParentView.clearOnlinePOIItems();
                if (itemListOnline == null) {
                    itemListOnline = new ArrayList<POIObject>();
                } else {
                    // A search from another module drops page 1's leading station or bus rows
                    // before drawing. For example, 10 rows with stationAndBus and a total of 57
                    // become 8 rows and a total of 55. The shortened list is stored back as page 1
                    // and showType becomes totalPoi.
                    if (currentPageOnline == 1 && viewPara.arg1 == 4001) {//大公交查询，过滤掉站点和公交
                        if (type == SearchDataConstants.SCH_RESULT_LIST_TYPE.oneStation || type == SearchDataConstants.SCH_RESULT_LIST_TYPE.oneBusLine) {
                            itemListOnline.remove(0);
                            onLineTotalCount -= 1;
                        } else if (type == SearchDataConstants.SCH_RESULT_LIST_TYPE.stationAndBus) {
                            itemListOnline.remove(0);
                            itemListOnline.remove(0);
                            onLineTotalCount -= 2;
                        }
                        savedONLineData.put(1, itemListOnline);
                        showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.totalPoi;
                        type = showType;
                    }
                    if (isOtherModel) {
                        mParentView.setTitlebarShow(0);
                    } else {
                        mParentView.setTitlebarShow(R.drawable.sch_result_title_tomap);
                    }
                    mParentView.addOnlinePOIItems(itemListOnline.toArray(new POIObject[0]), type, searchKey, isOtherModel);
                }
                mParentView.setOnlineText(String.valueOf(onLineTotalCount));
            }
            // The paging bar uses the distance counters only for distance-sorted gas results, and
            // the shared online counters in every other online case.
            if (mTypeCode.equals(SearchConstants.GAS_STATION) && mSort == 0) {//按加油距离
                setToolStateShow(isDataFromOffline, onLinePageTotalGasDistance, currentPageOnlineGasDistance);
            } else {
                setToolStateShow(isDataFromOffline, onLinePageTotal, currentPageOnline);
            }
        }
    }

    /**
     * Closes any progress dialog and leaves the screen. When the screen was opened with arg1 4001,
     * it returns to the caller with arg1 4003 and the caller's own arg2 and arg3; otherwise it
     * makes a plain goBack. It returns true on both paths.
     */
    @Override
    public boolean keyBack() {
        hideProgressbar();
        MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
        if (viewPara.arg1 == 4001) {//从大区域查询进入
            ViewPara para = new ViewPara();
            para.arg1 = 4003;
            para.arg2 = viewPara.arg2;
            para.arg3 = viewPara.arg3;
            goBack(para, false);
        } else {
            goBack();
        }
        return true;
    }

    /**
     * Sends the POI as a one-element array to MapAction with action 1073742825, arg1 1002 and arg2
     * 3001, pushing this screen to history. It also switches track mode off on the application
     * object.
     */
    public void startNavi(POIObject obj) {
        ViewPara vp = new ViewPara();
        vp.setActionType(1073742825);
        vp.arg1 = 1002;
        vp.setObj(new POIObject[]{obj});
        vp.arg2 = 3001;
        sendActionAndPushHistory(vp, MapAction.class);
        ((NaviApplication) context.getApplicationContext()).setTrackMode(false);
        MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchActivity");
    }

    /**
     * Builds a station request (action 2005, type 7) or a bus-line request (action 2006, type 8)
     * for the tapped name in the shared city. A new task key and start time are set so that
     * refreshBusLine accepts only this reply.
     */
    private void doStationAndBusSearch(int type, String serarchKey) {
        FuncPara para = new FuncPara();
        Bundle bundle = new Bundle();
        para.setActionType(type);
        if (type == 2006) {
            bundle.putInt("type", 8);
        } else {
            bundle.putInt("type", 7);
        }
        aTask_key = Global.generateATaskKey();
        para.setaTask_key(aTask_key);
        bundle.putString("city", city);
        bundle.putString("key", serarchKey);
        para.arg1 = 5003;
        para.setObj(bundle);
        onlineSearchTimeStart = System.currentTimeMillis();
        sendAction(para);
    }

    /**
     * Sends a full query for one page of 10 results with all the stored parameters. The action
     * type and SearchManager.OFFLINE follow isDataFromOffline, so callers must set that flag
     * first. The reply returns through refreshViewByData.
     */
    private void doSearch(String city, String key, int index) {
        Bundle bundle = new Bundle();
        FuncPara para = new FuncPara();
        if (isDataFromOffline) {
            SearchManager.OFFLINE = true;
            bundle.putBoolean("search_type", false);
            para.setActionType(2001);
        } else {
            SearchManager.OFFLINE = false;
            bundle.putBoolean("search_type", false);
            para.setActionType(2002);
        }
        // The time and key are refreshed before sending, so a reply to any earlier request is
        // dropped from then on.
        onlineSearchTimeStart = System.currentTimeMillis();
        aTask_key = Global.generateATaskKey();
        para.setaTask_key(aTask_key);
        bundle.putInt("type", searchType);
        bundle.putInt("page_size", 10);
        bundle.putInt("serial", FrameHelper.getSerial());
        bundle.putInt("page_index", index);
        bundle.putString("city", city);
        bundle.putString("key", key);
        bundle.putInt("latitude", mLatitude);
        bundle.putInt("lontitude", mLongtitude);
        bundle.putBoolean("search_need_changetype", false);
        bundle.putString("poi_type_name", mTypeName);
        bundle.putString("poi_type_code", mTypeCode);
        bundle.putInt("sort", mSort);
        para.arg1 = 5002;
        para.setObj(bundle);
        sendAction(para);
        // 保存最后使用的城市
        if (!StringUtil.isequals(city)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("lastlocationcity", city);
            editor.commit();
        }
    }

    /**
     * Sends no key, city or page index, only "type" 11 with the offline or online action chosen by
     * isDataFromOffline. PreviousPage is the same except that it sends type 12.
     */
    private void nextPage() {
        Bundle bundle = new Bundle();
        FuncPara para = new FuncPara();
        if (isDataFromOffline) {
            SearchManager.OFFLINE = true;
            bundle.putBoolean("search_type", false);
            para.setActionType(2001);
        } else {
            SearchManager.OFFLINE = false;
            bundle.putBoolean("search_type", false);
            para.setActionType(2002);
        }
        onlineSearchTimeStart = System.currentTimeMillis();
        aTask_key = Global.generateATaskKey();
        para.setaTask_key(aTask_key);
        bundle.putInt("type", 11);
        para.arg1 = 5002;
        para.setObj(bundle);
        sendAction(para);
        // 保存最后使用的城市
        if (!StringUtil.isequals(city)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("lastlocationcity", city);
            editor.commit();
        }
    }

    private void PreviousPage() {
        Bundle bundle = new Bundle();
        FuncPara para = new FuncPara();
        if (isDataFromOffline) {
            SearchManager.OFFLINE = true;
            bundle.putBoolean("search_type", false);
            para.setActionType(2001);
        } else {
            SearchManager.OFFLINE = false;
            bundle.putBoolean("search_type", false);
            para.setActionType(2002);
        }
        onlineSearchTimeStart = System.currentTimeMillis();
        aTask_key = Global.generateATaskKey();
        para.setaTask_key(aTask_key);
        bundle.putInt("type", 12);
        para.arg1 = 5002;
        para.setObj(bundle);
        sendAction(para);
        // 保存最后使用的城市
        if (!StringUtil.isequals(city)) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("lastlocationcity", city);
            editor.commit();
        }
    }

    /*
     离线的第一页信息
      */
    private void setOFFLineFirstPageInfo() {
        // Reloads the current offline page from its cache and resets showType. It is also used
        // after a failed reply to restore page 1.
        itemListOffline = savedOFFLineData.get(currentPageOffline);
        if (mTypeCode.equals(SearchConstants.GAS_STATION)) {
            showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.gaspricePoi;
        } else {
            showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.totalPoi;
        }
    }

    /**
     * 在线第一页, 站点，公交单独显示
     */
    private void setOnLineStationBusPageInfo() {
        // Reloads the current online page from its cache and picks showType. Gas stations always
        // get the price layout. Otherwise the first items decide: [station, bus line, ...] gives
        // stationAndBus, [station, other] or a lone station gives oneStation, a leading bus line
        // gives oneBusLine, and anything else gives totalPoi. That includes a missing or empty
        // page and [other, station]. Stations are found by isStation() and bus lines by the type
        // name "公交线路".
        if (mTypeCode.equals(SearchConstants.GAS_STATION) && mSort == 0) {//按加油距离
            itemListOnlineGasDistance = savedONLineAccordingDistanceData.get(currentPageOnlineGasDistance);
        } else {
            itemListOnline = savedONLineData.get(currentPageOnline);
        }
        if (mTypeCode.equals(SearchConstants.GAS_STATION)) {
            showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.gaspricePoi;
        } else {
            if (itemListOnline != null && itemListOnline.size() > 0) {
                if (itemListOnline.size() >= 2) {
                    if (itemListOnline.get(0).isStation()) {// 1有站点
                        stationPoi = itemListOnline.get(0);
                        if ("公交线路".equals(itemListOnline.get(1).getTypeName())) {//2有公交
                            showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.stationAndBus;
                            busPoi = itemListOnline.get(1);
                        } else {//2无公交
                            showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.oneStation;
                            busPoi = null;
                        }
                    } else {// 1无站点
                        stationPoi = null;
                        String firstTypeName = itemListOnline.get(0).getTypeName();
                        if ("公交线路".equals(firstTypeName)) {//有公交
                            showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.oneBusLine;
                            busPoi = itemListOnline.get(0);
                        } else {//无公交
                            showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.totalPoi;
                            busPoi = null;
                        }
                    }
                } else if (itemListOnline.size() == 1) {
                    if (itemListOnline.get(0).isStation()) {// 有站点
                        showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.oneStation;
                        busPoi = null;
                    } else {// 无站点
                        String firstTypeName = itemListOnline.get(0).getTypeName();
                        if ("公交线路".equals(firstTypeName)) {//有公交
                            showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.oneBusLine;
                            busPoi = itemListOnline.get(0);
                        } else {//无公交
                            showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.totalPoi;
                            busPoi = null;
                        }
                    }
                }
            } else {
                showType = SearchDataConstants.SCH_RESULT_LIST_TYPE.totalPoi;
            }
        }
    }

    /**
     * Replaces any open progress dialog with a new one. Because this class is its cancel listener,
     * cancelling the dialog calls onCancel, which withdraws the pending request.
     */
    private void showProgressBar(String mes) {
        if (searchPro != null) {
            searchPro.dismiss();
        }
        searchPro = new ProgressDialog(context);
        searchPro.setMessage(mes);
        searchPro.setOnCancelListener(this);
        searchPro.show();
    }

    /**
     * Does nothing when no dialog is open. It clears the field so a later showProgressBar does not
     * dismiss the same dialog again.
     */
    private void hideProgressbar() {
        if (searchPro != null) {
            searchPro.dismiss();
            searchPro = null;
        }
    }

    private void showNoOfflineDataView() {
        mParentView.setNoDataOFFlineView();
    }

    private void showBuyDataDialog(String str) {
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(R.layout.sch_buy_offline_data_dialog);
        TextView tx = (TextView) dialog.findViewById(R.id.sch_buy_data_title);
        tx.setText(str);
        dialog.findViewById(R.id.sch_buy_data_lay).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        MapNaviAnalysis.onEvent(context, "search_event", "进入数据购买页面");
                        MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
                        ViewPara para = new ViewPara();
                        para.setActionType(1001);
                        sendActionAndPushHistory(para, DataStoreAction.class);
                        dialog.cancel();
                    }
                });
        if (timer != null && myTimeTask != null) {
            myTimeTask.cancel();
        }
        // A daemon timer runs MyTimeTask once after 2000 ms, and the handler then closes the
        // dialog and stops the timer.
        timer = new Timer(true);
        myTimeTask = new MyTimeTask();
        timer.schedule(myTimeTask, 2000);
    }

    /**
     * Reusing one toast means a message sent while another is showing replaces its text instead of
     * waiting behind it.
     */
    public void showToast(Context context, String str) {
        if (unDeleteToast != null) {
            unDeleteToast.setText(str);
            unDeleteToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            unDeleteToast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        }
        unDeleteToast.show();
    }

    /**
     * Type 0 searches the POI's name as a station (action 2005) and any other type as a bus line
     * (action 2006). No request is sent without a network connection. The progress message appends
     * the POI's name.
     */
    private void checkBusStationSearch(int type, POIObject object) {
        if (!NetInfoUtil.getInstance().isNetLinked()) {
            showToast(context, "搜索失败，请检查网络连接");
            return;
        } else {
            showProgressBar(context.getString(R.string.newsearch_dialogmes)
                    + object.getName());
            if (type == 0) {
                doStationAndBusSearch(2005, object.getName());
            } else {
                doStationAndBusSearch(2006, object.getName());
            }
        }
    }

    /**
     * Runs when the user cancels the progress dialog. It sends action 5005 with the pending task
     * key to SearchAction. It then sets aTask_key to -1, replacing the key that the pending reply
     * would be matched against.
     */
    @Override
    public void onCancel(DialogInterface arg0) {
        FuncPara fp = new FuncPara();
        fp.actionType = 5005;
        fp.setaTask_key(aTask_key);
        sendAction(fp, SearchAction.class);
        aTask_key = -1;
    }

    /**
     * As an inner class it reads and changes the outer screen's state directly. Each callback runs
     * in response to an action on SCHResultView.
     */
    public class OnViewActionListner implements ISCHResultView.OnActionListener {
        @Override
        public void onBack() {
            keyBack();
        }

        @Override
        public void onClickFeature(POIObject[] list, int position) {
        }

        /**
         * Shows all listed POIs on the map, focused from index 0. On page 1 it skips the leading
         * station or bus rows, counted by showType as in onItemToMap: stationAndBus with 10 rows
         * sends rows 2 to 9. A search from another module instead truncates history at this tag
         * and goes back to the caller with arg1 4002.
         */
        @Override
        public void onBrowserInMap(POIObject[] list) {
            ViewPara poiPara = new ViewPara();
            MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
            if (viewPara.arg1 != 4001) {
                poiPara.actionType = 1073742825;
                poiPara.arg1 = 1004;
                List<POIObject> poiList = new ArrayList<POIObject>();
                int j = 0;
                if (currentPageOnline == 1) {
                    if (showType == SearchDataConstants.SCH_RESULT_LIST_TYPE.oneStation || showType == SearchDataConstants.SCH_RESULT_LIST_TYPE.oneBusLine) {
                        j = 1;
                    } else if (showType == SearchDataConstants.SCH_RESULT_LIST_TYPE.stationAndBus) {
                        j = 2;
                    }
                }
                for (int i = j; i < list.length; i++) {
                    poiList.add(list[i]);
                }
                // The map action receives the filtered list and a starting index of 0.
                poiPara.obj = new Object[]{poiList, 0};
                ((NaviApplication) context.getApplicationContext()).setTrackMode(false);
                sendActionAndPushHistory(poiPara, MapAction.class);
                MapNaviAnalysis.onEvent(context, "search_event", "地图打点");
            } else {
                poiPara.arg1 = 4002;
                poiPara.arg2 = viewPara.arg2;
                poiPara.arg3 = viewPara.arg3;
                truncateHistoryWithoutCheck(tag);
                goBack(poiPara, false);
            }
        }

        /**
         * Switches the screen to offline results. isDataFromOffline is set before doSearch, so the
         * page-1 search goes out as the offline action. Cached offline data is redrawn with the
         * layout saved when the screen last left offline mode. The "全国" check only warns and does
         * not stop the search.
         */
        @Override
        public void onChangedToOffline() {
            MapNaviAnalysis.onEvent(context, "search_event", "切到离线搜索结果");
            savedOnlineShowType = showType;
            isDataFromOffline = true;
            mParentView.setOFFlineView();//顶部条显示离线样式
            setGpsAndDistanceView();
            mParentView.setTitlebarShow(0);
            mParentView.getOfflineListView().setToolState(false, true, "", false);
            if ("全国".equals(city)) {
                showToast(context, "暂时不支持离线全国搜索 ");
            }
            if (savedOFFLineData == null || savedOFFLineData.size() == 0) {//没有离线数据
                itemListOffline = new ArrayList<POIObject>();
                // With searchType 1 no offline search is started and only a toast is shown.
                if (searchType == 1) {
                    showToast(context, "没有找到相关关键词，请更换关键词");
                } else {
                    showProgressBar(context.getString(R.string.newsearch_dialogmes) + searchKey);
                    doSearch(city, searchKey, 1);
                }
            } else {
                showType = savedOFFlineShowType;
                updateViewShow(savedOFFlineShowType);
            }
        }

        /**
         * Switches the screen to online results. Distance-sorted gas results and all other results
         * are checked against their own caches. If the relevant cache is empty, a network
         * connection is required and page 1 is fetched; otherwise the list is redrawn with
         * savedOnlineShowType. isDataFromOffline is cleared before doSearch so the online action
         * is sent.
         */
        @Override
        public void onChangedToOnline() {
            MapNaviAnalysis.onEvent(context, "search_event", "切到在线搜索结果");
            savedOFFlineShowType = showType;
            mParentView.setOnlineView();//顶部条显示在线样式
            mParentView.setTitlebarShow(0);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mParentView.getOnlineListView().findViewById(R.id.sch_result_list_tools).getLayoutParams();
            isDataFromOffline = false;
            if (mTypeCode.equals(SearchConstants.GAS_STATION) && mSort == 0) {
                if (savedONLineAccordingDistanceData == null || savedONLineAccordingDistanceData.size() == 0) {
                    itemListOnlineGasDistance = new ArrayList<POIObject>();
                    if (!NetInfoUtil.getInstance().isNetLinked()) {
                        setGpsAndDistanceView();
                        Toast.makeText(context, "搜索失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showProgressBar(context.getString(R.string.newsearch_dialogmes) + searchKey);
                    doSearch(city, searchKey, 1);
                } else {
                    updateViewShow(savedOnlineShowType);
                }
            } else if (savedONLineData == null || savedONLineData.size() == 0) {
                itemListOnline = new ArrayList<POIObject>();
                mParentView.getOnlineListView().setToolState(false, true, "0", true);
                if (!NetInfoUtil.getInstance().isNetLinked()) {
                    Toast.makeText(context, "搜索失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressBar(context.getString(R.string.newsearch_dialogmes) + searchKey);
                doSearch(city, searchKey, 1);
            } else {
                showType = savedOnlineShowType;
                updateViewShow(savedOnlineShowType);
            }
        }

        /**
         * Opens one tapped POI on the map. The list sent to MapAction drops page 1's leading
         * station or bus rows, so the index is shifted by the same count: with stationAndBus,
         * tapping position 4 sends index 2. Taps on a station or bus row itself start a station or
         * line search instead. For a search from another module the list is not shortened, so
         * position picks the POI that is returned to the caller.
         */
        @Override
        public void onItemToMap(POIObject[] list, int position) {
            ViewPara poiPara = new ViewPara();
            List<POIObject> poiList = new ArrayList<POIObject>();
            int j = 0;
            if (viewPara.arg1 != 4001 && currentPageOnline == 1) {
                if (showType == SearchDataConstants.SCH_RESULT_LIST_TYPE.oneStation || showType == SearchDataConstants.SCH_RESULT_LIST_TYPE.oneBusLine) {
                    j = 1;
                } else if (showType == SearchDataConstants.SCH_RESULT_LIST_TYPE.stationAndBus) {
                    j = 2;
                }
            }
            for (int i = j; i < list.length; i++) {
                poiList.add(list[i]);
            }
            if (viewPara.arg1 == 4001) {
                poiPara.arg1 = 4002;
                poiPara.arg2 = viewPara.arg2;
                poiPara.arg3 = viewPara.arg3;
                poiPara.obj = poiList.get(position);
                truncateHistoryWithoutCheck(tag);
                goBack(poiPara, false);
                MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
            } else {
                MapNaviAnalysis.onEvent(context, "search_event", "搜索结果列表项");
                if (currentPageOnline == 1) {
                    // The station and bus cases apply only on page 1, and later pages pass the
                    // position unchanged.
                    switch (showType) {
                        case oneStation://有站点
                            if (position == 0) {//第一个是站点
                                checkBusStationSearch(0, list[position]);
                            } else {
                                poiPara.actionType = 1073742825;
                                poiPara.arg1 = 1004;
                                // One leading row was removed from poiList, so the tapped position
                                // moves down by one.
                                poiPara.obj = new Object[]{poiList, position - 1, false};
                                ((NaviApplication) context.getApplicationContext()).setTrackMode(false);
                                sendActionAndPushHistory(poiPara, MapAction.class);
                                MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
                            }
                            break;
                        case oneBusLine://有公交
                            if (position == 0) {//第一个是公交
                                checkBusStationSearch(1, list[position]);
                            } else {
                                poiPara.actionType = 1073742825;
                                poiPara.arg1 = 1004;
                                poiPara.obj = new Object[]{poiList, position - 1, false};
                                ((NaviApplication) context.getApplicationContext()).setTrackMode(false);
                                sendActionAndPushHistory(poiPara, MapAction.class);
                                MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
                            }
                            break;
                        case stationAndBus://有站点有公交
                            if (position == 0) {//第一个是站点
                                checkBusStationSearch(0, list[position]);
                            } else if (position == 1) {//第2个是公交
                                checkBusStationSearch(1, list[position]);
                            } else {
                                poiPara.actionType = 1073742825;
                                poiPara.arg1 = 1004;
                                poiPara.obj = new Object[]{poiList, position - 2, false};
                                ((NaviApplication) context.getApplicationContext()).setTrackMode(false);
                                sendActionAndPushHistory(poiPara, MapAction.class);
                                MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
                            }
                            break;
                        default://无站点无公交
                            poiPara.actionType = 1073742825;
                            poiPara.arg1 = 1004;
                            poiPara.obj = new Object[]{poiList, position, false};
                            ((NaviApplication) context.getApplicationContext()).setTrackMode(false);
                            sendActionAndPushHistory(poiPara, MapAction.class);
                            MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
                            break;
                    }
                } else {
                    MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
                    poiPara.actionType = 1073742825;
                    poiPara.arg1 = 1004;
                    poiPara.obj = new Object[]{poiList, position, false};
                    ((NaviApplication) context.getApplicationContext()).setTrackMode(false);
                    sendActionAndPushHistory(poiPara, MapAction.class);
                }
            }
        }

        /**
         * Opens the detail view through OptionAction with action 1073741846 and the POI. A search
         * from another module instead returns the POI to the caller with arg1 4002. On online page
         * 1 a station or bus row (position 0, or position 1 for stationAndBus) starts a station or
         * line search. Offline results never take that station and bus path.
         */
        @Override
        public void onChangToDetail(POIObject obj, int position) {
            ViewPara poiPara = new ViewPara();
            ViewPara vp;
            poiPara.setObj(obj);
            if (isDataFromOffline) {
                MapNaviAnalysis.onEvent(context, "search_event", "搜索结果进入详情");
                MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
                if (viewPara.arg1 == 4001) {
                    poiPara.arg1 = 4002;
                    poiPara.arg2 = viewPara.arg2;
                    poiPara.arg3 = viewPara.arg3;
                    truncateHistoryWithoutCheck(tag);
                    goBack(poiPara, false);
                } else {
                    vp = new ViewPara();
                    vp.setObj(obj);
                    vp.setActionType(1073741846);
                    sendActionAndPushHistory(vp, OptionAction.class);
                }
            } else if (viewPara.arg1 == 4001) {//从大公交区域查询进入
                MapNaviAnalysis.onEvent(context, "search_event", "搜索结果进入详情");
                MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
                poiPara.arg1 = 4002;
                poiPara.arg2 = viewPara.arg2;
                poiPara.arg3 = viewPara.arg3;
                truncateHistoryWithoutCheck(tag);
                goBack(poiPara, false);
            } else if (currentPageOnline == 1) {
                switch (showType) {
                    case oneStation:
                        if (position == 0) {//第一个是站点
                            checkBusStationSearch(0, obj);
                        } else {
                            MapNaviAnalysis.onEvent(context, "search_event", "搜索结果进入详情");
                            MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
                            vp = new ViewPara();
                            vp.setObj(obj);
                            vp.setActionType(1073741846);
                            sendActionAndPushHistory(vp, OptionAction.class);
                        }
                        break;
                    case oneBusLine:
                        if (position == 0) {//第一个是公交
                            checkBusStationSearch(1, obj);
                        } else {
                            MapNaviAnalysis.onEvent(context, "search_event", "搜索结果进入详情");
                            MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
                            vp = new ViewPara();
                            vp.setObj(obj);
                            vp.setActionType(1073741846);
                            sendActionAndPushHistory(vp, OptionAction.class);
                        }
                        break;
                    case stationAndBus:
                        if (position == 0) {//第一个是站点
                            checkBusStationSearch(0, obj);
                        } else if (position == 1) {//第2个是公交
                            checkBusStationSearch(1, obj);
                        } else {
                            MapNaviAnalysis.onEvent(context, "search_event", "搜索结果进入详情");
                            MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
                            vp = new ViewPara();
                            vp.setObj(obj);
                            vp.setActionType(1073741846);
                            sendActionAndPushHistory(vp, OptionAction.class);
                        }
                        break;
                    default:
                        MapNaviAnalysis.onEvent(context, "search_event", "搜索结果进入详情");
                        MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
                        vp = new ViewPara();
                        vp.setObj(obj);
                        vp.setActionType(1073741846);
                        sendActionAndPushHistory(vp, OptionAction.class);
                        break;
                }
            } else {
                MapNaviAnalysis.onEvent(context, "search_event", "搜索结果进入详情");
                MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
                vp = new ViewPara();
                vp.setObj(obj);
                vp.setActionType(1073741846);
                sendActionAndPushHistory(vp, OptionAction.class);
            }
        }

        /**
         * Sets mSort to 0 first, so setGpsAndDistanceView, updateViewShow and doSearch all take
         * the distance branch. With no distance results stored, it clears the list and fetches
         * page 1, which needs a network connection; otherwise it redraws.
         */
        @Override
        public void onSearchByDistance() {
            mSort = 0;
            if (itemListOnlineGasDistance == null || itemListOnlineGasDistance.size() == 0) {
                setGpsAndDistanceView();
                mParentView.setTitlebarShow(0);
                mParentView.getOnlineListView().setToolState(false, true, "0", true);
                mParentView.clearOnlinePOIItems();
                if (!NetInfoUtil.getInstance().isNetLinked()) {
                    Toast.makeText(context, "搜索失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressBar(context.getString(R.string.please_wait));
                doSearch(city, searchKey, 1);
            } else {
                updateViewShow(showType);
            }
        }

        /**
         * Sets mSort to 1 before drawing, so the price-sorted list in itemListOnline is shown. If
         * that list is empty, page 1 is fetched, which needs a network connection.
         */
        @Override
        public void onSearchByGasPrice() {
            mSort = 1;
            setGpsAndDistanceView();
            if (itemListOnline == null || itemListOnline.size() == 0) {
                if (!NetInfoUtil.getInstance().isNetLinked()) {
                    Toast.makeText(context, "搜索失败，请检查网络连接", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressBar(context.getString(R.string.please_wait));
                doSearch(city, searchKey, 1);
            } else {
                updateViewShow(showType);
            }
        }

        /**
         * Pushes action 1001 to DataStoreAction with this screen kept in history.
         */
        @Override
        public void onGoTOBuyData() {
            MapNaviAnalysis.onEvent(context, "search_event", "进入数据购买页面");
            MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
            ViewPara para = new ViewPara();
            para.setActionType(1001);
            sendActionAndPushHistory(para, DataStoreAction.class);
        }

        @Override
        public void onNavi(POIObject obj, int poistion) {
            startNavi(obj);
        }
    }

    /**
     * Updates the paging bar of the list for the given mode. With one page or fewer the bar gets
     * (false, false, "", false). Otherwise the label is "current/max", the second flag is false
     * only on the first page and the last flag is false only on the last page. For example, page 1
     * of 5 gives (true, false, "1/5", true) and page 3 of 5 gives (true, true, "3/5", true).
     */
    private void setToolStateShow(boolean isOffLine, int maxPage, int currentPage) {
        if (isOffLine) {
            if (maxPage > 1) {
                if (currentPage == 1) {
                    mParentView.getOfflineListView().setToolState(true, false, String.valueOf(currentPage) + "/" + String.valueOf(maxPage), true);
                } else {
                    if (currentPageOffline == maxPage) {
                        mParentView.getOfflineListView().setToolState(true, true, String.valueOf(currentPage) + "/" + String.valueOf(maxPage), false);
                    } else {
                        mParentView.getOfflineListView().setToolState(true, true, String.valueOf(currentPage) + "/" + String.valueOf(maxPage), true);
                    }
                }
            } else {
                mParentView.getOfflineListView().setToolState(false, false, "", false);
            }
        } else {
            if (maxPage > 1) {
                if (currentPage == 1) {
                    mParentView.getOnlineListView().setToolState(true, false, String.valueOf(currentPage) + "/" + String.valueOf(maxPage), true);
                } else {
                    if (currentPage == maxPage) {
                        mParentView.getOnlineListView().setToolState(true, true, String.valueOf(currentPage) + "/" + String.valueOf(maxPage), false);
                    } else {
                        mParentView.getOnlineListView().setToolState(true, true, String.valueOf(currentPage) + "/" + String.valueOf(maxPage), true);
                    }
                }
            } else {
                mParentView.getOnlineListView().setToolState(false, false, "", false);
            }
        }
    }


    /**
     * The gas-station sort bar appears only for online gas-station results. It uses the distance
     * style when mSort is 0 and the price style otherwise, and is hidden in every other case.
     */
    private void setGpsAndDistanceView() {
        if (!isDataFromOffline && mTypeCode.equals(SearchConstants.GAS_STATION)) {
            if (mSort == 0) {//按距离
                mParentView.showGasView();
            } else {
                mParentView.showGasViewPrice();
            }
        } else {
            mParentView.hiddlenGasView();
        }
    }

    /**
     * Runs on the Timer's thread, so it only posts message 1 and leaves closing the dialog to the
     * handler.
     */
    class MyTimeTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }
}
