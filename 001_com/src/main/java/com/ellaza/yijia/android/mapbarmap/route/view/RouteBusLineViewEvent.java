/*
 * Drives the bus line screen. doRefreshViewAllPara wires the title buttons, then branches on the
 * ViewPara action type. A fresh request stores the incoming BusLineObject, fills the body header
 * and forwards the same object as a FuncPara. Action type 397329 passes a returned object to the
 * body's list. The line object and bean are static, so refreshViewOnCallBack can rebuild a request
 * from the saved name and city. The right button sends the line's route to MapAction, and back
 * notifies navigation before returning.
 */
package com.ellaza.yijia.android.mapbarmap.route.view;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ellaza.android.search.bus.BusLineObject;
import com.ellaza.android.search.route.RouteObject;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.map.view.MapTopInfoBar;
import com.ellaza.yijia.android.mapbarmap.route.bean.RouteBusLineBean;

public class RouteBusLineViewEvent extends ViewEventAbs {

    /**
     * Static, so shared by every instance and kept after an instance is gone.
     */
    private static BusLineObject mBusLineObject = null;
    private static RouteBusLineBean mRouteBusLineBean = null;
    /**
     * Looked up in the parent layout on each doRefreshViewAllPara call; configurationChanged needs
     * it set first.
     */
    private RouteBusLineBody mBusLineBody = null;

    public BusLineObject getBusLineObject() {
        return mBusLineObject;
    }

    public void setBusLineObject(BusLineObject busLineObject) {
        mBusLineObject = busLineObject;
    }

    public RouteBusLineViewEvent(ModType preModType, ViewPara preViewPara,
                                 IActivityProxy iActivity) {
        super(preModType, preViewPara, iActivity);
    }

    @Override
    public void registerListener(View v) {

    }

    @Override
    public void registerListener(Dialog dialog) {

    }

    @Override
    public Object storeUIData() {
        return null;
    }

    @Override
    public void ModuleEvent(ActPara para) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean keyBack() {
        // Sends navigation event 51 before going back, then returns the base class result.
        NaviManager naviManager = NaviManager.getNaviManager();
        naviManager.sendNaviViewEvents(51);
        goBack();
        return super.keyBack();
    }

    @Override
    public void refreshView(int what, Object obj) {

    }

    @Override
    public void doRefreshView(ViewPara viewPara) {

    }

    public void doRefreshViewAllPara(ViewPara viewPara,
                                     final RelativeLayout parentViewBusLine) {
        mBusLineBody = (RouteBusLineBody) parentViewBusLine
                .findViewById(R.id.busline_body);

        (parentViewBusLine.findViewById(R.id.route_btn_right))
                .setVisibility(View.VISIBLE);
        parentViewBusLine.findViewById(R.id.route_btn_right).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the route with -1 in place of a stop position; a stop row tap
                        // passes its own position instead.
                        MapTopInfoBar.settype(2);
                        ViewPara vp = new ViewPara();
                        vp.setActionType(1073742825);
                        vp.arg1 = 1005;
                        RouteBusLineBody rbb = (RouteBusLineBody) parentViewBusLine.findViewById(R.id.busline_body);
                        // Each getRouteObject call builds a new object, so one is taken and passed on.
                        RouteObject routeObject = rbb.getRouteObject();
                        // A null route comes from a missing line object or a null turn detail; a
                        // toast is shown instead of sending.
                        if (routeObject == null) {
                            toastInfo("路线信息有误！");
                        } else {
                            routeObject.setLink(rbb.getLineName());
                            vp.setObj(new Object[]{routeObject,-1,rbb.getLineName()});
                            vp.arg2 = 1;
                            sendActionAndPushHistory(vp, MapAction.class);
                        }
                    }
                });
        // Set here so the body's rows and share button can dispatch through this event.
        mBusLineBody.setViewEvent(this);

        // Any action type other than 397329 is handled as a fresh request. For 397329, a null
        // object makes the screen go back, and otherwise the object fills the body's list.
        if (viewPara.getActionType() != 397329) {
            mBusLineObject = (BusLineObject) viewPara.getObj();
            // The bean is created once and reused; its name is taken from the line's detail
            // string.
            if (mRouteBusLineBean == null) {
                mRouteBusLineBean = new RouteBusLineBean();
            }
            mRouteBusLineBean.setCity(mBusLineObject.getCity());
            mRouteBusLineBean.setName(mBusLineObject.getDetail());
            mBusLineBody.setBusLineBean(mRouteBusLineBean);

            parentViewBusLine.findViewById(R.id.route_btn_left)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            keyBack();
                        }
                    });

            // Forwards the request object unchanged as a FuncPara with action type 397328.
            FuncPara fp = new FuncPara();
            fp.setActionType(397328);
            fp.setObj(viewPara.getObj());
            sendAction(fp);

            // Applies the layout for the current orientation at once instead of waiting for a
            // configuration change.
            Configuration configuration = context.getResources().getConfiguration();
            configurationChanged(configuration);

        } else {
            if (viewPara.getObj() == null) {
                goBack();
            } else {
                mBusLineBody.setListData(viewPara.getObj());
            }

        }


    }

    /**
     * Builds a minimal BusLineObject from the saved bean's name and city and reruns the full
     * refresh. The bean must have been set by an earlier fresh request, and viewPara's action type
     * still picks the branch.
     */
    public void refreshViewOnCallBack(ViewPara viewPara,
                                      RelativeLayout parentViewBusLine) {
        BusLineObject busLineObject = new BusLineObject();
        busLineObject.setDetail(mRouteBusLineBean.getName());
        busLineObject.setCity(mRouteBusLineBean.getCity());
        viewPara.setObj(busLineObject);
        doRefreshViewAllPara(viewPara, parentViewBusLine);
    }

    /**
     * Passes the change to the body so it rearranges its info and bottom areas.
     */
    @Override
    public void configurationChanged(Configuration newConfig) {
        super.configurationChanged(newConfig);
        mBusLineBody.configurationChanged(newConfig);
    }

    @Override
    public void sendActionAndPushHistory(ActPara actPara) {
        super.sendActionAndPushHistory(actPara);
    }

    private void toastInfo(String aStr) {
        Toast.makeText(context, aStr, Toast.LENGTH_SHORT).show();
    }
}
