/*
 * Shows the page for calling the service line after a purchase and drives the call that follows.
 * setFilterObj fills the result text and button labels according to the static
 * EcarUtil.BUY_PRODUCT_TYPE (200, 9000 or any other value). The confirm button, or Bluetooth
 * command 101, then either dials the saved service phone through the ActivityInterface or uploads
 * the location through ECarRequestImpl. Request results return through onResult by type code, and
 * call-state changes queue a download request on mHandler before returning to the previous page.
 * mContext and ecarRequestImpl are static, so each new instance replaces the ones used by the
 * static getDownLoadInfo.
 */
package com.ellaza.android.machine.view;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.android.machine.R;
import com.ellaza.android.machine.control.AitalkPageController;
import com.ellaza.android.machine.ecar.ECarListener;
import com.ellaza.android.machine.ecar.poi.ECarNaviData;
import com.ellaza.android.machine.ecar.poi.ECarRequestImpl;
import com.ellaza.android.machine.ecar.poi.EcarUtil;
import com.ellaza.android.machine.ecar.poi.OrderItem;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.FilterObj;
import com.ellaza.android.machine.model.MAnimation;

public class ECarCallServicePage extends BasePage implements View.OnClickListener,
		ECarListener {

	private Button bt_ecar_back;
	private Button btn_cancel, btn_confirm;
	private TextView tv_callService;
	private TextView tv_result;

	private int mFromViewFlag = 1;
	private ActivityInterface mAif;
	private static Context mContext;
	private AitalkPageController mAitalkPageController;
	private static ECarRequestImpl ecarRequestImpl;
	/**
	 * Read and cleared by handler message 0: when it is set, the next countdown tick resets it to
	 * false and posts no further ticks.
	 */
	public static boolean isBackPressed = false;

	public ECarCallServicePage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		this.mContext = context;
		this.mAif = aif;
		mAitalkPageController = new AitalkPageController(context, view, aif,
				this);
		EcarUtil.initInstance(mContext);
		tv_result = (TextView) view.findViewById(R.id.ecar_tv_result);

		btn_cancel = (Button) view
				.findViewById(R.id.ecar_uplaod_location_cancel);
		btn_cancel.setOnClickListener(this);
		
		bt_ecar_back = (Button) view.findViewById(R.id.bt_ecar_back);
		bt_ecar_back.setOnClickListener(this);

		btn_confirm = (Button) view
				.findViewById(R.id.ecar_upload_loacation_confirm);
		btn_confirm.setOnClickListener(this);

		tv_callService = (TextView) view.findViewById(R.id.ecar_tv_callService);

		ecarRequestImpl = new ECarRequestImpl(mContext);
		ecarRequestImpl.setOnResultListener(this);
	}
	
	/**
	 * Countdown for message 0. Starting at 3, the ticks show (2), (1) and (0) on the confirm
	 * button one second apart, and the tick after that finds 0 and posts message 1.
	 */
	int time = 3;
	/**
	 * Dispatches on msg.what: 0 is a countdown tick, 2 requests the download URL and turns the
	 * speaker off, 3 turns the speaker on, 4 relabels the confirm button, 5 repeats the download
	 * request. Built with the no-argument Handler constructor, so it runs on the looper of the
	 * thread that creates the page.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if(isBackPressed==true){
					isBackPressed = false;
				}else{
					if(time>0){
						time--;
						btn_confirm.setText("正在拔号中...("+time+")");
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}else{
						mHandler.sendEmptyMessage(1);
					}
				}
				break;
			case 2:
				getDownLoadInfo();
				break;
			case 3:
				OpenSpeaker();
				break;
			case 4:
				btn_confirm.setText("开始拨打电话");
				break;
			// Same request as getDownLoadInfo but without the speaker reset. This is the retry
			// step queued by onResult type 8.
			case 5:
				String IMSI = EcarUtil.getParaFromSP(mContext,
						EcarUtil.ECAR_IMSI);
				String CID = EcarUtil.getParaFromSP(mContext,
						EcarUtil.ECAR_CID);
				ecarRequestImpl.ecarDownloadUrl(CID,IMSI);
				break;
			}
		}
	};

	/**
	 * 点击事件相应操作
	 */
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.ecar_upload_loacation_confirm:
			// 200 and 9000 mean a product is held, so the saved service phone is dialled directly.
			// Any other value uploads the location first and shows a progress dialog, which
			// onResult hides.
			if(EcarUtil.BUY_PRODUCT_TYPE == 200
					|| EcarUtil.BUY_PRODUCT_TYPE == 9000){
				try {
					String phone = EcarUtil.getParaFromSP(mContext,EcarUtil.ECAR_SERVICE_PHONE);
					mAif.call(phone);
				} catch (Exception e) {
					String phone = EcarUtil.getParaFromSP(mContext,EcarUtil.ECAR_SERVICE_PHONE);
					mAif.call(phone);
				}
			}else{
				mAif.showProgressDialog(R.string.label_dialog_ecar_request);
				ecarRequestImpl.ecaruploadLocation(EcarUtil.getParaFromSP(mContext,EcarUtil.ECAR_CID));
			}
			break;
		case R.id.bt_ecar_back:
			goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * Retry budget for failed navigation results. Starting at 3, three failures each trigger a
	 * retry, and any later failure only hides the dialog, because this class does not reset the
	 * counter.
	 */
	private int reLoad = 3;

	@Override
	public void onResult(Object result, int type, int state) {
		// Hidden for every result type before the switch, so no branch leaves the dialog showing.
		mAif.hideProgressDialog();
		switch (type) {
		case 3:	
			String servicePhone = (String) result;
			System.out.println("======" + servicePhone);
			if (!TextUtils.isEmpty(servicePhone)) {
				// A non-empty phone marks the product as held (200), and message 4 relabels the
				// button. msg.obj carries the phone, but case 4 does not read it.
				EcarUtil.BUY_PRODUCT_TYPE = 200;
				Message msg = Message.obtain();
				msg.what = 4;
				msg.obj = servicePhone;
				mHandler.sendMessage(msg);
			}
			break;
		case 8:
			ECarNaviData naviData = (ECarNaviData) result;
			boolean success = naviData.isSuccess();
			if (success) {
				String name = naviData.getPoiName();
				String lat = String.valueOf(naviData.getLatitude());
				String lon = String.valueOf(naviData.getLongitude());
				// The URI lists name, longitude, latitude in that order, e.g.
				// "machine.nav:Station,116.3,39.9". FLAG_ACTIVITY_NEW_TASK is required when
				// starting an activity from a non-Activity context.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("machine.nav:" + name + "," + lon + "," + lat));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			} else {
				// 失败时重试下载，最多重试 reLoad 次
				if (reLoad > 0) {
					reLoad--;
					try {
						// Waits two seconds on the calling thread before queueing message 5, which
						// sends the download request again.
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					mHandler.sendEmptyMessage(5);
				} else {
					mAif.hideProgressDialog();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getMyViewPosition() {
		// Position index of this page; ECarExperiencePage opens index 21 to reach it.
		return 21;
	}

	/**
	 * 返回按钮相应的操作
	 */
	private void goBack() {
		// mFromViewFlag is never reassigned here, so back always passes flag 1 with the
		// right-slide animations.
		mAif.showJumpPrevious(getMyViewPosition(), mFromViewFlag,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		System.out.println("============onCallStateChanged=="+incomingNumber);
		switch (state) {
		// On idle, message 2 is queued after 1 s on 3G and after 3 s otherwise. The page then goes
		// back at once, so the delayed download request runs after navigation.
		case TelephonyManager.CALL_STATE_IDLE:
			System.out.println("============CALL_STATE_IDLE=="+incomingNumber);
			EcarUtil.enumNetType netType = EcarUtil.getInstance().getNetType();
			if (netType == EcarUtil.enumNetType.MOBILE_3G) {
				mHandler.sendEmptyMessageDelayed(2, 1000);
			} else {
				mHandler.sendEmptyMessageDelayed(2, 3000);
			}
			goBack();
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			System.out.println("============CALL_STATE_OFFHOOK=="+incomingNumber);
			break;
		}
	}

	/**
	 * Static, so it can run without an instance reference. It uses the context and request object
	 * stored by the most recent constructor and turns the speakerphone off after sending the
	 * request.
	 */
	public static void getDownLoadInfo() {
		String IMSI = EcarUtil.getParaFromSP(mContext,EcarUtil.ECAR_IMSI);
		String CID = EcarUtil.getParaFromSP(mContext,EcarUtil.ECAR_CID);
		ecarRequestImpl.ecarDownloadUrl(CID,IMSI);
		((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE))
				.setSpeakerphoneOn(false);// 免提关闭
	}
	
	/**
	 * 打开免提
	 */
	public void OpenSpeaker() {
		try {
			AudioManager audioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			// Only switches the speaker on when it is off. Any exception is printed and swallowed.
			if (!audioManager.isSpeakerphoneOn()) {
				audioManager.setSpeakerphoneOn(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 需要改变的字符串的颜色
	 * 
	 * @return 返回Html类型的文本
	 */
	private CharSequence changeTextColor(String str1, String str2, String str3) {
		// The first and third parts are black and the middle part green, parsed as HTML. Inputs
		// are inserted unescaped, so markup inside them is interpreted. E.g. ("价格:", "30元", "，")
		// shows only the price in green.
		String string1 = "<font color='#000000'>" + str1 + "</font>";
		String string2 = "<font color='#709c19'>" + str2 + "</font>";
		String string3 = "<font color='#000000'>" + str3 + "</font>";
		CharSequence changerColorText = Html.fromHtml(string1 + string2
				+ string3);
		return changerColorText;
	}
	
	@Override
	public void setFilterObj(int preViewPosition, FilterObj fObj) {
		// Three display modes: 200 shows the held product, 9000 shows a fresh order from fObj, and
		// any other value shows the purchase-failure text.
		if(EcarUtil.BUY_PRODUCT_TYPE == 200){
			// 1:包月,显示有限期，无限次拔打；2:次数包，显示总次数
			String type = EcarUtil.getParaFromSP(mContext,EcarUtil.ECAR_PRODUCT_TYPE);
			// 购买的产品的周期
			// 次数包类型的表示可以拔打总的次数
			String value = EcarUtil.getParaFromSP(mContext,EcarUtil.ECAR_NUM);
			// Type "1" shows ECAR_NUM as an expiry date and "2" as a remaining count. Any other
			// type leaves tv_result unchanged.
			if ("1".equalsIgnoreCase(type)) {
				tv_result.setText(changeTextColor("您的有效期到", value, ""));
			} else if ("2".equalsIgnoreCase(type)) {
				tv_result.setText(changeTextColor("您还可以使用", value, "次服务。"));
			}
			tv_callService.setText(changeTextColor("如果需要帮助，请拨打客服电话:","4000000000",""));
			tv_callService.setOnClickListener(this);
			btn_confirm.setText("马上拨打电话");
		}else if(EcarUtil.BUY_PRODUCT_TYPE == 9000){
			// In this mode the tag must be an OrderItem. Its billing type and periods are saved so
			// that a later visit in mode 200 reads them back.
			OrderItem item = (OrderItem) fObj.getTag();
			EcarUtil.saveParaToSP(mContext,EcarUtil.ECAR_PRODUCT_TYPE,item.getBillingType());
			EcarUtil.saveParaToSP(mContext,EcarUtil.ECAR_NUM,item.getBillingPeriods());
			CharSequence time = "";
			CharSequence daojishi = "尊敬的用户：恭喜您已续费成功，点击人工导航即可享受免费车辆违章查询服务、各种信息咨询服务，关注“翼卡车联网”官方微信并发送文字：“图吧一键通用户”即获得5次额外免费人工导航服务并参加抽奖活动，更多详情请点击人工导航进行咨询。\n\n";
			CharSequence orderContent = "您已购买" + item.getProductName().replaceFirst("图吧导航", "人工导航")
					+ ":";
			CharSequence price = changeTextColor("价格:", item.getPrice() + "元", "，");
			if ("1".equalsIgnoreCase(item.getBillingType())) {
				time = changeTextColor("有效期", item.getBillingPeriods(), "个月，无限次拨打");
			} else if ("2".equalsIgnoreCase(item.getBillingType())) {
				time = changeTextColor("可以拨打",item.getBillingPeriods(), "次电话");
			}
			
			// Fixed notice, then the order line, then price followed by the period text, joined
			// into one string.
			CharSequence mAdd = daojishi.toString() +orderContent + "\n\n"+ price + time;
			tv_result.setText(mAdd);
			btn_confirm.setText("开始拨打电话");
		}else{
			// Failure mode: the buttons are relabelled as cancel purchase and buy again.
			tv_callService.setText(changeTextColor("如果需要帮助，请拨打客服电话：<br>","400 000 0000", ""));
			String orderContent = "对不起，服务购买失败！\n\n请您检查网络后重试！";
			tv_result.setText(orderContent);
			btn_cancel.setText("取消购买");
			btn_confirm.setText("重新购买");
		}
	}

	@Override
	public void onResume() {
		mAitalkPageController.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller gets the key first, and any key it does not consume goes back. Returning
		// true marks the key as consumed in every case.
		if (!mAitalkPageController.onKeyDown(keyCode, event)) {
			goBack();
		}
		return true;
	}

	@Override
	public void onBluetoothCommandChanged(int commandID, String commandData) {
		if (mAitalkPageController.onBluetoothCommandChanged(commandID,
				commandData)) {
			return;
		}
		// commandData must be a decimal integer, or parseInt throws NumberFormatException. With
		// 101, a value of 5 or less ("3") behaves like the confirm button and above 5 opens the
		// controller's page. With 102, above 5 jumps back and 5 or less injects a back key.
		int timeID = Integer.parseInt(commandData);
		if (101 == commandID) {
			if (timeID > 5) {
				mAitalkPageController.showPage();
			} else {
				if(EcarUtil.BUY_PRODUCT_TYPE == 200
						|| EcarUtil.BUY_PRODUCT_TYPE == 9000){
					try {
						String phone = EcarUtil.getParaFromSP(mContext,EcarUtil.ECAR_SERVICE_PHONE);
						mAif.call(phone);
					} catch (Exception e) {
						String phone = EcarUtil.getParaFromSP(mContext,EcarUtil.ECAR_SERVICE_PHONE);
						mAif.call(phone);
					}
				}else{
					mAif.showProgressDialog(R.string.label_dialog_ecar_request);
					ecarRequestImpl.ecaruploadLocation(EcarUtil.getParaFromSP(mContext,EcarUtil.ECAR_CID));
				}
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
	 * sendKeyDownUpSync blocks and cannot be called on the main thread, hence the separate thread.
	 * Failures are printed and ignored.
	 */
	private void sendKeyCode (final int keyCode) {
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
