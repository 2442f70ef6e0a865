/*
 * Runs the screen where the user picks a phone number for monthly payment, and passes the choice
 * on. The view is cast and given a listener in registerListener. The payment tag comes in through
 * updateViewPara and is kept in obj. When the user presses next, the listener checks the network
 * and packs that tag with the phone choice into a map, which goes out as direct action 11001.
 * Refresh mark 1000 with action type 11002 moves to PayStoreAction with the same payload.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.paystore.action.PayStoreAction;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.IMonthlyPayView;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class MonthlyPayViewEvent extends ViewEventAbs {
    /**
     * Only set in registerListener, so it stays null until the framework has registered the view.
     */
    private IMonthlyPayView mParentView;
    /**
     * Payload from the last updateViewPara call; storePayData sends it on unchanged under
     * "pay_tag".
     */
    private Object obj;

    public MonthlyPayViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
        super(tag, viewPara, proxy);
    }

    /**
     * Returning true marks the back key as handled, after goBack has already left this screen.
     */
    @Override
    public boolean keyBack() {
        goBack();
        return true;
    }

    @Override
    public void putData(Object data) {

    }

    @Override
    public void registerListener(View v) {
        super.registerListener(v);
        // The cast requires the registered view to implement IMonthlyPayView, or a
        // ClassCastException is thrown here.
        mParentView = (IMonthlyPayView) v;
        mParentView.setOnActionListener(new OnViewActionListener());
    }

    @Override
    public void registerListener(Dialog dialog) {

    }

    @Override
    public Object storeUIData() {
        return null;
    }

    @Override
    public void ModuleEvent(ActPara actPara) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void doRefreshView(ViewPara viewPara) {

    }

    @Override
    public void updateViewPara(ViewPara viewPara) {
        super.updateViewPara(viewPara);
        // Kept so that a later onNext can send it back to the action side with the user's phone
        // choice.
        obj = viewPara.getObj();
    }

    @Override
    public void refreshView(int mark, Object obj) {
        // Only mark 1000 carries a ViewPara to inspect; any other mark is ignored.
        switch (mark) {
        case 1000:
            onRefreshViewByData((ViewPara) obj);
            break;
        default:
            break;
        }
    }

    private void onRefreshViewByData(ViewPara obj) {
        switch (obj.getActionType()) {
        // 11002 is relayed as a new 9002 request with the same obj, and the history push lets the
        // back key return here.
        case 11002:
            ViewPara para = new ViewPara();
            para.setActionType(9002);
            para.obj = obj.obj;
            sendActionAndPushHistory(para, PayStoreAction.class);
            break;
        }
    }

    /**
     * Builds the map that onNext sends with action 11001. The keys are the contract with whatever
     * handles that action.
     */
    private Map<String, Object> storePayData(Boolean useMainPhone, String phoneNum) {
        Map<String, Object> bundle = new HashMap<String, Object>();
        bundle.put("pay_tag", obj);
        bundle.put("pay_monthly_phone", phoneNum);
        // The flag is stored as the text "true" or "false", not as a Boolean; onNext passes a
        // primitive, so the boxed value is never null here.
        bundle.put("pay_monthly_use_main_phone", useMainPhone.toString());
        return bundle;
    }

    public class OnViewActionListener implements IMonthlyPayView.OnActionListener {
        @Override
        public void onBack() {
            keyBack();
        }

        @Override
        public void onNext(boolean useMainPhone, String phoneNum) {
            // When there is no network, only a toast appears and no action is sent, so the user
            // can simply press next again.
            if (!NetInfoUtil.getInstance().isNetLinked()) {
                Toast.makeText(context, "网络暂时无法连接，请稍后再试", Toast.LENGTH_SHORT).show();
            }
            else {
                FuncPara para = new FuncPara();
                para.setObj(storePayData(useMainPhone, phoneNum));
                // Sent with sendDirectAction and no history push; any reply comes back through
                // refreshView.
                para.setActionType(11001);
                sendDirectAction(para);
            }
        }
    }
}
