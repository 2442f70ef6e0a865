/*
 * Declares the contract for the search-result screen, which keeps two separate POI lists, one
 * online and one offline. Each list is cleared, filled from a POIObject array tagged with a
 * SCH_RESULT_LIST_TYPE, the search key and a currentOnline flag, and read back whole or by
 * position. isOnline and the set…View methods switch which list is shown, and setNoDataOFFlineView
 * handles an empty offline result.
 */
package com.ellaza.yijia.android.mapbarmap.search.view.widget;

import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.search.module.constants.SearchDataConstants;

public interface ISCHResultView {


    public OnActionListener getOnActionListener();

    public void setOnActionListener(OnActionListener onActionListener);

    public void refresh();

    public void setKey(String key);

    public String getKey();

    public boolean isOnline();

    public void setOnlineView();

    public void setOnlineText(String text);

    public void setOfflineText(String text);

    public void setOFFlineView();

    public void setNoDataOFFlineView();

    public void clearOfflinePOIItems();

    public void clearOnlinePOIItems();

    public void addOnlinePOIItems(POIObject[] poiObject, SearchDataConstants.SCH_RESULT_LIST_TYPE searchListType, String key, boolean currentOnline);

    public void addOfflinePOIItems(POIObject[] poiObject, SearchDataConstants.SCH_RESULT_LIST_TYPE searchListType, String key, boolean currentOnline);

    public POIObject getOnlinePOIItem(int positon);

    public POIObject getOfflinePOIItem(int positon);

    public POIObject[] getOfflinePOIItems();

    public POIObject[] getOnlinePOIItems();


    /**
     * Callbacks from the result screen. Methods that take csr receive it alongside the POI or
     * array they act on, and onBrowserInMap gets the whole array to show on the map.
     */
    public interface OnActionListener {

        public void onItemToMap(POIObject[] poiObject, int csr);

        /**
         * 执行返回事件的回调
         */
        public void onBack();

        /**
         *  切换到离线搜索
         */
        public void onChangedToOffline();

        /**
         *  切换到在线搜索
         */
        public void onChangedToOnline();

        /**
         *  在地图中浏览查看所有的poi点
         */
        public void onBrowserInMap(POIObject[] poiObjects);


        /**
         * 搜索条件的回调
         */
        public void onClickFeature(POIObject[] poiObjects, int csr);

        public void onNavi(POIObject poiObject, int csr);

        public void onChangToDetail(POIObject poiObject, int csr);

        public void onGoTOBuyData();

        public void onSearchByGasPrice();
        public void onSearchByDistance();


    }
}
