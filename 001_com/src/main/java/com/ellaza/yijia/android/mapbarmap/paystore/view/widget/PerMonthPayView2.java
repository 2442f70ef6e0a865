/*
 * Shows the monthly-subscription payment screen and lets the user pay by text message. The on*
 * hooks inflate the layout, bind the title bar, buttons and tip texts, and attach click listeners.
 * refreshView then fills the screen from a Map holding the phone number and a flag for whether
 * this phone pays. The SMS code, target number and price come from the PayType named
 * "umpay_monthly". bMainPhone is written by refreshView and read by the check-license click to
 * pick the analytics label, so refreshView should run before that button is used.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayInfoJson;
import com.ellaza.yijia.android.mapbarmap.paystore.module.data.PayType;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.Utility;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

import java.util.Map;

/**
 * 
 * 包月支付界面
 * 
 */
public class PerMonthPayView2 extends ViewWidgetAbs implements IPerMonthPayView2{
	private Context context;
	private OnActionListener mActionListener;
	private Button btn_check_license;
	private Button btn_send_sms;
	private TitleBar mTitle;
	private TextView tv_pay_sms_tip;
	private TextView tv_phone_tip;
	/**
	 * Holds the last parsed "pay_monthly_use_main_phone" value. It stays false until refreshView
	 * sees a Map, so an earlier check-license click is logged as the other-number case.
	 */
	private boolean bMainPhone;
	

	public PerMonthPayView2(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public PerMonthPayView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.layout_permonth_view2);
	}

	@Override
	protected void onFindView() {
		mTitle = ((TitleBar) findViewById(R.id.data_net_pay_title));
		btn_send_sms = ((Button) findViewById(R.id.btn_send_sms));
		btn_check_license = ((Button) findViewById(R.id.btn_check_license));
		tv_phone_tip = ((TextView) findViewById(R.id.tv_phone_tip));
		tv_pay_sms_tip = ((TextView) findViewById(R.id.tv_pay_sms_tip));
		// Parsed as HTML so the font tag colours the first rule red, with br tags as line breaks.
		tv_pay_sms_tip.setText(Html.fromHtml(
				"温馨提示：<br/>" +
				"1、<font color='#B81719'>开通包月服务后，只能本手机使用。</font><br/>" +
				"2、包月服务期限：开通当日生效，服务期为" + 
				"30" +
				"天。<br/>" +
				"3、当月服务到期前3天内，会收到续订的提示，请根据提示续订。<br/>" +
				"4、如有疑问，请拨打 010-12345678 ，" +
				"图吧客服竭诚为您服务。"));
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
		
		btn_send_sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MapNaviAnalysis.onEvent(getContext(), "datamanage_event", "包月-本机号码付费-自动发短信");
				openSMSView();
			}
		});
		
		btn_check_license.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					if (bMainPhone) {
						MapNaviAnalysis.onEvent(getContext(), "datamanage_event", "包月-本机号码付费-检查数据权限");
					}else {
						MapNaviAnalysis.onEvent(getContext(), "datamanage_event", "包月-其它号码付费-检查数据权限");
					}
					// Passes no payload; the listener decides what the license check does.
					getOnActionListener().onNext(null);
				}
			}
		});
	}
	
	/**
	 * 打开短信
	 */
	private void openSMSView() {
		// Builds an smsto: URI from the PayType's target number and puts the code in "sms_body".
		// ACTION_SENDTO only opens a messaging app with the draft filled in, so the user still has
		// to send it.
		PayType mPayType = PayInfoJson.getInstance().getPayTypeByEname("umpay_monthly");
		Uri smsToUri = Uri.parse("smsto:".concat(mPayType.getTo()));
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", mPayType.getCode());
		getContext().startActivity(intent);
	}
	
	@Override
	public void setOnActionListener(OnActionListener listener) {
		this.mActionListener = listener;
	}

	@Override
	public OnActionListener getOnActionListener() {
		return this.mActionListener;
	}
	
	@Override
	public void refreshView(Object obj) {
		// Any non-Map argument leaves the screen unchanged.
		if (obj instanceof Map) {
			PayType mPayType = PayInfoJson.getInstance().getPayTypeByEname("umpay_monthly");
			String to = mPayType.getTo();
			String code = mPayType.getCode();
			String price = mPayType.getPrice();
			Map<Object, Object> bundle = (Map<Object, Object>) obj;
			// Both keys must be present: toString on a missing value throws. parseBoolean gives
			// true only for "true" in any letter case, so any other value takes the other-number
			// branch.
			String phone = bundle.get("pay_monthly_phone").toString();
			bMainPhone = Boolean.parseBoolean(bundle.get("pay_monthly_use_main_phone").toString());
			if (bMainPhone) {
				MapNaviAnalysis.onEvent(getContext(), "datamanage_event", "包月-本机号码付费");
				mTitle.setTitle("本机号码支付");
				StringBuffer payPhoneTip = new StringBuffer();
				payPhoneTip.append("使用本机");
				payPhoneTip.append("<font color='#B81719'> (");
				payPhoneTip.append(phone);
				payPhoneTip.append(") </font>开通“图吧导航”全国专业版数据使用权限，费用");
				payPhoneTip.append("<font color='#B81719'>");
				payPhoneTip.append(price);
				payPhoneTip.append("元/月 </font>。");
				tv_phone_tip.setText(Html.fromHtml(payPhoneTip.toString()));
				btn_send_sms.setBackgroundResource(R.drawable.btn_pay);
				// The label is "编辑短信" (4 chars), the code, "发送到" (3 chars), then the target
				// number. The offsets are counted from those lengths. With code "ABC", the code
				// spans 4–7 at 30px, "发送到" spans 7–10 at 20px, and the number starts at 10 at
				// 30px.
				SpannableStringBuilder style = new SpannableStringBuilder("编辑短信" + code + "发送到" + to);
				style.setSpan(new AbsoluteSizeSpan(20), 1, 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(new AbsoluteSizeSpan(30), 4, 4 + code.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(new AbsoluteSizeSpan(20), 4 + code.length(), 4 + code.length() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(new AbsoluteSizeSpan(30), 4 + code.length() + 3, 4 + code.length() + 3 + to.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				btn_send_sms.setTextColor(Color.WHITE);
				btn_send_sms.setText(style);
				
			}else {
				MapNaviAnalysis.onEvent(getContext(), "datamanage_event", "包月-其他号码付费");
				mTitle.setTitle("其他号码支付");
				StringBuffer payPhoneTip = new StringBuffer();
				payPhoneTip.append("使用手机");
				payPhoneTip.append("<font color='#B81719'> (");
				payPhoneTip.append(phone);
				payPhoneTip.append(") </font>开通“图吧导航”全国专业版数据使用权限，费用");
				payPhoneTip.append("<font color='#B81719'>");
				payPhoneTip.append(price);
				payPhoneTip.append("元/月 </font>。");
				tv_phone_tip.setText(Html.fromHtml(payPhoneTip.toString()));
				btn_send_sms.setBackgroundResource(R.drawable.btn_send_sms_byothers);
				// In the other-number case the button is disabled and only shows instructions. Its
				// text is coloured with HTML font tags instead of size spans, and the SMS composer
				// is never opened on this device.
				btn_send_sms.setEnabled(false);
				StringBuffer paySMSBtnText = new StringBuffer();
				paySMSBtnText.append("请编辑短信");
				paySMSBtnText.append("<font color='#B81719'>");
				paySMSBtnText.append(code);
				paySMSBtnText.append("</font>发送到");
				paySMSBtnText.append("<font color='#B81719'>");
				paySMSBtnText.append(to);
				paySMSBtnText.append("</font>");
				btn_send_sms.setText(Html.fromHtml(paySMSBtnText.toString()));
			}
			// Both branches end with the same padding, based on the value Utility.dipTopx returns
			// for 10. The left and right sides get 5 px more and the top 5 px less. If that value
			// is 20, the padding is 25 left and right, 15 top and 20 bottom.
			int padding = Utility.dipTopx(context, 10);
			btn_send_sms.setPadding(padding + 5, padding - 5, padding + 5, padding);
		}
	}
}
