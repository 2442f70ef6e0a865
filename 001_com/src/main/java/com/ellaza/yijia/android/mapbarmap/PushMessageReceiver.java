/*
 * Receives push-service broadcasts. Only a notification click acts: it brings a task whose top
 * activity is from this package to the front, or else starts MapViewActivity in a new task.
 */
package com.ellaza.yijia.android.mapbarmap;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 推送消息处理receiver，通知被点击时打开地图界面
 */
public class PushMessageReceiver extends BroadcastReceiver {
	/** TAG to Log */
	public static final String TAG = PushMessageReceiver.class
			.getSimpleName();
	AlertDialog.Builder builder;

	@SuppressWarnings("rawtypes")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction()
				.equals("com.baidu.android.pushservice.action.MESSAGE")) {
			String message = intent.getExtras().getString(
					"message_string");
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			String method = intent.getStringExtra("method");
			int errorCode = intent.getIntExtra(
					"error_msg",
					0);
			byte[] content = intent
					.getByteArrayExtra("content");
			String contentString = new String(content);
			
		} else if (intent.getAction().equals(
				"com.baidu.android.pushservice.action.notification.CLICK")) {
			// Only the notification-click action leads to any UI here.
			startMapViewActivity(context);
		}
	}

	private void startMapViewActivity(Context context) {

		String myPkgName = context.getPackageName();

		// This is the receiver's class name, which no activity shares, so any task topped by an
		// activity of this package matches.
		String myClsName = getClass().getName();

		// 得到任务管理
		ActivityManager  am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// 得到任务列表
		List<ActivityManager.RunningTaskInfo> appTaskList = am
				.getRunningTasks(10);

		if (appTaskList != null && appTaskList.size() > 0) {

			for (int j = 0; j < appTaskList.size(); j++) {

				ActivityManager.RunningTaskInfo appTask = appTaskList
						.get(j);

				String topTaskCls = appTask.topActivity
						.getClassName();

				if (topTaskCls.startsWith(myPkgName)) {

					if (!topTaskCls.equals(myClsName)) {

						Intent mainIntent = new Intent();

						mainIntent.setAction(Intent.ACTION_MAIN);

						mainIntent.addCategory(Intent.CATEGORY_DEFAULT);

						mainIntent.setComponent(appTask.topActivity);

						// A receiver's Context is not an activity, so Android requires
						// FLAG_ACTIVITY_NEW_TASK to start an activity from it.
						mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						context.startActivity(mainIntent);

						return;
					}
				}
			}
		}

		// Fallback when none of up to ten running tasks has a top activity from this package.
		Intent mainIntent = new Intent();

		mainIntent.setAction(Intent.ACTION_MAIN);

		mainIntent.addCategory(Intent.CATEGORY_DEFAULT);

		mainIntent.setClass(context, MapViewActivity.class);

		// 从receiver启动activity需要新任务标志
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(mainIntent);

	}

}
