/*
 * Abstract BaseAdapter for MNestedListView that adds two hooks the list calls. isRefresh decides
 * whether an item that scrolls back into view needs rebinding. recycle receives children that left
 * the visible window or were removed. Once setAdapter binds the list, notifyDataSetChanged makes
 * the list reconcile its children before the usual observers are notified.
 */
package com.ellaza.android.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * <p>
 * {@link MNestedListViewAdapter}是MNestedListView的适配器。在继承该类时需要注意重用convertView。例如：
 * </p>
 * 
 * <pre>
 *     public View getView(int position, View convertView, ViewGroup parent) {
 *         if (convertView == null) {
 *             convertView = new XXXView(...);
 *         }
 *         XXXView curView = convertView;
 *         ...
 *     }
 * </pre>
 * 
 * <pre>
 * {@code
 * MNestedListView listView = (MNestedListView) findViewById(R.id.mapcomponent_poi_detail_list);
 * 			listView.setAdapter(new MNestedListViewAdapter() {
 * 
 * 				private final int[] types = new int[] { R.layout.listview_item_0, R.layout.listview_item_1, R.layout.listview_item_2, };
 * 
 * 				@Override
 * 				public View getView(int position, View convertView, ViewGroup parent) {
 * 					int type = getItemViewType(position);
 * 
 * 					return View.inflate(parent.getContext(), types[type], null);
 * 				}
 *
 * 				@Override
 * 				public int getItemViewType(int position) {
 *					return position % 3;
 * 				}
 *
 * 				@Override
 * 				public int getViewTypeCount() {
 * 					return 3;
 * 				}
 * 
 * 				@Override
 * 				public int getCount() {
 * 					return testPoiItemList.size();
 * 				}
 * 
 * 				@Override
 * 				public Object getItem(int position) {
 * 					return null;
 * 				}
 * 
 * 				@Override
 * 				public long getItemId(int position) {
 * 					return 0;
 * 				}
 * 			});
 * 			listView.setOnItemClickListener(new OnItemClickListener() {
 * 
 * 				@Override
 * 				public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
 * 					// 处理点击
 * 				}
 * 
 * 			});
 * }
 * </pre>
 * 
 */
public abstract class MNestedListViewAdapter extends BaseAdapter {

	/**
	 * Null until setAdapter attaches this adapter; until then notifyDataSetChanged only notifies
	 * observers.
	 */
	private MNestedListView listView;

	public MNestedListViewAdapter() {

	}

	/**
	 * 与ListView绑定。
	 * 
	 * @param listView
	 */
	final void attachListView(MNestedListView listView) {
		// Only one list is remembered; attaching to another list replaces it.
		this.listView = listView;
	}

	/**
	 * 绑定的ListView根据数据重新整理子View。
	 */
	@Override
	public void notifyDataSetChanged() {
		// Children are reconciled first, so registered observers are notified after the list
		// already matches the data.
		if (listView != null) {
			this.listView.refreshChildren();
		}
		super.notifyDataSetChanged();
	}

	/**
	 * 创建扩展视图,默认返回null。
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 */
	public View createExtendView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * 子类可以重写此方法，标识刷新。此方法是针对 <tt>不可见</tt>
	 * 的Item进行检查，因为{@link MNestedListView}实现方式所致只对 <tt>不可见</tt> 的Item进行的位置置换操作。
	 * 
	 * <p>
	 * 一般实现的方式,为将 {@link #getView(int, View, ViewGroup)}
	 * 中的<tt>convertView</tt>可以与索引 <tt>position</tt>进行对象，并且记录住该对象。在通过记录住与索引<tt>position</tt>
	 * 对应的对象，这样就能在此方法中进行比较，并作出正确的判定。
	 * </p>
	 * 假定在继承该类时如下方式实现：
	 * 
	 * <pre>
	 * class Demo extends MNestedListViewAdapter {
	 * 	private List&lt;Object&gt; data;// 引用数据
	 * 	private List&lt;Object&gt; positions;// 索引与View的对应关系
	 * 
	 * 	// 实现相关方法
	 * 	// 实现 getView()
	 * 
	 * 	@Override
	 * 	public boolean isRefresh(int position) {
	 * 		if (positions.get(position) == null || !positions.get(position).equals(data.get(position))) {
	 * 			positions.set(position, data.get(position));
	 * 			return true;
	 * 		}
	 * 		return false;
	 * 	}
	 * }
	 * </pre>
	 * 
	 * @see #getView(int, View, ViewGroup)
	 */
	public boolean isRefresh(int position) {
		// Consulted in dispatchDraw only for children that came into view since the last draw and
		// are not already dirty. Returning true forces getView with that child as convertView; the
		// default false leaves its content unchanged.
		return false;
	}

	/**
	 * 当不可见时,对<tt>view</tt>进行回收,默认不做任何处理<br>
	 * 
	 * 具体的实现应该是在adapter中进行view的回收操作
	 * 
	 * @param view
	 *            将被回收的view
	 */
	public void recycle(View view) {
	}

}
