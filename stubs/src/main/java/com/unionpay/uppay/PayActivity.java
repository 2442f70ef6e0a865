/*
 * Stand-in for the UnionPay payment plugin's pay activity, which no registry serves.
 * Billing stand-in: it finishes at once with pay_result "fail" (unpaid). Only a test's own call
 * to setAnswer may make it answer otherwise.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static String answer = "fail";

    /** For tests only: the pay_result the next payments answer ("success", "fail", "cancel"). */
    public static void setAnswer(String payResult) {
        answer = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UnionPay's activity shows its payment screens before answering; this one answers with no
        // screen or user input.
        setResult(RESULT_OK, new Intent().putExtra("pay_result", answer));
        finish();
    }
}
