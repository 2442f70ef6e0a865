/*
 * Contract for a view that forwards a Bundle on next and reports back, through a settable
 * listener.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view.widget;

import android.os.Bundle;

public interface IYeePayView1 {

    public interface OnActionListener {
        void onNext(Bundle bundle);

        void onBack();
    }

    public void setOnActionListener(OnActionListener listener);

    public OnActionListener getOnActionListener();

}
