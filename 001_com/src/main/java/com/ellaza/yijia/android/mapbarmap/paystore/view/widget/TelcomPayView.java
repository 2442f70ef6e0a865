/*
 * Shows the phone-bill payment screen. Its hooks inflate the layout, bind the views and fill in
 * the device's phone number when MobileInfoUtil returns one. setInfo stores a Bundle taken from
 * the "data" entry and shows the price as HTML. The submit button hands that stored Bundle to the
 * listener's onNext, so submit passes null if setInfo has not run first. Order and SMS failures
 * both hide the normal-state layout.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.paystore.util.MobileInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

import java.util.Map;

/**
 * 
 * 普通支付界面
 * 
 */
public class TelcomPayView extends ViewWidgetAbs implements ITelcomPayView{
	private Context context;
	private OnActionListener mActionListener;
	private Button btn_submit;
	private TitleBar mTitle;
	private TextView tv_phonenum;
	/**
	 * Written only by setInfo and forwarded unchanged on submit.
	 */
	private Bundle bundle;
	private LinearLayout ll_normal_state;
	private TextView tv_price;
	private TextView tv_phone_tip;
	

	public TelcomPayView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public TelcomPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.pay_telcom);
	}

	@Override
	protected void onFindView() {
		mTitle = ((TitleBar) findViewById(R.id.data_net_pay_title));
		tv_phonenum = ((TextView) findViewById(R.id.tv_phonenum));
		tv_price = ((TextView) findViewById(R.id.tv_price));
		btn_submit = ((Button) findViewById(R.id.btn_submit));
		ll_normal_state = ((LinearLayout) findViewById(R.id.ll_normal_state));
		tv_phone_tip = (TextView) findViewById(R.id.tv_phone_tip);
		String phoneNum = MobileInfoUtil.getPhoneNum(context);
		// With no number available, the number view is hidden and the tip states that the phone's
		// own number is being recharged.
		if (StringUtil.isNull(phoneNum)) {
			tv_phonenum.setVisibility(View.GONE);
			tv_phone_tip.setText("你充值的手机号为本机号码,");
		}else {
			tv_phonenum.setText(phoneNum);
		}
	}

	@Override
	protected void onInitStyleView() {
		
	}

	@Override
	protected void onRegisterView() {
		mTitle.setOnActionListener(new TitleBar.OnActionListener() {
			@Override
			public void onClickRight() {
				
			}
			@Override
			public void onClickLeft() {
				if (getOnActionListener() != null) {
					getOnActionListener().onBack();
				}
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getOnActionListener() != null) {
					// Silently ignored when no listener has been set.
					getOnActionListener().onNext(bundle);
				}
			}
		});
	}
	
	@Override
	public void setOnActionListener(OnActionListener listener) {
		this.mActionListener = listener;
	}

	@Override
	public OnActionListener getOnActionListener() {
		return this.mActionListener;
	}

	public void setInfo(Object obj) {
		if (obj != null && obj instanceof Map) {
			Map<String, Object> map = (Map<String, Object>) obj;
			bundle = (Bundle) map.get("data");
			// "price" must be present, since toString on a missing value throws. A price of 6
			// renders as the grey fee notice followed by "6元" in red.
			String money = map.get("price").toString();
			money = "<font color='#333333'>由于运营商收取手续费,使用手机话费购买价格为:</font><font color='#be2c2c'>" + money + "元</font>";
			tv_price.setText(Html.fromHtml(money));
		}
	}
	
	@Override
	public void refreshByOrderFailure() {
		// Both failure callbacks hide the same layout and leave the title bar's back action
		// working.
		ll_normal_state.setVisibility(View.GONE);
	}
	
	@Override
	public void refreshBySmsFailure() {
		ll_normal_state.setVisibility(View.GONE);
	}
}
