/*
 * Hands the module type, view parameters and activity proxy to ViewEventAbs and implements its
 * callbacks with no actions. No listeners are registered on a dialog, and module events, refreshes
 * and clicks are ignored.
 */
package com.ellaza.yijia.android.mapbarmap.gpsstate.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;

public class GpsStateEvent extends ViewEventAbs {

    public GpsStateEvent(ModType curModType, ViewPara viewPara, IActivityProxy activityProxy) {
        super(curModType, viewPara, activityProxy);
    }

    @Override
    public void registerListener(Dialog dialog) {

    }

    @Override
    public Object storeUIData() {
        // No UI state is kept, so callers receive null.
        return null;
    }

    @Override
    public void ModuleEvent(ActPara actPara) {

    }

    @Override
    public void doRefreshView(ViewPara para) {

    }

    @Override
    public void onClick(View v) {

    }

}
