/*
 * Runs startup checks for the map screen and offers helpers for shortcuts and network state.
 * checkAll first reads the saved STARTUP_SHOW_NET_CHECK preference. When it is 0, it sends navi
 * view event 60 at once. Otherwise it reads the Wi-Fi radio and GPS provider states and, unless
 * both are on, shows a dialog naming the ones that are off; that dialog's buttons can send event
 * 60 too. checkAll then runs the compatible-data check, at once when isSuccess is already true, or
 * else after the first DataManager state change, posted through handler. The Context must be an
 * Activity for the data check and for opening settings screens, since both cast it.
 */
package com.ellaza.yijia.android.mapbarmap;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataNotificationManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.OnDataStateChangedListener;
import com.ellaza.yijia.android.mapbarmap.datastore.module.enumDataManagerState;
import com.ellaza.yijia.android.mapbarmap.datastore.util.UpdateCompatibleDataUtil;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.util.DialogUtil;

/**
 * 检查检查及相关界面
 */

public class NaviStateInit {

	/**
	 * Last GPS state passed to showNetSetDialog; kept static so the dialog's click listener, which
	 * runs later, reads the value the dialog was built with.
	 */
	private static boolean gps;

	/**
	 * Wi-Fi counterpart of gps, written and read the same way.
	 */
	private static boolean wifi;

	public static final String KEY_ISSHOW_TIP = "key_isshow_tip";

	public static final String KEY_CITY = "key_store_city";

	public static final String KEY_LAT = "key_store_lat";

	public static final String KEY_LON = "key_store_lon";

	public static final String KEY_ZOOM = "key_store_zoom";

	public static final String KEY_ADDRESS = "key_store_address";

	public static final String KEY_STRTMC = "sharedPreferences_key_tmc";

	public static final int SHOW_SERVICE = 6;

	public static final int[] MSCALES = new int[] { 1600000, 800000, 320000,
			160000, 80000, 32000, 16000, 8000, 3200, 1600, 800, 400, 200, 50,
			25 };

	/**
	 * When already true at checkAll time, the compatible-data check runs at once instead of
	 * waiting for a DataManager state change.
	 */
	public static boolean isSuccess = false;

	public static boolean isCheckAll = false;

	private Context mContext;

	private ViewEventAbs viewEvent;
	/**
	 * Makes the DataManager listener act only on its first state change after initListener; later
	 * changes find it false and do nothing.
	 */
	private boolean isJustOneTime = true;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * listener's callback, on whatever thread it fires, runs the data check there; the message
	 * content is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			checkUpdateCompatibleData();
		};
	};

	public NaviStateInit(Context mConTextl, ViewEventAbs event) {
		mContext = mConTextl;
		viewEvent = event;
	}

	public NaviStateInit(Context mConTextl) {
		mContext = mConTextl;
	}

	/**
	 * isCheckAll is set first, and the network prompt is started before the data check is run or
	 * scheduled.
	 */
	public void checkAll() {
		isCheckAll = true;
		checkNetState();
		initListener();
	}

	private void initListener() {
		isJustOneTime = true;
		if (isSuccess) {
			isJustOneTime = false;
			checkUpdateCompatibleData();
		} else {
			// A listener is added on each call in this branch; all of them share isJustOneTime,
			// reset to true above, so the first state change after the latest call triggers
			// exactly one check.
			DataManager.addOnDataManagerStateListener(new OnDataStateChangedListener() {
				@Override
				public void onStateChanged(enumDataManagerState state) {
					if (isJustOneTime) {
						isJustOneTime = false;
						handler.sendEmptyMessage(0);
					}
				}
	
				public void onRefreshChanged() {
	
				}
			});
		}
	}

	/**
	 * Returns the stored flag before setting it: the first call ever sees false and stores true,
	 * so every later call returns true.
	 */
	private boolean checkShortCut() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		boolean never_check_shortCut = sp.getBoolean("never_check_shortCut",
				false);
		if (!never_check_shortCut) {
			Editor editor = sp.edit();
			editor.putBoolean("never_check_shortCut", true);
			editor.commit();
		}
		return never_check_shortCut;
	}

	/**
	 * Asks the launcher, by broadcast, to add a home-screen icon named after the trimmed app name
	 * that opens the activity class of mContext, then shows a toast right away without waiting for
	 * any reply.
	 */
	public void addShortCut() {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");// 标识，表示为给应用快捷方式
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, mContext.getString(
				R.string.app_name).trim());
		shortcut.putExtra("duplicate", false); // 不允许重复创建快捷方式

		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.setClassName(mContext, mContext.getClass().getName());
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);// 设置点击快捷方式是所在的activity

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(mContext,
						R.drawable.icon));

		mContext.sendBroadcast(shortcut);
		DialogUtil.showToast(mContext, R.string.map_alert_shortuct_add);

	}

	private void checkUpdate() {
	}

	private void checkUpdateCompatibleData() {
		// A cityState of 0 skips the update; any other value is passed on unchanged to
		// UpdateCompatibleDataUtil.
		int cityState = DataManager.warn();
		// When DataNotificationManager treats the launching intent as a direct data-module call,
		// the update is also skipped.
		boolean outCall = DataNotificationManager
				.isDirectDataModule(((Activity) mContext).getIntent());
		if (cityState != 0 && !outCall) {
			UpdateCompatibleDataUtil.getInstance(mContext).update(cityState);
		}
	}

	private void checkNetState() {
		// 获取用户设置的提醒选项
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Defaults to 1, so the prompt is shown until the dialog's checkbox stores 0.
		int set = sharedPreferences.getInt("STARTUP_SHOW_NET_CHECK", 1);
		if (set == 0) {
			// With the prompt turned off, the map flow continues at once via event 60.
			NaviManager.getNaviManager().sendNaviViewEvents(60);
			checkUpdate();
		} else {
			WifiManager wm = (WifiManager) mContext
					.getSystemService(Context.WIFI_SERVICE);
			// Only the Wi-Fi radio being enabled counts; a connection is not required. These
			// locals shadow the static fields, which are set only in showNetSetDialog.
			boolean wifi = wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
			boolean gps = false;
			LocationManager alm = (LocationManager) mContext
					.getSystemService(Context.LOCATION_SERVICE);
			// GPS counts as on only if the device has a GPS provider and it is enabled; any
			// exception leaves gps false, so the dialog is shown.
			try {
				if (alm.getAllProviders().contains(LocationManager.GPS_PROVIDER)
						&& alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					gps = true;
				} else {
					gps = false;
				}
			} catch (Exception e) {

			}
			// Example: Wi-Fi on and GPS off shows the dialog with only the GPS line visible.
			if (wifi && gps) {
				NaviManager.getNaviManager().sendNaviViewEvents(60);
			} else {
				showNetSetDialog(wifi, gps);
			}
		}

	}

	private void showNetSetDialog(boolean wifi, boolean gps) {
		NaviStateInit.gps = gps;
		NaviStateInit.wifi = wifi;
		View item = LayoutInflater.from(mContext).inflate(
				R.layout.layer_check_location, null);
		// 信息设置
		((TextView) item.findViewById(R.id.loc_message))
				.setText(mContext
						.getString(R.string.mapbar_alert_location_content));
		TextView text_wifi = (TextView) item.findViewById(R.id.wifi_message);
		text_wifi.setText(mContext
				.getString(R.string.mapbar_alert_location_wifi));
		// Each status line is visible only for a setting that is off.
		if (!wifi) {
			text_wifi.setVisibility(View.VISIBLE);
		} else {
			text_wifi.setVisibility(View.GONE);
		}
		TextView text_gps = (TextView) item.findViewById(R.id.gps_message);
		text_gps.setText(mContext
				.getString(R.string.mapbar_alert_location_gps));
		if (!gps) {
			text_gps.setVisibility(View.VISIBLE);
		} else {
			text_gps.setVisibility(View.GONE);
		}

		// 设置选框
		final CheckBox check = (CheckBox) item.findViewById(R.id.checkbox1);
		TextView textCheck = (TextView) item.findViewById(R.id.textCheck);
		textCheck.setText(mContext.getString(R.string.map_layout_startup_cb_next_not_prompt));
		// Tapping the label toggles the checkbox, so either the box or its text works.
		textCheck.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(check.isChecked()){
					check.setChecked(false);
				}else{
					check.setChecked(true);
				}
			}
		});
		DialogUtil.DialogOnClickListener myOnClickListerner = new DialogUtil.DialogOnClickListener() {
			public void onDialogClick(DialogInterface dialog, int whichButton,
					int source) {
				// The opt-out is saved whichever button is pressed, so the next checkNetState goes
				// straight to event 60.
				if (check.isChecked()) {
					SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(mContext);
					Editor e = sharedPreferences.edit();
					e.putInt("STARTUP_SHOW_NET_CHECK", 0);
					e.commit();
				}
				// GPS takes priority: if GPS is off, only the location settings open, or a toast
				// shows if the device has no GPS provider. Wi-Fi settings open only when GPS is on
				// and Wi-Fi is off. Example: both off opens just the location screen. Event 60 is
				// sent afterwards in every case.
				if (source == -5) {
					// 未连接gps
					if (!NaviStateInit.gps){
						LocationManager mManager = (LocationManager) mContext
								.getSystemService(Context.LOCATION_SERVICE);
						if(!mManager.getAllProviders().contains(
								LocationManager.GPS_PROVIDER)){
							Toast.makeText(mContext, R.string.devices_no_gps, Toast.LENGTH_SHORT).show();
						}else{
						// 开启gps设置
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							// The result of the settings screen returns to the activity's
							// onActivityResult with request code 101.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
							((Activity) mContext).startActivityForResult(intent, 101);
						}
					} else {
						// 打开网络设置界面
						if (!NaviStateInit.wifi) {
							Intent intent = new Intent(
									Settings.ACTION_WIFI_SETTINGS);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
							((Activity) mContext).startActivityForResult(intent, 101);
						}
					}
					NaviManager.getNaviManager().sendNaviViewEvents(60);

				}
				// Any source other than -5 or -7 only saves the checkbox and sends no event.
				if (source == -7) {
					// 跳过，直接到地图
					NaviManager.getNaviManager().sendNaviViewEvents(60);
				}
			}
		};

		// If building or showing the dialog throws, only a log line is written and event 60 is not
		// sent from here.
		try {
			DialogUtil.dialogCustom(mContext, mContext
					.getString(R.string.mapbar_alert_location_title), item,
					mContext.getString(R.string.net_setting), null, mContext
							.getString(R.string.net_skip), myOnClickListerner)
					.show();
		} catch (Exception e) {
			Log.e("MAPBAR", "无法正常弹出对话框！！");
		}
	}

	public boolean checkPhoneNet() {
		WifiManager wm = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);

		// An enabled Wi-Fi radio returns true at once, without checking connectivity. Otherwise a
		// ready SIM and an active network that reports available are both needed. Example: Wi-Fi
		// off, SIM ready and no active network returns false.
		if (wm.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
			TelephonyManager mTelephonyManager = (TelephonyManager) mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (mTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
				return false;
			} else {
				ConnectivityManager cManager = (ConnectivityManager) mContext
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cManager.getActiveNetworkInfo();
				if (info == null) {
					return false;
				} else {
					if (!info.isAvailable()) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	public boolean checkIsMobileNet() {
		TelephonyManager mTelephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// True only when the SIM is ready and the active network is both available and of mobile
		// type; an active Wi-Fi network returns false.
		if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			ConnectivityManager cManager = (ConnectivityManager) mContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cManager.getActiveNetworkInfo();
			if (info != null) {
				if (info.isAvailable() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
					return true;
				}
			}
		}
		return false;
	}
}
