/*
 * Finishes the Activity given to setActivity when the close broadcast arrives; until setActivity
 * is called, the broadcast does nothing.
 */
package com.ellaza.yijia.android.mapbarmap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 用于接收退出app广播的接收器。
 */

public class CloseReceiver extends BroadcastReceiver {
    private Activity     mActivity    = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only this exact action string leads to finish; any other action delivered here is
        // ignored.
        if (intent.getAction().equals("com.ellaza.yijia.android.mapbarmap.closeReceiver")) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
