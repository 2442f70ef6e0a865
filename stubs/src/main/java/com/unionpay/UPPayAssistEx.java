/*
 * Stand-in for the UnionPay payment plugin's entry point (UPPayAssistEx), which no registry serves.
 * It starts the plugin's pay activity for a result; the stand-in PayActivity answers unpaid.
 * Only the member the app calls is here.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    /** Request code the pay activity is started with. */
    public static final int REQUEST_CODE = 10;

    /** Starts the pay activity for the transaction number tn, in mode ("00" = production). */
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvide, String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
