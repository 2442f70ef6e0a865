/*
 * Shows a storage location chooser with a radio button for internal storage and one for the SD
 * card, each with its free space. It checks the radio matching the cached choice (0 internal, 1
 * SD) and marks the location currently in use. OK stores the checked choice via
 * SdcardExtendUtil.setCacheChooseState and sends action 1025. Cancel and the title bar's left
 * button both call keyBack.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.yijia.android.mapbarmap.util.FormatHelper;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar.OnActionListener;

/**
 * 存储位置选择
 */
public class OptionSdcardResultViewEvent extends SearchViewEventAbs {
	
	private RadioButton mSdcardInView;
	private RadioButton mSdcardOutView;
	private TextView mSdcardInSizeView;
	private TextView mSdcardOutSizeView;
	private View mCurrentInView;
	private View mCurrentOutView;
	private View mOkView;
	private View mCancelView;
	private TitleBar mTitleBar;
	
	private OnStateChangedListener mStateListener;
	
	public OptionSdcardResultViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}
	
	@Override
	public void registerListener(View parentView) {
		// The base wiring runs first, and onFindViews must precede the other two calls because
		// they use the fields it fills.
		super.registerListener(parentView);
		onFindViews(parentView);
		onInitStyle();
		onRegisterListener();
	}
	
	private void onFindViews(View parentView) {
		mTitleBar = (TitleBar) parentView.findViewById(R.id.option_sdcard_title_id);
		mSdcardInView = (RadioButton) parentView.findViewById(R.id.option_sdcard_layout_radio_in_id);
		mSdcardOutView = (RadioButton) parentView.findViewById(R.id.option_sdcard_layout_radio_out_id);
		mSdcardInSizeView = (TextView) parentView.findViewById(R.id.option_sdcard_layout_radio_in_size_id);
		mSdcardOutSizeView = (TextView) parentView.findViewById(R.id.option_sdcard_layout_radio_out_size_id);
		mCurrentInView = parentView.findViewById(R.id.option_sdcard_layout_radio_in_current_id);
		mCurrentOutView = parentView.findViewById(R.id.option_sdcard_layout_radio_out_current_id);
		mOkView = parentView.findViewById(R.id.option_sdcard_layout_ok_id);
		mCancelView = parentView.findViewById(R.id.option_sdcard_layout_cancel_id);
	}
	
	private void onInitStyle() {
		mSdcardInView.setText("手机内部存储");
		mSdcardOutView.setText("SD存储");
		mSdcardInSizeView.setText("剩余空间"
				+ FormatHelper.formatStoreSize(SdcardExtendUtil.getSdcardAvailableSizeIn()));
		mSdcardOutSizeView.setText("剩余空间"
				+ FormatHelper.formatStoreSize(SdcardExtendUtil.getSdcardAvailableSizeOut()));
		// cache sdcard store
		int state = SdcardExtendUtil.getCacheChooseState();
		if (state == 0) {
			mSdcardInView.setChecked(true);
			mSdcardOutView.setChecked(false);	
		}
		if (state == 1) {
			mSdcardInView.setChecked(false);
			mSdcardOutView.setChecked(true);
		}
		// current setting sdcard state
		state = SdcardExtendUtil.getCurrentChooseState();
		if (state == 0) {
			mCurrentInView.setVisibility(View.VISIBLE);
			mCurrentOutView.setVisibility(View.GONE);
		}
		if (state == 1) {
			mCurrentInView.setVisibility(View.GONE);
			mCurrentOutView.setVisibility(View.VISIBLE);
		}
	}
	
	private void onRegisterListener() {
		mTitleBar.setOnActionListener(new OnActionListener() {
			
			@Override
			public void onClickRight() {
			}

			@Override
			public void onClickLeft() {
				keyBack();
			}
		});
		// One listener is shared by both radios so it can compare buttonView against each field.
		mStateListener = new OnStateChangedListener();
		mSdcardInView.setOnCheckedChangeListener(mStateListener);
		mSdcardOutView.setOnCheckedChangeListener(mStateListener);
		mOkView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Because the listener keeps at most one radio checked, at most one state is
				// written; if neither is checked, nothing is saved but the action is still sent.
				if (mSdcardInView.isChecked()) {
					SdcardExtendUtil.setCacheChooseState(0);
				}
				if (mSdcardOutView.isChecked()) {
					SdcardExtendUtil.setCacheChooseState(1);
				}
				ViewPara para = new ViewPara();
				para.setActionType(1025);
				sendActionAndPushHistory(para);
			}
		});
		mCancelView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyBack();
				
			}
		});
	}
	
	/**
	 * Keeps the two radios mutually exclusive, which matters if they do not share a RadioGroup.
	 * Only check events act. Unchecking the other button fires this listener again with isChecked
	 * false, which is ignored, so there is no loop.
	 */
	private class OnStateChangedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				if (buttonView == mSdcardInView) {
					mSdcardInView.setChecked(true);
					mSdcardOutView.setChecked(false);
				}
				if (buttonView == mSdcardOutView) {
					mSdcardInView.setChecked(false);
					mSdcardOutView.setChecked(true);
				}
			}
		}
		
	}
	
}
