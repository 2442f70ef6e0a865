/*
 * Binds a list of string-keyed maps to the rows of a ListView, one row per map, and registers
 * itself as that ListView's adapter as soon as it is constructed. Subclasses fill the parallel
 * mFrom/mTo arrays in createFromAndTo and inflate rows in createView. getView reuses or creates a
 * row, and bindView then copies each mapped value into the child view whose id sits at the same
 * index. Per-child click and touch listeners are looked up by item name when the event fires. The
 * row position is read back from the row view's tag. A BaseAdapterItem tracks every inflated row
 * so that the checked position can be recoloured and single rows can be rebound in place.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class BaseAdapterAbs extends BaseAdapterAbsOperator {
	protected Context mContext;

	/**
	 * Row data, one map per row, keyed by the names in mFrom. Most readers and writers synchronize
	 * on this list, so it must never be replaced by null after initClass.
	 */
	protected List<Map<String, Object>> mList;

	/**
	 * mFrom and mTo are parallel arrays: mFrom[i] names a data key and mTo[i] is the view id that
	 * shows it, so both must have the same length and order.
	 */
	protected String[] mFrom = new String[0];

	protected int[] mTo = new int[0];

	protected LayoutInflater mInflater;

	protected ListView mListView;

	/**
	 * Per-child listeners keyed by item name; the anonymous handlers installed in setListener and
	 * setTouchListener read these maps again on every event.
	 */
	protected Map<String, OnItemViewClickListener> mItemListenerMap = new HashMap<String, OnItemViewClickListener>();
	protected Map<String, OnItemTouchListener> mItemTouchListenerMap = new HashMap<String, OnItemTouchListener>();

	/**
	 * Whole-row click listener, registered with a null or blank item name.
	 */
	private OnItemViewClickListener mOnClickAllItemListener;

	public interface OnItemViewClickListener {
		public void onClick(AdapterView<?> parent, BaseAdapterAbs Adapter,
				View view, String itemName, int position, long id);
	}

	public interface OnItemTouchListener {
		public boolean onTouch(AdapterView<?> parent, BaseAdapterAbs Adapter,
				View view, String itemName, int position, long id,
				MotionEvent event);
	}

	private BaseAdapterItem mAdapterEntity;

	/**
	 * View ids whose TextView is set to GONE rather than INVISIBLE when its value is blank.
	 */
	private List<Integer> mEmptyHideList = new LinkedList<Integer>();

	public void addEmptyHideResourceId(int resourceId) {
		if (!mEmptyHideList.contains(resourceId)) {
			mEmptyHideList.add(resourceId);
		}
	}

	public void removeEmptyHideResourceId(int resourceId) {
		if (mEmptyHideList.contains(resourceId)) {
			// Boxing is needed here because List.remove(int) would treat the id as an index rather
			// than as an element.
			mEmptyHideList.remove(Integer.valueOf(resourceId));
		}
	}

	public boolean isEmptyHideResourceId(int resourceId) {
		return mEmptyHideList.contains(resourceId);
	}

	public void clearEmptyHide() {
		mEmptyHideList.clear();
	}

	/**
	 * initClass runs inside this constructor, so a subclass's createFromAndTo is called before
	 * that subclass's own field initializers have run.
	 */
	public BaseAdapterAbs(Context context, ListView listView) {
		mContext = context;
		mListView = listView;
		initClass();
	}

	public ListView getListView() {
		return mListView;
	}

	protected void initClass() {
		mAdapterEntity = new BaseAdapterItem();
		createFromAndTo();
		// The list and inflater are created before setAdapter, because the ListView may call
		// getCount and getView as soon as the adapter is set.
		mList = new LinkedList<Map<String, Object>>();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		clearListView(mListView);

		decorateListView(mListView);

		mListView.setAdapter(this);

	}

	protected void clearListView(ListView listView) {
		if (listView == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			if (adapter instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter headerView = (HeaderViewListAdapter) adapter;
				adapter = headerView.getWrappedAdapter();
			}

			if (adapter instanceof BaseAdapterAbs) {
			}
		}
	}

	/**
	 * Merges the keys of value into the row's existing map, overwriting matching keys and keeping
	 * the rest, and then rebinds every tracked view now tagged with that position. It returns
	 * false when no inflated view shows the row, even though the data has already been merged.
	 */
	public boolean changedItemByPostion(int position, Map<String, Object> value) {
		if (mList == null || mList.size() == 0) {
			return false;
		}

		if (position < 0 || position >= mList.size()) {
			return false;
		}

		if (value == null) {
			return false;
		}

		Map<String, Object> oldValue = mList.get(position);
		// 遍历Map的key值,同步到之前的map中
		String[] keys = value.keySet().toArray(new String[0]);
		int count = keys.length;
		for (int index = 0; index < count; index++) {
			oldValue.put(keys[index], value.get(keys[index]));
		}
		View[] views = mAdapterEntity.getViews(position);

		if (views == null || views.length == 0) {
			return false;
		}

		count = views.length;
		for (int index = 0; index < count; index++) {
			bindView(position, views[index]);
		}
		return true;
	}

	protected abstract void createFromAndTo();

	/**
	 * Sets a drawable divider two pixels high, turns off built-in choice mode and fading edges;
	 * row highlighting comes from BaseAdapterItem instead.
	 */
	protected void decorateListView(ListView listView) {
		listView.setDivider(mContext.getResources().getDrawable(
				R.drawable.listview_div));
		listView.setDividerHeight(2);
		listView.setCacheColorHint(0x00000000);

		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setFadingEdgeLength(0);

	}

	protected void uninitClass() {
		synchronized (mList) {
			mList.clear();
		}
	}

	/**
	 * Returns the live list, not a copy. None of the item mutators here call notifyDataSetChanged,
	 * so callers must do that after changing rows.
	 */
	public List<Map<String, Object>> getItems() {

		if (mList == null) {
			mList = new LinkedList<Map<String, Object>>();
		}
		return mList;
	}

	public void addItem(Map<String, Object> item) {
		mList.add(item);
	}

	public void addItems(List<Map<String, Object>> items) {
		mList.addAll(items);
	}

	public void clear() {
		synchronized (mList) {
			mList.clear();
		}
	}

	/**
	 * Only the upper bound is checked: a position at or past the end is ignored.
	 */
	public void removeItem(int position) {
		synchronized (mList) {
			if (position < mList.size()) {
				mList.remove(position);
			}
		}
	}

	@Override
	public int getCount() {
		synchronized (mList) {
			return mList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		synchronized (mList) {
			if (position >= 0 && position < mList.size()) {
				obj = mList.get(position);
			}
		}

		return obj;
	}

	@Override
	public long getItemId(int position) {
		if (position < 0) {
			return 0;
		} else if (position >= getCount()) {
			return getCount() - 1;
		}
		return position;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent);

	}

	/**
	 * Only newly inflated rows are registered with mAdapterEntity and given listeners; recycled
	 * convertViews keep what they already have and are only rebound.
	 */
	private View createViewFromResource(int position, View convertView,
			ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = createView(parent);
			mAdapterEntity.addView(view);
			decorateView(view);
			addListener(view);
		} else {
			view = convertView;
		}

		bindView(position, view);
		return view;
	}

	/**
	 * Runs once per inflated row, so a per-name listener registered after rows exist reaches only
	 * rows inflated later.
	 */
	protected void addListener(View view) {

		int count = mFrom.length;
		OnItemViewClickListener onItemClickListener;
		OnItemTouchListener onTouchListener;
		for (int index = 0; index < count; index++) {
			onItemClickListener = this.getOnItemClickListener(mFrom[index]);
			if (onItemClickListener != null) {
				this.setListener(view, mFrom[index], onItemClickListener);
			}

			onTouchListener = this.getOnItemTouchListener(mFrom[index]);
			if (onTouchListener != null) {
				this.setTouchListener(view, mFrom[index], onTouchListener);
			}

		}
	}

	/**
	 * The listener argument is not kept. The handler resolves the view id back to a name and looks
	 * up the current map entry at touch time, so removing that entry turns the touch into an
	 * unhandled event that returns false.
	 */
	protected boolean setTouchListener(View view, String itemName,
			final OnItemTouchListener listener) {
		int id = this.getIdByName(itemName);
		View sub = view.findViewById(id);
		if (sub == null) {
			return false;
		}

		// The child stores its row view so the handler can read the row position that bindView put
		// in the row's tag.
		sub.setTag(view);
		sub.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				int id = view.getId();

				String itemName = getNameById(id);
				OnItemTouchListener onItemTouchListener = getOnItemTouchListener(itemName);
				View parentView = (View) view.getTag();
				if (onItemTouchListener == null) {
					return false;
				}
				if (itemName == null) {
					return false;
				}
				if (parentView == null) {
					return false;
				}
				int position = (Integer) parentView.getTag();

				return onItemTouchListener.onTouch(mListView,
						BaseAdapterAbs.this, parentView, itemName, position,
						position, event);
			}

		});

		return true;
	}

	/**
	 * Works like setTouchListener: the click handler looks up the listener by name when the click
	 * happens, so a later put or remove in mItemListenerMap takes effect on existing rows.
	 */
	protected boolean setListener(View view, String itemName,
			final OnItemViewClickListener listener) {
		int id = this.getIdByName(itemName);
		View sub = view.findViewById(id);
		if (sub == null) {
			return false;
		}

		sub.setTag(view);
		sub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				int id = view.getId();

				String itemName = getNameById(id);

				OnItemViewClickListener item = getOnItemClickListener(itemName);

				View parentView = (View) view.getTag();
				if (item == null) {
					return;
				}
				if (itemName == null) {
					return;
				}
				if (parentView == null) {
					return;
				}
				int i = (Integer) parentView.getTag();
				item.onClick(mListView, BaseAdapterAbs.this, parentView,
						itemName, i, i);
			}

		});

		return true;
	}

	protected void decorateView(View view) {

	}

	protected abstract View createView(ViewGroup parent);

	public void refreshCheckedState() {
		mAdapterEntity.refresh();
	}

	/**
	 * A null or blank name sets the whole-row listener on the ListView itself, and null removes
	 * it. Any other name is stored per child and is applied only when a row is next inflated.
	 */
	public void setOnItemClickListener(String itemName,
			OnItemViewClickListener listener) {
		if (itemName == null || "".equals(itemName.trim())) {
			mOnClickAllItemListener = listener;
			if (mOnClickAllItemListener == null) {

				mListView.setOnItemClickListener(null);
			} else {
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(
									AdapterView<?> adapterView, View view,
									int position, long id) {
								// Records the position without recolouring; refreshCheckedState
								// applies the highlight later.
								mAdapterEntity
										.setCurrentPositionWithoutRefresh(position);

								BaseAdapterAbs.this.onClickItemView(view,
										position, id);
								if (mOnClickAllItemListener != null) {
									if (position >= 0
											&& position < getCount()) {
										mOnClickAllItemListener.onClick(
												mListView,
												BaseAdapterAbs.this, view,
												null, position, id);
									}
								}
							}
						});

			}
			return;
		}
		mItemListenerMap.put(itemName, listener);
	}

	public void setOnItemTouchListener(String itemName,
			OnItemTouchListener listener) {
		if (itemName == null || "".equals(itemName.trim())) {
			return;
		}
		mItemTouchListenerMap.put(itemName, listener);
	}

	protected boolean onClickItemView(View view, int position, long id) {
		return false;
	}

	protected OnItemViewClickListener getOnItemClickListener(String itemName) {
		boolean isOk = mItemListenerMap.containsKey(itemName);

		if (isOk) {
			return mItemListenerMap.get(itemName);
		} else {
			return null;
		}
	}

	protected OnItemTouchListener getOnItemTouchListener(String itemName) {
		boolean isOk = mItemTouchListenerMap.containsKey(itemName);

		if (isOk) {
			return mItemTouchListenerMap.get(itemName);
		} else {
			return null;
		}
	}

	public void removeOnItemClickListener(String itemName) {
		boolean isOk = mItemListenerMap.containsKey(itemName);
		if (isOk) {
			mItemListenerMap.remove(itemName);
		}
	}

	public void removeOnItemTouchListener(String itemName) {
		boolean isOk = mItemTouchListenerMap.containsKey(itemName);
		if (isOk) {
			mItemTouchListenerMap.remove(itemName);
		}
	}

	/**
	 * Reverse lookup through the parallel arrays. It returns null for an unknown id, and the event
	 * handlers then do nothing.
	 */
	protected String getNameById(int id) {
		int count = mTo.length;
		for (int index = 0; index < count; index++) {
			if (mTo[index] == id) {
				return mFrom[index];
			}
		}
		return null;
	}

	protected int getIdByName(String name) {
		int count = mFrom.length;
		for (int index = 0; index < count; index++) {
			if (mFrom[index].equals(name)) {
				return mTo[index];
			}
		}
		return -1;
	}

	/**
	 * Subclass hook: returning true means the subclass has bound this item itself, and bindView
	 * skips its default handling for it.
	 */
	protected boolean setItemValue(int position, View parentView,
			String itemName, Object value) {
		return false;
	}

	public void setItemChecked(int position) {
		this.mAdapterEntity.setCurrentPosition(position);
	}

	public int getItemChecked() {
		return this.mAdapterEntity.getCurrentPosition();
	}

	/**
	 * Does nothing when the position has no data. Otherwise it tags the row with its position,
	 * colours it by checked state, and fills each mapped child according to its widget type.
	 */
	protected void bindView(int position, View v) {
		Map<String, Object> data = null;
		synchronized (mList) {
			if (position < mList.size()) {
				data = mList.get(position);
			}
		}
		if (data == null || v == null) {
			return;
		}

		// This Integer tag is what the listeners and BaseAdapterItem.getView/getViews use to map a
		// view back to its row.
		v.setTag(position);
		boolean isChecked = false;

		if (position == mAdapterEntity.getCurrentPosition()) {
			isChecked = true;
		}

		if (isChecked) {
			mAdapterEntity.setViewSelectedColor(v);
		} else {
			mAdapterEntity.setViewDefaultColor(v);
		}

		int count = mTo.length;
		for (int index = 0; index < count; index++) {
			Object dataObj = data.get(mFrom[index]);

			String dataValue;
			// Missing values become "", so a null entry is treated like a blank string everywhere
			// below.
			if (dataObj == null) {
				dataValue = "";
			} else {
				dataValue = dataObj.toString();
			}

			if (dataValue == null) {
				dataValue = "";
			}

			boolean isOk = setItemValue(position, v, mFrom[index], dataValue);
			if (isOk) {
				continue;
			}

			View view = v.findViewById(mTo[index]);
			if (view == null) {
				continue;
			}

			// A hidden view with a non-blank value is shown again. A visible view whose tag is the
			// string "true" stays visible when the value is blank, and its binding is skipped so
			// the old content remains.
			if ((view.getVisibility() == View.INVISIBLE || view.getVisibility() == View.GONE)
					&& !"".equals(dataValue)) {
				view.setVisibility(View.VISIBLE);
			} else if (view.getVisibility() == View.VISIBLE
					&& "true".equals(view.getTag()) && "".equals(dataValue)) {
				view.setVisibility(View.VISIBLE);
				continue;
			}
			// A Boolean value sets the checked state. Other values fall back to text only if the
			// Checkable is also a TextView.
			if (view instanceof Checkable) {
				if (dataObj instanceof Boolean) {
					((Checkable) view).setChecked((Boolean) dataObj);
				} else if (view instanceof TextView) {

					// TextView does not support checkable. Bind the
					// data into the toString() of the object
					setViewText(mFrom[index], (TextView) view, dataValue);
				}
			} else if (view instanceof TextView) {
				// A blank value clears the text and hides the view. For example, an id added with
				// addEmptyHideResourceId becomes GONE, which frees its space; any other id becomes
				// INVISIBLE and keeps its space.
				if (dataValue == null || "".equals(dataValue.trim())) {
					if (isEmptyHideResourceId(mTo[index])) {
						if (view.getVisibility() != View.GONE) {
							((TextView) view).setText("");
							view.setVisibility(View.GONE);
						}
					} else {
						if (view.getVisibility() != View.INVISIBLE) {
							((TextView) view).setText("");
							view.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					if (view.getVisibility() != View.VISIBLE) {
						view.setVisibility(View.VISIBLE);
					}
					setViewText(mFrom[index], (TextView) view, dataValue);
				}
			} else if (view instanceof ImageView) {
				view.setVisibility(View.VISIBLE);
				if (dataObj instanceof Integer) {
					setViewImage(mFrom[index], (ImageView) view,
							((Integer) dataObj).intValue());
				} else if (dataObj instanceof Drawable) {
					setViewImage(mFrom[index], (ImageView) view,
							(Drawable) dataObj);
				} else if (dataObj instanceof Bitmap) {
					setViewImage(mFrom[index], (ImageView) view,
							(Bitmap) dataObj);
				} else {
					setViewImage(mFrom[index], (ImageView) view, dataValue);
				}
			} else if (view instanceof ProgressBar) {
				if (dataObj instanceof Integer) {
					setViewProgress(mFrom[index], (ProgressBar) view,
							(Integer) dataObj);
				} else {
					setViewProgress(mFrom[index], (ProgressBar) view, dataValue);
				}
			}
		}
	}

}
