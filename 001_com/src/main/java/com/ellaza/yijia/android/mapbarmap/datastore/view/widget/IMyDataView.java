/*
 * Defines the contract for a list of the user's own data entries, with every action reported to a
 * single listener.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

public interface IMyDataView {

	// ---------- 监听器集合 ----------
	public static interface OnActionListener {

		public void onBack();

		// =========== 单个
		public void onClickItemStart(MyDataListViewAdapter.ListViewItemEntity itemEntity);

		public void onClickItemResume(MyDataListViewAdapter.ListViewItemEntity itemEntity);

		public void onClickItemUpdate(MyDataListViewAdapter.ListViewItemEntity itemEntity);

		public void onClickItemOpen(MyDataListViewAdapter.ListViewItemEntity itemEntity);

		public void onClickItemPause(MyDataListViewAdapter.ListViewItemEntity itemEntity);

		// =========== 全部
		public void onAllStart();

		public void onAllStop();

		public void onAllUpdate();
	}

	public OnActionListener getOnActionListener();

	public void setOnActionListener(OnActionListener onActionListener);

}
