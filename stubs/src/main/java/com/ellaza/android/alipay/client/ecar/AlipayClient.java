/*
 * Stand-in for the Alipay client (package com.ellaza.android.alipay.client.ecar, used by the ECar
 * product purchase of both apps), which no registry serves. Billing stand-in: it is the data
 * store's stand-in client under this package's name, so pay() answers 4006 (the order was not
 * paid) on the main thread. Only a test's own call to setAnswer may make it answer otherwise.
 */
package com.ellaza.android.alipay.client.ecar;

import android.content.Context;

public class AlipayClient extends com.ellaza.android.alipay.client.AlipayClient {

    public AlipayClient(Context context, String tradeNo, String subject, String body, String price,
            String notifyUrl) {
        super(context, tradeNo, subject, body, price, notifyUrl);
    }
}
