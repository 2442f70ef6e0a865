/*
 * Routes search-screen requests to search sub-view events, chosen by the action type of the
 * handler's viewPara. Opening actions (10001 condition, 10002 results, 2007 gas-price results,
 * 20009 station and bus lines) do several things: they build a layout through viewFactory, reuse
 * the event already registered under its class name or create one, bind that event to the new
 * view, show it and add it as a sub-view action. Data actions look up an existing event by class
 * name, reset it and refresh it with one of the REFRESH_ codes, and do nothing when no such event
 * is registered. back() redisplays a history node's view. init() must run first, because every
 * opening path calls viewFactory.
 */
package com.ellaza.yijia.android.mapbarmap.search.view;

import android.content.Intent;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.framework.core.view.event.IViewEvent;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

public class SearchViewHandler extends ViewHandleAbs {


    /**
     * Refresh codes passed to IViewEvent.refreshView so the receiving event knows which update to
     * apply. REFRESH_BACK_TYPE and REFRESH_CITY_TYPE are public and the rest are package-private.
     */
    static final int REFRESH_DATA_TYPE = 1000;
    public static final int  REFRESH_BACK_TYPE = 1001;
    public static final int REFRESH_CITY_TYPE = 1002;
    static final int REFRESH_PARA_TYPE = 1003;
    static final int REFRESH_STATION_DATA_TYPE = 1004;
    static final int REFRESH_BUSLINE_DATA_TYPE = 1005;

    static final int REFRESH_GASPRICE_TYPE = 1006;
    static final int REFRESH_SET_CITY = 1007;
    static final int REFRESH_BUSLINE_DETAIL =1006;//刷新公交详情界面

    @Override
    public void init() {
        // Creates the factory that the start methods use to build layouts, so switchView depends
        // on it being set.
        viewFactory = new SearchViewFactory();
    }

    @Override
    public void pretreatUI(IActivityProxy act) {

    }

    @Override
    protected Intent getIntent(IActivityProxy act) {
        return null;
    }

    @Override
    public void switchView(IActivityProxy proxy) {
        // Nothing happens for a null proxy, a proxy with no current view event, a null viewPara,
        // or an action type not listed below. Both checks are needed because every branch reads
        // the current view event and the action type.
        if(proxy != null ) {
            if (proxy.getCurrViewEvent() != null && viewPara != null) {
                // The switch reads the handler's own viewPara field and passes that same object to
                // each branch as para.
                switch (viewPara.getActionType()) {
                    case 10001:
                        startConditionViewHD(proxy, viewPara);
                        break;
                    case 6001:// 刷新城市
                        dealRefreshCity(proxy, viewPara);
                        break;
                    case 3002:
                        dealOnlineResultData(proxy, viewPara);
                        break;

                    case 3001:
                        dealResultData(proxy, viewPara);
                        break;
                    case 10002:
                        startResultViewHD(proxy, viewPara);
                        break;
                    case 2007:
                        startGasPriceResultViewHD(proxy, viewPara);
                        break;

                    // 2005 and 2006 share one path. dealStationResultData picks its target by
                    // arg1, not by which of these two codes arrived.
                    case 2005:
                    case 2006:
                        dealStationResultData(proxy, viewPara);
                        break;
                    case 20010://刷新公交路线
                        dealBusLineDetail(proxy, viewPara);
                        break;
                    case 20009:
                        startStaionBusListViewHD(proxy, viewPara);
                         break;

                }
            }
        }
    }

    /**
     * Looks up the condition event, resets it, then sends REFRESH_SET_CITY with the viewPara
     * field. para is not read, but switchView passes the same object.
     */
    private void dealRefreshCity(IActivityProxy proxy, ViewPara para){
        IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(SCHConditionViewEvent.class.getName());
        if(ve != null ){
            ve.reset();
            ve.refreshView(REFRESH_SET_CITY,viewPara);
        }
    }
    private void dealBusLineDetail (IActivityProxy proxy, ViewPara para){
        IViewEvent ve = proxy.getCurrViewEvent().getViewEventByName(SCHStationAndBusLineViewEvent.class.getName());
        if(ve != null ){
            ve.reset();
            ve.refreshView(REFRESH_BUSLINE_DETAIL,viewPara);
        }
    }
    /**
     * If arg1 equals 5004, station data goes to the station and bus line event. Any other value
     * sends it to the result event. If the chosen event is not registered, the data is dropped.
     */
    private void dealStationResultData(IActivityProxy proxy, ViewPara para){
        IViewEvent ve;
        if(viewPara.arg1  == 5004) {
            ve = proxy.getCurrViewEvent().getViewEventByName(SCHStationAndBusLineViewEvent.class.getName());
        }else {
            ve = proxy.getCurrViewEvent().getViewEventByName(SCHResultViewEvent.class.getName());

        }
        if(ve != null ){
            ve.reset();
            ve.refreshView(REFRESH_STATION_DATA_TYPE,viewPara);
        }
    }
    private void dealBusLineResultData(IActivityProxy proxy, ViewPara para){
        IViewEvent ve;
        if(viewPara.arg1  == 5004) {
            ve = proxy.getCurrViewEvent().getViewEventByName(SCHStationAndBusLineViewEvent.class.getName());
        }else {
            ve = proxy.getCurrViewEvent().getViewEventByName(SCHResultViewEvent.class.getName());

        }
        if(ve != null ){
            ve.reset();
            ve.refreshView(REFRESH_BUSLINE_DATA_TYPE,viewPara);
        }
    }

    /**
     * Reports a resume under the search-result activity name and asks the factory for layout type
     * 20002. It then reuses or creates the result event and binds it to that new view. The event
     * is shown and refreshed with REFRESH_PARA_TYPE before it is added as a sub-view action, and
     * updateViewPara is applied last. Returns false on every path.
     */
    private boolean startResultViewHD(IActivityProxy proxy, ViewPara para) {
        MapNaviAnalysis.onResume(proxy.getContext(),"com.ellaza.yijia.android.mapbarmap.SearchResultActivity");
        boolean isOk = false;
        ViewPara fPara = new ViewPara();
        fPara.setActionType(20002);
        View parentView = viewFactory.createView(proxy.getContext(), fPara);
        SCHResultViewEvent ve = (SCHResultViewEvent)
                proxy.getCurrViewEvent().getViewEventByName(SCHResultViewEvent.class.getName());
        if (ve == null) {
            ve = new SCHResultViewEvent(tag, para, proxy);
        }
        ve.setViewFactory(viewFactory);
        ve.registerListener(parentView);
        FrameHelper.showView(proxy, parentView);
        ve.refreshView(REFRESH_PARA_TYPE, para);
        proxy.getCurrViewEvent().addSubViewAction(ve);
        ve.updateViewPara(para);
        return isOk;
    }
    /**
     * Follows the same steps as startResultViewHD with the same 20002 layout, but without the
     * resume report. It refreshes with REFRESH_GASPRICE_TYPE so the result event fills in
     * gas-price results.
     */
    private boolean startGasPriceResultViewHD(IActivityProxy proxy, ViewPara para) {
        boolean isOk = false;
        ViewPara fPara = new ViewPara();
        fPara.setActionType(20002);
        View parentView = viewFactory.createView(proxy.getContext(), fPara);
        SCHResultViewEvent ve = (SCHResultViewEvent)
                proxy.getCurrViewEvent().getViewEventByName(SCHResultViewEvent.class.getName());
        if (ve == null) {
            ve = new SCHResultViewEvent(tag, para, proxy);
        }
        ve.setViewFactory(viewFactory);
        ve.registerListener(parentView);

        FrameHelper.showView(proxy, parentView);
        ve.refreshView(REFRESH_GASPRICE_TYPE, para);
        proxy.getCurrViewEvent().addSubViewAction(ve);
        ve.updateViewPara(para);
        return isOk;
    }

    /**
     * Works like startResultViewHD, but uses layout type 20003 and the station and bus line event,
     * with no resume report.
     */
    private boolean startStaionBusListViewHD(IActivityProxy proxy, ViewPara para) {

        boolean isOk = false;
        ViewPara fPara = new ViewPara();
        fPara.setActionType(20003);
        View parentView = viewFactory.createView(proxy.getContext(), fPara);
        SCHStationAndBusLineViewEvent ve = (SCHStationAndBusLineViewEvent)
                proxy.getCurrViewEvent().getViewEventByName(SCHStationAndBusLineViewEvent.class.getName());
        if (ve == null) {
            ve = new SCHStationAndBusLineViewEvent(tag, para, proxy);
        }
        ve.setViewFactory(viewFactory);
        ve.registerListener(parentView);

        FrameHelper.showView(proxy, parentView);
        ve.refreshView(REFRESH_PARA_TYPE, para);
        proxy.getCurrViewEvent().addSubViewAction(ve);
        ve.updateViewPara(para);
        return isOk;
    }


    /**
     * Returns without acting unless the node's own para, the node's view event and the handler's
     * current viewPara are all non-null.
     */
    @Override
    public void back(IActivityProxy act, HistoryNode curHistoryNode) {
        ViewPara selfPara = curHistoryNode.viewPara;
        IViewEvent event = curHistoryNode.selfViewEvent;


        ViewPara srcPara = viewPara;
        //事件没有request了，不处理，或者处理后不可再使用
        if (!(selfPara != null && event != null && srcPara != null))
            return;

        // Compares the tag and srcTag strings with the two action class names to detect that
        // search was reached from the map action. Only in that case is NaviManager sent navi view
        // event 35 before the view is restored.
        if (viewPara.tag.toString().equals(SearchAction.class.getName()) &&
                viewPara.srcTag.toString().equals(MapAction.class.getName())) {
            NaviManager.getNaviManager().sendNaviViewEvents(35);
        }
        reStartView(act, event, selfPara, srcPara);
    }

    /**
     * If arg1 equals 5001, the data goes to the condition event; any other value sends it to the
     * result event. Either event gets REFRESH_DATA_TYPE after reset. dealOnlineResultData follows
     * the identical path for action 3002.
     */
    private void dealResultData(IActivityProxy proxy, ViewPara viewPara) {
        IViewEvent ve;
        if(viewPara.arg1  == 5001) {
            ve = proxy.getCurrViewEvent().getViewEventByName(SCHConditionViewEvent.class.getName());
        }else {
            ve = proxy.getCurrViewEvent().getViewEventByName(SCHResultViewEvent.class.getName());

        }
        if(ve != null ){
            ve.reset();
            ve.refreshView(REFRESH_DATA_TYPE, viewPara);
        }
    }
    private void dealOnlineResultData(IActivityProxy proxy, ViewPara viewPara) {
        IViewEvent ve;
        if(viewPara.arg1  == 5001) {
            ve = proxy.getCurrViewEvent().getViewEventByName(SCHConditionViewEvent.class.getName());
        }else {
            ve = proxy.getCurrViewEvent().getViewEventByName(SCHResultViewEvent.class.getName());

        }
        if(ve != null ){
            ve.reset();
            ve.refreshView(REFRESH_DATA_TYPE, viewPara);
        }
    }

    /**
     * 启动搜索视图
     */
    protected boolean startConditionViewHD(IActivityProxy proxy, ViewPara para) {
        // Reports a resume under the search activity name, then builds layout 20001 for the
        // condition event.
        MapNaviAnalysis.onResume(proxy.getContext(),"com.ellaza.yijia.android.mapbarmap.SearchActivity");
        boolean isOk = false;
        ViewPara fPara = new ViewPara();
        fPara.setActionType(20001);
        View parentView = viewFactory.createView(proxy.getContext(), fPara);
        SCHConditionViewEvent ve = (SCHConditionViewEvent) proxy.getCurrViewEvent()
                .getViewEventByName(SCHConditionViewEvent.class.getName());
        // A new condition event is built with the viewPara field, while the refresh and update
        // below use para. When called from switchView these are the same object.
        if (ve == null) {
            ve = new SCHConditionViewEvent(tag, viewPara, proxy);
        }

        ve.setViewFactory(viewFactory);
        ve.registerListener(parentView);
        FrameHelper.showView(proxy, parentView);
        ve.refreshView(REFRESH_PARA_TYPE, para);
        proxy.getCurrViewEvent().addSubViewAction(ve);
        ve.updateViewPara(para);
        return isOk;
    }

    /**
     * Shows the event's existing parent view instead of building a new one and refreshes it with
     * REFRESH_BACK_TYPE and the source para, which is the handler's viewPara when called from
     * back(). It then restores the node's own para with updateViewPara.
     */
    protected boolean reStartView(IActivityProxy proxy, IViewEvent event,
                                  ViewPara selfPara, ViewPara srcPara) {
        boolean isOk = false;
        FrameHelper.showView(proxy, event.getParentView());

        event.refreshView(REFRESH_BACK_TYPE, srcPara);
        event.updateViewPara(selfPara);
        return isOk;
    }
}
