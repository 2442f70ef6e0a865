/*
 * Drives the home screen: it wires six buttons and a Bluetooth icon to page switches through the
 * ActivityInterface, and shows Bluetooth connection and battery state in the header. Key presses,
 * Bluetooth commands and voice-recognition events go to an AitalkPageController first, and this
 * page acts itself only when the controller returns false. A receiver registered in the
 * constructor sets Configs.OPEN_VOICE, and onResume consumes that flag to open the voice page. The
 * map button tries to launch an external app; when none is found, a dialog offers to copy a
 * bundled APK out of assets and start the installer.
 */
package com.ellaza.android.machine.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.machine.Configs;
import com.ellaza.android.machine.DrivingRecorderUtil;
import com.ellaza.android.machine.R;
import com.ellaza.android.machine.control.AitalkPageController;
import com.ellaza.android.machine.control.activity.CConfigs;
import com.ellaza.android.machine.ecar.poi.EcarUtil;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.DiscernResult;
import com.ellaza.android.machine.model.FilterObj;
import com.ellaza.android.machine.model.MAnimation;
import com.ellaza.navi.NaviSpeaker;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public class MainPage extends BasePage  implements View.OnClickListener{
	private Context mContext;
	private ActivityInterface mAif;
	private AitalkPageController mAitalkPageController;
	/**
	 * Last state given to onBluetoothStateChanged; 1 is treated as connected by the click and
	 * header logic, and any other value as disconnected.
	 */
	private int stateType = 0;
	/**
	 * Last battery level parsed in onBluetoothElectricityChanged, passed as the FilterObj flag
	 * when page 16 opens; it stays 0 until a level arrives.
	 */
	private int Electricitying=0;
	/**
	 * Set to true on the first animation end and not reset anywhere in this class.
	 */
	private boolean isFinishedInit = false;
	private ImageView iv_bluetooth_state,iv_bluetooth_power;
	private TextView tv_bluetooth_code;
	private OpenVoiceReceiver oenVoiceReceiver;
	/**
	 * Guards onBluetoothCommandChanged while the quit dialog opened in onKeyDown is up.
	 */
	private boolean isDialog = false;
	/**
	 * Install-offer dialog, created once and reused: startIntentNavi shows it when the map app is
	 * missing, and most voice commands and detaching dismiss it.
	 */
	private Dialog dialog;
	public MainPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		DrivingRecorderUtil.checkSdCardExists();
		// The controller receives this page so it can call back into it; every input callback
		// below asks it first.
		mAitalkPageController = new AitalkPageController(context,view,aif,this);
		
		Button btn_main_left = (Button) view.findViewById(R.id.btn_main_left);
		btn_main_left.setOnClickListener(this);
		Button btn_main_up = (Button) view.findViewById(R.id.btn_main_up);
		btn_main_up.setOnClickListener(this);
		Button btn_main_right = (Button) view.findViewById(R.id.btn_main_right);
		btn_main_right.setOnClickListener(this);
		Button btn_main_down = (Button) view.findViewById(R.id.btn_main_down);
		btn_main_down.setOnClickListener(this);
		Button btn_settings = (Button) view.findViewById(R.id.btn_settings);
		btn_settings.setOnClickListener(this);
		Button btn_share = (Button) view.findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);
		iv_bluetooth_state = (ImageView) view.findViewById(R.id.iv_bluetooth_state);
		iv_bluetooth_state.setOnClickListener(this);
		iv_bluetooth_power = (ImageView) view.findViewById(R.id.iv_bluetooth_power);
		iv_bluetooth_power.setBackgroundResource(R.drawable.bg_power_normal);
		tv_bluetooth_code = (TextView) view.findViewById(R.id.tv_bluetooth_code);
		// Starts an update check through the Umeng SDK each time the page is constructed.
		UmengUpdateAgent.update(mContext);

		oenVoiceReceiver = new OpenVoiceReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ellaza.android.machine.receiver.openvoice");
		// onDestroy is the only place this receiver is unregistered.
		mContext.registerReceiver(oenVoiceReceiver, intentFilter);
		
		// Only constructed here; the AlertDialog subclass runs onCreate, and so inflates its
		// layout, on its first show.
		dialog = new MyDialog(mContext);
	}

	@Override
	public void onAttachedToWindow(int flag, int position) {
		// Refreshes the header on every attach, since the connection may have changed while
		// another page was showing.
		onBluetoothStateChanged(mAif.getBluetoothState());
	}

	@Override
	public void onAnimationEnd(Animation animation, int fromFlag) {
		if (!isFinishedInit) {
			isFinishedInit = true;
		}
	}

	@Override
	public void onDetachedFromWindow(int flag) {
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		// The result only triggers an early return, and nothing follows it, so the method ends
		// here either way.
		if (mAitalkPageController.onDetachedFromWindow(flag)) {
			return;
		}
	}

	@Override
	public int getMyViewPosition() {
		return 1;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key the controller does not consume opens the quit confirmation, not only Back, and
		// returning false reports the key as not consumed.
		if (mAitalkPageController.onKeyDown(keyCode, event)) {
			return true;
		} else {
			// Shown first, so the custom layout set below replaces the one AlertDialog installs
			// when it is created.
			AlertDialog dialog = new AlertDialog.Builder(mContext).create();
			dialog.show();
			// While isDialog is true, onBluetoothCommandChanged ignores every command the
			// controller does not handle. The cancel button, back key or outside touch clears it;
			// confirm finishes the activity instead.
			isDialog = true;
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					isDialog = false;
				}
			});
            dialog.setContentView(R.layout.layout_dialog_confirm_quit);
            ((TextView)dialog.findViewById(R.id.route_dialog_title)).setText(R.string.label_dialog_ecar_prompt);
            String strExit = mContext.getResources().getString(R.string.label_dialog_confirm_quit);
            ((TextView)dialog.findViewById(R.id.tv_txt1)).setText(strExit);
            ((TextView)dialog.findViewById(R.id.route_dialog_confirm)).setText(R.string.label_dialog_ecar_btn);
            dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	dialog.dismiss();
                	// Stops the timer that BluetoothInfoPage started on connection, before the
                	// activity finishes.
                	BluetoothInfoPage.stopTime();
                	mAif.finish();
                }
            });
            dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        isDialog = false;
                    }
                });
			return false;
		}
}

	@Override
	public void onResume() {
		mAitalkPageController.onResume();
		onBluetoothStateChanged(mAif.getBluetoothState());
		mAif.hideProgressDialog();
		// OpenVoiceReceiver sets this flag; clearing it here means the voice page opens once per
		// broadcast carrying voice=true.
		if(Configs.OPEN_VOICE){
			if(dialog != null){
			dialog.dismiss();
			}
			mAitalkPageController.showPage();
			Configs.OPEN_VOICE = false;
		}
	}
	@Override
	public void onRestart(int flag) {
		super.onRestart(flag);
		mAif.hideProgressDialog();
		mAitalkPageController.onRestart(flag);
		onBluetoothStateChanged(mAif.getBluetoothState());
	}
	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(oenVoiceReceiver);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch(viewId){
		case R.id.btn_main_left:
			startIntentNavi();
			break;
		case R.id.btn_main_up:
			startIntentAreNavi();
			break;
		case R.id.btn_main_right:
			// The SD card is checked on every tap because it can be removed after the page was
			// built.
			if(DrivingRecorderUtil.checkSdCardExists()){
				mAif.showPage(getMyViewPosition(), 9, CConfigs.VIEW_POSITION_NONE, null,
					CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
			}else{
				mAif.showAlert(R.string.label_toast_sdcard_size);
			}
			break;
		case R.id.btn_main_down:
			mAif.showPage(getMyViewPosition(), 2, CConfigs.VIEW_POSITION_NONE, null,
					CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		case R.id.iv_bluetooth_state:
			// When connected, opens page 16 with the last battery level in a FilterObj; otherwise
			// it sets BACK_MAIN_PAGE and opens page 15.
			if(stateType == 1){
				FilterObj file = new FilterObj();
				file.setFlag(Electricitying);
				mAif.showPage(getMyViewPosition(), 16, CConfigs.VIEW_POSITION_NONE, file,
						CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
			}else{
				Configs.BACK_MAIN_PAGE = true;
				mAif.showPage(getMyViewPosition(), 15, CConfigs.VIEW_POSITION_NONE, null,
						CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
			}
			break;
		case R.id.btn_settings:
			mAif.showPage(getMyViewPosition(), 6, CConfigs.VIEW_POSITION_NONE, null,
					CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		case R.id.btn_share:
			mAif.showPage(getMyViewPosition(), 11, CConfigs.VIEW_POSITION_NONE, null,
					CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
			break;
		}
	}

	private void startIntentAreNavi() {
		/*
		 * 没有保存的 ECAR_CID 时打开页面 17，否则打开页面 18
		 */
		try {
			// Any exception, including one from reading the preference, is printed and no page
			// opens.
			String cid = EcarUtil.getParaFromSP(mContext, EcarUtil.ECAR_CID);
			if (TextUtils.isEmpty(cid)) {
				mAif.showPage(getMyViewPosition(), 17, CConfigs.VIEW_POSITION_NONE, null,
						CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
			}else {
				mAif.showPage(getMyViewPosition(), 18, CConfigs.VIEW_POSITION_NONE, null,
						CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void startIntentNavi() {
		// The progress dialog is hidden here only on failure; on success it stays until onResume
		// or onRestart hides it when the user comes back.
		mAif.showProgressDialog(R.string.aitalk_label_start_map);
		boolean bool = startApp(mContext, "com.ellaza.yijia.android.mapbarmap");
		if(!bool){
			mAif.hideProgressDialog();
			dialog.show();
		}
	}

	/**
	 * Confirm dismisses the dialog and then copies and installs the bundled APK; close only
	 * dismisses it.
	 */
	private class MyDialog extends AlertDialog implements View.OnClickListener{
		private Button btn_dialog_confirm;
		private Button btn_dialog_close;
		public MyDialog(Context context) {
			super(context);
		}
		public MyDialog(Context context,int themeResId) {
			super(context,themeResId);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_mapbar_dialog);
			btn_dialog_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
			btn_dialog_confirm.setOnClickListener(this);
			btn_dialog_close = (Button) findViewById(R.id.btn_dialog_close);
			btn_dialog_close.setOnClickListener(this);
		}
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch (vid) {
			case R.id.btn_dialog_confirm:
				dismiss();
				showMapbar();
				break;
			case R.id.btn_dialog_close:
				dismiss();
				break;

			}
		}
		
	}
	/**
	 * Safe to call with no dialog or a hidden one; it dismisses only a showing dialog.
	 */
	private void closeDialog(){
		if(dialog != null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}
	@Override
	public void onBluetoothCommandChanged(int commandID, String tag) {
		// Commands the controller handles end here; the rest are dropped while the quit dialog is
		// open.
		if (mAitalkPageController.onBluetoothCommandChanged(commandID, tag)) {
			return;
		}else{
			if (!isDialog){
			// tag is parsed for every command reaching this point, so it must hold a decimal
			// integer even for commands that ignore it.
			int timeID = Integer.parseInt(tag);
			// 83 opens page 2 like the down button, 81 repeats the up-button logic, 84 the
			// right-button logic and 82 the map launch; 85 and 86 are accepted and do nothing.
			if(commandID == 83){
				closeDialog();
				mAif.showPage(getMyViewPosition(), 2, CConfigs.VIEW_POSITION_NONE, null,
						CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
			}else if(commandID == 81){
				closeDialog();
				startIntentAreNavi();
			}else if(commandID == 84){
				closeDialog();
				if(DrivingRecorderUtil.checkSdCardExists()){
				mAif.showPage(getMyViewPosition(), 9, CConfigs.VIEW_POSITION_NONE, null,
					CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in,
					MAnimation.push_left_out);
				}else{
					mAif.showAlert(R.string.label_toast_sdcard_size);
				}
			}else if(commandID == 82){
				closeDialog();
				startIntentNavi();
			}else if(commandID == 85 || commandID == 86){
			}else if(commandID == 101){
				// For 101, a tag above 5 (for example "6") dismisses the dialog and opens the
				// voice page; "5" or lower opens page 2.
				if(timeID>5){
					if(dialog != null){
						dialog.dismiss();
					}
					mAitalkPageController.showPage();
				}else{
					closeDialog();
					mAif.showPage(getMyViewPosition(),2, CConfigs.VIEW_POSITION_NONE, null,
							CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in,
							MAnimation.push_left_out);
				}
			}else if(commandID == 102){
				// Both values of tag inject a Back key press.
				if(timeID>5){
					sendKeyCode(KeyEvent.KEYCODE_BACK);
				}else{
					sendKeyCode(KeyEvent.KEYCODE_BACK);
				}
			}
		}
		}
	}

	/**
	 * Runs on a new thread because Instrumentation.sendKeyDownUpSync blocks until the event is
	 * handled and may not be called on the main thread; any failure to inject is silently dropped.
	 */
	private void sendKeyCode(final int keyCode) {

		new Thread() {
			@Override
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
				}
			}
		}.start();
	}
	@Override
	public void onBluetoothElectricityChanged(String Electricity) {
		//电量
		int num = Integer.parseInt(Electricity);
		Electricitying = num;
		if(num<=1){
			NaviSpeaker.enqueue("小精灵电量低，请您及时充电");
			iv_bluetooth_power.setBackgroundResource(R.drawable.bg_power0);
		}else if(num>=2 && num<=3){
			NaviSpeaker.enqueue("小精灵电量低，请您及时充电");
			iv_bluetooth_power.setBackgroundResource(R.drawable.bg_power1);
		}else if(num>=4 && num<=5){
			iv_bluetooth_power.setBackgroundResource(R.drawable.bg_power2);
		}else if(num>=6 && num<=7){
			iv_bluetooth_power.setBackgroundResource(R.drawable.bg_power3);
		}else if(num>=8 && num<=9){
			iv_bluetooth_power.setBackgroundResource(R.drawable.bg_power4);
		}
	}

	@Override
	public void onBluetoothStateChanged(int state) {
		// 蓝牙状态
		stateType = state;
		// startTime runs on every refresh while connected, including each attach, resume and
		// restart; the device address is shown only when it is not empty.
		if(state == 1){
			iv_bluetooth_state.setImageResource(R.drawable.bluetooth_pressed);
			BluetoothInfoPage.startTime();
			if(!TextUtils.isEmpty(mAif.getBluetoothAddress())){
				tv_bluetooth_code.setText("翼驾安安："+ mAif.getBluetoothAddress());
			}else{
				tv_bluetooth_code.setText(Html.fromHtml("翼驾安安：<font color=#aaaaaa>没有连接设备</font>"));
			}
		}else{
			// Resets both icons, so a stale battery level is not shown while disconnected.
			iv_bluetooth_state.setImageResource(R.drawable.bluetooth_normal);
			iv_bluetooth_power.setBackgroundResource(R.drawable.bg_power_normal);
			tv_bluetooth_code.setText(Html.fromHtml("翼驾安安：<font color=#aaaaaa>没有连接设备</font>"));
		}
	}

	@Override
	public void onDiscernResponse(DiscernResult result) {
		super.onDiscernResponse(result);
		// Recognition results, playback callbacks and errors all go to the base class first, then
		// to the controller.
		mAitalkPageController.onDiscernResponse(result);

	}

	@Override
	public void onPlayCallBack(int type, int code) {
		super.onPlayCallBack(type, code);
		mAitalkPageController.onPlayCallBack(type, code);
	}

	@Override
	public void onDiscernError(int code) {
		super.onDiscernError(code);
		mAitalkPageController.onDiscernError(code);
	}

	/**
	 * Scans activities that resolve MAIN with the DEFAULT category and keeps the class name of the
	 * first one in pkgName. That name only proves the package is present: on success a fixed
	 * OutCallActivity component is started with its own action. Returns false when nothing
	 * matches.
	 */
	public boolean startApp(Context context,String pkgName) {
		//判断包名，获得类名，直接启动制定包名中的指定类
		Intent localIntent = new Intent(
				"android.intent.action.MAIN", null);
		localIntent.addCategory("android.intent.category.DEFAULT");
		PackageManager localPackageManager = context.getPackageManager();
		List<ResolveInfo> localList = localPackageManager
				.queryIntentActivities(localIntent, 0);
		Iterator<ResolveInfo> localIterator = localList.iterator();
		String localObject = null;
		while (true) {
			if (!localIterator.hasNext()) {
				break;
			}
			ResolveInfo localResolveInfo = localIterator
					.next();
			String activityInfo = localResolveInfo.activityInfo.packageName;
			if (pkgName.equals(activityInfo)) {
				String resolveName = localResolveInfo.activityInfo.name;
				localObject = resolveName;
				break;
			}
		}
		if (TextUtils.isEmpty(localObject) || localObject.length() <= 0) {
			return false;
		}else {
			Intent outIntent = new Intent("com.ellaza.yijia.android.mapbarmap.ejia");
			outIntent.setComponent(new ComponentName("com.ellaza.yijia.android.mapbarmap","com.ellaza.yijia.android.mapbarmap.OutCallActivity"));
			mContext.startActivity(outIntent);
			return true;
		}
	}
	
	public void showMapbar(){
		Intent intentInstall = new Intent();
		// tmp and file assume this path is the directory openFileOutput writes to.
		String apkPath="/data/data/"+mContext.getPackageName()+"/files";
		String apkName="mapbar_7_wizard.apk";
	    //获取文件
	    File file = new File(apkPath, apkName); 
	    try {
			// The asset is opened even when the copy already exists.
			InputStream is = mContext.getAssets().open(apkName);
			// An existing file is never overwritten; the copy is written under a temporary name
			// and renamed only once complete. The asset stream is closed only when a copy is made.
			if (!file.exists()) {
				File tmp = new File(apkPath, apkName + ".tmp");
				FileOutputStream fos = mContext.openFileOutput(
						tmp.getName(), Context.MODE_WORLD_READABLE);
				int len=-1;
				byte[] buffer=new byte[512];
				// Copies in 512-byte chunks until read returns -1 at end of stream.
				while((len=is.read(buffer))>0){
					fos.write(buffer, 0, len);
				}
				fos.close();
				is.close();
				tmp.renameTo(file);
			} 
			// Mode 644 lets the package installer, which runs under another user id, read the
			// copy.
			String permission = "644";	
			try {
				String command = "chmod " + permission + " " + apkPath + "/"+ apkName;		
				Runtime runtime = Runtime.getRuntime();	
				runtime.exec(command);
			} catch (IOException e) {			
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
	    //安装
	    intentInstall.setAction(Intent.ACTION_VIEW); 
	    intentInstall.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");  
	    intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	    // The installer is started even if the copy failed, so it may receive a missing file.
	    mContext.startActivity(intentInstall); 
	}
}
