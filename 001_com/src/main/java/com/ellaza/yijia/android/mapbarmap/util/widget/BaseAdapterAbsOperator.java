/*
 * Supplies the per-widget setters that BaseAdapterAbs.bindView calls, plus keyword highlighting of
 * text and a helper that tracks row views and their checked colour. Text for the item names
 * "title" and "info" is highlighted only when its name is listed in the matching array. Any other
 * name is always run through FormatHightlight. FormatHightlight wraps each occurrence of the
 * highlight message in a font tag and parses the result as HTML. BaseAdapterItem moves each row
 * view between a default list and a selected list and sets its background colour to match.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.search.FrameViewHelper;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseAdapterAbsOperator extends BaseAdapter {
	protected int mColorHight = 0x6f1c20;

	/**
	 * Item names that may be highlighted when bound under the name "title".
	 */
	protected String[] mTxtHighlightItem;// 需要获取高亮标题的标题数据元素名称

	/**
	 * Item names that may be highlighted when bound under the name "info".
	 */
	protected String[] mTxtHighlightItemAddress;// 需要获取高亮信息的数据元素名称

	protected String mTxtHightlightMessage;// 需要显示高亮信息的字符串

	/**
	 * When true, every text value is highlighted whatever its item name.
	 */
	protected boolean mTxtHightAllItem = false;

	public void setHightColor(int color) {
		mColorHight = color;
	}

	/**
	 * Setting either name array clears the highlight-all flag, so setHightAllItem(true) must come
	 * after these calls.
	 */
	public void setHighlightItem(String[] items) {
		mTxtHighlightItem = items;
		this.mTxtHightAllItem = false;
	}

	public void setHighlightItemAddress(String[] items) {
		mTxtHighlightItemAddress = items;
		this.mTxtHightAllItem = false;
	}

	public void setHightAllItem(boolean value) {
		mTxtHightAllItem = value;
	}

	public void setHightlightMessage(String message) {
		mTxtHightlightMessage = message;
	}

	protected void setViewProgress(String itemName, ProgressBar v,
			Integer progress) {
		v.setProgress(progress);
	}

	/**
	 * A value that does not parse as an int leaves the current progress unchanged.
	 */
	protected void setViewProgress(String itemName, ProgressBar v,
			String progress) {
		try {
			v.setProgress(Integer.parseInt(progress));
		} catch (NumberFormatException e) {
		}

	}

	protected void setViewImage(String itemName, ImageView v, int resource) {
		v.setImageResource(resource);
	}

	/**
	 * A null or blank value hides the image view.
	 */
	protected void setViewImage(String itemName, ImageView v, String url) {
		if (url == null || "".equals(url.trim())) {
			v.setVisibility(View.GONE);

			return;
		}
	}

	protected void setViewImage(String itemName, ImageView v, Drawable data) {
		v.setImageDrawable(data);
	}

	protected void setViewImage(String itemName, ImageView v, Bitmap data) {
		v.setImageBitmap(data);
	}

	/**
	 * Blank text returns early and leaves the view's previous text in place. The calls that pass
	 * FormatHightlight's result resolve to the CharSequence overload, not back to this method.
	 */
	protected void setViewText(String itemName, TextView v, String text) {

		if (text == null || "".equals(text.trim())) {
			return;
		}

		if (mTxtHightAllItem) {
			setViewText(itemName, v, FormatHightlight(text));
		} else if ("title".equals(itemName)) {
			if (mTxtHighlightItem == null || mTxtHighlightItem.length == 0) {

				v.setText(text);
			} else if (mTxtHightlightMessage == null
					|| "".equals(mTxtHightlightMessage.trim())) {
				v.setText(text);
			} else if (isContainsByArray(mTxtHighlightItem, itemName)) {
				setViewText(itemName, v, FormatHightlight(text));
			} else {
				v.setText(text);
			}
		} else if ("info".equals(itemName)) {
			if (mTxtHighlightItemAddress == null
					|| mTxtHighlightItemAddress.length == 0) {
				v.setText(text);
			} else if (mTxtHightlightMessage == null
					|| "".equals(mTxtHightlightMessage.trim())) {
				v.setText(text);
			} else if (isContainsByArray(mTxtHighlightItemAddress, itemName)) {
				setViewText(itemName, v, FormatHightlight(text));
			} else {
				v.setText(text);
			}

		} else {
			setViewText(itemName, v, FormatHightlight(text));
		}

	}

	/**
	 * Returns source unchanged when the source or the message is blank. For example, with source
	 * "abc road" and message "road", it builds "abc <font color='#' + hex of mColorHight +
	 * '>road</font>" and then parses it. Because the whole string is parsed as HTML, markup
	 * already present in source is interpreted as well.
	 */
	protected CharSequence FormatHightlight(String source) {

		if (source == null || "".equals(source.trim())) {
			return source;
		}

		String txt;

		if (mTxtHightlightMessage == null
				|| "".equals(mTxtHightlightMessage.trim())) {
			return source;
		}

		StringBuilder sb = new StringBuilder();

		try {
			sb.append("<font color='#");
			sb.append(Integer.toHexString(mColorHight));
			sb.append("'>");
			sb.append(mTxtHightlightMessage);
			sb.append("</font>");
			txt = source.replace(mTxtHightlightMessage, sb.toString());
		} catch (OutOfMemoryError e) {
			return source;
		}

		return Html.fromHtml(txt);
	}

	/**
	 * Returns true whenever the highlight-all flag is set, whatever the array and item.
	 */
	protected boolean isContainsByArray(String[] array, String item) {
		if (mTxtHightAllItem) {
			return true;
		} else {
			if (array == null || array.length == 0) {
				return false;
			}

			if (item == null || "".equals(item.trim())) {
				return false;
			}

			int count = array.length;

			for (int index = 0; index < count; index++) {
				boolean isOk = item.equals(array[index]);
				if (isOk) {
					return true;
				}
			}
			return false;
		}

	}

	/**
	 * Skips null or empty text, so a view is never cleared through this path.
	 */
	protected void setViewText(String itemName, TextView v, CharSequence text) {

		if (text == null || "".equals(text)) {
			return;

		}
		v.setText(text);

	}

	/**
	 * Every inflated row view is added to mViewList and starts in mViewDefaultList. A view is
	 * recoloured only when it moves between the default and selected lists.
	 */
	protected class BaseAdapterItem {

		private List<View> mViewList = null;

		private int mCurrentPosition = -1;

		private int mDefaultColor = 0x00000000;

		private int mSelectedColor = 0x1F000000;

		private List<View> mViewSelectedList = null;

		private List<View> mViewDefaultList = null;

		protected BaseAdapterItem() {
			mViewList = new LinkedList<View>();
			mViewSelectedList = new LinkedList<View>();
			mViewDefaultList = new LinkedList<View>();
		}

		/**
		 * Un-highlights the view showing the old position, then highlights the view now tagged
		 * with the new one. Only the most recently added match is recoloured in each case.
		 */
		protected void setCurrentPosition(int position) {

			View v = getView(mCurrentPosition);
			if (v != null) {
				changedViewChecked(v, false);
			}

			mCurrentPosition = position;
			v = getView(mCurrentPosition);
			if (v != null) {
				changedViewChecked(v, true);
			}
		}

		protected void setCurrentPositionWithoutRefresh(int position) {
			mCurrentPosition = position;
		}

		/**
		 * First un-highlights selected views that FrameViewHelper.isContains does not find among
		 * the current position's views, then highlights every view tagged with the current
		 * position.
		 */
		protected void refresh() {

			View[] items = getViews(mCurrentPosition);
			int count = mViewSelectedList.size();
			// The loop walks backwards because changedViewChecked removes entries from
			// mViewSelectedList during the loop, and this keeps the indices not yet visited valid.
			for (int index = count - 1; index > -1; index--) {
				View item = mViewSelectedList.get(index);
				if (!FrameViewHelper.isContains(items, item)) {
					changedViewChecked(item, false);
				}
			}

			count = items.length;
			for (int index = count - 1; index > -1; index--) {
				changedViewChecked(items[index], true);
			}

		}

		protected void setViewDefaultColor(View v) {
			if (v == null) {

			} else {
				changedViewChecked(v, false);
			}
		}

		protected void setViewSelectedColor(View v) {
			if (v == null) {

			} else {
				changedViewChecked(v, true);
			}
		}

		/**
		 * The colour changes only when the view is in the opposite list. A view never passed to
		 * addView is in neither list, so it is never recoloured.
		 */
		private void changedViewChecked(View v, boolean isSelected) {
			if (isSelected) {
				boolean isContains = mViewDefaultList.contains(v);
				if (isContains) {
					mViewDefaultList.remove(v);
					v.setBackgroundColor(mSelectedColor);
					mViewSelectedList.add(v);
				}
			} else {
				boolean isContains = mViewSelectedList.contains(v);
				if (isContains) {
					mViewSelectedList.remove(v);
					v.setBackgroundColor(mDefaultColor);
					mViewDefaultList.add(v);
				}
			}
		}

		protected void setDefaultColor(int color) {
			mDefaultColor = color;
		}

		protected void setSelectedColor(int color) {
			mSelectedColor = color;
		}

		protected int getCurrentPosition() {
			return mCurrentPosition;
		}

		/**
		 * Ignores null views and duplicates, so each view appears once in mViewList and once in
		 * exactly one of the colour lists.
		 */
		protected void addView(View view) {
			synchronized (this.mViewList) {
				if (view == null) {
					return;
				}

				if (this.mViewList.contains(view)) {
					return;
				}
				this.mViewList.add(view);
				mViewDefaultList.add(view);

			}
		}

		/**
		 * Scans from the newest view back and returns the first one whose Integer tag equals
		 * position, or null if there is none.
		 */
		private View getView(int position) {
			synchronized (mViewList) {
				View v;
				for (int index = mViewList.size() - 1; index > -1; index--) {
					v = mViewList.get(index);
					if (v == null) {
						continue;
					}
					if (v.getTag() instanceof Integer) {
						int p = (Integer) v.getTag();
						if (p == position) {
							return mViewList.get(index);
						}
					} else {
						continue;
					}
				}
				return null;
			}
		}

		/**
		 * Collects every view tagged with position, newest first. The array is empty when none
		 * match, and callers check for that.
		 */
		protected View[] getViews(int position) {
			List<View> list = new LinkedList<View>();
			synchronized (mViewList) {
				View v;
				for (int index = mViewList.size() - 1; index > -1; index--) {
					v = mViewList.get(index);
					if (v == null) {
						continue;
					}
					if (v.getTag() instanceof Integer) {
						int p = (Integer) v.getTag();
						if (p == position) {
							View view = mViewList.get(index);
							list.add(view);
						}
					} else {
						continue;
					}
				}
			}
			return list.toArray(new View[0]);
		}

		protected void clear() {
			synchronized (mViewList) {
				mViewList.clear();
			}
			synchronized (mViewDefaultList) {
				mViewDefaultList.clear();
			}

			synchronized (mViewSelectedList) {
				mViewSelectedList.clear();
			}
		}
	}
}
