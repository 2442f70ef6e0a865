/*
 * Contract for a phone-number entry view that reports back, and on next passes the chosen phone
 * mode and the number.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view.widget;

public interface IMonthlyPayView {

    public interface OnActionListener {
        void onBack();

        void onNext(boolean useMainPhone, String phoneNum);
    }

    public void setOnActionListener(OnActionListener listener);

    public OnActionListener getOnActionListener();

}
