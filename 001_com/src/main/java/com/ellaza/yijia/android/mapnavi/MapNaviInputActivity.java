/*
 * Entry activity that finishes at once when MapViewActivity.isMapInitialized is true. Otherwise it
 * sets isEntry2, launches MapViewActivity, calls MapNaviAnalysis.onError, sets a channel name and
 * registers a CloseReceiver for a close broadcast. Pause and resume are forwarded to
 * MapNaviAnalysis.
 */
package com.ellaza.yijia.android.mapnavi;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ellaza.android.statistics.MapbarExternal;
import com.ellaza.yijia.android.mapbarmap.CloseReceiver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

public class MapNaviInputActivity extends Activity {
	private CloseReceiver closeReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(MapViewActivity.isMapInitialized){
			this.finish();
		} else {
			// Set before startActivity, so the flag is already in place when the map screen is
			// launched.
			MapViewActivity.isEntry2 = true;
			Intent intent=new Intent();
			intent.setClass(MapNaviInputActivity.this, MapViewActivity.class);
			MapNaviInputActivity.this.startActivity(intent);

			MapNaviAnalysis.onError(this);
			MapbarExternal.setChannelName("UMENG_CHANNEL");
			
			//注册广播接收器
			closeReceiver = new CloseReceiver();
			// The receiver is handed this activity.
			closeReceiver.setActivity(MapNaviInputActivity.this);
			IntentFilter intentFilter = new IntentFilter();
	        intentFilter.addAction("com.ellaza.yijia.android.mapbarmap.closeReceiver");
	        registerReceiver(closeReceiver, intentFilter);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MapNaviAnalysis.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MapNaviAnalysis.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// closeReceiver stays null when onCreate took the finish branch. Unregistering a receiver
		// that was never registered would throw.
		if(closeReceiver != null){
			unregisterReceiver(closeReceiver);
		}
	}
}
