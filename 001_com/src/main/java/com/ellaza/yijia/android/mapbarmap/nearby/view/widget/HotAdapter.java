/*
 * Supplies hot-entry rows to an AdapterView. addItem appends ItemHotModel objects, and getView
 * binds each one's icon and name into an ItemHotView, reusing convertView when one is given.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.view.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

public class HotAdapter extends BaseAdapter {
	/**
	 * A LinkedList, so each getItem(position) call walks the list.
	 */
	private List<ItemHotModel> mList = new LinkedList<ItemHotModel>();
	private Context mContext;

	public HotAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mList.size();
	}
 
	/**
	 * Does not call notifyDataSetChanged, so a view already attached will not refresh by itself.
	 */
	public void addItem(ItemHotModel model) {
		mList.add(model);
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes any recycled view came from this adapter.
		ItemHotView view = (ItemHotView) convertView;
		if (view == null) {
			view = new ItemHotView(mContext);
		}
		ItemHotModel model = (ItemHotModel) getItem(position);
		view.setImageResId(model.getImageResId());
		view.setName(model.getName());
		return view;
	}

}
