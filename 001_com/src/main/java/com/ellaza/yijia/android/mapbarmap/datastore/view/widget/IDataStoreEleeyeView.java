/*
 * Defines the contract for a data-store view that sends item clicks, transfer controls (start,
 * pause, resume, stop, delete), payment state and registration to one listener, which is set and
 * read through the getter and setter.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

public interface IDataStoreEleeyeView {

	// ---------- 监听器集合 ----------
	public static interface OnActionListener {
		public void onClickItem(int position);

		public void onBack();

		public void onPayState();

		public void onStart();

		/** 暂停 */
		public void onPause();

		/** 继续 */
		public void onResume();
		
		public void onDelete();
		
		public void onStop();
		
		public void onRegister();
	}

	public OnActionListener getOnActionListener();

	public void setOnActionListener(OnActionListener onActionListener);

}
