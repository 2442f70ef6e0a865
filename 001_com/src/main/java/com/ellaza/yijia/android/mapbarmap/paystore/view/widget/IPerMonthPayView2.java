/*
 * Contract for a monthly-plan view that hands its input onward as a Bundle on next, reports back,
 * and can be refreshed with a price object.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view.widget;

import android.os.Bundle;

/**
 * 包月
 */
public interface IPerMonthPayView2 {

    public interface OnActionListener {
        void onNext(Bundle data);

        void onBack();
    }

    public void setOnActionListener(OnActionListener listener);

    public OnActionListener getOnActionListener();

    public void refreshView(Object price);
}
