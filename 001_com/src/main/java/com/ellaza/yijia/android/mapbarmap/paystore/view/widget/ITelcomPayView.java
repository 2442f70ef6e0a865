/*
 * Contract for a view that forwards a Bundle on next and reports back. It can be refreshed after
 * either an SMS failure or an order failure.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view.widget;

import android.os.Bundle;

public interface ITelcomPayView {

    public interface OnActionListener {
        void onNext(Bundle bundle);

        void onBack();
    }

    public void setOnActionListener(OnActionListener listener);

    public OnActionListener getOnActionListener();

    public void refreshBySmsFailure();

    public void refreshByOrderFailure();

}
