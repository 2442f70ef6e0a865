/*
 * Contract for a payment-method chooser view. A listener gets one callback per method plus back,
 * and the view exposes an integral count, a refresh for it and a price setter.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view.widget;

/**
 * 购买控件界面
 */
public interface IPayMainView {

    public interface OnActionListener {
        void onAlipay();

        void onNetpay();

        void onUnionpay();

        void onYeepay();

        void onIntegral();

        void onMobile();

        void onTelecom();

        void onBack();
    }

    public void setOnActionListener(OnActionListener listener);

    public OnActionListener getOnActionListener();

    long getIntegralNum();

    void refreshIntegralNum();

    void setPayPrice(double price);
}
