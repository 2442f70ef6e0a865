/*
 * Station search task that reuses the parent's search and reply logic and stamps action type 2005
 * on every action sent through any of its three sendAction overloads before delegating to the
 * parent.
 */
package com.ellaza.yijia.android.mapbarmap.search.module;

import android.content.Context;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;

public class SearchStationTask extends SearchStationBusTaskAbs {
    public SearchStationTask(ModuleAbs func, Context contex, FuncPara funcPara) {
        super(func, contex, funcPara);
    }

    /**
     * Pass-through only; the choice between station and line search still comes from the Bundle's
     * "type".
     */
    @Override
    protected void doTask() {
        super.doTask();
    }


    /**
     * The type is set on the caller's ActPara itself, so it keeps the stamped value after the
     * call.
     */
    @Override
    public void sendAction(ActPara actPara) {
        actPara.setActionType(2005);
        super.sendAction(actPara);
    }

    @Override
    public void sendAction(ActPara actPara, Class aTaskClass) {
        actPara.setActionType(2005);
        super.sendAction(actPara, aTaskClass);
    }

    @Override
    public void sendAction(ActPara actPara, ModType modType) {
        actPara.setActionType(2005);
        super.sendAction(actPara, modType);
    }
}
