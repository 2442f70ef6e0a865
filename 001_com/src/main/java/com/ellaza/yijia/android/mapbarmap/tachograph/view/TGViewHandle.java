/*
 * Shows the driving-recorder screen. init, pretreatUI and back do nothing, and getIntent returns
 * null, so all the work is in switchView: it wires a TGViewEvent to the existing layout and adds
 * it as a sub-view action of the current view event.
 */
package com.ellaza.yijia.android.mapbarmap.tachograph.view;

import android.content.Intent;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.mapbarmap.R;

public class TGViewHandle extends ViewHandleAbs {

    @Override
    public void init() {
    }

    @Override
    public void pretreatUI(IActivityProxy act) {
    }

    @Override
    protected Intent getIntent(IActivityProxy act) {
        return null;
    }

    @Override
    public void switchView(IActivityProxy act) {
        TGViewEvent ve = new TGViewEvent(tag, viewPara, act);
        View view = act.findViewById(R.id.tg_drivingrecorder_layout);
        ve.registerListener(view);
        ve.setViewFactory(viewFactory);
        act.getCurrViewEvent().addSubViewAction(ve);
        // The refresh runs last, so the listener, the view factory and the parent link are already
        // in place when the view is drawn.
        ve.doRefreshView(viewPara);
    }

    @Override
    public void back(IActivityProxy act, HistoryNode curHistoryNode) {

    }

}
