/*
 * Declares the contract for the screen that lists stations as POIObject items and bus lines as
 * BusLineObject items. The Online getters return bus lines, and setSationListView and
 * setBusLineView switch between the two lists.
 */
package com.ellaza.yijia.android.mapbarmap.search.view.widget;

import com.ellaza.android.search.bus.BusLineObject;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

public interface ISCHStationAndBusLineView {


    public OnActionListener getOnActionListener();

    public void setOnActionListener(OnActionListener onActionListener);

    public void setKey(String key);

    public String getKey();

    public boolean isOnline();

    public void clearStationPOIItems();

    public void clearOnlinePOIItems();

    public void addStationPOIItems(POIObject[] poiObject);

    public POIObject getStationPOIItem(int positon);

    public void addBuslinePOIItems(BusLineObject[] busLineObject);

    public void setSationListView();

    public void setBusLineView();

    public BusLineObject getOnlinePOIItem(int positon);

    public BusLineObject[] getOnlinePOIItems();

    public POIObject[] getStationPOIItems();


    /**
     * onItemToMap and onChangToDetail take Object because the selected item may be either a
     * station POIObject or a BusLineObject.
     */
    public interface OnActionListener {

        public void onItemToMap(Object poiObject);

        /**
         * 执行返回事件的回调
         */
        public void onBack();

        public void onChangToDetail(Object object, int csr);

    }
}
