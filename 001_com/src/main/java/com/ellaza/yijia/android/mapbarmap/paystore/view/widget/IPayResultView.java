/*
 * Contract for a view that shows the outcome of a payment. The caller sets the pay type, an int
 * result code and a message, and a listener hears requests to load data, pay again or go back. The
 * int codes below run from 1000 to 1009 with no repeats, so a stored result can be matched with
 * ==, or with a switch over these constants.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view.widget;

import com.ellaza.yijia.android.mapbarmap.paystore.module.constants.PayConstants;

/**
 * 付款结果
 */
public interface IPayResultView {

    //result 1000->未查，1001->成功；1002->失败；1003->异常
    public static final int PAY_RESULT_UNKNOWN = 1000;
    public static final int PAY_RESULT_OK = 1001;
    public static final int PAY_RESULT_FAIL = 1002;
    public static final int PAY_RESULT_ERROR = 1003;
    public static final int PAY_RESULT_USED = 1004;
    public static final int PAY_RESULT_INVALIDE_LICENSE = 1005;
    public static final int PAY_RESULT_OUT_OF_DATE_LICENSE = 1006;
    public static final int PAY_RESULT_CODE_MISMATCH_VERSION = 1007;
    public static final int PAY_RESULT_CODE_MISMATCH_USER = 1008;
    public static final int PAY_GET_LICENSE_FAILURE = 1009;

    public interface OnActionListener {
        void onLoadData();

        void onAgainPay();

        void onBack();
    }

    public void setOnActionListener(OnActionListener listener);

    public OnActionListener getOnActionListener();

    public void setPayType(PayConstants.PayType type);

    public int getPayResult();

    public void setPayResult(int result);

    public String getPayResultMessage();

    public void setPayResultMessage(String errorMsg);

    public void setCustomErrorInfo(String errorInfo);

}
