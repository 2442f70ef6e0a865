/*
 * Registration screen that sends a phone number, with device and SIM identifiers, through
 * ECarRequestImpl, which answers in onResult on this page. A register click must pass the network,
 * consent checkbox, SIM operator and number format checks, in that order, before a request goes
 * out. Each failed check shows an alert or toast and stops. A non-empty result string moves on to
 * view position 18 through mHandler, and an empty one opens MyDialog. Bluetooth commands go to
 * AitalkPageController first; otherwise they close dialogs, change page or simulate a back key.
 */
package com.ellaza.android.machine.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.machine.R;
import com.ellaza.android.machine.control.AitalkPageController;
import com.ellaza.android.machine.control.activity.CConfigs;
import com.ellaza.android.machine.ecar.ECarListener;
import com.ellaza.android.machine.ecar.poi.ECarRequestImpl;
import com.ellaza.android.machine.ecar.poi.EcarUtil;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.MAnimation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ECarRegisterPage extends BasePage implements View.OnClickListener,
		ECarListener {
	private Context mContext;// 上下文
	private Button bt_ecar_back;
	private ActivityInterface mAif;// 父Activity对象
	/**
	 * Stays 1 here and is passed as the source flag to every showPage, showPrevious and
	 * showJumpPrevious call.
	 */
	private int mFromViewFlag = 1;
	private Button btn_register;// 注册按钮
	private EditText et_phone;
	private TextView tv_disclaimer;// 声明
	private CheckBox cb_agree;
	private ECarRequestImpl ecarRequestImpl;
	/**
	 * Holds the latest failure dialog so that command 101 can dismiss it; it is null until the
	 * first empty result.
	 */
	private Dialog dialog;
	private Dialog dialog_disclaimer;
	/**
	 * Time of the last register request, in milliseconds; starting at 0 lets the first click pass
	 * the 2000 ms gap.
	 */
	private long oldTime = 0;
	/**
	 * Created at field initialisation, so it is bound to the looper of the thread that builds the
	 * page; message 1 opens view 18 with a push-left animation.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 跳转到注册验证页面
				mAif.showPage(mFromViewFlag, 18,
						CConfigs.VIEW_POSITION_NONE, null, CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in,
						MAnimation.push_left_out);
				break;
			}
		}
	};

	private AitalkPageController mAitalkPageController;

	public ECarRegisterPage(Context context, View v, ActivityInterface aif) {
		super(context, v, aif);
		mContext = context;
		mAif = aif;
		// This controller is consulted first in onDetachedFromWindow, onResume, onKeyDown and
		// onBluetoothCommandChanged.
		mAitalkPageController = new AitalkPageController(context, v, aif, this);
		et_phone = (EditText) v.findViewById(R.id.et_phone);// 手机号输入框
		cb_agree = (CheckBox) v.findViewById(R.id.cb_agree);// 同意免费声明CheckBox
		btn_register = (Button) v.findViewById(R.id.bt_register);// 注册按钮
		btn_register.setOnClickListener(this);

		bt_ecar_back = (Button) v.findViewById(R.id.bt_ecar_back);
		bt_ecar_back.setOnClickListener(this);

		tv_disclaimer = (TextView) v.findViewById(R.id.tv_disclaimer);// 声明
		tv_disclaimer.setOnClickListener(this);

		ecarRequestImpl = new ECarRequestImpl(mContext);
		ecarRequestImpl.setOnResultListener(this);

		tv_disclaimer.setText(Html
				.fromHtml("<a href=\"http://statement.example/disclaimer\">"
						+ mContext.getResources().getString(
								R.string.label_statement) + "</a>"));

		dialog_disclaimer = new MyDisclaimerDialog(mContext);
	}

	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.bt_ecar_back:
			this.goBack();
			break;
		case R.id.tv_disclaimer:
			dialog_disclaimer.show();
			break;
		case R.id.bt_register:
			// The network check runs before the consent check, so an offline user sees the network
			// alert even with the box unchecked.
			if (!isNetworkConnected(mContext)) {
				mAif.showAlert(R.string.label_toast_network);
				return;
			}
			if (cb_agree.isChecked()) {

				if (!isSIMCard()) {
					mAif.showAlert(R.string.toast_not_simcard);
					return;
				}

				String phone = et_phone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(mContext, "手机号为空，请重新输入!",
							Toast.LENGTH_LONG).show();
					return;
				}

				// The length test alone rejects, for example, a 10-digit entry before the pattern
				// runs; both tests show the same message.
				if (phone.length() != 11) {
					Toast.makeText(mContext, "请您输入11位正确的手机号码！",
							Toast.LENGTH_LONG).show();
					return;
				}

				if (!checkPhone(phone)) {
					Toast.makeText(mContext, "请您输入11位正确的手机号码！",
							Toast.LENGTH_LONG).show();
					return;
				}

				// Requests are spaced at least 2000 ms apart. The progress dialog is shown only with a
				// request sent, whose onResult hides it; a throttled click shows nothing.
				if ((System.currentTimeMillis() - oldTime) >= 2000) {
					oldTime = System.currentTimeMillis();
					mAif.showProgressDialog(R.string.label_dialog_ecar_request);

					// Stored in EcarUtil.phone because the verify request for result type 2 reads
					// the number from there, not from the text field.
					EcarUtil.phone = phone;
					String deviceId = EcarUtil.getIMEI(mContext);// 设备号
					String imsi = EcarUtil.getIMSI(mContext);// SIM卡号
					String version = String.valueOf(EcarUtil.getVersion(mContext));// 版本号
					ecarRequestImpl.ecarRegister(phone, deviceId, imsi, version);// 注册请求
				}
			} else {
				mAif.showAlert(R.string.label_toast_register);
			}
			break;
		}
	}

	/**
	 * 功能说明：验证手机号码合法性
	 * 
	 * @param mobiles
	 *            输入的手机号码
	 * @return true 手机号码合法 false 手机号码不合法
	 */
	public static boolean checkPhone(String mobiles) {
		// Matches 11 digits starting with 13x, with 15x where x is not 4, or with 180 or 185-189;
		// for example, 13812345678 matches, while 15412345678 and 18112345678 do not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	public int getMyViewPosition() {
		return 17;
	}

	private void goBack() {
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

	@Override
	public void onResult(Object result, int type, int state) {
		// The progress dialog is hidden for every result type, including type 2, which at once
		// sends a further request.
		mAif.hideProgressDialog();
		switch (type) {
		// Types 0 and 1 are handled the same way: a non-empty id goes on to the next page, while a
		// null or empty one creates a new MyDialog and replaces the reference in dialog.
		case 0:
			String cid = (String) result;
			if (!TextUtils.isEmpty(cid)) {
				mHandler.sendEmptyMessage(1);
			} else {
				dialog = new MyDialog(mContext);
				dialog.show();
			}
			break;
		case 1:
			String cid2 = (String) result;
			if (!TextUtils.isEmpty(cid2)) {
				mHandler.sendEmptyMessage(1);
			} else {
				dialog = new MyDialog(mContext);
				dialog.show();
			}
			break;
		case 2:
			// Type 2 carries a verification code, which is sent with the stored phone and freshly
			// read device identifiers.
			String verfyCode = (String) result;
			String deviceId2 = EcarUtil.getIMEI(mContext);
			String imsi2 = EcarUtil.getIMSI(mContext);
			String version2 = String.valueOf(EcarUtil.getVersion(mContext));
			ecarRequestImpl.ecarRegisterVerify(EcarUtil.phone, verfyCode, deviceId2,
					imsi2, version2);
			break;
		}
	}

	/** 判断网络可用性 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network; otherwise it
		// returns NetworkInfo.isAvailable.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	@Override
	public void onDetachedFromWindow(int flag) {
		if (mAitalkPageController.onDetachedFromWindow(flag)) {
			return;
		}
	}

	@Override
	public void onResume() {
		mAitalkPageController.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed; when the controller does not handle it, the page goes back.
		if (!mAitalkPageController.onKeyDown(keyCode, event)) {
			goBack();
		}
		return true;
	}

	@Override
	public void onBluetoothCommandChanged(int commandID, String tag) {
		if (mAitalkPageController.onBluetoothCommandChanged(commandID, tag)) {
			return;
		}
		// The tag must be a decimal integer, or NumberFormatException is thrown. For example, with
		// command 101, tag "6" dismisses the dialog and hands over to the controller's page, while
		// tag "5" only dismisses it.
		int timeID = Integer.parseInt(tag);
		if (commandID == 101) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (timeID > 5) {
				mAitalkPageController.showPage();
			}
		} else if (commandID == 102) {
			if (timeID > 5) {
				dialog_disclaimer.dismiss();
				mAif.showJumpPrevious(getMyViewPosition(), mFromViewFlag,
						MAnimation.push_right_in, MAnimation.push_right_out);
			} else {
				// Sent from a background thread because Instrumentation's synchronous key
				// injection cannot run on the main thread.
				sendKeyCode(KeyEvent.KEYCODE_BACK);//模拟返回键
			}
		}
	}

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

	public boolean readSIMCard() {
		// Only SIM_STATE_READY gives true; every other state, listed or not, leaves false.
		boolean isNoSIMCard = false;
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		switch (tm.getSimState()) { // getSimState()取得sim的状态 有下面6中状态
		case TelephonyManager.SIM_STATE_ABSENT:
			isNoSIMCard = false;
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			isNoSIMCard = false;
			break;
		case TelephonyManager.SIM_STATE_READY:
			isNoSIMCard = true;
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			isNoSIMCard = false;
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			isNoSIMCard = false;
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			isNoSIMCard = false;
			break;
		}
		return isNoSIMCard;
	}

	/** 判断是否有SIM卡 */
	private boolean isSIMCard() {
		// True only when the operator string equals one of the five codes compared below; a null
		// or any other value gives false.
		boolean card = false;
		TelephonyManager telManager;
		telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();
		if (operator != null) {
			if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007")) {
				card = true;
			} else if (operator.equals("46001")) {
				card = true;
			} else if (operator.equals("46003")) {
				card = true;
			} else {
				card = false;
			}
		}
		return card;
	}

	/**
	 * Shown after an empty register result; onCreate, which runs on first show, wires its button
	 * to dismiss.
	 */
	private class MyDialog extends AlertDialog implements View.OnClickListener {
		private Button btn_dialog;

		public MyDialog(Context context) {
			super(context);
		}

		public MyDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_ecar_register_dialog);
			btn_dialog = (Button) findViewById(R.id.btn_dialog);
			btn_dialog.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch (vid) {
			case R.id.btn_dialog:
				dismiss();
				break;
			}
		}
	}

	/**
	 * Built once and reused for every disclaimer click, so its onCreate wiring runs only once.
	 */
	private class MyDisclaimerDialog extends AlertDialog implements
			View.OnClickListener {
		private Button btn_confirm;

		public MyDisclaimerDialog(Context context) {
			super(context);
		}

		public MyDisclaimerDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_ecar_disclaimer);
			btn_confirm = (Button) findViewById(R.id.btn_confirm);
			btn_confirm.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int vid = v.getId();
			switch (vid) {
			case R.id.btn_confirm:
				dismiss();
				break;
			}
		}
	}
}
