/*
 * Shows and updates one status-bar notification with a progress bar for an update download, all
 * through static shared state. init must run first: it builds the manager and one reused
 * Notification whose tap relaunches MapViewActivity with a marker extra. refreshState moves each
 * update onto the main thread before refreshUpdate changes icon, bar and text and reposts under
 * the fixed ID. When the activity receives that marker, tryCloseNotify records START_DATA and
 * cancels the notification.
 */
package com.ellaza.yijia.android.mapbarmap.util.updateutil;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.HandlerManager;

public class UpdateNotificationManager {
	private static final int NOTIFICATION_ID = 1048747;
	private static final String mNotifyKey = "updatenotifykey";
	private static Notification notification = null;
	private static NotificationManager manager = null;
	private static BaseDataPackage mNotifyDisplay = null; 
	/**
	 * Set true in tryCloseNotify when an intent carrying the notification marker arrives.
	 */
	public static boolean START_DATA = false;
	
	public static void init() {
		initManager();
	}
	
	public static void tryCloseNotify(Intent data) {
		// getExtras returns null when the intent has no extras, so it is checked before looking
		// for the marker key.
		if(data.getExtras() != null) {
			if(data.getExtras().containsKey(mNotifyKey)) {
				START_DATA = true;
				closeNotify();
			}
		}
	}
	
	private static void closeNotify() {
		// Before init has run there is no manager to cancel through.
		if(notification == null || manager == null) {
			return;
		}
		if(HandlerManager.isMainThread()) {
			if(notification != null && manager != null) {
				refreshState(4, "", 0);
			}
		}else{
			// Off the main thread the cancel is posted to it, and the fields are rechecked when
			// the message runs.
			HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {
				@Override
				public void onMessage(Object para) {
					if(notification != null && manager != null) {
						refreshState(4, "", 0);
					}
				}
			});
		}
		
	}
	
	public static void tryCloseSoft() {
		// Acts only when mNotifyDisplay is non-null, then shows the completed state with an empty
		// name and zero progress.
		if(mNotifyDisplay != null) {
			if(HandlerManager.isMainThread()) {
				refreshState(3, "", 0);
			}else {
				HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {
					@Override
					public void onMessage(Object para) {
						refreshState(3, "", 0);
					}
				});
			}
		}
	}
	

	
	private static void initManager() {
		// Guarded so repeated init calls reuse the same manager and notification.
		if(manager == null) {
			manager = (NotificationManager)FrameHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification(R.drawable.notify_logo, "图吧导航最新版本下载提示", System.currentTimeMillis());
			Intent i = setActivity(new ComponentName(FrameHelper.getAppContext().getPackageName(), MapViewActivity.class.getName()));
			i.putExtra(mNotifyKey, mNotifyKey);
			// FLAG_UPDATE_CURRENT keeps one pending intent for request code 0, replacing its
			// extras if it already exists.
			notification.contentIntent = PendingIntent.getActivity(FrameHelper.getAppContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentView = new RemoteViews(FrameHelper.getAppContext().getPackageName(), R.layout.data_manager_notify);
		}
	}
	
	
	private static Intent setActivity(ComponentName className){
		// A launcher-style intent, so the tap resumes the app task as from the home screen, with
		// NEW_TASK and RESET_TASK_IF_NEEDED.
		return setActivity(className, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	}

	private static Intent setActivity(ComponentName className, int flags){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(flags);
		return intent;
	}
	
	public static void refreshState(final int isExsitSoft, final String proName, final int progress) {
		if(!HandlerManager.isMainThread()){
			HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {
				@Override
				public void onMessage(Object para) {
					refreshUpdate(isExsitSoft, proName, progress);
				}
			});
		}else{
			refreshUpdate(isExsitSoft, proName, progress);
		}

	}
	
	public static void refreshUpdate(final int isExsitSoft, String proName, int progress) {
		// Codes: 4 cancels, 3 and 2 show completed, and 1 shows downloading with a percent; other
		// values do nothing. States 3 and 2 use notification and manager without null checks, so
		// they require init to have run.
		if(isExsitSoft == 4) {
			if(manager != null) {
				manager.cancel(NOTIFICATION_ID);
			}
			
		} else if (isExsitSoft == 3) {
			notification.icon = R.drawable.notify_completed;
			notification.contentView.setProgressBar(R.id.data_manager_notify_progress_id, 100, progress, false);
			notification.contentView.setTextViewText(R.id.data_manager_notify_center_city_id, proName + "    " + "完成");
			manager.notify(NOTIFICATION_ID, notification);
		} else if (isExsitSoft == 1 && notification != null && manager != null) {//下载中
			notification.icon = R.drawable.notify_loading;
			notification.contentView.setProgressBar(R.id.data_manager_notify_progress_id, 100, progress, false);
			// With progress 40 the text reads the name, then 下载中 and 40%, and the bar is set to 40
			// of a 100 maximum.
			notification.contentView.setTextViewText(R.id.data_manager_notify_center_city_id, proName + "    " + "下载中" + "    " + progress + "%");
			manager.notify(NOTIFICATION_ID, notification);
		} else if (isExsitSoft == 2) {//已下载
			notification.icon = R.drawable.notify_completed;
			notification.contentView.setProgressBar(R.id.data_manager_notify_progress_id, 100, progress, false);
			notification.contentView.setTextViewText(R.id.data_manager_notify_center_city_id, proName + "    " + "完成");
			manager.notify(NOTIFICATION_ID, notification);
		}

	}

}
