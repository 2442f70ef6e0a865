/*
 * Passes its view and module handles to ActionControlAbs and adds no behaviour of its own.
 */
package com.ellaza.yijia.android.mapbarmap.gpsstate.action;

import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.module.IModuleHandle;
import com.ellaza.yijia.android.framework.core.view.IViewHandle;

public class GpsStateAction extends ActionControlAbs {

    public GpsStateAction(IViewHandle viewHandle, IModuleHandle moduleHandle) {
        super(viewHandle, moduleHandle);

    }

}
