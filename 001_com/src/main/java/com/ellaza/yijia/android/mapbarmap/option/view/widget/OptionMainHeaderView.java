/*
 * Header strip of four tab buttons for the options screen. initView inflates the layout into this
 * view and wires every button to one shared click listener, which maps the clicked button's id to
 * the matching OnActionListener callback. The host then calls one of the setXView methods to mark
 * a tab as current. Each of these logs an analytics event and disables that tab's button while
 * enabling the other three. initView must run before any click or setXView call, because the
 * button fields stay null until then.
 */
package com.ellaza.yijia.android.mapbarmap.option.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

public class OptionMainHeaderView extends LinearLayout {
	Context mContext = null;
	private View headerView;
	/** 第一个标签 系统设置 */
	private Button mSettingTxt;
	/** 第二个标签 常用数据 */
	private Button mDataTxt;
	/** 第三个标签 关于软件 */
	private Button mSoftTxt;
	/** 第四个标签 车主服务*/
	private Button mWebTxt;

	private OnActionListener mOnActionListener;

	public OptionMainHeaderView(Context context) {
		super(context);
		mContext = context;
	}

	public OptionMainHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public void initView() {
		// Inflating with this view as root attaches the layout here and returns this view itself,
		// so headerView is the header.
		headerView = LayoutInflater.from(mContext).inflate(
				R.layout.option_main_header, this);
		mSettingTxt = (Button) headerView.findViewById(R.id.option_setting_btn);
		mDataTxt = (Button) headerView.findViewById(R.id.option_data_btn);
		mSoftTxt = (Button) headerView.findViewById(R.id.option_soft_btn);
		mWebTxt = (Button) headerView.findViewById(R.id.option_webview_btn);

		mSettingTxt.setOnClickListener(clickListener);
		mDataTxt.setOnClickListener(clickListener);
		mSoftTxt.setOnClickListener(clickListener);
		mWebTxt.setOnClickListener(clickListener);
	}

	public void setOnActionListener(OnActionListener onActionListener) {
		this.mOnActionListener = onActionListener;
	}

	public OnActionListener getOnActionListener() {
		return mOnActionListener;
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks are dropped while no action listener is set. An id outside the four buttons
			// matches no case but still reaches the refresh below.
			if (null != v && null != mOnActionListener) {
				switch (v.getId()) {
				case R.id.option_setting_btn:
					mOnActionListener.clickFirstView();
					break;
				case R.id.option_data_btn:
					mOnActionListener.clickSecondView();
					break;
				case R.id.option_soft_btn:
					mOnActionListener.clickThirdView();
					break;
				case R.id.option_webview_btn:
					mOnActionListener.clickFourthView();
					break;
				}
				headerView.refreshDrawableState();
			}
		}
	};

	/**
	 * The callbacks follow button order: first to fourth correspond to the setting, data, soft and
	 * webview buttons.
	 */
	public interface OnActionListener {
		/**
		 * 点击第一个按钮
		 */
		void clickFirstView();

		/**
		 * 点击第二个按钮
		 */
		void clickSecondView();

		/**
		 * 点击第三个按钮
		 */
		void clickThirdView();
		
		/**
		 * 点击第四个按钮
		 */
		void clickFourthView();

	}

	public void setFirstView() {
		MapNaviAnalysis.onEvent(mContext, "option_event", "更多_设置");
		// The current tab's button is disabled, so pressing it again does nothing; the other three
		// are enabled.
		mSettingTxt.setEnabled(false);
		mDataTxt.setEnabled(true);
		mSoftTxt.setEnabled(true);
		mWebTxt.setEnabled(true);
	}

	public void setSecondView() {
		MapNaviAnalysis.onEvent(mContext, "option_event", "更多_常用数据");
		mSettingTxt.setEnabled(true);
		mDataTxt.setEnabled(false);
		mSoftTxt.setEnabled(true);
		mWebTxt.setEnabled(true);
	}

	public void setThirdView() {
		MapNaviAnalysis.onEvent(mContext, "option_event", "更多_关于软件");
		mSettingTxt.setEnabled(true);
		mDataTxt.setEnabled(true);
		mSoftTxt.setEnabled(false);
		mWebTxt.setEnabled(true);
	}
	
	public void setFourthView(){
		MapNaviAnalysis.onEvent(mContext, "option_event", "更多_车主服务");
		mSettingTxt.setEnabled(true);
		mDataTxt.setEnabled(true);
		mSoftTxt.setEnabled(true);
		mWebTxt.setEnabled(false);
		
	}

}
