/*
 * Each keystroke runs performFiltering, which refills the shared mItems from the provider's local
 * suggestions and then asks the provider for network ones. Network results come back through
 * mHandler, which appends only values not already listed. showItems refreshes the adapter and
 * opens or closes the drop-down. The adapter's Filter does no filtering of its own, so the list
 * shows exactly mItems, and choosing an item writes its first element into the box.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget.suggest;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带联想提示的输入框：本地提示来自 SuggestAble.getSuggestList，网络提示由 SuggestAble.getURLSuggestList
 * 通过 getSuggests 向联想服务器请求，两者都以 {值, 区域} 的形式显示在下拉列表中。
 */
public class SuggestView extends AutoCompleteTextView {

	private SuggestAble mProvider;
	/**
	 * The layout for each row must hold TextViews with the ids suggest_item_value and
	 * suggest_item_area.
	 */
	private int mDropDownItemResourceId = R.layout.station_spinner_item;
	/** 下拉列表显示时为false，返回键先关闭列表 */
	private boolean mGOBackDirect = true;
	private SuggestAdapter mAdapter;
	private final List<String[]> mItems = new ArrayList<String[]>();

	/** SuggestionUtil 的结果：第一项为请求的关键字和城市，其后为提示 */
	private final Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<String[]> list = (List<String[]>) msg.obj;
			// 输入已改变时丢弃旧的结果
			if (list == null || !list.get(0)[0].equals(getText().toString().trim())) {
				return;
			}
			for (String[] item : list.subList(1, list.size())) {
				// A local suggestion already shown wins over a network one with the same value.
				if (!contains(item[0])) {
					mItems.add(item);
				}
			}
			showItems();
		}
	};

	public SuggestView(Context context) {
		super(context);
		init();
	}

	public SuggestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SuggestView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mAdapter = new SuggestAdapter();
		setAdapter(mAdapter);
		// Filtering starts from the first character typed.
		setThreshold(1);
	}

	public void setProvider(SuggestAble provider) {
		mProvider = provider;
	}

	public void setDropDownItemResourceId(int resId) {
		mDropDownItemResourceId = resId;
	}

	public boolean ismGOBackDirect() {
		return mGOBackDirect;
	}

	public void setmGOBackDirect(Boolean isGOBackDirect) {
		mGOBackDirect = isGOBackDirect;
		// Setting true closes an open drop-down, so the next back press no longer closes the list
		// first.
		if (mGOBackDirect) {
			dismissDropDown();
		}
	}

	/**
	 * 向联想服务器请求提示，结果回到本控件的下拉列表
	 */
	public void getSuggests(Context context, SuggestionUtil.SuggestType type, String city, String keyword) {
		new SuggestionUtil(context, mHandler).getSuggests(context, type, city, keyword);
	}

	/**
	 * 输入为空时显示本地的历史提示
	 */
	public void showDropHistoryList() {
		if (mProvider == null) {
			return;
		}
		mItems.clear();
		mItems.addAll(mProvider.getSuggestList(""));
		showItems();
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		if (mProvider == null) {
			return;
		}
		String keyword = text.toString().trim();
		mItems.clear();
		mItems.addAll(mProvider.getSuggestList(keyword));
		showItems();
		// An empty keyword shows only local suggestions and makes no network request.
		if (keyword.length() > 0) {
			mProvider.getURLSuggestList(keyword);
		}
	}

	private boolean contains(String value) {
		for (String[] item : mItems) {
			if (item[0].equals(value)) {
				return true;
			}
		}
		return false;
	}

	private void showItems() {
		mAdapter.notifyDataSetChanged();
		if (mItems.isEmpty()) {
			dismissDropDown();
		} else if (getWindowToken() != null) {
			mGOBackDirect = false;
			showDropDown();
		}
	}

	private class SuggestAdapter extends BaseAdapter implements Filterable {

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(mDropDownItemResourceId, parent, false);
			}
			String[] item = mItems.get(position);
			((TextView) convertView.findViewById(R.id.suggest_item_value)).setText(item[0]);
			((TextView) convertView.findViewById(R.id.suggest_item_area)).setText(item.length > 1 ? item[1] : "");
			return convertView;
		}

		/** 过滤在 performFiltering 中完成，这里只把选中的提示换成输入框的文字 */
		@Override
		public Filter getFilter() {
			return new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					return new FilterResults();
				}

				@Override
				protected void publishResults(CharSequence constraint, FilterResults results) {
				}

				@Override
				public CharSequence convertResultToString(Object resultValue) {
					// Only the value, never the area, replaces the typed text.
					return ((String[]) resultValue)[0];
				}
			};
		}
	}
}
