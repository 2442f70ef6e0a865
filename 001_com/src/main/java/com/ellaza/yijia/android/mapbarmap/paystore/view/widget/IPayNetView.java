/*
 * Contract for a simple view whose only reported action is back, through a settable listener.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view.widget;

public interface IPayNetView {

    public interface OnActionListener {
        void onBack();
    }

    public void setOnActionListener(OnActionListener listener);

    public OnActionListener getOnActionListener();
}
