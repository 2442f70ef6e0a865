/*
 * Routes check-violation actions to the right view. For actions that open a screen, it inflates a
 * layout, builds a CVViewEvent or CVResultViewEvent, registers it as a sub-view, shows it and
 * passes the same viewPara to its doRefreshView. For actions aimed at a view already on screen, it
 * forwards to the top view event. Whether a start opens the input or the result view depends on
 * the JSON that CVResultViewEvent stores in the "checkviolation" preferences under CV_RESULT_DATA.
 */
package com.ellaza.yijia.android.mapbarmap.checkviolation.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.HistoryNode;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;

public class CVViewHandle extends ViewHandleAbs {
    /**
     * Set at the start of switchView. getViolationData needs it, so it works only after a
     * switchView call.
     */
    private IActivityProxy mAct = null;

    @Override
    protected Intent getIntent(IActivityProxy act) {
        return null;
    }

    @Override
    public void pretreatUI(IActivityProxy act) {

    }

    @Override
    public void back(IActivityProxy act, HistoryNode curHistoryNode) {
    }

    @Override
    public void init() {
    }

    @Override
    public void switchView(IActivityProxy act) {
        // Stored before the switch because the 4096 branch reads preferences through it.
        mAct = act;
        switch (viewPara.actionType) {
            // Action 8193 and action 12288 assume the input view is on top and cast it to
            // CVViewEvent.
            case 8193:
                ((CVViewEvent) act.getCurrViewEvent().getTopViewEvent()).doRefreshView(viewPara);
                break;
            case 12288:
                ((CVViewEvent) act.getCurrViewEvent().getTopViewEvent()).doRefreshView(viewPara);
                break;
            // The start action has two outcomes. With no stored result it opens the input view.
            // With a stored result it puts the JSON into arg3, and CVResultViewEvent's 4096 case
            // parses it and redraws the last result.
            case 4096:
                // a stored result opens the result view, otherwise the input view
                String json = getViolationData();
                if (json == null) {
                    View viewEdit = ((LayoutInflater) act
                            .getApplicationContext().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.checkviolation,
                            null);
                    CVViewEvent ve = new CVViewEvent(tag, viewPara, act);
                    ve.registerListener(viewEdit);
                    ve.setViewFactory(viewFactory);
                    act.getCurrViewEvent().addSubViewAction(ve);
                    FrameHelper.showView(act, viewEdit);
                    ve.doRefreshView(viewPara);
                } else {
                    LayoutInflater linflater = ((LayoutInflater) act
                            .getApplicationContext().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE));
                    View view = linflater.inflate(
                            R.layout.checkviolation_result,
                            null);
                    CVResultViewEvent veResult = new CVResultViewEvent(tag, viewPara, act);
                    veResult.registerListener(view);
                    veResult.setViewFactory(viewFactory);
                    act.getCurrViewEvent().addSubViewAction(veResult);
                    FrameHelper.showView(act, view);
                    viewPara.arg3 = json;
                    veResult.doRefreshView(viewPara);
                }
                break;
            // A new query result opens a fresh result view, and the bean travels in viewPara's
            // obj.
            case 20480:
                View view = ((LayoutInflater) act
                        .getApplicationContext().getSystemService(
                                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.checkviolation_result,
                        null);
                CVResultViewEvent veResult = new CVResultViewEvent(tag, viewPara, act);
                veResult.registerListener(view);
                veResult.setViewFactory(viewFactory);
                act.getCurrViewEvent().addSubViewAction(veResult);
                FrameHelper.showView(act, view);
                veResult.doRefreshView(viewPara);
                break;
            // Forwarded to whichever view is on top, checked by exact class name. Any top view
            // other than CVViewEvent is cast to CVResultViewEvent.
            case 16385:
                if (act.getCurrViewEvent().getTopViewEvent().getClass().getName()
                        .equals(CVViewEvent.class.getName())) {
                    ((CVViewEvent) act.getCurrViewEvent()
                            .getTopViewEvent()).doRefreshView(viewPara);
                } else
                    ((CVResultViewEvent) act.getCurrViewEvent()
                            .getTopViewEvent()).doRefreshView(viewPara);
                break;
            // The edit action from the result view always opens a new, empty input view on top.
            case 8194:
                View view2 = ((LayoutInflater) act.getApplicationContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.checkviolation,
                        null);
                CVViewEvent ve2 = new CVViewEvent(tag, viewPara, act);
                ve2.registerListener(view2);
                ve2.setViewFactory(viewFactory);
                act.getCurrViewEvent().addSubViewAction(ve2);
                FrameHelper.showView(act, view2);
                ve2.doRefreshView(viewPara);
                break;
        }
    }

    /**
     * Reads the same preferences file and key that CVResultViewEvent.saveData writes, returning
     * null when nothing is stored.
     */
    public String getViolationData() {
        SharedPreferences mSetting = mAct.getContext().getSharedPreferences("checkviolation", Context.MODE_PRIVATE);
        return mSetting.getString(CVResultViewEvent.CV_RESULT_DATA, null);
    }

}
