/*
 * A two-tab helper screen for map data. The first page collects a registration code split over
 * four text fields and passes it to the listener on submit. The second page offers rows that
 * refresh the data license, re-extract the base data archive, show the device IMEI and dial a
 * service number. Tab buttons and pager pages stay in step because both tab clicks and swipes go
 * through showTableView, where the selected tab is the disabled one. License refresh and
 * extraction finish in callbacks that may run off the main thread, so both hop to it through
 * HandlerManager before touching views.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.navi.AuthMgr;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.yijia.android.mapbarmap.datastore.util.ZipUtil;
import com.ellaza.yijia.android.mapbarmap.util.HandlerManager;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.PathOperator;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.RelativeLayoutExpand;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataHelperView extends ViewWidgetAbs implements IDataHelperView, View.OnClickListener {
	private Button mTab1, mTab2;
	private List<View> listViews;
	private ViewPager mViewPager;
	private IDataHelperView.OnActionListener mActionListener;
	private RelativeLayoutExpand mCheckAuth, mCheckBase, mCheckImei, mCallService;
	private MyPagerAdapter myPageAdapter;
	private EditText mRegNum1, mRegNum2, mRegNum3, mRegNum4;
	private Button mRegBtn;
	private TitleBar mTitleBar;
	/**
	 * True from the start of a license update until its callback runs, and blocks a second request
	 * meanwhile; being static, it is shared by every DataHelperView instance.
	 */
	private static boolean mIsRequest = false;
	/**
	 * Same guard for base-data extraction: set once extraction has started and cleared in its
	 * completion listener, shared across instances.
	 */
	private static boolean mIsunzipRequest = false;

	public DataHelperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DataHelperView(Context context) {
		super(context);
		initView();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.datastore_data_helper);
	}

	@Override
	protected void onFindView() {
		mTitleBar = (TitleBar)findViewById(R.id.datastore_data_helper_title);
		mTab1 = (Button) findViewById(R.id.data_title1);
		mTab2 = (Button) findViewById(R.id.data_title2);
		mViewPager = (ViewPager) findViewById(R.id.datastore_pager);
		listViews = new ArrayList<View>();
		// The cast requires the widget's context to be an Activity; any other context throws
		// ClassCastException here.
		LayoutInflater mInflater = ((Activity) getContext()).getLayoutInflater();
		// Pages are inflated without a parent so the ViewPager can attach them itself; view1 holds
		// the registration fields and view2 the action rows.
		View view1 = mInflater.inflate(R.layout.datastore_data_helper_tab0, null);
		View view2 = mInflater.inflate(R.layout.datastore_data_helper_tab1, null);
		listViews.add(view1);
		listViews.add(view2);
		mRegNum1 = (EditText) view1.findViewById(R.id.data_register_number1);
		mRegNum2 = (EditText) view1.findViewById(R.id.data_register_number2);
		mRegNum3 = (EditText) view1.findViewById(R.id.data_register_number3);
		mRegNum4 = (EditText) view1.findViewById(R.id.data_register_number4);
		mRegBtn = (Button) view1.findViewById(R.id.data_register_submission);
		mCheckAuth = (RelativeLayoutExpand) view2.findViewById(R.id.check_authority);
		mCheckBase = (RelativeLayoutExpand) view2.findViewById(R.id.check_base);
		mCheckImei = (RelativeLayoutExpand) view2.findViewById(R.id.check_imei);
		mCallService = (RelativeLayoutExpand) view2.findViewById(R.id.callservice);
		// Page 0 is shown first, so its tab starts disabled, marking it as selected.
		mTab1.setEnabled(false);
		updateView();
	}

	/**
	 * Positions 0 and 1 swap which tab is disabled; any other value leaves the buttons unchanged
	 * but is still passed to the pager.
	 */
	public void showTableView(int viewPosition) {
		switch (viewPosition) {
			case 0:
				mTab1.setEnabled(false);
				mTab2.setEnabled(true);
				break;
			case 1:
				mTab1.setEnabled(true);
				mTab2.setEnabled(false);
				break;
		}
		mViewPager.setCurrentItem(viewPosition);
	}

	/**
	 * Must run after both pages are in listViews, since the adapter takes that list and its size
	 * becomes the page count.
	 */
	private void updateView() {
		myPageAdapter = new MyPagerAdapter(listViews);
		mViewPager.setAdapter(myPageAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		myPageAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onRegisterView() {
		mTitleBar.setOnActionListener(new TitleBar.OnActionListener() {
			
			@Override
			public void onClickRight() {
			}
			
			@Override
			public void onClickLeft() {
				// With no listener set, the title bar's left button does nothing.
				if (getOnActionListener() != null) {
					getOnActionListener().onBack();
				}
			}
		});
		mRegBtn.setOnClickListener(this);
		mCheckAuth.setOnClickListener(this);
		mCheckBase.setOnClickListener(this);
		mCheckImei.setOnClickListener(this);
		mCallService.setOnClickListener(this);
		mTab1.setOnClickListener(this);
		mTab2.setOnClickListener(this);
	}

	/**
	 * Fills the four registration fields in order; getKeys reads them back in the same order as a
	 * four-element array.
	 */
	@Override
	public void setKeys(String key1, String key2, String key3, String key4) {
		mRegNum1.setText(key1);
		mRegNum2.setText(key2);
		mRegNum3.setText(key3);
		mRegNum4.setText(key4);
	}

	@Override
	public String[] getKeys() {
		String key1 = mRegNum1.getText().toString();
		String key2 = mRegNum2.getText().toString();
		String key3 = mRegNum3.getText().toString();
		String key4 = mRegNum4.getText().toString();
		return new String[] {key1, key2, key3, key4};
	}

	@Override
	public void setOnActionListener(IDataHelperView.OnActionListener listener) {
		mActionListener = listener;
	}

	@Override
	public IDataHelperView.OnActionListener getOnActionListener() {
		return mActionListener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.data_title1:
				showTableView(0);
				break;
			case R.id.data_title2:
				showTableView(1);
				break;
			case R.id.data_register_submission:
				if (getOnActionListener() != null) {
					// Indices 0 to 3 match fields 1 to 4; no check on the text is done before
					// handing it to the listener.
					String[] keys = getKeys();
					getOnActionListener().onRegister(keys[0], keys[1], keys[2], keys[3]);
				}
				break;
			case R.id.check_authority:
				checkLicense();
				break;
			case R.id.check_base:
				checkBase();
				break;
			case R.id.check_imei:
				checkImei();
				break;
			case R.id.callservice:
				try {
					// ACTION_DIAL opens the dialer with the number filled in rather than calling;
					// the catch covers a device with no activity able to handle the intent.
					getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	/**
	 * 更新授权信息
	 */
	private void checkLicense() {
		// Both network and an SD card are required before a license update is attempted.
		if (!NetInfoUtil.getInstance().isNetLinked() || !SdcardExtendUtil.isExsitsSdcard()) {
			//无网络或者无SD卡
			Toast.makeText(getContext(), "目前无法查看数据授权，请查看SD卡或者网络是否正常连接。", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mIsRequest) {
			Toast.makeText(getContext(), "正在获取授权，请稍候！", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(getContext(), "开始获取授权，请稍后查看授权信息！", Toast.LENGTH_SHORT).show();
		mIsRequest = true;
		// The arrow is swapped for a spinner until showLicenseResult swaps them back.
		findViewById(R.id.datamanage_license_arrow_id).setVisibility(View.GONE);
		findViewById(R.id.datamanage_license_progressbar_id).setVisibility(View.VISIBLE);
		//清空授权
		LicenseCheck.setCode2Str("");
		// The stored code is cleared just before this call; the callback clears the guard whatever
		// happens, and the message shown comes from AuthMgr.checkLicense, not from the callback's
		// boolean.
		LicenseCheck.updateLicense(getContext(), new LicenseCheck.LicenseHandle() {
			
			@Override
			public void onLicenseUpdate(boolean result) {
				mIsRequest = false;
				showLicenseResult();
			}
		});
	}

	/**
	 * 获取授权信息完成
	 */
	private void showLicenseResult() {
		// Both branches do the same work; the else branch posts it to the main thread because
		// views may only be changed there.
		if (HandlerManager.isMainThread()) {
			findViewById(R.id.datamanage_license_arrow_id).setVisibility(View.VISIBLE);
			findViewById(R.id.datamanage_license_progressbar_id).setVisibility(View.GONE);
			int initCode = AuthMgr.checkLicense();
			// A code of 0 means success; any other value, say 3, is appended to the failure
			// message.
			if (initCode == 0) {
				showLicenseDialog("获取授权成功，请进入数据管理查看授权");
			} else {
				showLicenseDialog("授权失败，错误码" + initCode);
			}
		} else {
			HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {
				
				@Override
				public void onMessage(Object para) {
					findViewById(R.id.datamanage_license_arrow_id).setVisibility(View.VISIBLE);
					findViewById(R.id.datamanage_license_progressbar_id).setVisibility(View.GONE);
					int initCode = AuthMgr.checkLicense();
					if (initCode == 0) {
						showLicenseDialog("获取授权成功，请进入数据管理查看授权");
					} else {
						showLicenseDialog("授权失败，错误码" + initCode);
					}
				}
			});
		}
	}

	/**
	 * 校验基础数据
	 */
	private void checkBase() {
		if (mIsunzipRequest) {
			Toast.makeText(getContext(), "正在校验基础数据，请稍后重试！", Toast.LENGTH_SHORT).show();
			return;
		}
		// The base archive's full path; if the file is absent the download is taken as unfinished
		// and nothing is extracted.
		File zipFile = new File(DataManager.getBaseResource().getNaviDataItem().getFileFullName());
		if (!zipFile.exists()) {
			Toast.makeText(getContext(), "基础数据下载未完成，请下载完基础数据再进行校验。", Toast.LENGTH_SHORT).show();
			return;
		}
		// Extracts into the directory holding the archive; the return value says whether
		// extraction started, and completion comes later through the listener.
		int result = ZipUtil.unAsycFile(zipFile,
				PathOperator.getPathName(DataManager.getBaseResource().getNaviDataItem().getFileFullName()), null, new ZipUtil.OnZipListener() {
					
					@Override
					public void onResult(boolean isZipping) {// 解压完成
						mIsunzipRequest = false;
						// When voice data is present, its archive is extracted into "asr" under
						// the SD card path with no listener, so the spinner is cleared without
						// waiting for it.
						if (DataManager.isContainAsr()) {// 包含语音数据
							final File asrFile = new File(DataManager.getAsrResource().getNaviDataItem().getFileFullName());
							ZipUtil.unAsycFile(asrFile, SdcardExtendUtil.getSdcardMapbarPath() + "asr", null, null);
						}
						if (HandlerManager.isMainThread()) {
							findViewById(R.id.datamanage_zip_arrow_id).setVisibility(View.VISIBLE);
							findViewById(R.id.datamanage_zip_progressbar_id).setVisibility(View.GONE);
							Toast.makeText(getContext(), "校验基础数据完成，重启软件看功能是否正常！", Toast.LENGTH_SHORT).show();
						} else {
							HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {
								
								@Override
								public void onMessage(Object para) {
									findViewById(R.id.datamanage_zip_arrow_id).setVisibility(View.VISIBLE);
									findViewById(R.id.datamanage_zip_progressbar_id).setVisibility(View.GONE);
									Toast.makeText(getContext(), "校验基础数据完成，重启软件看功能是否正常！", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
		// Only a return of 0 switches the row to its spinner and sets the guard; any other value
		// is reported as extraction already in progress.
		if (result == 0) {
			findViewById(R.id.datamanage_zip_arrow_id).setVisibility(View.GONE);
			findViewById(R.id.datamanage_zip_progressbar_id).setVisibility(View.VISIBLE);
			Toast.makeText(getContext(), "开始校验基础数据，请在校验完成后，重启软件看功能是否正常！", Toast.LENGTH_SHORT).show();
			mIsunzipRequest = true;
		} else {
			Toast.makeText(getContext(), "正在校验基础数据，请稍后重试！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 设备串号查询
	 */
	private void checkImei() {
		// The dialog is shown before setContentView so its window exists, and the views below are
		// found only after the layout is set.
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
		dialog.show();
		dialog.setContentView(R.layout.option_dialog_imei);
		TextView title = (TextView) dialog.findViewById(R.id.option_dialog_title);
		title.setText("设备串号");
		TextView imeiInfo = (TextView) dialog.findViewById(R.id.option_dialog_imei);
		TextView confirm = (TextView) dialog.findViewById(R.id.option_dialog_confirm);
		confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The cast requires the application object to be NaviApplication; when StringUtil.isNull
		// reports the IMEI missing, a placeholder text is shown instead.
		String imei = ((NaviApplication) getContext().getApplicationContext()).getIMEI();
		if (!StringUtil.isNull(imei)) {
			imeiInfo.setText(imei);
		} else {
			imeiInfo.setText("设备串号为空");
		}
	}

	/**
	 * 显示授权信息
	 */
	private void showLicenseDialog(String message) {
		// Reuses the IMEI dialog layout with a different title, putting the given message in the
		// body field.
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
		dialog.show();
		dialog.setContentView(R.layout.option_dialog_imei);
		TextView imeiInfo = (TextView) dialog.findViewById(R.id.option_dialog_imei);
		TextView confirm = (TextView) dialog.findViewById(R.id.option_dialog_confirm);
		TextView title = (TextView) dialog.findViewById(R.id.option_dialog_title);
		title.setText("检查数据授权");
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		imeiInfo.setText(message);
	}

	/**
	 * The pages are fixed views, so each view is its own page key: instantiateItem adds the view
	 * and returns it, and isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Removes the same view instantiateItem added, so it can be added again when the page
		 * comes back.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
	}

	/**
	 * Only page selection matters here; the scroll callbacks are left empty.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The swipe path into showTableView, which keeps the tab buttons matching the page in
			// view.
			showTableView(position);
		}
	}
}
