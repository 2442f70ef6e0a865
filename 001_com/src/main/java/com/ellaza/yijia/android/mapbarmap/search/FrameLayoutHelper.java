/*
 * Static helpers that write a size or margins straight into an existing LayoutParams object,
 * choosing the branch by its runtime class. Both methods return false only for null. Classes that
 * match no branch are left unchanged yet still report true, so a true result does not mean
 * anything changed. The view sees the new values only after it is laid out again, for example
 * after setLayoutParams or requestLayout.
 */
package com.ellaza.yijia.android.mapbarmap.search;

import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

/**
 * FrameLayout助手类
 */
public class FrameLayoutHelper {

	/**
	 * width and height take pixel values or the MATCH_PARENT and WRAP_CONTENT constants. For width
	 * 200 and height 100 on a LinearLayout.LayoutParams, the first instanceof match sets both
	 * fields and returns true.
	 */
	static public boolean setLayoutSize(ViewGroup.LayoutParams lp, int width, int height) {
		boolean result = false;
		if (lp == null) {
			result = false;
		} else if (lp instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams temp = (LinearLayout.LayoutParams) lp;
			temp.width = width;
			temp.height = height;
			result = true;
		} else if (lp instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams temp = (FrameLayout.LayoutParams) lp;
			temp.width = width;
			temp.height = height;
			result = true;
		} else if (lp instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams temp = (RelativeLayout.LayoutParams) lp;
			temp.width = width;
			temp.height = height;
			result = true;
		} else if (lp instanceof TableLayout.LayoutParams) {
			TableLayout.LayoutParams temp = (TableLayout.LayoutParams) lp;
			temp.width = width;
			temp.height = height;
			result = true;
		} else if (lp instanceof AbsoluteLayout.LayoutParams) {
			AbsoluteLayout.LayoutParams temp = (AbsoluteLayout.LayoutParams) lp;
			temp.width = width;
			temp.height = height;
			result = true;
		} else {
			// 其他类型的参数不做修改,但仍视为成功
			result = true;
		}
		return result;
	}

	/**
	 * Margins are written only for the four listed classes. AbsoluteLayout.LayoutParams has no
	 * margin fields, so it reaches the last branch and returns true without any change.
	 */
	static public boolean setLayoutmMargin(ViewGroup.LayoutParams lp, int left,
			int top, int right, int bottom) {
		boolean result = false;
		if (lp == null) {
			result = false;
		} else if (lp instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams temp = (LinearLayout.LayoutParams) lp;
			temp.leftMargin = left;
			temp.topMargin = top;
			temp.rightMargin = right;
			temp.bottomMargin = bottom;
			result = true;
		} else if (lp instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams temp = (FrameLayout.LayoutParams) lp;
			temp.leftMargin = left;
			temp.topMargin = top;
			temp.rightMargin = right;
			temp.bottomMargin = bottom;
			result = true;
		} else if (lp instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams temp = (RelativeLayout.LayoutParams) lp;
			temp.leftMargin = left;
			temp.topMargin = top;
			temp.rightMargin = right;
			temp.bottomMargin = bottom;
			result = true;
		} else if (lp instanceof TableLayout.LayoutParams) {
			TableLayout.LayoutParams temp = (TableLayout.LayoutParams) lp;
			temp.leftMargin = left;
			temp.topMargin = top;
			temp.rightMargin = right;
			temp.bottomMargin = bottom;
			result = true;
		} else {
			// 其他类型的参数不做修改,但仍视为成功
			result = true;
		}
		return result;
	}

}
