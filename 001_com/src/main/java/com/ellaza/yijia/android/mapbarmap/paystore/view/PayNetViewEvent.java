/*
 * Runs the web payment page, which only offers a way back. The view is registered as an
 * IPayNetView and given a listener whose onBack calls keyBack. keyBack calls goBack and reports
 * the key as handled. All other framework hooks are left empty, so this screen takes no data and
 * answers no refresh.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view;

import android.app.Dialog;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.IPayNetView;

public class PayNetViewEvent extends ViewEventAbs {
    /**
     * Only set in registerListener, so it is null until the framework registers the view.
     */
    private IPayNetView  mParentView;

    public PayNetViewEvent(ModType tag, ViewPara viewPara,IActivityProxy proxy) {
        super(tag, viewPara,proxy);
    }

    /**
     * Returning true stops the back key from going further once goBack has left the page.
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
        mParentView = (IPayNetView) v;
        // The cast needs the registered view to implement IPayNetView; its back button then takes
        // the same path as the hardware back key.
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

    public class OnViewActionListener implements IPayNetView.OnActionListener {
        @Override
        public void onBack() {
            keyBack();
        }
    }
}
