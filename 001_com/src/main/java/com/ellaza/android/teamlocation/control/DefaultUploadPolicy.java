/*
 * Uploads the user's own location on a timer and when the user moves far enough. A java.util.Timer
 * chain starts after one second and repeats every location interval from the controller, and it
 * uploads once a full interval has passed since the last upload. onLocationChange uploads on the
 * first fix and then whenever the user moves past the controller's distance. Both paths reset
 * lastUploadTime, so a move-triggered upload also delays the next timed one.
 */
package com.ellaza.android.teamlocation.control;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.ellaza.android.teamlocation.utils.GeoPoint;

import java.util.Timer;
import java.util.TimerTask;

public class DefaultUploadPolicy implements IUploadPolicy {
	private static final String LOG_TAG = "DefaultUploadPolicy";
	private long lastUploadTime;// 上传时间
	private GeoPoint lastLoc;// 上次上传点
	private Timer timer;
	TeamLocationController controller;

	@Override
	public void startUploadSelfAlarm(Context context, TeamLocationController controller) {
		this.controller = controller;
		synchronized (DefaultUploadPolicy.class) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			timer.schedule(new MyUploadLoopTimerTask(), 1000);
		}
	}

	@Override
	public void stopUploadSelf(Context context) {
		synchronized (DefaultUploadPolicy.class) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
	}

	@Override
	public void onLocationChange(Location loc, TeamLocationController controller) {
		if (null != loc) {
			if (lastLoc == null) {
				lastLoc = new GeoPoint(loc.getLatitude(), loc.getLongitude());
				if (controller.uploadSelf()) {
					lastUploadTime = System.currentTimeMillis();
				}
			} else {
				GeoPoint point = new GeoPoint((int) (loc.getLatitude() * 1e6), (int) (loc.getLongitude() * 1e6));
				int dis = lastLoc.distance(point);
				// lastLoc moves only when the upload succeeds, so after a failed upload the next
				// fix that is still past the distance tries again.
				if (dis > controller.getUp_location_dis()) {
					Log.e(LOG_TAG, "my location move out distance > 100m,start upload self location ! ");
					if (controller.uploadSelf()) {
						lastUploadTime = System.currentTimeMillis();
						lastLoc = point;
					}
				}
			}
		}
	}
	
	public class MyUploadLoopTimerTask extends TimerTask {
		private final Timer owner = timer;

		@Override
		public void run() {
			// While lastUploadTime is still zero, this check passes on the first run.
			if (System.currentTimeMillis() - lastUploadTime >= controller.getLocation_timelong()) {
				Log.e(LOG_TAG, "UploadSelfReceiver receive broadcast to upload self location ! ");
				if (!TeamLocationController.needUpdateTime) {
					if (controller.uploadSelf()) {
						lastUploadTime = System.currentTimeMillis();
					}
				} else {
					lastUploadTime = System.currentTimeMillis();
				}
			}
			if (timer != null) {
				synchronized (DefaultUploadPolicy.class) {
					if (timer != null && timer == owner) {
						timer.schedule(new MyUploadLoopTimerTask(), controller.getLocation_timelong());
					}
				}
			}
		}
	}
}
