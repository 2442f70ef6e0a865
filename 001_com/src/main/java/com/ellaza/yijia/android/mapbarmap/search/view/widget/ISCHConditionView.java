/*
 * Declares the contract for the search-condition screen. It covers the entered key and city, the
 * search history items, the suggestion layout and edit field, and a go-back-direct flag. It also
 * defines an OnActionListener through which the view reports search, back, map, navigation and
 * page-switch requests.
 */
package com.ellaza.yijia.android.mapbarmap.search.view.widget;

import android.view.View;

import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.search.bean.SearchHistoryItem;

import java.util.List;
import java.util.Map;

public interface ISCHConditionView {

	    public View getSuggestLay();

	    public void refreshCurrentView();

	    /**
	     * History can be set and read as a SearchHistoryItem array, or appended from a list of
	     * string maps through addHistoryList. clearHistory empties it.
	     */
	    public void setHistoryItems( SearchHistoryItem[] searchHistoryItems);
	    public SearchHistoryItem[] getHistoryItems();

	    public void clearHistory();

	    public View getCurrentEditText();

	    public String getCity();

	    public void setCity(String city);

	    public void setGOBackDirect(Boolean isGoBack);

	    public void setFirstViewPageShow();

	    public boolean getGOBackDirect();

	    public OnActionListener getOnActionListener();

	    public void setOnActionListener(OnActionListener onActionListener);

	    public void refresh();


	    public void setKey(String key);


	    public String getKey();

	    void addHistoryList(List<Map<String, String>> historyList);

	    void setCurrentView(boolean currentView);

	    /**
	     * Implemented by the owner of the view. onSearch receives the typed key together with the
	     * selected city.
	     */
	    public interface OnActionListener {


	        /**点击搜索后回调
	         * @param s
	         * @param city
	         */
	        public void onSearch(String s, String city);

	        /**
	         * 执行返回事件的回调
	         */
	        public void onBack();

	        /** 常用地址 被点击 , 需要会到地图的时候调用
	         */
	        public void onItemToMap(POIObject poiObject);
	        /** 导航到选中item
	         * @param poiObject
	         */
	        public void startNavi(POIObject poiObject);

	        /** 附近 搜索页
	         */
	        public void goTONearby();
	        /** 常用地址 搜索页
	         */
	        public void goTOOffenAdress();

	    }
}
