/*
 * Shows the outcome of an activation-code check: setPayResult maps a numeric result code to a
 * headline, a detail message and the visibility of the data-manager entry. The view starts with
 * code 1000, applied in onInitStyleView with an empty province, and keeps the last code for
 * getPayResult. The left title button forwards onBack and the download view forwards onLoadData to
 * an IPayRegisterResultView.OnActionListener when one is set. getPayResultMessage reads back
 * whatever detail text is shown at the time.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

public class PayRegisterResultView extends ViewWidgetAbs implements
		IPayRegisterResultView {

	// 标题
	private TitleBar mTitleView;
	
	// 结果
	private TextView mResultView;

	// 进入管理
	private View mDataManagerView;

	// 下载
	private View mDownlaodView;

	// 结果信息
	private TextView mResultMessageView;

	// 支付结果
	private int mPayResult = 1000;
	private IPayRegisterResultView.OnActionListener mListener;

	public PayRegisterResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PayRegisterResultView(Context context) {
		super(context);
		initView();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.pay_register_result);
	}

	@Override
	protected void onFindView() {
		mTitleView = (TitleBar) findViewById(R.id.data_pay_result_title);
		mResultView = (TextView) findViewById(R.id.data_pay_result_resultmessage);
		mDownlaodView = findViewById(R.id.data_pay_result_download);
		mResultMessageView = (TextView) findViewById(R.id.data_pay_result_message);
		mDataManagerView = findViewById(R.id.pay_register_result_datamanager);
	}

	@Override
	protected void onInitStyleView() {
		// setPayResult writes to the text views, so this relies on onFindView having bound them
		// first.
		setPayResult(mPayResult, "");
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
	public void setPayResult(int result, String province) {

		mPayResult = result;
		switch (mPayResult) {
		// Code 1000 sets both texts but leaves the data-manager view's visibility as it was.
		case 1000:
			mResultView.setText("对不起，激活码不正确！");
			mResultMessageView.setText("请您检查后重新输入");
			break;
		case 1001:
			// 激活成功
			mResultView.setText("恭喜您，激活成功！");

			// FrameHelper builds the success message around the province name, and is passed the
			// province again together with the red_wine color.
			CharSequence t = FrameHelper.getHtmlString("您已经获得" + province
					+ "的数据下载权限", province, getResources().getColor(
					R.color.red_wine));
			mResultMessageView.setText(t);
			// Only the success code shows the data-manager entry; every other code except 1000
			// hides it.
			mDataManagerView.setVisibility(View.VISIBLE);
			break;
		case 1002:
			mResultView.setText("对不起，激活码不正确！");
			mResultMessageView.setText("请您检查后重新输入");
			mDataManagerView.setVisibility(View.GONE);
			break;
		case 1003:
			mResultView.setText("对不起，激活码不正确！");
			mResultMessageView.setText("请您检查后重新输入");
			mDataManagerView.setVisibility(View.GONE);
			break;
		case 1004:
			mResultView.setText("对不起，激活码无效！");
			mResultMessageView.setText("该激活码已经使用过，请您购买新的激活码。");
			mDataManagerView.setVisibility(View.GONE);
			break;
		case 1005:
			mResultView.setText("对不起，激活失败！");
			mResultMessageView.setText("激活电子眼之前，请您先购买分省数据。");
			mDataManagerView.setVisibility(View.GONE);
			break;
		case 1006:
			mResultView.setText("对不起，激活无效！");
			mResultMessageView.setText("该激活码已过期，请您使用新的激活码 。");
			mDataManagerView.setVisibility(View.GONE);
			break;
		case 1007:
			mResultView.setText("对不起，激活无效！");
			mResultMessageView.setText("该激活码不支持此版本，请您升级软件为最新版本。");
			mDataManagerView.setVisibility(View.GONE);
			break;
		case 1008:
			mResultView.setText("对不起，激活无效！");
			mResultMessageView.setText("此类活动激活码不支持已授权用户！");
			mDataManagerView.setVisibility(View.GONE);
			break;
		// Any code outside 1000 to 1008 shows the same wrong-code message as 1000, 1002 and 1003.
		default:
			mResultView.setText("对不起，激活码不正确！");
			mResultMessageView.setText("请您检查后重新输入");
			mDataManagerView.setVisibility(View.GONE);
			break;
		}

	}

	@Override
	public int getPayResult() {
		return mPayResult;
	}

	@Override
	public void setOnActionListener(IPayRegisterResultView.OnActionListener listener) {
		this.mListener = listener;
	}

	@Override
	public IPayRegisterResultView.OnActionListener getOnActionListener() {
		return this.mListener;
	}

	@Override
	public String getPayResultMessage() {
		// Returns the detail text now on screen; for code 1001 the built text is turned into a
		// plain string.
		return mResultMessageView.getText().toString();
	}

}
