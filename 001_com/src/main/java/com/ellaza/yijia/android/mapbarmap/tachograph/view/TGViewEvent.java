/*
 * Runs the driving recorder screen: doRefreshView starts it, goes back to the map, or tears it
 * down without leaving. Startup reads the recording settings, checks storage, adds a TGSurfaceView
 * and a TGControlView to the recorder layout and wires the buttons. While recording, two Runnables
 * on Handlers start a new segment every 10 minutes and check free space every 30 seconds.
 * startChronometer and stopChronometer, called by TGSurfaceView, switch these tasks on and off
 * together with the shared DrivingRecorderUtil.isRecording flag.
 */
package com.ellaza.yijia.android.mapbarmap.tachograph.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

/**
 * @desc 行车记录仪页面的事件处理类。
 * 
 */
public class TGViewEvent extends ViewEventAbs {

	private TGSurfaceView mTGSFV = null;
	private TGControlView mTGCV = null;
	private TGControlNaviInfo mTGCNI = null;
	public ImageButton recorderBtn = null;
	private ImageButton backBtn = null;
	private LinearLayout timerLayout = null;
	private TextView tvTime = null;
	/**
	 * Seconds recorded in the current segment; stopChronometer resets it to 0.
	 */
	private int time = 0;
	private boolean isHasSDCard = true;
	/**
	 * Read by TGSurfaceView to block auto recording when free space was too low at startup.
	 */
	public boolean isLimits = false;
	private SharedPreferences pm = null;
	public boolean isAutoRecording = false;
	private boolean isLoopRecording = false;// 是否开启了循环录制，默认不开启

	private Handler timerHandler = new Handler();
	/**
	 * Reposts itself one second ahead only while recording, so the chain ends by itself once the
	 * flag clears. Example: time 3725 gives hour 1, minute 2, second 5, shown as 01:02:05.
	 */
	private Runnable timerTask = new Runnable() {

		@Override
		public void run() {
			if (DrivingRecorderUtil.isRecording) {
				timerHandler.postDelayed(this, 1000);
				time++;
				int hour = time / 3600;
				int minute = time % 3600 / 60;
				int second = time % 3600 % 60;
				String recorderTime = format(hour) + ":" + format(minute) + ":"
						+ format(second);
				tvTime.setText(recorderTime);

				// 录满10分钟后分段重新录像
				if (minute == 10) {
					mTGSFV.stopRecord();
					try {
						mTGSFV.startRecord();
					} catch (Exception e) {
						e.printStackTrace();

						showFirstDialog("\u5f55\u50cf\u521d\u59cb\u5316\u5931\u8d25\u3002", true);

					}
				}
			}

		}
	};

	private Handler checkSizeHandler = new Handler();
	/**
	 * Every 30 seconds, if the reported free space is above 0 and at most 100, recording stops.
	 * With loop recording on, it restarts when DrivingRecorderUtil.deleteFile returns true;
	 * otherwise a no-space message is shown.
	 */
	private Runnable checkSizeTask = new Runnable() {

		@Override
		public void run() {
			checkSizeHandler.postDelayed(this, 30 * 1000);
			int fsdkSize = DrivingRecorderUtil.getSDCardAvailSize2();
			if (fsdkSize > 0 && fsdkSize <= 100) {
				if (isLoopRecording) {
					mTGSFV.stopRecord();
					boolean flags = DrivingRecorderUtil.deleteFile();
					if (flags) {
						try {
							mTGSFV.startRecord();
						} catch (Exception e) {
							e.printStackTrace();
							showFirstDialog("\u5f55\u50cf\u521d\u59cb\u5316\u5931\u8d25\u3002", true);
						}
					} else {
						showFirstDialog("\u5b58\u50a8\u5361\u7a7a\u95f4\u4e0d\u8db3\uff0c\u65e0\u6cd5\u7ee7\u7eed\u5f55\u50cf\u3002", false);
					}
				} else {
					mTGSFV.stopRecord();
					showFirstDialog("\u5b58\u50a8\u5361\u7a7a\u95f4\u4e0d\u8db3\uff0c\u65e0\u6cd5\u7ee7\u7eed\u5f55\u50cf\u3002", false);
				}
			}
		}
	};

	public TGViewEvent(ModType tag, ViewPara vp, IActivityProxy proxy) {
		super(tag, vp, proxy);
	}

	@Override
	public void doRefreshView(ViewPara vp) {
		// Action 4096 starts the recorder, 4097 goes back to the map, 4098 tears down without
		// navigating; other values are ignored.
		switch (vp.getActionType()) {
		case 4096:
			initDrivingRecorder();
			break;
		case 4097:
			backMap();
			break;
		case 4098:
			exitRecorder();
			break;
		}
	}

	@Override
	public void registerListener(Dialog dia) {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 初始化行车记录仪
	 */
	private void initDrivingRecorder() {
		// Settings and isLimits are read before initView creates the surface view, which reads
		// isAutoRecording and isLimits on its first surfaceChanged.
		pm = PreferenceManager.getDefaultSharedPreferences(context);
		isAutoRecording = pm.getBoolean("SETTINGAUTORECORDING", false);
		isLoopRecording = pm.getBoolean("SETTINGLOOPRECORDING", false);// 是否开启了循环录制，默认不开启
		isHasSDCard = DrivingRecorderUtil.checkSdCardExists();
		if (isAutoRecording) {
			// The storage check runs only with auto recording on, so isLimits stays false
			// otherwise.
			isLimits = isCondiLimits();
		}
		initView();
		initBtnListener();
		// The storage notice shows when the key is missing, in which case it is written as false,
		// or is still false. showFirstDialog's confirm sets it true, so the notice appears on each
		// start until it is confirmed once.
		if (!pm.contains("ISFIRSTENTERRECORDER")) {
			SharedPreferences.Editor ed = pm.edit();
			ed.putBoolean("ISFIRSTENTERRECORDER", false);
			ed.commit();
			showFirstDialog("\u4f7f\u7528\u884c\u8f66\u8bb0\u5f55\u4eea\u5f55\u50cf\u529f\u80fd\uff0c\u4f1a\u5360\u7528\u624b\u673a\u5927\u91cf\u5b58\u50a8\u7a7a\u95f4\u3002", false);
		} else {
			boolean isfirstrecorder = pm.getBoolean("ISFIRSTENTERRECORDER",
					false);
			if (!isfirstrecorder) {
				showFirstDialog("\u4f7f\u7528\u884c\u8f66\u8bb0\u5f55\u4eea\u5f55\u50cf\u529f\u80fd\uff0c\u4f1a\u5360\u7528\u624b\u673a\u5927\u91cf\u5b58\u50a8\u7a7a\u95f4\u3002", false);
			}
		}

	}

	private void initView() {
		// Both views go into the same layout, the surface first, so the controls are drawn over
		// the preview.
		mTGSFV = new TGSurfaceView(context, this);
		mTGCV = new TGControlView(context);
		((RelativeLayout) parentView.findViewById(R.id.tg_drivingrecorder_layout)).addView(mTGSFV);
		((RelativeLayout) parentView.findViewById(R.id.tg_drivingrecorder_layout)).addView(mTGCV);
		parentView.findViewById(R.id.tg_drivingrecorder_layout).setVisibility(View.VISIBLE);
		mTGCNI = (TGControlNaviInfo) mTGCV.findViewById(R.id.tg_control_naviinfo);
		recorderBtn = (ImageButton) mTGCV
				.findViewById(R.id.tg_control_startrecord);
		backBtn = (ImageButton) mTGCV.findViewById(R.id.tg_btn_return);
		timerLayout = (LinearLayout) mTGCV
				.findViewById(R.id.tg_timer_layout);
		tvTime = (TextView) mTGCV.findViewById(R.id.tg_control_time);
	}

	private void initBtnListener() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				keyBack();
			}
		});

		mTGCV.findViewById(R.id.tg_control_takepic).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A photo is taken only with a card present and reported free space above
						// 0.
						if (isHasSDCard) {
							int fsdkSize = DrivingRecorderUtil
									.getSDCardAvailSize2();
							if (fsdkSize > 0) {
								mTGSFV.takePicture();
							} else {
								showFirstDialog("\u5b58\u50a8\u5361\u7a7a\u95f4\u4e0d\u8db3\uff0c\u65e0\u6cd5\u62cd\u7167\u3002", false);
							}
						} else {
							showFirstDialog("\u5b58\u50a8\u5361\u7a7a\u95f4\u4e0d\u8db3\uff0c\u65e0\u6cd5\u62cd\u7167\u3002", false);
						}
					}
				});

		mTGCV.findViewById(R.id.tg_control_startrecord).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The same button toggles: it starts recording after the space check
						// passes, or stops the current recording.
						if (!DrivingRecorderUtil.isRecording) {
							MapNaviAnalysis.onEvent(NaviApplication.getInstance(),
									"drivingrecorder_event", "\u884c\u8f66\u8bb0\u5f55\u4eea\u70b9\u51fb\u5f55\u50cf");
							boolean isLimits = isCondiLimits();
							if (!isLimits) {
								try {
									mTGSFV.startRecord();
								} catch (Exception e) {
									e.printStackTrace();
									showFirstDialog("\u5f55\u50cf\u521d\u59cb\u5316\u5931\u8d25\u3002", true);
								}
							}
						} else {
							mTGSFV.stopRecord();
						}

					}
				});
		// 绑定数据
		NaviManager.getNaviManager().addDataChangeListener(mTGCNI);
	}

	/** 开始计时 */
	public void startChronometer() {
		// Sets the shared flag that stopRecord, both tasks and the buttons test; the first tick
		// runs one second later and the first space check after 30 seconds.
		DrivingRecorderUtil.isRecording = true;
		timerHandler.postDelayed(timerTask, 1000);
		checkSizeHandler.postDelayed(checkSizeTask, 30 * 1000);
		recorderBtn.setBackgroundResource(R.drawable.btn_tg_vcr_p);
		timerLayout.setVisibility(View.VISIBLE);
	}

	/** 停止计时 */
	public void stopChronometer() {
		DrivingRecorderUtil.isRecording = false;
		recorderBtn.setBackgroundResource(R.drawable.btn_tg_vcr_n);
		timerLayout.setVisibility(View.INVISIBLE);
		time = 0;
		tvTime.setText("00:00:00");
		// Removing both callbacks stops the timer and the space check even when a tick is pending.
		timerHandler.removeCallbacks(timerTask);
		checkSizeHandler.removeCallbacks(checkSizeTask);
	}

	/**
	 * Pads a single digit to two: 5 gives "05", 12 stays "12".
	 */
	private String format(int coer) {
		String ret = coer + "";
		if (ret.length() == 1) {
			ret = "0" + ret;
		}
		return ret;
	}
	
	/**
	 * Returns true when reported free space is below 150. From 101 to 150 a two-button dialog lets
	 * the user record anyway; lower values show a single-button message. Example: 120 shows the
	 * choice, 80 the message, and 200 returns false with no dialog.
	 */
	private boolean isCondiLimits(){
		boolean isLimits = false;
		int fsdkSize = DrivingRecorderUtil.getSDCardAvailSize2();
		if (fsdkSize < 150) {
			isLimits = true;
			if (fsdkSize > 100 && fsdkSize <= 150) {
				// 显示继续退出的按钮弹窗
				showTipDialog("\u5b58\u50a8\u5361\u7a7a\u95f4\u4e0d\u8db3\uff0c\u65e0\u6cd5\u7ee7\u7eed\u5f55\u50cf\u3002", "\u7ee7\u7eed", "\u53d6\u6d88");
			} else if (fsdkSize <= 100 || !isHasSDCard){
				showFirstDialog("\u5b58\u50a8\u5361\u7a7a\u95f4\u4e0d\u8db3\uff0c\u65e0\u6cd5\u7ee7\u7eed\u5f55\u50cf\u3002", false);
			}
		}
		return isLimits;
	}

	@Override
	public boolean keyBack() {
		backMap();
		return super.keyBack();
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}


	/**
	 * Emptying the recorder layout detaches the surface view before the listener is removed and
	 * the screen is left.
	 */
	private void backMap() {
		((TGView) parentView.findViewById(R.id.tg_drivingrecorder_layout))
				.distory();
		NaviManager.getNaviManager().removeDataChangeListener(mTGCNI);
		doBack();
	}

	/**
	 * @desc 返回navi界面执行的函数
	 */
	private void doBack() {
		((MapViewActivity) context)
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		// Lets the activity choose its orientation again and restores the map view to full size,
		// aligned to the parent's bottom with no margins, before going back.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) NaviManager.getNaviManager().mNaviMapView
				.getLayoutParams();
		lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.setMargins(0, 0, 0, 0);

		super.goBack();
	}

	private void exitRecorder() {
		((TGView) parentView.findViewById(R.id.tg_drivingrecorder_layout))
				.distory();
		NaviManager.getNaviManager().removeDataChangeListener(mTGCNI);
	}

	/**
	 * Shows a message with one confirm button; pm must already be loaded by initDrivingRecorder.
	 */
	public void showFirstDialog(String strInfo, final boolean flags) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(R.layout.layout_textview);
		((TextView) dialog.findViewById(R.id.tv_push_title)).setText("\u884c\u8f66\u8bb0\u5f55\u4eea");
		TextView contentTV = (TextView) dialog.findViewById(R.id.tv_push_content);
		contentTV.setTextSize(18);
		contentTV.setText(strInfo);
		TextView confirmText = (TextView) dialog
				.findViewById(R.id.push_dialog_confirm);
		confirmText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirming while ISFIRSTENTERRECORDER is false only marks the storage notice as
				// seen; once it is true, confirming stops a running recording. A true flags
				// argument then leaves the screen through keyBack.
				if (!pm.getBoolean("ISFIRSTENTERRECORDER", false)) {
					SharedPreferences.Editor ed = pm.edit();
					ed.putBoolean("ISFIRSTENTERRECORDER", true);
					ed.commit();
				} else {
					if (DrivingRecorderUtil.isRecording) {
						mTGSFV.stopRecord();
					}
				}
				if (flags) {
					keyBack();
				}
			}
		});
	}

	private void showTipDialog(String tipStr,String confirmStr, String cancelStr) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// 设置有两个按钮的风格
		dialog.setContentView(R.layout.navi_dialog_continue);
		((TextView) dialog.findViewById(R.id.route_dialog_title)).setText("\u884c\u8f66\u8bb0\u5f55\u4eea");
		((TextView) dialog.findViewById(R.id.tv_txt1)).setTextSize(18);
		((TextView) dialog.findViewById(R.id.tv_txt1)).setText(tipStr);
		TextView con = (TextView) dialog.findViewById(R.id.route_dialog_confirm);
		con.setText(confirmStr);
		TextView can = (TextView) dialog.findViewById(R.id.route_dialog_cancel);
		can.setText(cancelStr);

		// Continue starts recording if none is running, or stops it otherwise; cancel only closes
		// the dialog.
		con.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (!DrivingRecorderUtil.isRecording) {
					try {
						mTGSFV.startRecord();
					} catch (Exception e) {
						e.printStackTrace();
						showFirstDialog("\u5f55\u50cf\u521d\u59cb\u5316\u5931\u8d25\u3002", true);
					}
				} else {
					mTGSFV.stopRecord();
				}
			}
		});
		can.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
