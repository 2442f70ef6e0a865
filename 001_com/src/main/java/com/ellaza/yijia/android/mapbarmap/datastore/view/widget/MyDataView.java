/*
 * Shows the user's data packages as one list grouped into downloading, downloaded and
 * not-downloaded sections, and passes user actions on to an IMyDataView.OnActionListener.
 * onFindView binds the list and title bar. onRegisterView reads those fields, creates the adapter
 * and wires the title-bar, adapter and row-click callbacks to the listener, so both must run
 * before initDataView or updateDataView touch mAdapter. initDataView pulls the three package lists
 * from DataManager on each call and hands the flattened rows to the adapter, and updateDataView
 * adds the change notification. getLoaddingItems and getUpdateItems return copies of package lists
 * taken from the adapter.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.ellaza.android.widget.MListView;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.MyDataListViewAdapter.ListViewItemEntity;
import com.ellaza.yijia.android.mapbarmap.datastore.view.widget.MyDataListViewAdapter.enumListViewType;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

import java.util.LinkedList;
import java.util.List;

public class MyDataView extends ViewWidgetAbs implements IMyDataView {

	private MListView datastore_lv_my_data;

	/**
	 * Receiver of all forwarded actions; it may be null, and each callback checks for that and
	 * drops the click.
	 */
	private IMyDataView.OnActionListener mListener;

	// 本地标题
	private TitleBar mTitleBar;

	// 展示内容，listview
	private MyDataListViewAdapter mAdapter;

	public MyDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MyDataView(Context context) {
		super(context);
		initView();
	}

	@Override
	protected void onFindView() {
		// 绑定定义变量
		datastore_lv_my_data = (MListView) findViewById(R.id.datastore_lv_my_data);		
		mTitleBar = (TitleBar) findViewById(R.id.datastore_my_data_title);
	}

	@Override
	protected void onRegisterView() {
		// 绑定临听器
		mTitleBar.setOnActionListener(new TitleBar.OnActionListener() {

			@Override
			public void onClickRight() {

			}

			@Override
			public void onClickLeft() {
				// A left-button press is only reported as onBack; this view does not close itself.
				if (getOnActionListener() != null) {
					getOnActionListener().onBack();
				}
			}
		});
		
		mAdapter = new MyDataListViewAdapter(getContext());
		// Each adapter callback is passed straight on. The whole-list buttons are renamed on the
		// way: onClickAllUpdate becomes onAllUpdate, onClickAllStop becomes onAllStop, and
		// onClickAllStart becomes onAllStart.
		mAdapter.setOnActionListener(new MyDataListViewAdapter.OnActionListener() {
			@Override
			public void onClickItemPause(ListViewItemEntity sender) {
				if (getOnActionListener() != null) {
					getOnActionListener().onClickItemPause(sender);
				}
			}

			@Override
			public void onClickItemOpen(ListViewItemEntity sender) {
				if (getOnActionListener() != null) {
					getOnActionListener().onClickItemOpen(sender);
				}
			}

			@Override
			public void onClickAllUpdate() {
				if (getOnActionListener() != null) {
					getOnActionListener().onAllUpdate();
				}
			}

			@Override
			public void onClickAllStop() {
				if (getOnActionListener() != null) {
					getOnActionListener().onAllStop();
				}
			}

			@Override
			public void onClickAllStart() {
				if (getOnActionListener() != null) {
					getOnActionListener().onAllStart();
				}
			}

			@Override
			public void onClickItemStart(ListViewItemEntity sender) {
				if (getOnActionListener() != null) {
					getOnActionListener().onClickItemStart(sender);
				}
			}

			@Override
			public void onClickItemResume(ListViewItemEntity sender) {
				if (getOnActionListener() != null) {
					getOnActionListener().onClickItemResume(sender);
				}
			}

			@Override
			public void onClickItemUpdate(ListViewItemEntity sender) {
				if (getOnActionListener() != null) {
					getOnActionListener().onClickItemUpdate(sender);
				}
			}
		});
		
		datastore_lv_my_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MapbarLog.i("-----点击ListView的某一项------");
				// Section header rows carry no data package, so tapping a header does nothing and
				// only package rows reach onClickItemOpen.
				ListViewItemEntity sender = (ListViewItemEntity) mAdapter.getItem(position);
				if (sender.getDataPackage() != null) {
					if (getOnActionListener() != null) {
						getOnActionListener().onClickItemOpen(sender);
					}
				}
			}
		});
		datastore_lv_my_data.setAdapter(mAdapter);
	}

	@Override
	protected void onCreateView() {

		createViewFromId(R.layout.datastore_layout_my_data);
	}

	public void updateDataView() {
		// The rows are rebuilt first and then the adapter is notified, so the ListView redraws
		// from the new row list.
		initDataView();
		mAdapter.notifyDataSetChanged();
	}
	
	public void scrollToTop() {
		datastore_lv_my_data.scrollTo(0, 0);
	}

	public void initDataView() {
		// Builds a flat row list. Before the first package of each non-empty group it adds a
		// header row (isType true, no package), then one row per package. Groups come in the order
		// downloading, downloaded, then not downloaded (type init). Example: 2 downloading, 0
		// downloaded and 1 not downloaded give 5 rows: header, 2 rows, header, 1 row; an empty
		// group adds no header at all.
		List<ListViewItemEntity> list = new LinkedList<ListViewItemEntity>();
		List<BaseDataPackage> loadingItems = DataManager.getLoaddingDataPackages();
		List<BaseDataPackage> loadedItems = DataManager.getLoadedDataPackages();
		List<BaseDataPackage> unloadedItems = DataManager.getUnLoadedDataPackages();
		ListViewItemEntity listViewItemEntity = new ListViewItemEntity();
		int count = 0;

		// 下载中
		count = loadingItems.size();
		for (int i = 0; i < count; i++) {
			// The header is inserted only once, just before the group's first package.
			if (i == 0) {
				listViewItemEntity = new ListViewItemEntity();
				listViewItemEntity.setIsType(true);
				listViewItemEntity.setType(enumListViewType.downloading);
				list.add(listViewItemEntity);
			}
			listViewItemEntity = new ListViewItemEntity();
			listViewItemEntity.setDataPackage(loadingItems.get(i));
			listViewItemEntity.setIsType(false);
			listViewItemEntity.setType(enumListViewType.downloading);
			list.add(listViewItemEntity);
		}

		// 已下载
		count = loadedItems.size();
		for (int i = 0; i < count; i++) {
			if (i == 0) {
				listViewItemEntity = new ListViewItemEntity();
				listViewItemEntity.setIsType(true);
				listViewItemEntity.setType(enumListViewType.downloaded);
				list.add(listViewItemEntity);
			}
			listViewItemEntity = new ListViewItemEntity();
			listViewItemEntity.setDataPackage(loadedItems.get(i));
			listViewItemEntity.setIsType(false);
			listViewItemEntity.setType(enumListViewType.downloaded);
			list.add(listViewItemEntity);
		}

		// 未下载
		count = unloadedItems.size();
		for (int i = 0; i < count; i++) {
			if (i == 0) {
				listViewItemEntity = new ListViewItemEntity();
				listViewItemEntity.setIsType(true);
				listViewItemEntity.setType(enumListViewType.init);
				list.add(listViewItemEntity);
			}
			listViewItemEntity = new ListViewItemEntity();
			listViewItemEntity.setDataPackage(unloadedItems.get(i));
			listViewItemEntity.setIsType(false);
			listViewItemEntity.setType(enumListViewType.init);
			list.add(listViewItemEntity);
		}

		// This only hands the list to the adapter; redrawing is left to the notifyDataSetChanged
		// call in updateDataView.
		mAdapter.setmItemList(list);
	}

	@Override
	public void setOnActionListener(IMyDataView.OnActionListener listener) {
		this.mListener = listener;
	}

	@Override
	public IMyDataView.OnActionListener getOnActionListener() {
		return this.mListener;
	}

	public List<BaseDataPackage> getLoaddingItems() {
		// Always returns a new list, empty rather than null when the adapter has no downloading
		// packages, so callers can add or remove entries without changing the adapter's own list.
		List<BaseDataPackage> retList = new LinkedList<BaseDataPackage>();
		List<BaseDataPackage> downItems = mAdapter.getLoadingItems();
		if (downItems == null || downItems.size() == 0) {
			return retList;
		}
		retList.addAll(downItems);
		return retList;
	}
	

	public List<BaseDataPackage> getUpdateItems() {
		List<BaseDataPackage> retList = new LinkedList<BaseDataPackage>();
		// Same copying as getLoaddingItems, applied to the adapter's loaded packages requested
		// with the flag true.
		List<BaseDataPackage> downItems = mAdapter.getLoadedItems(true);
		if (downItems == null || downItems.size() == 0) {
			return retList;
		}
		retList.addAll(downItems);
		return retList;
	}
	
	/**
	 * 移除列表中的所有视图
	 */
	public void recycleImages(){
		if (datastore_lv_my_data!=null) {
			datastore_lv_my_data.removeAllViews();
		}
	}
}
