/*
 * Creates one child view per adapter item in a LinearLayout. On each draw it draws only the
 * children that overlap the window given by this view's scroll offset and height. Children that
 * leave that window are marked dirty and passed to the adapter's recycle. A dirty or
 * refresh-flagged child that comes back into view is rebound with getView. The visible range found
 * in one draw is kept and compared against in the next. Clicks reach an
 * AdapterView.OnItemClickListener through an AdapterView wrapper. The adapter's
 * notifyDataSetChanged reconciles the children through refreshChildren.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * <p>
 * MNestedListView是基于LinearLayout、由适配器填充子View的列表组件
 * </p>
 * 使用方法如下:
 * 
 * <pre>
 * {@code
 * MNestedListView listView = (MNestedListView) findViewById(R.id.mapcomponent_poi_detail_list);
 * listView.setAdapter(new MNestedListViewAdapter() {
 * 
 *     private final int[] types = new int[] { R.layout.listview_item_0, R.layout.listview_item_1, R.layout.listview_item_2, };
 * 
 *     @Override
 *     public View getView(int position, View convertView, ViewGroup parent) {
 *         int type = getItemViewType(position);
 *         return View.inflate(parent.getContext(), types[type], null);
 *     }
 * 
 *     @Override
 *     public int getItemViewType(int position) {
 *         return position % 3;
 *     }
 * 
 *     @Override
 *     public int getViewTypeCount() {
 *         return 3;
 *     }
 * 
 *     @Override
 *     public int getCount() {
 *         return testPoiItemList.size();
 *     }
 * 
 *     @Override
 *     public Object getItem(int position) {
 *         return null;
 *     }
 * 
 *     @Override
 *     public long getItemId(int position) {
 *         return 0;
 *     }
 * });
 * listView.setOnItemClickListener(new OnItemClickListener() {
 * 
 *     @Override
 *     public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
 *         // 处理点击
 *     }
 * 
 * });
 * }
 * </pre>
 * 
 */
public class MNestedListView extends LinearLayout {

	public MNestedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		super.setWillNotDraw(false);
		adapterHost = new AdapterHost(getContext());
	}

	public MNestedListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.mapViewStyle);
	}

	/**
	 * Range of child indexes drawn in the last dispatchDraw, used to tell children that just came
	 * into view from ones already shown.
	 */
	private int firstVisibleIndex = 0;
	private int lastVisibleIndex = -1;

	public int getFirstVisiblePosition() {
		return firstVisibleIndex;
	}

	public int getLastVisiblePosition() {
		return lastVisibleIndex;
	}

	private MNestedListViewAdapter adapter;

	public MNestedListViewAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Builds every child at once, visible or not, and registers this list with the adapter so that
	 * later notifyDataSetChanged calls reach refreshChildren. Disabled items get no click
	 * listener.
	 */
	public void setAdapter(MNestedListViewAdapter adapter) {
		this.adapter = adapter;

		if (this.adapter != null) {
			this.adapter.attachListView(this);
		}
		removeAllViews();

		this.firstVisibleIndex = 0;
		this.lastVisibleIndex = -1;
		if (this.adapter != null) {
			int count = this.adapter.getCount();
			// Starts inverted so that min and max can narrow it. If no child is visible it stays
			// inverted, e.g. 5 items give first 4 and last 0.
			int firstVisibleIndex = count - 1;
			int lastVisibleIndex = 0;

			for (int i = 0; i < count; i++) {
				int viewType = this.adapter.getItemViewType(i);
				View view = this.adapter.getView(i, null, MNestedListView.this);
				boolean enabled = this.adapter.isEnabled(i);
				LayoutParams params = (LayoutParams) view.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					view.setLayoutParams(params);
				}
				params.position = i;
				params.viewType = viewType;
				params.item = this.adapter.getItem(i);
				view.setClickable(true);
				view.setFocusable(true);
				if (enabled) {
					view.setOnClickListener(new ItemClickListener(i));
				}
				addView(view);
				if (isViewVisible(view)) {
					firstVisibleIndex = Math.min(i, firstVisibleIndex);
					lastVisibleIndex = Math.max(i, lastVisibleIndex);
				}
			}
			this.firstVisibleIndex = firstVisibleIndex;
			this.lastVisibleIndex = lastVisibleIndex;
		}

		super.postInvalidate();
	}

	/**
	 * 根据适配器数据刷新子View.
	 */
	final void refreshChildren() {
		// Reconciles the children with the adapter in place: trailing extras are recycled and
		// removed, existing children are kept by index, and missing ones are appended.
		firstVisibleIndex = 0;
		lastVisibleIndex = -1;
		MNestedListViewAdapter adapter = this.adapter;
		int dataCount = adapter.getCount();
		int oldCount = getChildCount();
		if (dataCount < oldCount) {
			// Removes from the end so lower indexes stay valid; 3 items over 5 children removes
			// children 4 and then 3.
			for (int i = oldCount - 1; i >= dataCount; --i) {
				View child = getChildAt(i);
				adapter.recycle(child);
				removeView(child);
			}
			oldCount = getChildCount();
		}
		int oldViewIndex = 0;
		for (int i = 0; i < dataCount; i++) {
			int viewType = adapter.getItemViewType(i);
			// The child index always equals the data position here, so a kept child's
			// ItemClickListener still holds the right position.
			if (oldViewIndex < oldCount) {
				View view = getChildAt(oldViewIndex);
				LayoutParams params = (LayoutParams) view.getLayoutParams();
				// A changed view type cannot reuse the old view, so a fresh view takes the same
				// slot and the old params.
				if (viewType != params.viewType) {
					removeViewAt(oldViewIndex);
					params.viewType = viewType;
					view = adapter.getView(i, null, MNestedListView.this);
					addView(view, oldViewIndex);
					view.setClickable(true);
					view.setFocusable(true);
					view.setLayoutParams(params);
					if (adapter.isEnabled(i)) {
						view.setOnClickListener(new ItemClickListener(i));
					}
				} else {
					Object tmp = adapter.getItem(i);
					// Rebinds only when the stored item and the new item are both non-null and
					// unequal.
					if (params.item != null && tmp != null && !params.item.equals(tmp)) {
						adapter.getView(i, view, MNestedListView.this);
					}
					view.setLayoutParams(params);
				}
				params.position = i;
				params.item = adapter.getItem(i);
				view.getMeasuredHeight();
				++oldViewIndex;
			} else {
				View view = adapter.getView(i, null, MNestedListView.this);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.position = i;
				params.viewType = viewType;
				params.item = adapter.getItem(i);
				view.setClickable(true);
				view.setFocusable(true);
				addView(view);
				view.setLayoutParams(params);
				if (adapter.isEnabled(i)) {
					view.setOnClickListener(new ItemClickListener(i));
				}
				view.getMeasuredHeight();
			}
		}
		postInvalidate();
	}

	private AdapterView.OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	/**
	 * The position is fixed when the listener is created. The id reported is the clicked view's
	 * id, not getItemId.
	 */
	private class ItemClickListener implements OnClickListener {

		private int position;
		private MNestedListView owner = MNestedListView.this;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (owner.onItemClickListener != null) {
				owner.onItemClickListener.onItemClick(owner.adapterHost, v, this.position, v.getId());
			}
		}

	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// Does not call super, so only the children drawn below appear.
		if (getVisibility() == View.GONE || adapter == null) {
			return;
		}

		MNestedListViewAdapter adapter = this.adapter;
		int dataCount = adapter.getCount();
		int vCount = getChildCount();

		int firstVisibleIndex = vCount - 1;
		int lastVisibleIndex = 0;
		for (int i = 0; i < vCount; i++) {
			View child = super.getChildAt(i);
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			// Hidden children are flagged and recycled on every draw in which they stay hidden, so
			// recycle may see the same view repeatedly.
			if (!isViewVisible(child)) {
				params.dirty = true;
				adapter.recycle(child);
				continue;
			}

			firstVisibleIndex = Math.min(i, firstVisibleIndex);
			lastVisibleIndex = Math.max(i, lastVisibleIndex);
			// Rebinds only children that were outside the previous frame's range and are dirty or
			// flagged by isRefresh. Positions at or past getCount are skipped.
			if ((params.position < this.firstVisibleIndex || params.position > this.lastVisibleIndex)
					&& (params.dirty || adapter.isRefresh(params.position))) { // 只有不可见的View才更新
				if (params.position < dataCount) {
					params.dirty = false;
					adapter.getView(params.position, child, MNestedListView.this);
					child.setLayoutParams(params);
				}
			}
			drawChild(canvas, child, getDrawingTime());
		}

		this.firstVisibleIndex = firstVisibleIndex;
		this.lastVisibleIndex = lastVisibleIndex;
	}

	/**
	 * 判断传入的view是否在可见区域。
	 * 
	 * @param view
	 * @return 在可见区域true。
	 */
	private boolean isViewVisible(View view) {
		// True when the top or bottom edge lies in [scrollY, scrollY + height], or the child
		// covers that whole window. With scrollY 0 and height 500, a child at top 450 is visible
		// and one at top 600 is not.
		return view.getTop() >= getScrollY() && view.getTop() <= getScrollY() + getHeight()
				|| view.getTop() + view.getMeasuredHeight() >= getScrollY()
				&& view.getTop() + view.getMeasuredHeight() <= getScrollY() + getHeight() || view.getTop() <= getScrollY()
				&& view.getTop() + view.getMeasuredHeight() >= getScrollY() + getHeight();
	}

	/**
	 * Holds the adapter position, the view type checked for reuse, the last bound item for
	 * equality checks, and whether the child was hidden since it was last bound.
	 */
	public static class LayoutParams extends LinearLayout.LayoutParams {

		int position;
		int viewType;
		Object item;
		boolean dirty;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

	}

	private AdapterHost adapterHost;

	/**
	 * AdapterView handed to OnItemClickListener as its first argument. It forwards getAdapter,
	 * setAdapter and getId to the owning list; its selection methods do nothing.
	 */
	private class AdapterHost extends AdapterView {

		private MNestedListView owner;

		public AdapterHost(Context context) {
			super(context);
			this.owner = MNestedListView.this;
		}

		@Override
		public Adapter getAdapter() {
			return this.owner.adapter;
		}

		@Override
		public void setAdapter(Adapter adapter) {
			// Accepts only MNestedListViewAdapter; any other Adapter fails this cast.
			MNestedListViewAdapter a = (MNestedListViewAdapter) adapter;
			this.owner.setAdapter(a);
		}

		@Override
		public View getSelectedView() {
			return null;
		}

		@Override
		public void setSelection(int position) {
		}

		@Override
		public int getId() {
			return this.owner.getId();
		}
	}

	/**
	 * With the generate methods, this makes children added through addView carry
	 * MNestedListView.LayoutParams, which the code casts to elsewhere.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof MNestedListView.LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MNestedListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MNestedListView.LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new MNestedListView.LayoutParams(p);
	}

}
