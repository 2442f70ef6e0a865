/*
 * Defines the main data-store screen's contract: clicks in two item lists and requests to switch
 * to other sub-views go, as positions or plain calls, to one listener set through the setter.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

public interface IDataStoreMainView {

	// ---------- 监听器集合 ----------
	public static interface OnActionListener {
		public void onHandPickItemClick(int position);

		public void onMapDataItemClick(int postion);

		public void onShowMyDataView();

		public void onShowHandpickDataView();

		public void onShowMapDataView();

		public void onShowEleeyeView();
		
		public void onShowDataHelperView();
		
		public void onBack();
	}

	public OnActionListener getOnActionListener();

	public void setOnActionListener(OnActionListener onActionListener);

}
