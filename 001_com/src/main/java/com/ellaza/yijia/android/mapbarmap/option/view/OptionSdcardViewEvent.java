/*
 * Shows a screen for choosing whether map data goes to internal phone storage or to the SD card.
 * For each location it shows free space and the map folder path. One radio button is ticked from
 * the saved cache choice, and a marker shows the storage currently in use. registerListener must
 * run first: it binds the views, fills them, then attaches listeners. Confirming saves the new
 * choice, makes sure that location's folder exists, and shows a result dialog whose button closes
 * the screen through keyBack().
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.AlertDialog;
import android.view.View;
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

import java.io.File;

public class OptionSdcardViewEvent extends SearchViewEventAbs {
	private TitleBar mTitleBar;
	
	/**
	 * Two radio buttons for the choice, index 0 being internal storage and 1 the SD card; the
	 * paired size, path and "current" views below follow the same in/out split.
	 */
	private RadioButton mSdcardInView, mSdcardOutView;
	private TextView mSdcardInSizeView, mSdcardOutSizeView;
	private View mCurrentInView, mCurrentOutView;
	private TextView mSdcardInPathView, mSdcardOutPathView;
	private View mOkView, mCancelView;
	
	/**
	 * A single instance is shared by both radio buttons, so the listener compares buttonView
	 * against each field to tell which one fired.
	 */
	private OnStateChangedListener mStateListener;
	public OptionSdcardViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
		
	}

	/**
	 * The order matters: onInitStyle calls setChecked before any change listener exists, so
	 * restoring the saved choice cannot toggle the OK button.
	 */
	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		onFindViews(v);
		onInitStyle();
		onRegisterListener();
	}
	
	private void onFindViews(View rootView) {
		mTitleBar = (TitleBar) rootView.findViewById(R.id.option_sdcard_title_id);
		
		mSdcardInView = (RadioButton) rootView.findViewById(R.id.option_sdcard_layout_radio_in_id);
		mSdcardOutView = (RadioButton) rootView.findViewById(R.id.option_sdcard_layout_radio_out_id);
		mSdcardInSizeView = (TextView) rootView.findViewById(R.id.option_sdcard_layout_radio_in_size_id);
		mSdcardOutSizeView = (TextView) rootView.findViewById(R.id.option_sdcard_layout_radio_out_size_id);
		mCurrentInView = rootView.findViewById(R.id.option_sdcard_layout_radio_in_current_id);
		mCurrentOutView = rootView.findViewById(R.id.option_sdcard_layout_radio_out_current_id);
		mSdcardInPathView = (TextView) rootView.findViewById(R.id.option_sdcard_layout_radio_in_path_id);
		mSdcardOutPathView = (TextView) rootView.findViewById(R.id.option_sdcard_layout_radio_out_path_id);
		
		mOkView = rootView.findViewById(R.id.option_sdcard_layout_ok_id);
		mCancelView = rootView.findViewById(R.id.option_sdcard_layout_cancel_id);
	}
	
	private void onInitStyle() {
		mSdcardInView.setText("手机内部存储");
		mSdcardOutView.setText("SD存储");
		
		// Free space and path are read once when the screen is built and are not refreshed while
		// it stays open.
		mSdcardInSizeView.setText("剩余空间" + FormatHelper.formatStoreSize(SdcardExtendUtil.getSdcardAvailableSizeIn()));
		mSdcardOutSizeView.setText("剩余空间" + FormatHelper.formatStoreSize(SdcardExtendUtil.getSdcardAvailableSizeOut()));
		mSdcardInPathView.setText("路径：" + SdcardExtendUtil.getSdcardMapbarPathIn());
		mSdcardOutPathView.setText("路径：" + SdcardExtendUtil.getSdcardMapbarPathOut());
		
		// State 0 ticks internal storage and 1 ticks the SD card; any other value leaves the ticks
		// as the layout defines them.
		int state = SdcardExtendUtil.getCacheChooseState();
		if (state == 0) {
			mSdcardInView.setChecked(true);
			mSdcardOutView.setChecked(false);
		}
		if (state == 1) {
			mSdcardInView.setChecked(false);
			mSdcardOutView.setChecked(true);
		}
		
		// This second state only moves the "current" marker; it comes from a different getter than
		// the radio selection and is not written by this screen.
		state = SdcardExtendUtil.getCurrentChooseState();
		if (state == 0) {
			mCurrentInView.setVisibility(View.VISIBLE);
			mCurrentOutView.setVisibility(View.GONE);
		}
		if (state == 1) {
			mCurrentInView.setVisibility(View.GONE);
			mCurrentOutView.setVisibility(View.VISIBLE);
		}
		
		// OK starts disabled and is only enabled by OnStateChangedListener after the user changes
		// the selection.
		mOkView.setEnabled(false);
	}
	
	private void onRegisterListener() {
		mTitleBar.setOnActionListener(new TitleBar.OnActionListener() {
			
			@Override
			public void onClickRight() {
			}
			
			@Override
			public void onClickLeft() {
				keyBack();
			}
		});
		mStateListener = new OnStateChangedListener();
		mSdcardInView.setOnCheckedChangeListener(mStateListener);
		mSdcardOutView.setOnCheckedChangeListener(mStateListener);
		
		mOkView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saves the ticked choice as the cache state and creates the matching map folder
				// if no directory exists at that path.
				if (mSdcardInView.isChecked()) {
					SdcardExtendUtil.setCacheChooseState(0);
					File file = new File(SdcardExtendUtil.getSdcardMapbarPathIn());
					if (!file.exists() || !file.isDirectory()) {
						file.mkdirs();
					}
				}
				if (mSdcardOutView.isChecked()) {
				
					SdcardExtendUtil.setCacheChooseState(1);
					File file = new File(SdcardExtendUtil.getSdcardMapbarPathOut());
					if (!file.exists() || !file.isDirectory()) {
						file.mkdirs();
					}
				}
				
				// OK is disabled again after saving, so the same choice is not submitted twice
				// while the dialog is open.
				mOkView.setEnabled(false);
				
				// The dialog is shown before setContentView so its window exists when the custom
				// layout replaces the default content; the confirm view is looked up afterwards.
				AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
				dialog.show();
						
				dialog.setContentView(R.layout.option_sdcard_result_dialog);
				
				TextView confirm = (TextView) dialog.findViewById(R.id.option_dialog_confirm);
				confirm.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						keyBack();
					}
				});
			}
		});
		mCancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				keyBack();
			}
		});
	}
	
	/**
	 * Keeps the two radio buttons mutually exclusive and flips the OK button's enabled state on
	 * each new selection.
	 */
	private class OnStateChangedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Events for a button becoming unchecked, including those caused by the
			// setChecked(false) calls below, are ignored, so each user selection counts once.
			if (isChecked) {
				if (buttonView == mSdcardInView) {
					mSdcardInView.setChecked(true);
					mSdcardOutView.setChecked(false);
				}
				if (buttonView == mSdcardOutView) {
					mSdcardInView.setChecked(false);
					mSdcardOutView.setChecked(true);
				}
				// Flips rather than sets the state. For example, with internal saved, choosing SD
				// enables OK, and choosing internal again disables it.
				mOkView.setEnabled(!mOkView.isEnabled());
			}
		}
	}

}
