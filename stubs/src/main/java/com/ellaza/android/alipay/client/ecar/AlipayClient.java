/*
 * Stand-in for the Alipay client (package com.ellaza.android.alipay.client.ecar, used by the ECar
 * product purchase of both apps), which no registry serves. Billing stand-in: pay() answers 4006
 * (the order was not paid) on the main thread. Only a test's own call to setAnswer may make it
 * answer otherwise.
 */
package com.ellaza.android.alipay.client.ecar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AlipayClient {

    private static int answer = 4006;

    private final String tradeNo;
    private PayResultListener listener;

    public AlipayClient(Context context, String tradeNo, String subject, String body, String price,
            String notifyUrl) {
        this.tradeNo = tradeNo;
    }

    /** For tests only: the result code the next payments answer. */
    public static void setAnswer(int resultCode) {
        answer = resultCode;
    }

    public void setListener(PayResultListener listener) {
        this.listener = listener;
    }

    public void pay() {
        final int code = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResult(code, code == 9000 ? "" : "订单支付失败",
                            "out_trade_no=\"" + tradeNo + "\"&success=\"" + (code == 9000) + "\"");
                }
            }
        });
    }
}
