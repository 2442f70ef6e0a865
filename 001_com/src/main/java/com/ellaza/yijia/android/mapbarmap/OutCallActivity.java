/*
 * Acts as the entry point for launches from outside the app. It reads the intent action, records
 * what the map screen should do in static fields of Config, Configs and this class, then hands off
 * to one of three start methods and finishes itself. When Configs.isRunning is set, it first
 * broadcasts a close request. Each start method scans up to ten running tasks for one whose top
 * activity class starts with this package name and is not this class, and brings that activity
 * forward; without such a task it starts MapViewActivity. The three differ in what they pass on: a
 * navigation call, nothing, or the original intent.
 */
package com.ellaza.yijia.android.mapbarmap;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.map.view.MapViewHandle;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.Config;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import java.util.List;

/**
 * 外部程序间通信activity 如果app运行的时候，关闭相关的acitivity,然后再去打开MapViewActivity
 * 
 */
public class OutCallActivity extends Activity {
	/**
	 * Public statics written here for other classes to read after the hand-off; this class only
	 * sets them to true and never clears them.
	 */
	public static boolean ecarexit = false;
	public static boolean ecarOnMap = false;
	public static boolean drivingRecorder = false;

	private BluetoothAdapter bluetooth_adapter;
	private String pushAction = "com.ellaza.yijia.android.mapbarmap.push";
	private String naviShortCut = "com.ellaza.yijia.android.mapbarmap.navishortcut";
	private String naviEcarOnMap = "com.ellaza.yijia.android.mapbarmap.ecaronmap";
	private String naviDrivingRecorder = "com.ellaza.yijia.android.mapbarmap.driving.recorder";
	private String naviEJia = "com.ellaza.yijia.android.mapbarmap.ejia";
	private BluetoothDevice device = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		bluetooth_adapter = BluetoothAdapter.getDefaultAdapter();
		System.out.println("Configs.isRunning==>" + Configs.isRunning);
		if (getIntent().getAction() != null) {
			System.out.println("action==>" + getIntent().getAction());
		}
		Bundle bundle = getIntent().getExtras();

		// The close broadcast is sent before any hand-off, whatever the action.
		if (Configs.isRunning) {
			Intent mIntent = new Intent(
					"com.ellaza.yijia.android.mapbarmap.closeReceiver");
			sendBroadcast(mIntent);
		}

		if (naviShortCut.equals(getIntent().getAction())) {
			if (bundle != null) {
				if (!StringUtil.isNull(bundle.getString("name"))
						&& !StringUtil.isNull(bundle.getInt("flag"))) {
					int flag = bundle.getInt("flag");
					String offenName = bundle.getString("name");
					// Flag 1 looks up the saved address with the value 3 and flag 2 with 5. A
					// found address enables one-key navigation to it, while a miss or any other
					// flag clears both fields, so the map opens without navigation.
					if (flag == 1) {
						POIObject OfftenAddress = FavoriteProviderUtil
								.getOffenAddress(this, offenName, 3, -1);
						if (OfftenAddress != null) {
							Config.poiObject = OfftenAddress;
							Config.isOneKeyNavi = true;
							startMapViewActivity();
						} else {
							Config.poiObject = null;
							Config.isOneKeyNavi = false;
							startMapViewActivity();
						}
					} else if (flag == 2) {
						POIObject OfftenAddress = FavoriteProviderUtil
								.getOffenAddress(this, offenName, 5, -1);
						if (OfftenAddress != null) {
							Config.poiObject = OfftenAddress;
							Config.isOneKeyNavi = true;
							startMapViewActivity();
						} else {
							Config.poiObject = null;
							Config.isOneKeyNavi = false;
							startMapViewActivity();
						}
					} else {
						Config.poiObject = null;
						Config.isOneKeyNavi = false;
						startMapViewActivity();
					}
				}
			}
		} else if (pushAction.equals(getIntent().getAction())) {
			if (bundle != null) {
				if (!StringUtil.isNull(bundle.getString("pushFlag"))) {
					// All four push fields are cleared first so nothing from an earlier push
					// remains; a flag other than "1" or "2" then opens the map with isPush still
					// false.
					Configs.isPush = false;
					Configs.pushFlag = null;
					Configs.pushContent = null;
					Configs.pushTitle = null;
					
					String pushFlag = bundle.getString("pushFlag");
					String pushContent = bundle.getString("pushContent");
					if (pushFlag.equals("1")) {
						Configs.isPush = true;
						Configs.pushFlag = pushFlag;
						if (!StringUtil.isNull(pushContent)) {
							Configs.pushContent = pushContent;
						}
						startMapActivityFromPush();
					} else if (pushFlag.equals("2")) {
						Configs.isPush = true;
						Configs.pushFlag = pushFlag;
						if (!StringUtil.isNull(pushContent)) {
							Configs.pushContent = pushContent;
						}
						if (!StringUtil.isNull(bundle.getString("pushTitle"))) {
							Configs.pushTitle = bundle.getString("pushTitle");
						}
						startMapActivityFromPush();
					} else {
						startMapActivityFromPush();
					}
				}
			}
		} else if (naviEcarOnMap.equals(getIntent().getAction())) {
			if (bundle != null) {
				if (!StringUtil.isNull(bundle.getString("ecarAddress"))) {
					// The address text goes into typeName, later published as
					// MapViewHandle.openType.
					typeName = bundle.getString("ecarAddress");
					ecarOnMap = true;
					ecarexit = true;
					startMapViewActivityFromNo();
				}
			}
		} else if (naviDrivingRecorder.equals(getIntent().getAction())) {
			if (bundle != null) {
				if (!StringUtil.isNull(bundle.getString("naviDrivingRecorder"))) {
					typeName = bundle.getString("naviDrivingRecorder");
					drivingRecorder = true;
					startMapViewActivityFromNo();
				}
			}
		} else if(Intent.ACTION_VIEW.equals(getIntent().getAction())){
			// Plain view intents and the ejia action carry no type name, so typeName stays empty.
			ecarexit = true;
			startMapViewActivityFromNo();
		} else if (naviEJia.equals(getIntent().getAction())) {
			ecarexit = true;
			startMapViewActivityFromNo();
		} else {
			// Any other action, including a null one, clears one-key navigation and opens the map.
			Config.poiObject = null;
			Config.isOneKeyNavi = false;
			startMapViewActivity();
		}
	}

	private void startMapViewActivity() {

		String myPkgName = getPackageName();

		String myClsName = getClass().getName();

		// 得到任务管理
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		// 得到任务列表
		List<ActivityManager.RunningTaskInfo> appTaskList = am.getRunningTasks(10);

		if (appTaskList != null && appTaskList.size() > 0) {

			for (int j = 0; j < appTaskList.size(); j++) {

				ActivityManager.RunningTaskInfo appTask = appTaskList.get(j);

				String topTaskCls = appTask.topActivity.getClassName();

				if (topTaskCls.startsWith(myPkgName)) {

					// Skipping this class stops the activity from relaunching itself when it is
					// the top of its own task.
					if (!topTaskCls.equals(myClsName)) {

						Intent mainIntent = new Intent();

						mainIntent.setAction(Intent.ACTION_MAIN);

						mainIntent.addCategory(Intent.CATEGORY_DEFAULT);

						mainIntent.setComponent(appTask.topActivity);

						startActivity(mainIntent);

						finish();
						// No new MapViewActivity is created in this branch, so the existing map
						// view event, when present, is told to start navigation directly.
						if (Config.isOneKeyNavi && Configs.mapViewEvent != null) {
							Configs.mapViewEvent.goToNavi();
						}
						return;
					}
				}
			}
		}

		// Fallback when no running task has a top activity from this package other than this one.
		Intent mainIntent = new Intent();
		mainIntent.setAction(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
		mainIntent.setClass(this, MapViewActivity.class);
		startActivity(mainIntent);
		finish();

	}

	/**
	 * Same search as startMapViewActivity but without the navigation call; the push data stays in
	 * Configs for the target to read.
	 */
	private void startMapActivityFromPush() {

		String myPkgName = getPackageName();

		String myClsName = getClass().getName();

		// 得到任务管理
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		// 得到任务列表
		List<ActivityManager.RunningTaskInfo> appTaskList = am.getRunningTasks(10);

		if (appTaskList != null && appTaskList.size() > 0) {

			for (int j = 0; j < appTaskList.size(); j++) {

				ActivityManager.RunningTaskInfo appTask = appTaskList.get(j);

				String topTaskCls = appTask.topActivity.getClassName();

				if (topTaskCls.startsWith(myPkgName)) {

					if (!topTaskCls.equals(myClsName)) {

						Intent mainIntent = new Intent();

						mainIntent.setAction(Intent.ACTION_MAIN);

						mainIntent.addCategory(Intent.CATEGORY_DEFAULT);

						mainIntent.setComponent(appTask.topActivity);

						startActivity(mainIntent);

						finish();
						return;
					}
				}
			}
		}

		Intent mainIntent = new Intent();

		mainIntent.setAction(Intent.ACTION_MAIN);

		mainIntent.addCategory(Intent.CATEGORY_DEFAULT);

		mainIntent.setClass(this, MapViewActivity.class);

		startActivity(mainIntent);
		finish();

	}

	public void showToast(String text) {
		if (StringUtil.isNull(text)) {
			return;
		} else {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}

	private void startMapViewActivityFromNo() {

		String myPkgName = getPackageName();

		String myClsName = getClass().getName();

		// 得到任务管理
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		// 得到任务列表
		List<ActivityManager.RunningTaskInfo> appTaskList = am.getRunningTasks(10);

		if (appTaskList != null && appTaskList.size() > 0) {

			for (int j = 0; j < appTaskList.size(); j++) {

				ActivityManager.RunningTaskInfo appTask = appTaskList.get(j);

				String topTaskCls = appTask.topActivity.getClassName();

				if (topTaskCls.startsWith(myPkgName)) {

					if (!topTaskCls.equals(myClsName)) {

						Intent mainIntent = new Intent();

						mainIntent.setAction(Intent.ACTION_MAIN);

						mainIntent.addCategory(Intent.CATEGORY_DEFAULT);

						mainIntent.setComponent(appTask.topActivity);

						startActivity(mainIntent);

						finish();

						// The existing map handle gets this activity's intent and act_temp
						// directly, with openType set to typeName. Without a handle, the original
						// intent, extras included, is retargeted to MapViewActivity and started.
						if (MapViewHandle.mapViewHandle != null) {
							MapViewHandle.isShowOutCall = false;
							MapViewHandle.openType = typeName;
							MapViewHandle.mapViewHandle.outCall(getIntent(),
									MapViewHandle.act_temp);
						} else {
							Intent mainIntent1 = getIntent();
							mainIntent1.setClass(this, MapViewActivity.class);
							startActivity(mainIntent1);
							finish();
						}
						return;
					}
				}
			}
		}
		// Reusing getIntent keeps the original action and extras, so MapViewActivity sees the same
		// request the outside caller sent.
		Intent mainIntent = getIntent();
		mainIntent.setClass(this, MapViewActivity.class);
		startActivity(mainIntent);
		finish();

	}

	/**
	 * Filled only from the ecar-on-map and driving-recorder extras before
	 * startMapViewActivityFromNo runs.
	 */
	public String typeName = "";

}
