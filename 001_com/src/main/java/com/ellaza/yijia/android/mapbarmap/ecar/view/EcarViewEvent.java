/*
 * One event handler shared by several screens. registerListener reads viewPara.actionType to
 * decide which views to wire, and onClick sends framework actions through sendAction: 10001 to
 * register and 10006 to upload the location. On the call-service screen it places a phone call and
 * watches the call state. When a call that went off-hook returns to idle, it sends 10007 to fetch
 * the destination. keyBack leaves the watcher registered while a call is active, so the hang-up is
 * still handled.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.Utils;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

/**
 * 人工导航各页面的事件：10001注册、10004注册结果、10009产品列表、10014呼叫服务、10017不支持服务
 */
public class EcarViewEvent extends ViewEventAbs implements View.OnClickListener {

	/** 呼叫服务电话时是否已接通，挂断后据此获取终点 */
	private boolean isCalling = false;

	/** 当前注册的通话状态监听 */
	private PhoneStateListener callListener;

	public EcarViewEvent(ModType tag, ViewPara viewPara, IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(View v) {
		// parentView must be set before initButtons runs, because that method looks up the buttons
		// in it.
		parentView = v;
		// titleId stays 0 for 10014 and for any other type, so those screens get no title-bar back
		// handler.
		int titleId = 0;
		switch (viewPara.actionType) {
		case 10001:
			titleId = R.id.ecar_register_title;
			v.findViewById(R.id.ecar_register_subscribe).setOnClickListener(this);
			break;
		case 10004:
			titleId = R.id.ecar_register_result_title;
			initButtons();
			break;
		case 10009:
			((EcarProductView) v).initView(this, viewPara);
			titleId = R.id.ecar_product_list_title;
			break;
		case 10014:
			initButtons();
			// A type of "1" shows num as an expiry date; any other type shows num as the number of
			// uses left.
			String type = EcarUtil.getParaFromSP(context, EcarUtil.ECAR_PRODUCT_TYPE);
			String num = EcarUtil.getParaFromSP(context, EcarUtil.ECAR_NUM);
			((TextView) v.findViewById(R.id.ecar_tv_call_service)).setText("人工导航服务电话："
					+ EcarUtil.getParaFromSP(context, EcarUtil.ECAR_SERVICE_PHONE));
			((TextView) v.findViewById(R.id.ecar_tv_result)).setText("1".equals(type) ? "您的有效期到" + num
					: "您还可以使用" + num + "次服务。");
			break;
		case 10017:
			titleId = R.id.ecar_out_service_title;
			break;
		}
		if (titleId != 0) {
			((TitleBar) v.findViewById(titleId)).setOnActionListener(new TitleBar.OnActionListener() {
				@Override
				public void onClickLeft() {
					keyBack();
				}

				@Override
				public void onClickRight() {
				}
			});
		}
	}

	private void initButtons() {
		parentView.findViewById(R.id.ecar_uplaod_location_cancel).setOnClickListener(this);
		parentView.findViewById(R.id.ecar_upload_loacation_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ecar_register_subscribe:
			// The input is trimmed before validation, so spaces around the number do not fail the
			// check.
			String phone = ((EditText) parentView.findViewById(R.id.ecar_register_phoneno)).getText().toString().trim();
			if (!Utils.validateMoblie(phone)) {
				Toast.makeText(context, "请您输入11位正确的手机号码！", Toast.LENGTH_LONG).show();
				return;
			}
			RouteTools.isProgressVisible(context, true);
			FuncPara register = new FuncPara();
			register.setActionType(10001);
			register.setObj(phone);
			sendAction(register);
			break;
		case R.id.ecar_uplaod_location_cancel:
			keyBack();
			break;
		case R.id.ecar_upload_loacation_confirm:
			// The confirm button serves both the 10004 screen and the 10014 screen. Only 10014
			// calls directly; the other path uploads the location first.
			if (viewPara.actionType == 10014) {
				callService();
			} else {
				// 注册成功后一键呼叫：上传位置，再按剩余额度呼叫或进入产品列表
				EcarUtil.START_NAVI_FALG = 2;
				RouteTools.isProgressVisible(context, true);
				FuncPara upload = new FuncPara();
				upload.setActionType(10006);
				// The first slot is sent empty and the second carries the stored CID.
				upload.setObj(new String[] { "", EcarUtil.getParaFromSP(context, EcarUtil.ECAR_CID) });
				sendAction(upload);
			}
			break;
		}
	}

	/**
	 * 拨打服务电话，挂断后向服务器获取人工设置的终点
	 */
	private void callService() {
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Any earlier watcher is removed first, so only one listener reacts to the call state.
		stopCallListener();
		isCalling = false;
		callListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// An IDLE that arrives before any OFFHOOK, such as an initial state report, is
				// ignored because isCalling is still false.
				if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					isCalling = true;
				} else if (state == TelephonyManager.CALL_STATE_IDLE && isCalling) {
					isCalling = false;
					// The listener unregisters itself here, so the fetch runs once per call.
					tm.listen(this, PhoneStateListener.LISTEN_NONE);
					callListener = null;
					RouteTools.isProgressVisible(context, true);
					FuncPara download = new FuncPara();
					download.setActionType(10007);
					download.setObj(new Object[] { EcarUtil.getParaFromSP(context, EcarUtil.ECAR_CID) });
					sendAction(download);
				}
			}
		};
		// The listener is registered before dialing, so the OFFHOOK transition is not missed.
		tm.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
		// ACTION_CALL dials directly without asking the user and needs the CALL_PHONE permission.
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ EcarUtil.getParaFromSP(context, EcarUtil.ECAR_SERVICE_PHONE))));
	}

	private void stopCallListener() {
		if (callListener != null) {
			((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener,
					PhoneStateListener.LISTEN_NONE);
			callListener = null;
		}
	}

	@Override
	public boolean keyBack() {
		// 通话中离开时保留监听，挂断后仍获取终点
		if (!isCalling) {
			stopCallListener();
		}
		// goBack runs on both paths, and the key is always reported as handled.
		goBack();
		return true;
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	@Override
	public void ModuleEvent(ActPara actPara) {
	}

	@Override
	public void registerListener(Dialog dialog) {
	}

	@Override
	public Object storeUIData() {
		return null;
	}
}
