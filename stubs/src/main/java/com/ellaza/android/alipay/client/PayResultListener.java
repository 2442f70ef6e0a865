/*
 * Stand-in for the Alipay client's result callback (package com.ellaza.android.alipay.client, used
 * by 001_com's data store), which no registry serves.
 */
package com.ellaza.android.alipay.client;

public interface PayResultListener {

    /** resultCode 9000 means paid; memo and result are the client's texts. */
    void onResult(int resultCode, String memo, String result);
}
