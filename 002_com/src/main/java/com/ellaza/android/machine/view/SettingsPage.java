/*
 * Builds a settings page: the constructor wires click listeners on the page's rows, restores the
 * "roading" toggle from the default shared preferences, and reads the available SD card size once.
 * Each click either moves to another page through the ActivityInterface, flips the roading flag,
 * or opens one of two dialogs. Those dialogs write camera broadcast settings and a cache size
 * choice into the same default preferences. Lifecycle, key and speech callbacks are offered first
 * to an AitalkPageController, and the page acts itself only when that controller does not consume
 * them. Bluetooth commands the controller leaves alone become injected D-pad or back key events,
 * or page jumps.
 */
package com.ellaza.android.machine.view;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.android.machine.Configs;
import com.ellaza.android.machine.DrivingRecorderUtil;
import com.ellaza.android.machine.R;
import com.ellaza.android.machine.control.AitalkPageController;
import com.ellaza.android.machine.control.activity.CConfigs;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.DiscernResult;
import com.ellaza.android.machine.model.MAnimation;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSpeaker;

public class SettingsPage extends BasePage implements View.OnClickListener{
	private Context mContext;
	private ImageView iv_roading;
	/**
	 * Flag handed in by onAttachedToWindow and passed back when leaving this page; it stays 1
	 * until the first attach.
	 */
	private int mFromViewFlag = 1;
	private ActivityInterface mAif;
	private NaviSession mNaviSession = null;
	/**
	 * Read once in the constructor, so both dialogs judge cache tiers against the value from when
	 * this page was built, not when the dialog opens.
	 */
	private int SDCardSize = 0;
	/**
	 * Each holds the most recently opened dialog of its kind, or null if that kind was never
	 * opened; command 101 dismisses whichever ones exist.
	 */
	private Dialog dialog,dialog_road;
	private boolean isFinishedInit = false;
	/**
	 * In-memory copy of the "roading" preference; roadingOpen flips it and writes it back, so the
	 * icon and the stored value stay in step.
	 */
	private boolean roading;
	// SettingsPage utilize this controller to manage Aitalk-related code
	private AitalkPageController mAitalkPageController;

	public SettingsPage(Context context, View container, ActivityInterface aif) {
		super(context, container, aif);
		mContext = context;
		mAif = aif;

		// The controller receives this page as well, so it can act on the page's behalf for the
		// speech-related callbacks forwarded below.
		mAitalkPageController = new AitalkPageController(context, container, aif, this);

		mNaviSession = NaviSession.getInstance();

		LinearLayout btn_modify_bond = (LinearLayout) container.findViewById(R.id.ll_bluetooth_settings);
		btn_modify_bond.setOnClickListener(this);

		LinearLayout ll_camera_broad = (LinearLayout) container.findViewById(R.id.ll_camera_broad);
		ll_camera_broad.setOnClickListener(this);

		LinearLayout ll_camera_recorder = (LinearLayout) container.findViewById(R.id.ll_camera_recorder);
		ll_camera_recorder.setOnClickListener(this);
		
		LinearLayout ll_camera_roading = (LinearLayout) container.findViewById(R.id.ll_camera_roading);
		ll_camera_roading.setOnClickListener(this);
		
		iv_roading = (ImageView) container.findViewById(R.id.iv_roading);
		iv_roading.setOnClickListener(this);
		// A missing key reads as false, so the closed-eye icon shows on first run.
		roading = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("roading", false);
		if(roading){
			iv_roading.setBackgroundResource(R.drawable.iv_lectronic_eye_open);
		}else {
			iv_roading.setBackgroundResource(R.drawable.iv_lectronic_eye_close);
		}
		// Stored as an int and compared against the fixed tiers 100 to 8000 in MyRoadDialog.
		SDCardSize = DrivingRecorderUtil.getSDCardAvailSize2();

	}

	@Override
	public void onAttachedToWindow(int flag, int transition) {
		mFromViewFlag = flag;
	}

	@Override
	public void onAnimationEnd(Animation animation, int flag) {
		// Set once after the first entry animation and never cleared again.
		if (!isFinishedInit)
			isFinishedInit = true;
	}

	@Override
	public void onDetachedFromWindow(int flag) {
		// The controller's answer only decides whether to return early, and nothing follows the
		// check, so the detach work is entirely the controller's.
		if(mAitalkPageController.onDetachedFromWindow(flag)) {
			return;
		}
	}

	@Override
	public void onRestart(int flag) {
		// The base class restart runs before the controller's, so the controller sees the page
		// already restarted.
		super.onRestart(flag);

		mAitalkPageController.onRestart(flag);
	}

	@Override
	public int getMyViewPosition() {
		// Used as the source position in every showPage and showJumpPrevious call this page makes.
		return 6;
	}

	private void goBack() {
		// Returns with right-push animations, mirroring the left-push animations used when moving
		// forward from here.
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Any key the controller does not take is consumed here too, so every key press either
		// goes to the controller or leaves the page.
		if(mAitalkPageController.onKeyDown(keyCode, event)) {
			return true;
		}
		goBack();
		return true;
	}
	@Override
	public void onResume() {
		mAitalkPageController.onResume();
	}
	
	@Override
	public void onDestroy() {
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.ll_bluetooth_settings:
			// Opens page position 7 with no target position, no extra data and no flag.
			mAif.showPage(getMyViewPosition(),	7, CConfigs.VIEW_POSITION_NONE, null, CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.ll_camera_broad:
			// A new dialog is built on every click, and the field is overwritten with it, so only
			// the latest one can be dismissed by command 101.
			dialog = new MyDialog(mContext, R.style.MyDialog);
			dialog.show();
			break;
		case R.id.ll_camera_roading:
			// The row and its icon share one handler, so tapping either flips the same flag.
			roadingOpen();
			break;
		case R.id.iv_roading:
			roadingOpen();
			break;
		case R.id.ll_camera_recorder:
			dialog_road = new MyRoadDialog(mContext, R.style.MyDialog);
			dialog_road.show();
			break;
		default:
			break;
		}
	}

	
	private void roadingOpen(){
		// commit writes synchronously, so the new value is on disk before this method returns.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		if(roading){
			roading = false;
			iv_roading.setBackgroundResource(R.drawable.iv_lectronic_eye_close);
		}else{
			roading = true;
			iv_roading.setBackgroundResource(R.drawable.iv_lectronic_eye_open);
		}
		editor.putBoolean("roading", roading); 
		editor.commit();
		
	}
	// Dialog - cameraBroadcast
	private class MyDialog extends Dialog implements View.OnClickListener {
		/**
		 * Mirrors the "cameraBroadcast" preference; keyState reloads it from storage when the
		 * dialog is created.
		 */
		private boolean cameraBroadcast = false;
		private ImageView iv_camera;
		/**
		 * 1, 2 or 3 picks the highlighted mode button; any other value highlights none.
		 */
		private int broadcastType = 0;
		private Button tv_succinct_model, tv_common_model, tv_safe_model;

		public MyDialog(Context context) {
			super(context);
		}

		public MyDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_camera_broadcast_dialog);
			iv_camera = (ImageView) findViewById(R.id.iv_camera_broadcast);
			tv_succinct_model = (Button) findViewById(R.id.tv_succinct_model);
			tv_common_model = (Button) findViewById(R.id.tv_common_model);
			tv_safe_model = (Button) findViewById(R.id.tv_safe_model);

			iv_camera.setOnClickListener(this);
			tv_succinct_model.setOnClickListener(this);
			tv_common_model.setOnClickListener(this);
			tv_safe_model.setOnClickListener(this);
			// Runs after the listeners are set, so if broadcast is off the mode buttons end up
			// greyed and unclickable from the start.
			keyState();
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			// An editor is taken on every click, but a view outside the cases below changes and
			// commits nothing.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
			switch (vid) {
			// 电子眼按钮
			case R.id.iv_camera_broadcast:
				if (cameraBroadcast) {
					cameraBroadcast = false;
					iv_camera.setBackgroundResource(R.drawable.iv_lectronic_eye_close);
					editor.putBoolean("cameraBroadcast", cameraBroadcast);
					editor.commit();
					// Greys and disables all three mode buttons, and also clears any highlight
					// that keyState set earlier.
					broadcastTypeClose();
					Configs.NAVI_CAMERA = false;
					NaviSpeaker.enqueue("=======电子眼播报已关闭");

				} else {
					cameraBroadcast = true;
					iv_camera.setBackgroundResource(R.drawable.iv_lectronic_eye_open);
					editor.putBoolean("cameraBroadcast", cameraBroadcast);
					editor.commit();
					// Resets all mode buttons to normal first; keyState then re-highlights the
					// saved mode. Reversing these two calls would wipe out the highlight.
					broadcastTypeOpen();
					keyState();
					NaviSpeaker.enqueue("========电子眼播报已开启");
					Configs.NAVI_CAMERA = true;

				}
				break;
			// 简洁模式按钮
			case R.id.tv_succinct_model:
				// Each mode button stores a type one higher than the filter mode it sets: 1 gives
				// mode 0, 2 gives mode 1, 3 gives mode 2.
				Configs.CAMERA_BROADCASE_TYPE = 1;
				editor.putInt("cameraBroadcastType", 1);
				editor.commit();
				dismiss();
				CameraSystem.setFilterMode(0);

				break;
			// 通用模式按钮
			case R.id.tv_common_model:
				Configs.CAMERA_BROADCASE_TYPE = 2;
				editor.putInt("cameraBroadcastType", 2);
				editor.commit();
				dismiss();
				CameraSystem.setFilterMode(1);
				break;
			// 安全模式按钮
			case R.id.tv_safe_model:
				Configs.CAMERA_BROADCASE_TYPE = 3;
				editor.putInt("cameraBroadcastType", 3);
				editor.commit();
				dismiss();
				CameraSystem.setFilterMode(2);
				break;
			}
		}

		// 按已保存的播报设置刷新按钮状态
		private void keyState() {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
			cameraBroadcast = sp.getBoolean("cameraBroadcast", false);
			// With no saved value, the current Configs.CAMERA_BROADCASE_TYPE is used, so the
			// highlight follows whatever type is already in memory.
			broadcastType = sp.getInt("cameraBroadcastType", Configs.CAMERA_BROADCASE_TYPE);

			// Focus is turned off so the buttons only change look through the drawables and
			// colours set here.
			tv_succinct_model.setFocusable(false);
			tv_common_model.setFocusable(false);
			tv_safe_model.setFocusable(false);

			if (broadcastType == 1) {
				tv_succinct_model.setBackgroundResource(R.drawable.btn_button_focused);
				tv_succinct_model.setTextColor(Color.rgb(27, 255, 255));
			} else if (broadcastType == 2) {
				tv_common_model.setBackgroundResource(R.drawable.btn_button_focused);
				tv_common_model.setTextColor(Color.rgb(27, 255, 255));
			} else if (broadcastType == 3) {
				tv_safe_model.setBackgroundResource(R.drawable.btn_button_focused);
				tv_safe_model.setTextColor(Color.rgb(27, 255, 255));
			}
			if (cameraBroadcast) {
				iv_camera.setBackgroundResource(R.drawable.iv_lectronic_eye_open);
			} else {
				iv_camera.setBackgroundResource(R.drawable.iv_lectronic_eye_close);
				// Runs after the highlight above, so with broadcast off every mode button ends up
				// greyed whatever the saved type is.
				broadcastTypeClose();
			}
		}

		// 播报模式按钮状态为不可点击
		private void broadcastTypeClose() {
			tv_succinct_model.setBackgroundResource(R.drawable.btn_button_pressed);
			tv_common_model.setBackgroundResource(R.drawable.btn_button_pressed);
			tv_safe_model.setBackgroundResource(R.drawable.btn_button_pressed);
			tv_succinct_model.setTextColor(Color.rgb(39, 39, 39));
			tv_common_model.setTextColor(Color.rgb(39, 39, 39));
			tv_safe_model.setTextColor(Color.rgb(39, 39, 39));
			tv_succinct_model.setClickable(false);
			tv_common_model.setClickable(false);
			tv_safe_model.setClickable(false);
		}

		// 播报模式按钮状态为可点击
		private void broadcastTypeOpen() {
			tv_succinct_model.setBackgroundResource(R.drawable.btn_button_normal);
			tv_common_model.setBackgroundResource(R.drawable.btn_button_normal);
			tv_safe_model.setBackgroundResource(R.drawable.btn_button_normal);
			tv_succinct_model.setTextColor(Color.rgb(230, 230, 230));
			tv_common_model.setTextColor(Color.rgb(230, 230, 230));
			tv_safe_model.setTextColor(Color.rgb(230, 230, 230));
			tv_succinct_model.setClickable(true);
			tv_common_model.setClickable(true);
			tv_safe_model.setClickable(true);
		}
	}
	// Dialog - cameraBroadcast 结束
	
	// Dialog - CachePack
	private class MyRoadDialog extends Dialog implements View.OnClickListener {
		/**
		 * Starts at 1, which matches no tier, so with no saved "cameraChche" value buttonStat
		 * highlights nothing.
		 */
		private int stat = 1;
		private Button bt_set_cache1,bt_set_cache2,bt_set_cache3,bt_set_cache4,bt_set_cache5,bt_set_cache6,bt_set_cache7;
		
		public MyRoadDialog(Context context) {
			super(context);
		}
		
		public MyRoadDialog(Context context, int theme) {
			super(context, theme);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_camera_road_dialog);
			
			bt_set_cache1 = (Button) findViewById(R.id.bt_set_cache1);
			bt_set_cache2 = (Button) findViewById(R.id.bt_set_cache2);
			bt_set_cache3 = (Button) findViewById(R.id.bt_set_cache3);
			bt_set_cache4 = (Button) findViewById(R.id.bt_set_cache4);
			bt_set_cache5 = (Button) findViewById(R.id.bt_set_cache5);
			bt_set_cache6 = (Button) findViewById(R.id.bt_set_cache6);
			bt_set_cache7 = (Button) findViewById(R.id.bt_set_cache7);
			
			bt_set_cache1.setOnClickListener(this);
			bt_set_cache2.setOnClickListener(this);
			bt_set_cache3.setOnClickListener(this);
			bt_set_cache4.setOnClickListener(this);
			bt_set_cache5.setOnClickListener(this);
			bt_set_cache6.setOnClickListener(this);
			bt_set_cache7.setOnClickListener(this);
			
			// Highlighting runs first; selectEnabled then dims and disables the tiers that do not
			// fit, and overrides text colour where both apply.
			buttonStat();
			selectEnabled();
		}
		
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
			
			switch (vid) {
			case R.id.bt_set_cache1:
				// The seven buttons store 100, 200, 500, 1000, 2000, 4000 and 8000 in turn, then
				// close the dialog.
				editor.putInt("cameraChche", 100);
				editor.commit();
				dismiss();
				
				break;
			case R.id.bt_set_cache2:
				editor.putInt("cameraChche", 200);
				editor.commit();
				dismiss();
				
				break;
			case R.id.bt_set_cache3:
				editor.putInt("cameraChche", 500);
				editor.commit();
				dismiss();
				
				break;
			case R.id.bt_set_cache4:
				editor.putInt("cameraChche", 1000);
				editor.commit();
				dismiss();
				
				break;
			case R.id.bt_set_cache5:
				editor.putInt("cameraChche", 2000);
				editor.commit();
				dismiss();
				
				break;
			case R.id.bt_set_cache6:
				editor.putInt("cameraChche", 4000);
				editor.commit();
				dismiss();
				
				break;
			case R.id.bt_set_cache7:
				editor.putInt("cameraChche", 8000);
				editor.commit();
				dismiss();
				
				break;
			}
		}
		
		private void buttonStat() {
			bt_set_cache1.setFocusable(false);
			bt_set_cache2.setFocusable(false);
			bt_set_cache3.setFocusable(false);
			bt_set_cache4.setFocusable(false);
			bt_set_cache5.setFocusable(false);
			bt_set_cache6.setFocusable(false);
			bt_set_cache7.setFocusable(false);
			
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
			// The current field value, 1, is the fallback when nothing is saved.
			stat = sp.getInt("cameraChche", stat);
			
			if (stat == 100) {
				// The saved tier is highlighted only if the card size is strictly greater. With
				// SDCardSize 1000 and a saved 1000, selectEnabled leaves the button enabled, but
				// it is not highlighted.
				if(SDCardSize > stat){
					bt_set_cache1.setBackgroundResource(R.drawable.btn_button_focused);
					bt_set_cache1.setTextColor(Color.rgb(27, 255, 255));
				}
			} else if (stat == 200) {
				if(SDCardSize > stat){
					bt_set_cache2.setBackgroundResource(R.drawable.btn_button_focused);
					bt_set_cache2.setTextColor(Color.rgb(27, 255, 255));
				}
			}
			else if (stat == 500) {
				if(SDCardSize > stat){
					bt_set_cache3.setBackgroundResource(R.drawable.btn_button_focused);
					bt_set_cache3.setTextColor(Color.rgb(27, 255, 255));
				}
			}
			else if (stat == 1000) {
				if(SDCardSize > stat){
					bt_set_cache4.setBackgroundResource(R.drawable.btn_button_focused);
					bt_set_cache4.setTextColor(Color.rgb(27, 255, 255));
				}
			}
			else if (stat == 2000) {
				if(SDCardSize > stat){
					bt_set_cache5.setBackgroundResource(R.drawable.btn_button_focused);
					bt_set_cache5.setTextColor(Color.rgb(27, 255, 255));
				}
			}
			else if (stat == 4000) {
				if(SDCardSize > stat){
					bt_set_cache6.setBackgroundResource(R.drawable.btn_button_focused);
					bt_set_cache6.setTextColor(Color.rgb(27, 255, 255));
				}
			}
			else if (stat == 8000) {
				if(SDCardSize > stat){
					bt_set_cache7.setBackgroundResource(R.drawable.btn_button_focused);
					bt_set_cache7.setTextColor(Color.rgb(27, 255, 255));
				}
			}
		}
		
		private void selectEnabled() {
			// Each tier larger than the card size is dimmed and disabled on its own test. For
			// example, SDCardSize 1500 leaves 100 to 1000 usable and disables 2000, 4000 and 8000.
			if (SDCardSize < 100) {
				bt_set_cache1.setTextColor(Color.rgb(35, 35, 35));
				bt_set_cache1.setEnabled(false);
			}
			if (SDCardSize < 200) {
				bt_set_cache2.setTextColor(Color.rgb(35, 35, 35));
				bt_set_cache2.setEnabled(false);
			}
			if (SDCardSize < 500) {
				bt_set_cache3.setTextColor(Color.rgb(35, 35, 35));
				bt_set_cache3.setEnabled(false);
			}
			if (SDCardSize < 1000) {
				bt_set_cache4.setTextColor(Color.rgb(35, 35, 35));
				bt_set_cache4.setEnabled(false);
			}
			if (SDCardSize < 2000) {
				bt_set_cache5.setTextColor(Color.rgb(35, 35, 35));
				bt_set_cache5.setEnabled(false);
			}
			if (SDCardSize < 4000) {
				bt_set_cache6.setTextColor(Color.rgb(35, 35, 35));
				bt_set_cache6.setEnabled(false);
			}
			if (SDCardSize < 8000) {
				bt_set_cache7.setTextColor(Color.rgb(35, 35, 35));
				bt_set_cache7.setEnabled(false);
			}
		}

	}
	// Dialog - CachePack 结束

	// AITalk 
	@Override
	public void onBluetoothCommandChanged(int commandID, String tag) {
		
		// The controller gets the first look; only commands it does not consume reach the handling
		// below.
		if(mAitalkPageController.onBluetoothCommandChanged(commandID, tag)) {
			return;
		}
		
		// The tag is parsed before any command check, so a tag that is not a decimal integer
		// throws NumberFormatException for every command, including those that ignore timeID.
		int timeID = Integer.parseInt(tag);
		if(commandID==83){
			//下一项
			sendKeyCode(KeyEvent.KEYCODE_DPAD_DOWN);
		}else if(commandID==81){
			// Commands 81 to 84 are turned into key events, so focus moves and clicks happen
			// through the normal key handling of whatever window has focus.
			sendKeyCode(KeyEvent.KEYCODE_DPAD_UP);
		}else if(commandID==84){
			sendKeyCode(KeyEvent.KEYCODE_DPAD_CENTER);
		}else if(commandID==82){
			sendKeyCode(KeyEvent.KEYCODE_DPAD_CENTER);
		}else if(commandID==85){
		}else if(commandID==86){
		}else if (commandID == 101) {
			// Both dialogs are dismissed before the page changes, so neither is left over the next
			// page.
			if(dialog!=null){
				dialog.dismiss();
			}
			if(dialog_road!=null){
				dialog_road.dismiss();
			}
			// A timeID above 5 hands the page change to the controller; otherwise page position 2
			// is opened with left-push animations.
			if(timeID>5){
				mAitalkPageController.showPage();
				return;
			}
			mAif.showPage(getMyViewPosition(), 2, CConfigs.VIEW_POSITION_NONE, null, CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
		}else if (commandID == 102) {
			if(timeID>5){
				// A timeID above 5 jumps back using the stored flag; otherwise a back key is
				// injected.
				mAif.showJumpPrevious(getMyViewPosition(), mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
			}else {
				sendKeyCode(KeyEvent.KEYCODE_BACK);
			}
		}
	}
	
	@Override
	public void onDiscernResponse(final DiscernResult result) {
		super.onDiscernResponse(result);
		// The base class handles the result first, then the controller, and the same order holds
		// for the two callbacks below.
		mAitalkPageController.onDiscernResponse(result);
	}

	@Override
	public void onPlayCallBack(final int type, final int code) {
		super.onPlayCallBack(type, code);
		mAitalkPageController.onPlayCallBack(type, code);
	}
	@Override
	public void onDiscernError(final int error) {
		super.onDiscernError(error);
		mAitalkPageController.onDiscernError(error);
	}
	private void sendKeyCode(final int KeyCode){
		// sendKeyDownUpSync blocks until the event is handled and may not be called on the main
		// thread, so each key is sent from a new thread. Two quick commands can therefore deliver
		// their keys in either order.
		new Thread() {
			@Override
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyCode);
				} catch (Exception e) {
					// Any failure to inject is only logged; the command is then silently dropped.
					Log.e("Exception when sendPointerSync", e.toString());
				}
			}
		}.start();
	}
	// AITalk end
}
