/*
 * Shows the outcome of a payment and offers reload, retry or back. registerListener decodes the
 * ViewPara. obj is either a map whose "pay_tag" entry is the purchased NStoreArea, with optional
 * "bSuccess" and "errorInfo" entries, or the NStoreArea itself. arg2 indexes PayType, arg1 picks
 * the result and arg3 is the success message. The result sets mIsSucess, which later decides
 * whether keyBack cuts this view's history and whether onLoadData also asks DataStoreAction to
 * refresh the area's data packages. refreshView type 1000 can switch the screen to success
 * afterwards.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.paystore.module.constants.PayConstants.PayType;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.IPayResultView;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

import java.util.ArrayList;
import java.util.Map;

public class PayResultViewEvent extends ViewEventAbs {
	// 支付结果界面
	private IPayResultView mParentView;
	// 保持数据
	private Object mData;
	// 支付是否成功
	private boolean mIsSucess = false;
	/**
	 * Prefix for analytics event text, filled by setPayType; it stays empty if that switch reaches
	 * default.
	 */
	private String strPayType = "";

	public PayResultViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy viewCtrlProxy) {
		super(tag, viewPara, viewCtrlProxy);
	}

	@Override
	public void configurationChanged(Configuration paramConfiguration) {
		super.configurationChanged(paramConfiguration);
	}

	private void setPayType(PayType payType) {
		switch (payType) {
		case ALIPAY:
			strPayType = "支付宝:";
			break;
		case UNIONPAY:
			strPayType = "银联:";
			break;
		case YEEPAY:
			strPayType = "充值卡:";
			break;
		case MOBILE:
			strPayType = "手机话费:";
			break;
		case INTEGRAL:
			strPayType = "积分墙:";
			break;
		case TELCOM:
			strPayType = "电信话费:";
			break;
		default:
			break;
		}
	}
	
	@Override
	public void registerListener(View pView) {
		super.registerListener(pView);
		// 获取父view
		mParentView = (IPayResultView) pView;
		// 初始化界面数据
		boolean bSuccess = false;
		String errorInfo = null;
		// An unchecked cast to String keys. "bSuccess" is parsed from its toString, so only text
		// equal to "true" ignoring case gives true; "yes" or "1" give false.
		if (viewPara.obj instanceof Map<?, ?>) {
			Map<String, Object> data = (Map<String, Object>) viewPara.obj;
			mData = data.get("pay_tag");
			if(data.containsKey("bSuccess")){
				bSuccess = Boolean.parseBoolean(data.get("bSuccess").toString());
			}
			//下面的代码是为了充值卡支付显示自定义信息
			
			if(PayType.values()[viewPara.arg2] == PayType.YEEPAY){
				
				if(data.get("errorInfo") != null){
					
					errorInfo = data.get("errorInfo").toString();
				}
				
			}
			
		} else {
			mData = viewPara.obj;
		}
		
		//把订单项移除
		((NStoreArea)mData).setmOrderItem(null);
		// setPayType must run before the switch below, because each analytics text is prefixed
		// with strPayType.
		mParentView.setPayType(PayType.values()[viewPara.arg2]);
		setPayType(PayType.values()[viewPara.arg2]);
		// 设置支付结果
		switch (viewPara.arg1) {
		case 1:
			//统计该事件
			MapNaviAnalysis.onEvent(getContext(), "datamanage_event", strPayType +"手机支付购买成功");
			
			mIsSucess = true;
			mParentView.setPayResult(1001);
			mParentView.setPayResultMessage(viewPara.arg3);
			break;
		case 2:
			//统计该事件
			MapNaviAnalysis.onEvent(getContext(), "datamanage_event",  strPayType +"手机支付购买失败" );
			
			mIsSucess = false;
			mParentView.setPayResult(1003);
			
			//这里添加充值卡支付的自定义错误提示信息，只有充值卡支付才有
			
			if(PayType.values()[viewPara.arg2] == PayType.YEEPAY){
				// errorInfo is still null if the payload was not a map or had no "errorInfo"
				// entry.
				mParentView.setCustomErrorInfo(errorInfo);
			}
			
			break;
		case 3:
			if (!bSuccess) {
				//统计该事件
				MapNaviAnalysis.onEvent(getContext(), "datamanage_event", strPayType +"手机支付购买失败" );
				
				mIsSucess = false;
				mParentView.setPayResult(1003);
				//这里添加充值卡支付的自定义错误提示信息，只有充值卡支付才有
				
				if(PayType.values()[viewPara.arg2] == PayType.YEEPAY){
					mParentView.setCustomErrorInfo(errorInfo);
				}
			}else{
				//统计该事件
				MapNaviAnalysis.onEvent(getContext(), "datamanage_event",  strPayType +"手机支付授权失败" );
				
				mIsSucess = false;
				mParentView.setPayResult(1009);
			}
			break;

		default:
			break;
		}
		
		mParentView.setOnActionListener(new IPayResultView.OnActionListener() {

			@Override
			public void onLoadData() {
				// Both this view's history and the DataStoreAction history are cut before the
				// reload request, whose obj holds three new empty lists.
				truncateHistoryWithoutCheck(tag);
				truncateHistoryWithoutCheck(new ModType(DataStoreAction.class
						.getName()));
				// 刷新数据
				ViewPara passParam = new ViewPara();
				passParam.arg1 = 1000;
				passParam
						.setActionType(1002);
				ArrayList<Object> markedArea = new ArrayList<Object>();
				ArrayList<Object> bouncyCitys = new ArrayList<Object>();
				ArrayList<Object> bouncyProvinces = new ArrayList<Object>();
				passParam.setObj(new Object[] { markedArea, bouncyCitys,
						bouncyProvinces });
				sendAction(passParam, DataStoreAction.class);
				// 如果购买成功 刷新分包
				if (mIsSucess) {
					FuncPara param = new FuncPara();
					param.setActionType(2005);
					param.obj = ((NStoreArea) mData).getDataPackages();
					
					sendAction(param, DataStoreAction.class);
				}
			}

			@Override
			public void onAgainPay() {
				// Retry cuts the same two histories, then sends a bare action type 1001 to
				// DataStoreAction.
				truncateHistoryWithoutCheck(tag);
				truncateHistoryWithoutCheck(new ModType(DataStoreAction.class
						.getName()));
				// 重新购买
				ViewPara passParam = new ViewPara();
				passParam
						.setActionType(1001);
				sendAction(passParam, DataStoreAction.class);
			}

			@Override
			public void onBack() {
				// 返回按钮
				keyBack();
			}

		});
	}

	@Override
	public boolean keyBack() {
		// 如果购买成功直接关闭页面
		if (mIsSucess) {
			truncateHistoryWithoutCheck(tag);
		}
		goBack();
		return true;
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void doRefreshView(ViewPara viewPara) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public void refreshView(int refreshType, Object obj) {
		// PayStoreViewHandle.dealPayResultRefreshResult calls this. It reads arg3 from the
		// inherited viewPara field, not from obj, and needs mParentView from registerListener.
		switch (refreshType) {
		case 1000:
			//统计该事件
			MapNaviAnalysis.onEvent(getContext(), "datamanage_event", strPayType +"手机支付购买成功");
			
			mIsSucess = true;
			mParentView.setPayResult(1001);
			mParentView.setPayResultMessage(viewPara.arg3);
			break;
		default:
			break;
		}
	}

	@Override
	public Object storeUIData() {
		return null;
	}

}
