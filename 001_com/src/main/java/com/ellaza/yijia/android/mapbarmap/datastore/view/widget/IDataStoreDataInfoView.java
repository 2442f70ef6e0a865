/*
 * Declares the contract between the data-info screen and its controller. The view sends each user
 * action to one registered listener, and it takes a navigation-data state code and two
 * monthly-purchase flags.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

public interface IDataStoreDataInfoView {

	/**
	 * Each of the three codes has its own value, so one int can hold exactly one of these states.
	 */
	public static final int DATA_DEFAULT = 1000;// 默认状思，不处理图标
	public static final int DATA_ERROR_VERSION = 1001;// 版本狀思有错误
	public static final int DATA_ERROR_RIGHT = 1002;// 授权狀思有错误

	// ---------- 监听器集合 ----------
	public static interface OnActionListener {
		public void onPayWayItemClick(int position);

		public void onPayState();

		public void onRegister();

		/**
		 * The Vip and Free callbacks form matching sets of start, update, resume, stop, delete and
		 * pause, one set for each kind of data.
		 */
		public void onVipStart();

		public void onVipUpdate();

		public void onVipResume();

		public void onVipStop();

		public void onVipDelete();

		public void onVipPause();

		public void onFreeStart();

		public void onFreeUpdate();

		public void onFreeResume();

		public void onFreeStop();

		public void onFreeDelete();

		public void onFreePause();

		public void onMonthlyPay();// 包月购买

		public void onVipOnlyDelete();

		public void onBack();

		public void checkLicense();
	}

	public OnActionListener getOnActionListener();

	public void setOnActionListener(OnActionListener onActionListener);

	public void setNaviDataState(int resAttr);

	public int getNaviDataState();

	public void setMonthlyEnable(boolean monthlyDisable);

	public void setMonthlyNoticeVisiable(boolean moba_queue);
}
