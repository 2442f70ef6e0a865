/*
 * Defines the contract for a payment or registration result screen that stores a result code with
 * a message and reports load and back requests to its listener.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

public interface IPayRegisterResultView {

	/**
	 * PAY_RESULT_UNKNOWN has the same value, 1000, as DATA_DEFAULT in IDataStoreDataInfoView, so
	 * codes from the two sets cannot be told apart and must not be mixed.
	 */
	public static final int PAY_RESULT_UNKNOWN = 1000;
	public static final int PAY_RESULT_OK = 1001;
	public static final int PAY_RESULT_FAIL = 1002;
	public static final int PAY_RESULT_ERROR = 1003;

	// ---------- 监听器集合 ----------
	public static interface OnActionListener {
		public void onLoadData();

		public void onBack();
	}

	public OnActionListener getOnActionListener();

	public void setOnActionListener(OnActionListener onActionListener);

	public void setPayResult(int payResult, String payResultMessage);

	public int getPayResult();

	public String getPayResultMessage();

}
