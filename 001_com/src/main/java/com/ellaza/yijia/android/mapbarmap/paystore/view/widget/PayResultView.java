/*
 * Shows the outcome of a purchase. setPayResult maps a numeric result code to a message and
 * decides which buttons and hints are enabled or shown. setPayType sets the title and
 * type-specific tips, and setPayResultMessage and setCustomErrorInfo rewrite the message texts.
 * Clicks on the title's left button, the pay-again view and the download view reach the listener
 * as onBack, onAgainPay and onLoadData, and are dropped while no listener is set.
 * setCustomErrorInfo replaces the main message, so calling it after setPayResult overwrites the
 * text chosen for the code.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.paystore.module.constants.PayConstants;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

public class PayResultView extends ViewWidgetAbs implements IPayResultView {

	private TitleBar mTitleView;
	private TextView mResultView;
	private TextView mResultViewPlus;
	private View mAgainPay;
	private View mDownlaodView;
	private OnActionListener mListener;
	private TextView mResultMessageView;
	private View mDownloadTipView;
	/**
	 * Starts at 1000, the code setPayResult treats as an unknown result, so getPayResult reports
	 * 1000 until a code is set.
	 */
	private int mPayResult = 1000;
	private View mServicePhoneView;

	public PayResultView(Context context) {
		super(context);
		initView();
	}

	public PayResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.pay_buy_result);

	}

	@Override
	protected void onFindView() {
		mTitleView = (TitleBar) findViewById(R.id.data_pay_result_title);
		mResultView = (TextView) findViewById(R.id.data_pay_result_resultmessage);
		mResultViewPlus = (TextView) findViewById(R.id.data_pay_result_no_register);
		mAgainPay = findViewById(R.id.data_pay_result_againbay);
		mDownlaodView = findViewById(R.id.data_pay_result_download);
		mResultMessageView = (TextView) findViewById(R.id.data_pay_result_message);
		mDownloadTipView = findViewById(R.id.ll_download_tip);
		mServicePhoneView = findViewById(R.id.ll_service_phone);
	}

	@Override
	protected void onInitStyleView() {

	}

	@Override
	protected void onRegisterView() {
		mTitleView.setOnActionListener(new TitleBar.OnActionListener() {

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
		mAgainPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					getOnActionListener().onAgainPay();
				}
			}
		});
		mDownlaodView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getOnActionListener() != null) {
					getOnActionListener().onLoadData();
				}
			}
		});

	}

	@Override
	public void setPayResult(int result) {
		mPayResult = result;
		switch (mPayResult) {
		// 1001 is the success path: it re-enables both buttons, shows the download tip and hides
		// the service phone area, which also undoes an earlier 1009.
		case 1001:
			mResultView.setText("恭喜您，支付成功！");
			mResultViewPlus.setVisibility(View.VISIBLE);
			mResultMessageView.setVisibility(View.VISIBLE);
			mAgainPay.setEnabled(true);
			mDownlaodView.setEnabled(true);
			mDownloadTipView.setVisibility(View.VISIBLE);
			mServicePhoneView.setVisibility(View.GONE);
			break;
		// The codes 1003, 1002 and 1000 differ only in their text. Each hides the extra messages
		// and disables download, but leaves pay-again and the tip and phone areas unchanged.
		case 1003:
			mResultView.setText("支付出错，请稍后重试！");
			mResultViewPlus.setVisibility(View.GONE);
			mResultMessageView.setVisibility(View.GONE);
			disableButtonView(mDownlaodView);
			break;
		case 1002:
			mResultView.setText("支付失败，请重新支付！");
			mResultViewPlus.setVisibility(View.GONE);
			mResultMessageView.setVisibility(View.GONE);
			disableButtonView(mDownlaodView);
			break;
		case 1000:
			mResultView.setText("未知结果，请稍后查看！");
			mResultViewPlus.setVisibility(View.GONE);
			mResultMessageView.setVisibility(View.GONE);
			disableButtonView(mDownlaodView);
			break;
		// 1009 means the purchase went through but authorization failed. Both buttons are
		// disabled, and the service phone area replaces the download tip.
		case 1009:
			mResultView.setText("购买成功，获取授权失败！");
			mResultViewPlus.setVisibility(View.GONE);
			mResultMessageView.setVisibility(View.GONE);
			disableButtonView(mDownlaodView);
			disableButtonView(mAgainPay);
			mDownloadTipView.setVisibility(View.GONE);
			mServicePhoneView.setVisibility(View.VISIBLE);
			break;
		// Any other code, such as 1005, gets the unknown-code text and the same handling as 1000,
		// while mPayResult still stores 1005.
		default:
			mResultView.setText("未知代码，请稍后查看！");
			mResultViewPlus.setVisibility(View.GONE);
			mResultMessageView.setVisibility(View.GONE);
			disableButtonView(mDownlaodView);
			break;
		}
	}

	/**
	 * Only disables the view and leaves it visible; the 1001 case is the only one that enables it
	 * again.
	 */
	private void disableButtonView(View view) {
		view.setEnabled(false);
	}

	@Override
	public int getPayResult() {
		return mPayResult;
	}

	@Override
	public void setOnActionListener(OnActionListener listener) {
		mListener = listener;

	}

	@Override
	public OnActionListener getOnActionListener() {
		return mListener;
	}

	@Override
	public void setPayResultMessage(String msg) {
		// Wraps msg in a fixed sentence about granting data download rights, then passes that
		// sentence, msg itself and the red_wine color to FrameHelper.getHtmlString.
		CharSequence t = FrameHelper.getHtmlString("您已经获得" + msg + "的数据下载权限",
				msg, getResources().getColor(R.color.red_wine));
		mResultMessageView.setText(t);
	}

	@Override
	public String getPayResultMessage() {
		// Returns the displayed text as a plain string, so any styling set by setPayResultMessage
		// is dropped.
		return mResultMessageView.getText().toString();
	}

	@Override
	public void setPayType(PayConstants.PayType type) {
		// Each case only sets the title or shows extra tip views and hides nothing again. MONTHLY
		// leaves the title unchanged, and a null type throws NullPointerException from the switch.
		switch (type) {
		case ALIPAY:
			mTitleView.setTitle("支付宝购买");
			break;
		case UNIONPAY:
			mTitleView.setTitle("银联购买");
			break;
		case YEEPAY:
			mTitleView.setTitle("充值卡购买");
			findViewById(R.id.ll_yeepay_top).setVisibility(View.VISIBLE);
			break;
		case MOBILE:
			mTitleView.setTitle("移动购买");
			findViewById(R.id.ll_mobile_tip).setVisibility(View.VISIBLE);
			break;
		case INTEGRAL:
			mTitleView.setTitle("积分换购");
			break;
		case TELCOM:
			mTitleView.setTitle("电信购买");
			break;
		case MONTHLY:
			findViewById(R.id.ll_permonth_tip).setVisibility(View.VISIBLE);
			findViewById(R.id.data_pay_permonth_result_message).setVisibility(
					View.VISIBLE);
			break;
		}
	}

	@Override
	public void setCustomErrorInfo(String errorInfo) {
		// Null or empty input leaves the text unchanged and logs nothing. Otherwise the error is
		// first logged as a datamanage_event analytics event with the card label in front.
		if (null != errorInfo && !"".equals(errorInfo)) {
		    	MapNaviAnalysis.onEvent(getContext(), "datamanage_event", "充值卡:" + errorInfo);
			// 卡号卡密或卡面额不符合规则
			if ("卡号卡密或卡面额不符合规则".equals(errorInfo)) {
				mResultView.setText("支付失败," + errorInfo + "(请检查所选择充值卡类型是否正确)");
			} else {
				mResultView.setText("支付失败," + errorInfo);
			}

		}

	}

}
