/*
 * Shows the trial offer page, with a six-month label and the registered phone number, and starts
 * the trial. The experience button checks the network (opening a settings dialog if there is
 * none), uploads the location through ECarRequestImpl and plays a prompt at full music volume.
 * Bluetooth command 101 sends the same upload without the sound. onResult turns type 3 with a
 * non-empty phone into message 2, which sets BUY_PRODUCT_TYPE to 200 and opens page 21 with the
 * phone as tag, and turns type 4 into message 1, which opens page 19.
 */
package com.ellaza.android.machine.view;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.android.machine.CommonUtils;
import com.ellaza.android.machine.R;
import com.ellaza.android.machine.control.AitalkPageController;
import com.ellaza.android.machine.control.activity.CConfigs;
import com.ellaza.android.machine.ecar.ECarListener;
import com.ellaza.android.machine.ecar.poi.ECarRequestImpl;
import com.ellaza.android.machine.ecar.poi.EcarUtil;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.FilterObj;
import com.ellaza.android.machine.model.MAnimation;

public class ECarExperiencePage extends BasePage implements View.OnClickListener,
		ECarListener,MediaPlayer.OnCompletionListener {
	private Context mContext;
	private int mFromViewFlag = 1; // 记录上一级页面所在的索引
	private ActivityInterface mAif;
	private AitalkPageController mAitalkPageController;
	private Button bt_ecar_back;
	private Button bt_experience;
	private TextView tv_ecar_phone;
	private TextView tv_ecar_month;
	private ECarRequestImpl ecarRequestImpl;

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mAif.showPage(mFromViewFlag, 19,
						CConfigs.VIEW_POSITION_NONE, null, CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
				break;
			case 2:
				String phone = (String) msg.obj;
				FilterObj fobj = new FilterObj();
				fobj.setTag(phone);
				// Set before opening page 21, whose setFilterObj and confirm button branch on this
				// static value.
				EcarUtil.BUY_PRODUCT_TYPE = 200;
				mAif.showPage(getMyViewPosition(), 21,CConfigs.VIEW_POSITION_NONE, fobj, CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in,MAnimation.push_left_out);
				break;
			default:
				break;
			}
		}
	};

	public ECarExperiencePage(Context context, View activityView,
			ActivityInterface aif) {
		super(context, activityView, aif);
		this.mContext = context;
		this.mAif = aif;
		mAitalkPageController = new AitalkPageController(context, activityView,
				aif, this);
		bt_ecar_back = (Button) activityView.findViewById(R.id.bt_ecar_back);
		bt_ecar_back.setOnClickListener(this);

		bt_experience = (Button) activityView.findViewById(R.id.bt_experience);
		bt_experience.setOnClickListener(this);

		tv_ecar_phone = (TextView) activityView.findViewById(R.id.tv_ecar_phone);
		tv_ecar_month = (TextView) activityView.findViewById(R.id.tv_ecar_month);
		
		// The offer label is formatted with the fixed value "6".
		String month = String.format(mContext.getResources().getString(R.string.label_tv_ecar_try),
                String.valueOf(6));
		tv_ecar_month.setText(month);

		// The phone number saved in shared preferences is formatted into the registered-phone
		// label.
		String phone = EcarUtil.getParaFromSP(context, EcarUtil.ECAR_PHONE);
		String phones = String.format(mContext.getResources().getString(R.string.label_tv_register_phone),
                phone);
		tv_ecar_phone.setText(phones);
		ecarRequestImpl = new ECarRequestImpl(mContext);
		ecarRequestImpl.setOnResultListener(this);
	}

	/*
	 * 设置按钮事件监听,以便产生相应的响应效果
	 */
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.bt_ecar_back:
			goBack();
			break;
		case R.id.bt_experience:
			// Without a network, only the dialog appears: no request is sent and no sound plays.
			if(!CommonUtils.checkNet(mContext)){
    			checkNetDialog();
    			return;
			}
			mAif.showProgressDialog(R.string.label_dialog_ecar_request);
			ecarRequestImpl.ecaruploadLocation(EcarUtil.getParaFromSP(
					mContext, EcarUtil.ECAR_CID)); // 开始试读，上传坐标
			// Plays straight after the request is sent, without waiting for its result.
			playVoice();
			break;
		default:
			break;
		}
	}
	
	private void checkNetDialog(){
		
		// Shown before setContentView, because an AlertDialog builds its own content when shown,
		// and that would replace a layout set earlier.
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
	    dialog.show();
	    dialog.setContentView(R.layout.layout_dialog_confirm_quit);
	    TextView title = (TextView) dialog.findViewById(R.id.route_dialog_title);
	    title.setText(R.string.label_alert_nonet_title);
	    String strExit =  mContext.getResources().getString(R.string.label_nonet);
	    TextView content = (TextView) dialog.findViewById(R.id.tv_txt1);
	    content.setText(strExit);
	    TextView confirm = (TextView)dialog.findViewById(R.id.route_dialog_confirm);
	    confirm.setText(R.string.net_setting);
	    dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            		dialog.dismiss();
            	 	// Dismisses first, then opens the system wireless settings.
            	 	mContext.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
		});
	    dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            		dialog.dismiss();
            }
		});
	}

	private void playVoice() {
		try {
			AudioManager mAudioM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			int vol = mAudioM.getStreamVolume(AudioManager.STREAM_MUSIC);
			int vol_Max = mAudioM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Raises the music stream to its maximum only when it is lower, e.g. 7 of 15 becomes
			// 15. The volume is not restored afterwards.
			if (vol < vol_Max) {
				mAudioM.setStreamVolume(AudioManager.STREAM_MUSIC,
						vol_Max, AudioManager.FLAG_PLAY_SOUND);
			}
			// MediaPlayer.create returns a prepared player, or null on failure. A null player
			// throws at start, and the catch below swallows it.
			player = MediaPlayer
					.create(mContext, R.raw.ecar_call);
			player.start();
			player.setOnCompletionListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getMyViewPosition() {
		return 18;
	}

	/**
	 * 返回上一级页面
	 */
	private void goBack() {
		mAif.showJumpPrevious(getMyViewPosition(), mFromViewFlag,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onResult(Object result, int type, int state) {
		// Hidden for every result type, including types this switch ignores.
		mAif.hideProgressDialog();
		switch (type) {
		case 3:	
			String servicePhone = (String) result;
			System.out.println("======" + servicePhone);
			if (!TextUtils.isEmpty(servicePhone)) {
				Message msg = Message.obtain();
				msg.what = 2;
				msg.obj = servicePhone;
				mHandler.sendMessage(msg);
			}
			break;
		case 4:
			mHandler.sendEmptyMessage(1);
			break;
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		mAitalkPageController.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (!mAitalkPageController.onKeyDown(keyCode, event)) {
			goBack();
		}
		return true;
	}

	/**
	 * Holds the prompt player; each playVoice call replaces it with a new one.
	 */
	MediaPlayer player;
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Frees the player's native resources once the prompt ends.
		player.release();
	}
	
	@Override
	public void onBluetoothCommandChanged(int commandID, String commandData) {
		if (mAitalkPageController.onBluetoothCommandChanged(commandID,
				commandData)) {
			return;
		}
		// commandData must parse as an integer. With 101, 5 or less uploads the location without
		// the prompt and above 5 opens the controller's page. With 102, above 5 jumps back and 5
		// or less injects a back key.
		int timeID = Integer.parseInt(commandData);
		if (101 == commandID) {
			if (timeID > 5) {
				mAitalkPageController.showPage();
			} else {
				mAif.showProgressDialog(R.string.label_dialog_ecar_request);
				ecarRequestImpl.ecaruploadLocation(EcarUtil.getParaFromSP(
						mContext, EcarUtil.ECAR_CID)); // 开始试读，上传坐标
			}
		} else if (102 == commandID) {
			if (timeID > 5) {
				mAif.showJumpPrevious(getMyViewPosition(), mFromViewFlag,
						MAnimation.push_right_in, MAnimation.push_right_out);
			} else {
				sendKeyCode(KeyEvent.KEYCODE_BACK);
			}
		}
	}

	/**
	 * Runs on its own thread because sendKeyDownUpSync blocks and cannot be called from the main
	 * thread. Failures are printed.
	 */
	private void sendKeyCode(final int keyCode) {
		new Thread() {
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
