/*
 * Shows a progress dialog after a successful payment and schedules a license request. doTask
 * restores the success flag and package from the map in funcPara, and five seconds later the
 * handler calls updateLicense. A failure message replaces the progress dialog with a retry prompt
 * that schedules the request again. A success message dismisses the dialog and sends action 10001.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.module.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

import java.util.Map;

public class LicenseRetryTask extends PayBaseTask {
	private static final int MSG_GET_LICENSE = 0x00;
	private static final int MSG_LICENSE_FAILURE = 0x01;
	private static final int MSG_LICENSE_SUCCESS = 0x02;
	/**
	 * Incremented each time a license attempt is scheduled, once from doTask and again on every
	 * retry click.
	 */
	private int count = 0;
	private ProgressDialog mpDialog = null;
	
	public LicenseRetryTask(ModuleAbs func, Context context, FuncPara para) {
		super(func, context, para);
	}
	@Override
	protected void initViewPara() {
		
	}

	@Override
	protected void doTask() {
		boolean bSuccess = false;
		// Only a Map payload starts the license flow; for any other payload, mPara is sent
		// unchanged and the task stops at once.
		if(funcPara != null && funcPara.getObj() != null && funcPara.getObj() instanceof Map<?, ?>){
			bundle = (Map<String, Object>) funcPara.getObj();
			if(bundle.containsKey("bSuccess")){
				// The value is read through toString, so a Boolean true or the string "true" gives
				// true and anything else gives false; a missing key leaves it false.
				bSuccess = Boolean.parseBoolean(bundle.get("bSuccess").toString());
			}
			
			setSuccess(bSuccess);
			
			mPack = bundle.containsKey("pay_tag") ? (NStoreArea)bundle.get("pay_tag"): null;
			// The retry click shows this same dialog again instead of creating a new one.
			mpDialog = new ProgressDialog(context);
			showProgressDialog("恭喜您，支付成功\n正在获取授权，请耐心等待...", mpDialog);
			 count++;
			mHandler.sendEmptyMessageDelayed(MSG_GET_LICENSE,5000);
		}else{
			sendAction(mPara);
			stop();
		}
	}

	@Override
	protected void goPayResultView() {
		
	}

	@Override
	protected void goRefreshView() {
		
	}

	@Override
	protected void updateLicense() {
	}

	@Override
	protected void updateSubDialog() {
		
	}

	@Override
	public void payTypeForData() {
		
	}
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
 			switch (msg.what) {
			case MSG_GET_LICENSE:
				updateLicense();
				break;
			case MSG_LICENSE_FAILURE:
				dismissProgressDialog(mpDialog);
				showLicenseFailureDialog();
				break;
			case MSG_LICENSE_SUCCESS:
				dismissProgressDialog(mpDialog);
				ViewPara para = new ViewPara();
				para.setActionType(10001);
				sendAction(para);
				break;
			default:
				break;
				}
	};
	};
	
	private void showLicenseFailureDialog(){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// The layout is set after show() so that it replaces the content AlertDialog installs when
		// first shown, which lets the findViewById calls below find its views.
		dialog.setContentView(R.layout.navi_dialog_mobilepay_tip);
		((TextView)dialog.findViewById(R.id.route_dialog_title)).setText("图吧提示");
		((TextView)dialog.findViewById(R.id.tv_txt1)).setText("    对不起，获取授权失败\n联网失败或服务器繁忙，返回文件失败。请您检查网络后重试，或咨询客服：400 000 0000，请不要重复购买同一数据。");
		((TextView)dialog.findViewById(R.id.route_dialog_confirm)).setText("重试");
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MapNaviAnalysis.onEvent(context, "datamanage_event", "手机支付获取授权重试操作");
				showProgressDialog("恭喜您，支付成功\n正在获取授权，请耐心等待...",mpDialog);
				count++;
    			mHandler.sendEmptyMessageDelayed(MSG_GET_LICENSE,5000);
			}
		});
		((TextView)dialog.findViewById(R.id.route_dialog_cancel)).setText("取消");
		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the prompt; nothing is rescheduled and the task is not
				// stopped.
				dialog.dismiss();
			}
		});
	}
}
