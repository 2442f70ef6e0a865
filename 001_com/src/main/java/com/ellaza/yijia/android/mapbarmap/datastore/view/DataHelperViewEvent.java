/*
 * Handles events for the data helper screen, where a four-part activation key is entered.
 * registerListener must run first: it keeps the view as a DataHelperView and attaches the action
 * listener. That listener's onRegister checks the device identifier, then the network link, then
 * the key parts, and only then sends action 5001 with the parts joined by hyphens. A failed
 * identifier check shows a dialog held in mIMEIDialog until its button dismisses it. refreshView
 * turns result code 1003 into action 5003 and pushes it onto history.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.yijia.android.mapbarmap.datastore.util.DialogUtil;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.DataHelperView;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.IDataHelperView;
import com.ellaza.yijia.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;

public class DataHelperViewEvent extends SearchViewEventAbs {
	/**
	 * Set when checkImeiValidate shows its failure dialog, and reset to null by mInvalidateIMEI
	 * once dismissed.
	 */
	private Dialog mIMEIDialog = null;
	private DataHelperView mParentView;

	public DataHelperViewEvent(ModType dataTag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(dataTag, viewPara, proxy);
	}

	@Override
	public void registerListener(Dialog view) {
	}

	@Override
	public void registerListener(View view) {
		super.registerListener(view);
		// The cast throws ClassCastException unless the registered view is a DataHelperView.
		mParentView = (DataHelperView) view;
		mParentView.setOnActionListener(new OnActionListener());
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	@Override
	public void refreshView(int from, Object object) {
		switch (from) {
		case 1003:
			// forward the result as action 5003 and keep it in history
			ViewPara viewPara = new ViewPara();
			viewPara.setActionType(5003);
			// The incoming object must be a ViewPara, or these casts throw; only arg3 and obj are
			// carried over.
			viewPara.arg3 = ((ViewPara) object).arg3;
			viewPara.setObj(((ViewPara) object).getObj());
			sendActionAndPushHistory(viewPara);
			break;

		default:
			break;
		}
	}

	@Override
	public void ModuleEvent(ActPara oEvent) {

	}

	@Override
	public boolean keyBack() {
		return super.keyBack();
	}

	private class OnActionListener implements IDataHelperView.OnActionListener {

		@Override
		public void onBack() {
			keyBack();
		}

		@Override
		public void onRegister(String part1, String part2, String part3,
				String part4) {
			if (checkImeiValidate()) {
				if (!NetInfoUtil.getInstance().isNetLinked()) {
					Toast.makeText(context, "网络暂时无法连接，请稍后再试",
							Toast.LENGTH_SHORT).show();
				} else {
					// All four parts null is reported as an empty key, checked before the format
					// rule so it gets its own message.
					if (part1 == null && part2 == null && part3 == null
							&& part4 == null) {
						Toast.makeText(getContext(), "激活码不能为空，请输入激活码再进行注册",
								Toast.LENGTH_SHORT).show();
					} else {
						// Any null part, or any part whose trimmed length is not exactly four, is
						// rejected; e.g. ABCD, EF12, 3456, 789 fails on the last part.
						if (part1 == null || part2 == null || part3 == null
								|| part4 == null
								|| part1.trim().length() != 4
								|| part2.trim().length() != 4
								|| part3.trim().length() != 4
								|| part4.trim().length() != 4) {
							Toast.makeText(getContext(),
									"激活码格式输入不全，请重新输入激活码再进行注册",
									Toast.LENGTH_SHORT).show();
						} else {
							// The soft keyboard is hidden before the activation action is sent.
							FrameHelper.hideSoftKeyword(getContext(),
									getParentView());
							// action 5001: activate with the joined key
							FuncPara para = new FuncPara();
							para.setActionType(5001);
							// The untrimmed parts are joined, so ABCD, EFGH, 1234, 5678 becomes
							// ABCD-EFGH-1234-5678.
							para.setObj(part1 + "-" + part2 + "-" + part3 + "-"
									+ part4);
							sendAction(para);
						}
					}
				}
			}
		}
	}

	private View.OnClickListener mInvalidateIMEI = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mIMEIDialog != null) {
				mIMEIDialog.dismiss();
				mIMEIDialog = null;
			}
		}

	};


	/**
	 * Returns false and shows a dialog whose button runs mInvalidateIMEI when the identifier fails
	 * validateIMEI; otherwise returns true without side effects.
	 */
	private boolean checkImeiValidate() {
		if (!validateIMEI()) {
			mIMEIDialog = DialogUtil
					.showCustomDialog(
							getContext(),
							"导航助手提示",
							"抱歉，读取手机信息失败，暂时不能购买，请重启手机后再试",
							mInvalidateIMEI);
			return false;
		}
		return true;
	}

	public static boolean validateIMEI() {
		// The identifier is formatted by LicenseCheck.changeImei, and the result counts as invalid
		// only if it equals one of the two fixed strings below. Being static, this check can run
		// without an instance.
		String imei = LicenseCheck.changeImei(AndroidUtil.getIdentifyId());
		if (" - - ".equals(imei) || "000000-00-000000".equals(imei)) {
			return false;
		}
		return true;
	}
}
