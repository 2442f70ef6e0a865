/*
 * Builds the route-planning panel: a RelativeLayout that finds its title and body children, holds
 * the RouteBean with the start point, up to three midway points and the end point, and lets the
 * user fill each slot. A popup anchored to a tapped view offers the ways to pick a point. Each
 * choice either writes the current position straight into the bean or sends a ViewPara to the map,
 * option or search action through the ViewEvent given to setViewEvent, which must be set before
 * those calls. init must run after the children are inflated and before initListener or the
 * listener setters, since those use the found title and body. checkPoi validates the bean's points
 * before a route is computed.
 */
package com.ellaza.yijia.android.mapbarmap.route.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.bean.RouteBean;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.util.Config;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.PoiTransferUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Its child views come from XML, so findViewById only works once the layout has been inflated into
 * this view.
 */
public class RouteView extends RelativeLayout {


    public Context mContext = null;
    public RouteTitle mRouteTitle = null;
    public RouteBody  mRouteBody = null;
    /**
     * Starts as an empty bean rather than null, so checkPoi, myPoiReflash and initRouteBody can
     * read it before setRouteBean is ever called.
     */
    public RouteBean mRouteBean = new RouteBean();
    /**
     * Stays null until setViewEvent runs; every method that sends a ViewPara dereferences it.
     */
    private ViewEventAbs mViewEvent = null;

    public RouteBean getRouteBean() {
        return mRouteBean;
    }

    /**
     * Replaces the bean and hands the same object to the body, looking the body up first if init
     * has not run yet; unlike initRouteBody it does not call reflash.
     */
    public void setRouteBean(RouteBean aRouteBean) {
        this.mRouteBean = aRouteBean;
        if (this.mRouteBody == null) {
            this.mRouteBody = (RouteBody) findViewById(R.id.route_body);
        }
        this.mRouteBody.setRouteBean(this.mRouteBean);
    }

    /**
     * mRouteTitle is only assigned in initRouteTitle, so init must be called before this.
     */
    public void initListener() {
        this.mRouteTitle.addBackBtnListener(BtnBackListener);
    }

    /**
     * The title is looked up before the body, and initRouteBody also pushes the current bean and
     * redraws the body.
     */
    public void init() {
        this.initRouteTitle();
        this.initRouteBody();
    }




    public RouteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public RouteView(Context context) {
        super(context);
        this.mContext = context;
    }

    public void initRouteTitle() {
        if (mRouteTitle == null) {
            this.mRouteTitle = (RouteTitle) findViewById(R.id.route_title);
        }

    }

    /**
     * The lookup is cached, so repeated calls, such as the one from myPoiReflash, only re-push the
     * bean, redraw with reflash and re-register this view with the body.
     */
    public void initRouteBody() {
        if (this.mRouteBody == null) {
            this.mRouteBody = (RouteBody) findViewById(R.id.route_body);
        }
        this.mRouteBody.setRouteBean(this.mRouteBean);
        this.mRouteBody.reflash();
        this.mRouteBody.setRouteView(this);
    }


    /**
     * 从地图获取坐标
     */
    protected void getPoiFromMap(mType type) {
        // The arg2 value picked in the switch tells the receiving action which slot the chosen
        // point belongs to; a type not listed leaves arg2 at its default.
        ViewPara vp = new ViewPara();

        vp.setActionType(1007);
        vp.arg1 = 393225;

        switch(type) {
            case START:
                vp.arg2 = 393232;
                break;
            case MIDWAY1:
                vp.arg2 = 393233;
                break;
            case MIDWAY2:
                vp.arg2 = 393234;
                break;
            case MIDWAY3:
                vp.arg2 = 393235;
                break;
            case END:
                vp.arg2 = 393236;
                break;
        }

        NaviApplication app = (NaviApplication)getContext().getApplicationContext();
        // Track mode is switched off on the application before the map action is opened for the
        // user to pick a point.
        app.setTrackMode(false);
        mViewEvent.sendActionAndPushHistory(vp, MapAction.class);

    }

    /**
     * 常用地址
     */
    protected void dealUsefulAddresses(mType type) {
        ViewPara vp = new ViewPara();

        // Same per-slot arg2 values as getPoiFromMap, but sent to OptionAction with action type 1
        // and no arg1.
        vp.setActionType(1);
        switch(type) {
            case START:
                vp.arg2 = 393232;
                break;
            case MIDWAY1:
                vp.arg2 = 393233;
                break;
            case MIDWAY2:
                vp.arg2 = 393234;
                break;
            case MIDWAY3:
                vp.arg2 = 393235;
                break;
            case END:
                vp.arg2 = 393236;
                break;
        }

        mViewEvent.sendActionAndPushHistory(vp, OptionAction.class);
    }

    /**
     * 更新地点为我的位置
     */
    protected void myPoiReflash(mType type) {
        // Only proceeds when a position exists and neither coordinate equals -1; otherwise the
        // toast is shown and the bean is left unchanged.
        POIObject poiObj = ((NaviApplication) mContext.getApplicationContext()).getMyPosPoi();
        if(poiObj != null && poiObj.getLat() != -1 && poiObj.getLon() != -1){
            switch(type) {
                case START:
                    // Every branch renames the position object to the localized "my position"
                    // string before storing it in the matching slot.
                    poiObj.setName(mContext.getString(R.string.mypoi));
                    mRouteBean.setStartPoi(poiObj);
                    break;
                case MIDWAY1:
                    poiObj.setName(mContext.getString(R.string.mypoi));
                    mRouteBean.setMidPoi1(poiObj);
                    break;
                case MIDWAY2:
                    poiObj.setName(mContext.getString(R.string.mypoi));
                    mRouteBean.setMidPoi2(poiObj);
                    break;
                case MIDWAY3:
                    poiObj.setName(mContext.getString(R.string.mypoi));
                    mRouteBean.setMidPoi3(poiObj);
                    break;
                case END:
                    poiObj.setName(mContext.getString(R.string.mypoi));
                    mRouteBean.setEndPoi(poiObj);
                    break;
            }
            // Re-pushes the changed bean into the body and redraws it so the new point appears.
            this.initRouteBody();
        }else{
            Toast.makeText(mContext,R.string.mapview_toast_positioning,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 输入
     */
    protected void inputCallBack(mType type) {
        ViewPara para = new ViewPara();
        // Every slot uses the same arg1; only arg2 tells the search action which slot to fill.
        para.actionType = 10001;
        switch(type) {
            case START:
                para.arg1 = 4001;
                para.arg2 = 393232;
                break;
            case MIDWAY1:
                para.arg1 = 4001;
                para.arg2 = 393233;
                break;
            case MIDWAY2:
                para.arg1 = 4001;
                para.arg2 = 393234;
                break;
            case MIDWAY3:
                para.arg1 = 4001;
                para.arg2 = 393235;
                break;
            case END:
                para.arg1 = 4001;
                para.arg2 = 393236;
                break;
        }

        this.mViewEvent.sendActionAndPushHistory(para, SearchAction.class);
    }

    /**
     * 历史目的地更新数据
     */
    protected void myHistory(mType type) {
        ViewPara vp = new ViewPara();

        // The arg2 values here form a different set from the ones used by getPoiFromMap and
        // dealUsefulAddresses, though the request also goes to OptionAction.
        vp.actionType = 2;
        switch(type) {
            case START:
                vp.arg2 = 393226;
                break;
            case MIDWAY1:
                vp.arg2 = 393227;
                break;
            case MIDWAY2:
                vp.arg2 = 393228;
                break;
            case MIDWAY3:
                vp.arg2 = 393229;
                break;
            case END:
                vp.arg2 = 393231;
                break;
        }
        this.mViewEvent.sendActionAndPushHistory(vp, OptionAction.class);

    }

    /**
     * 我的收藏更新数据
     */
    protected void myCollection(mType type) {
        ViewPara vp = new ViewPara();

        // Action type 3 with its own per-slot arg2 range distinguishes the collection request from
        // the history one (type 2) on the same OptionAction target.
        vp.actionType = 3;
        switch(type) {
            case START:
                vp.arg2 = 393237;
                break;
            case MIDWAY1:
                vp.arg2 = 393238;
                break;
            case MIDWAY2:
                vp.arg2 = 393239;
                break;
            case MIDWAY3:
                vp.arg2 = 393240;
                break;
            case END:
                vp.arg2 = 393241;
                break;
        }
        this.mViewEvent.sendActionAndPushHistory(vp, OptionAction.class);
    }

    /**
     * Ids not found in this layout are ignored, so no listener is set and no exception is raised.
     */
    public void addOnClickListener(int aViewId, OnClickListener aListener) {
        View view = findViewById(aViewId);
        if (view != null) {
            view.setOnClickListener(aListener);
        }
    }


    /**
     * 显示起点或终点的简单列表对话框
     */
    @Deprecated
    public void showPoiListDialog(final int aType) {
        // The dialog is shown before setContentView because findViewById on the dialog only finds
        // the custom views after its window content is set.
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .create();
        dialog.show();
        dialog.setContentView(R.layout.route_dialog);
        TextView routeDialogTitle = (TextView) dialog
                .findViewById(R.id.route_dialog_title);
        routeDialogTitle.setText(getPoiListTitle(aType));
        ListView poiList = (ListView) dialog.findViewById(R.id.route_dialog_list);
        // Only the two ids handled by getPoiListByType yield a list; the loop below reads its size
        // directly.
        final List<com.ellaza.android.search.poi.POIObject> poiList2 = getPoiListByType(aType);
        String[] p = new String[poiList2.size()];
        for (int i = 0; i < poiList2.size(); i++) {
            p[i] = poiList2.get(i).getName();
        }
        ArrayAdapter<String> poiAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_1,
                p);
        poiList.setAdapter(poiAdapter);
        dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        poiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the tapped row index, which matches the index in poiList2 because the
                // adapter was built from it in the same order.
                dealItemOnClick(aType, poiList2, arg2);
                dialog.cancel();
            }

        });

    }

    @Deprecated
    public List<com.ellaza.android.search.poi.POIObject> getPoiListByType(int aPoiViewId) {
        List<com.ellaza.android.search.poi.POIObject> list = null;
        // Ids other than the two start/end ids return null.
        switch (aPoiViewId) {
            case 393217:
                list = mRouteBean.getStartPoiList();
                break;
            case 393221:
                list = mRouteBean.getEndPoiList();
                break;
        }
        return list;
    }


    /**
     * Converts the chosen search result into the app's POIObject before storing it as start or
     * end; other ids change nothing but still trigger a redraw.
     */
    public void dealItemOnClick(int aPoiViewId, List<com.ellaza.android.search.poi.POIObject> aPoiList, int aIndex) {
        switch (aPoiViewId) {
            case 393217:
                mRouteBean.setStartPoi(PoiTransferUtil.transferPOI(
                        aPoiList.get(aIndex)));
                break;
            case 393221:
                mRouteBean.setEndPoi(PoiTransferUtil.transferPOI(
                        aPoiList.get(aIndex)));
                break;
        }
        this.mRouteBody.reflash();
    }

    /**
     * 获得简单列表页面的title
     */
    public String getPoiListTitle(int aPoiViewId) {
        // Falls back to an empty title when the id is neither of the two known ids.
        String title = "";
        switch (aPoiViewId) {
            case 393217:
                title = mContext.getString(R.string.startpoi);
                break;
            case 393221:
                title = mContext.getString(R.string.endpoi);
                break;
        }
        return title;
    }

    /**
     * 检查起点、途经点和终点是否有效
     *
     * @return 返回错误属性
     */
    public PoiErrorType checkPoi() {

        // mark collects a prime factor for each failed slot: 2 for start, 3 for each invalid
        // midway point, 5 for end; sum counts valid points, and hm records each valid point's
        // lat→lon and lon→lat.
        int mark = 1;
        HashMap<Integer, Integer> hm = new HashMap<Integer, Integer>();
        int sum = 0;


        if (isPoi(mRouteBean.getStartPoi())) {
            hm.put(mRouteBean.getStartPoi().getLat(),
                    mRouteBean.getStartPoi().getLon());
            hm.put(mRouteBean.getStartPoi().getLon(),
                    mRouteBean.getStartPoi().getLat());
            sum += 1;
        } else {
            mark *= 2;
        }

        // A null midway slot is treated as unused and adds nothing, while a non-null but
        // incomplete one multiplies mark by 3, possibly several times, for example 3 × 3 = 9.
        if (isPoi(mRouteBean.getMidPoi1())) {
            hm.put(mRouteBean.getMidPoi1().getLat(),
                    mRouteBean.getMidPoi1().getLon());
            hm.put(mRouteBean.getMidPoi1().getLon(),
                    mRouteBean.getMidPoi1().getLat());
            sum += 1;
        } else if (mRouteBean.getMidPoi1() != null){
            mark *= 3;
        }

        if (isPoi(mRouteBean.getMidPoi2())) {
            hm.put(mRouteBean.getMidPoi2().getLat(),
                    mRouteBean.getMidPoi2().getLon());
            hm.put(mRouteBean.getMidPoi2().getLon(),
                    mRouteBean.getMidPoi2().getLat());
            sum += 1;
        } else if (mRouteBean.getMidPoi2() != null){
            mark *= 3;
        }

        if (isPoi(mRouteBean.getMidPoi3())) {
            hm.put(mRouteBean.getMidPoi3().getLat(),
                    mRouteBean.getMidPoi3().getLon());
            hm.put(mRouteBean.getMidPoi3().getLon(),
                    mRouteBean.getMidPoi3().getLat());
            sum += 1;
        } else if (mRouteBean.getMidPoi3() != null){
            mark *= 3;
        }


        if (isPoi(mRouteBean.getEndPoi())) {
            hm.put(mRouteBean.getEndPoi().getLat(),
                    mRouteBean.getEndPoi().getLon());
            hm.put(mRouteBean.getEndPoi().getLon(),
                    mRouteBean.getEndPoi().getLat());
            sum += 1;
        } else {
            mark *= 5;
        }

        // Tests run from the widest combination down, so mark 10 (start and end invalid) fails the
        // 30 and 15 tests and returns ERRAO_END_AND_START, and mark 9 reaches only the 3 test and
        // returns ERROR_MIDWAY.
        if (mark % 30 == 0) {
            return PoiErrorType.ERRAO_ALL;
        } else if (mark % 15 == 0) {
            return PoiErrorType.ERRAO_END_AND_MID;
        } else if (mark % 10 == 0) {
            return PoiErrorType.ERRAO_END_AND_START;
        } else if (mark % 6 == 0) {
            return PoiErrorType.ERRAO_START_AND_MID;
        } else if (mark % 2 == 0) {
            return PoiErrorType.ERROR_START;
        } else if (mark % 3 == 0) {
            return PoiErrorType.ERROR_MIDWAY;
        } else if (mark % 5 == 0) {
            return PoiErrorType.ERROR_END;
        } else if (sum > 1 && hm.size() > 2) {
            return PoiErrorType.NO_ERROR;
        }

        return PoiErrorType.ERROR_UNKNOWS;

    }

    /**
     * 完整点
     */
    public boolean isPoi(POIObject aPoi) {

        // A point counts as complete only with positive lat and lon and a name that is not the
        // empty string; a null name passes this check.
        if (aPoi == null || aPoi.getLat() <= 0 || aPoi.getLon() <= 0
                || "".equals(aPoi.getName())) {
            return false;
        }

        return true;
    }

    public void setViewEvent(RouteViewEvent routeViewEvent) {
        mViewEvent = routeViewEvent;
    }

    /**
     * 返回按钮监听
     */
    OnClickListener BtnBackListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Hides the route view without removing it, then reports the route screen as paused to
            // the analytics helper.
            FrameHelper.hideViewWithoutRemove(mContext);
            MapNaviAnalysis.onPause(mContext,"com.ellaza.yijia.android.mapbarmap.RouteActivity");
        }
    };

    public void setNaviListener(OnClickListener btnComputeListener) {
        // Forwarded to the body, so init must have found it first or this call fails on null.
        this.mRouteBody.setNaviListener(btnComputeListener);
    }

    public void setGoHomeEtcListener(OnClickListener listener) {
        this.mRouteBody.setGoHomeEtcListener(listener);
    }

    /**
     * 彩虹巴士重新刷新start/end定位点
     * @param isDirectStart  是否立刻获取start点坐标
     */
    public void startRainBowBus(boolean isDirectStart, POIObject start, POIObject end) {
        // Purely forwarded; the body does the start/end refresh.
        this.mRouteBody.startRainBowBus(isDirectStart, start, end);
    }

    /**
     * 从RouteBody重新获取路线数据
     */
    public void refreshRouteBean() {
        // The body's result becomes the bean of this view; the body is the source here, so nothing
        // is pushed back to it.
        if(mRouteBody!=null){
            mRouteBean = this.mRouteBody.refreshRouteBean();
        }
    }

    public PopupWindow poiWindow;

    /**
     * 显示选择地点方式的弹出窗
     */
    public void showPoiWindow(final mType type, View v) {
        // Acts as a toggle: tapping while the popup is showing only closes it, and the dismiss
        // listener then clears the field.
        if (poiWindow != null && poiWindow.isShowing()) {
            // 如pop正好在显示则都先关闭
            poiWindow.dismiss();
        } else {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Because each dismissal nulls the field, the popup is rebuilt on every opening, so
            // the item listeners always capture the type of the current tap.
            if (poiWindow == null) {
                View view = LinearLayout.inflate(mContext, R.layout.layout_route_window, null);
                viewOnClick(type, view);
                int width = (int) mContext.getResources().getDimension(R.dimen.route_pop_width);
                int height = (int) mContext.getResources().getDimension(R.dimen.route_pop_height);
                // Space left below the anchor's vertical middle plus 10 px; for a screen height of
                // 1280, a top of 400 and a view height of 60 this is 1280 - 440 = 840, and when
                // that exceeds the dimension height the window wraps its content instead.
                int fillHeight = Config.screenHigth - (location[1] + v.getHeight() / 2 + 10);
                if (fillHeight > height) {
                    fillHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                poiWindow = new PopupWindow(view, width, fillHeight);

                poiWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.select_poi_bg));
                poiWindow.setFocusable(true);
                poiWindow.setOutsideTouchable(true);
                poiWindow.setTouchable(true);
                poiWindow.setAnimationStyle(2);
                poiWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Clearing the reference here covers dismissals by outside touch or back,
                        // not only the ones made through disPoiWindow.
                        poiWindow = null;
                    }
                });
            }

            // Aligns the popup's right edge with the anchor's right edge: anchor x 600, anchor
            // width 80 and popup width 300 give x = 600 - 300 + 80 = 380, and y sits 10 px below
            // the anchor's middle.
            if (poiWindow != null && !poiWindow.isShowing()) {
                poiWindow.showAtLocation(v, Gravity.NO_GRAVITY,
                        location[0] - poiWindow.getWidth() + v.getWidth(),
                        location[1] + v.getHeight() / 2 + 10);
            }
        }
    }

    public void disPoiWindow() {
        // Setting the field to null here as well keeps a later showPoiWindow from reusing this
        // window.
        if (poiWindow != null && poiWindow.isShowing()) {
            poiWindow.dismiss();
            poiWindow = null;
        }
    }

    private void viewOnClick(final RouteView.mType type, View view) {


        // Each item first closes the popup, then runs the slot action for the captured type and
        // logs an analytics event; the items that leave this screen also report the route screen
        // as paused.
        View ll_my_loc = view.findViewById(R.id.ll_my_loc);
        ll_my_loc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                disPoiWindow();
                // The my-position item stays on this screen, so unlike the other four it does not
                // report a pause.
                myPoiReflash(type);
                MapNaviAnalysis.onEvent(getContext(),"route_event","更多输入我的位置");
            }
        });

        View ll_navi_history = view.findViewById(R.id.ll_navi_history);
        ll_navi_history.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                disPoiWindow();
                myHistory(type);
                MapNaviAnalysis.onEvent(getContext(),"route_event","更多输入历史目的地");
                MapNaviAnalysis.onPause(getContext(), "com.ellaza.yijia.android.mapbarmap.RouteActivity");
            }
        });

        View ll_userful_address = view.findViewById(R.id.ll_userful_address);
        ll_userful_address.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                disPoiWindow();
                dealUsefulAddresses(type);
                MapNaviAnalysis.onEvent(getContext(),"route_event","更多输入常用地址");
                MapNaviAnalysis.onPause(getContext(), "com.ellaza.yijia.android.mapbarmap.RouteActivity");
            }
        });

        View ll_favorite_address = view.findViewById(R.id.ll_favorite_address);
        ll_favorite_address.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                disPoiWindow();
                myCollection(type);
                MapNaviAnalysis.onEvent(getContext(),"route_event","更多输入我的收藏");
                MapNaviAnalysis.onPause(getContext(), "com.ellaza.yijia.android.mapbarmap.RouteActivity");
            }
        });

        View ll_from_map_point = view.findViewById(R.id.ll_from_map_point);
        ll_from_map_point.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                disPoiWindow();
                getPoiFromMap(type);
                MapNaviAnalysis.onEvent(getContext(),"route_event","更多输入图上选择");
                MapNaviAnalysis.onPause(getContext(), "com.ellaza.yijia.android.mapbarmap.RouteActivity");
            }
        });

    }

    public void setControllerRoadType() {
        // Skipped when the body has not been found yet, so calling it before init does nothing.
        if (mRouteBody != null) {
            mRouteBody.setControllerRoadType();
        }
    }

    /**
     * 消除pop窗
     */
    public void setPoiWindow(){
        // Closes both this view's popup and the body's popup, whichever is open.
        disPoiWindow();
        if (mRouteBody != null) {
            mRouteBody.disPoiWindow();
        }
    }

    /**
     * 错误类型
     */
    public enum PoiErrorType {
        /**
         * Each constant corresponds to one divisibility result of mark in checkPoi; ERROR_UNKNOWS
         * is returned when no point failed but the count or coordinate check does not pass.
         */
        ERROR_START, // 起点
        ERROR_END, // 终点
        ERROR_MIDWAY, // 中途中间
        ERRAO_START_AND_MID, //起点和中间
        ERRAO_END_AND_MID, //中间和终点
        ERRAO_END_AND_START, //起点和终点
        ERRAO_ALL,// 全部
        ERROR_UNKNOWS,// 未知错误
        NO_ERROR //都有成功

    }

    /**
     * Identifies which route slot a popup choice or an outgoing request refers to; each sender
     * maps it to its own arg2 value.
     */
    public enum mType {
        START, MIDWAY1, MIDWAY2, MIDWAY3, END;
    }

}
