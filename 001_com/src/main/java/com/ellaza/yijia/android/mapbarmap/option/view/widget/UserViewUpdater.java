/*
 * Refreshes a user view whenever the login state changes: both onLogin and onLogout call
 * OptionMainSettingView.checkLogin on the view. The view is held only through a weak reference, so
 * this listener does not keep it alive.
 */
package com.ellaza.yijia.android.mapbarmap.option.view.widget;

import android.view.View;

import com.ellaza.yijia.android.mapbarmap.user.bean.UserInfoBean;
import com.ellaza.yijia.android.mapbarmap.user.model.UserListener;

import java.lang.ref.WeakReference;

public class UserViewUpdater extends UserListener {

    private WeakReference<View> userViewReference = null;

    public UserViewUpdater(View user) {
        this.userViewReference = new WeakReference<View>(user);
    }

    @Override
    public void onLogin(UserInfoBean userInfoBean) {
        check();
    }

    @Override
    public void onLogout(UserInfoBean loggedoutUser) {
        check();
    }

    /**
     * Does nothing once the view has been collected, so a late login or logout event after the
     * screen is gone is silently dropped.
     */
    private void check() {
        if (userViewReference != null) {
            View userView = userViewReference.get();
            if (userView != null) {
                OptionMainSettingView.checkLogin(userView);
            }
        }
    }
}
