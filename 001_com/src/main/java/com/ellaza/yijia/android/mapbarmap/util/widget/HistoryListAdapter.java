/*
 * Adapter for search-history rows: each row inflates item_history_listitem and binds the map's
 * "title" value to its title view. The value, click and listener hooks all return false.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ellaza.yijia.android.mapbarmap.R;

public class HistoryListAdapter extends BaseAdapterAbs {
    public HistoryListAdapter(Context context, ListView listView) {
		super(context, listView);
	}
	/**
	 * Holds the field key shared with HistoryListView, which uses the same key when it builds row
	 * maps.
	 */
	public static final class AdapterHelper{
        public static final String Txt_Title_Name="title";
    }
	/**
	 * mFrom and mTo are parallel arrays, so index 0 pairs the "title" key with
	 * item_history_title_id.
	 */
	@Override
	protected void createFromAndTo() {
		mFrom=new String[]{AdapterHelper.Txt_Title_Name};
        mTo=new int[]{R.id.item_history_title_id};
	}

	@Override
	protected View createView(ViewGroup parent) {
		return mInflater.inflate(R.layout.item_history_listitem, parent, false);
	}

	@Override
	protected boolean setItemValue(int position, View view, String field,
			Object object) {
		return false;
	}

	@Override
	protected boolean onClickItemView(View view, int position, long id) {
		return false;
	}

	@Override
	protected boolean setListener(View view, String field,
			OnItemViewClickListener listener) {
		return false;
	}

}
