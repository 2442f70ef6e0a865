/*
 * Stand-in for the Alipay client's result callback (package com.ellaza.android.alipay.client.ecar,
 * used by the ECar product purchase of both apps), which no registry serves.
 */
package com.ellaza.android.alipay.client.ecar;

public interface PayResultListener extends com.ellaza.android.alipay.client.PayResultListener {
}
