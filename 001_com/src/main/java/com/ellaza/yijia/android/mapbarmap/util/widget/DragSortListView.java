/*
 * Watches each touch gesture before the list handles it. It records where the finger went down and
 * decides on release whether the gesture was a sideways swipe or a move to another row. Every
 * event still goes on to ListView, so scrolling and item clicks keep working.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 支持拖动排序与横向滑动删除的ListView。
 * 适配器实现DragSortListener时，由setAdapter登记为监听：
 * 按下的条目拖到另一条目上松开时回调drop(from, to)，横向滑过半个宽度时回调remove(which)。
 */
public class DragSortListView extends ListView {

	/**
	 * 拖动排序与滑动删除的监听
	 */
	public interface DragSortListener {
		void drag(int from, int to);

		void drop(int from, int to);

		void remove(int which);
	}

	private DragSortListener mListener;
	private int mDownPosition = INVALID_POSITION;
	private float mDownX;
	private float mDownY;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		mListener = (adapter instanceof DragSortListener) ? (DragSortListener) adapter : null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			break;
		case MotionEvent.ACTION_UP:
			if (mListener != null && mDownPosition != INVALID_POSITION) {
				// The target row is looked up at the down X, so only vertical movement picks it;
				// e.g. on a 480 px wide view, a release 300 px sideways in the same row removes
				// that row.
				int to = pointToPosition((int) mDownX, (int) ev.getY());
				if (Math.abs(ev.getX() - mDownX) > getWidth() / 2 && to == mDownPosition) {
					// 同一行内横向滑动：删除该行
					mListener.remove(mDownPosition);
				} else if (to != INVALID_POSITION && to != mDownPosition) {
					// drag is called just before drop with the same positions, only on release;
					// nothing is reported while the finger moves.
					mListener.drag(mDownPosition, to);
					mListener.drop(mDownPosition, to);
				}
			}
			mDownPosition = INVALID_POSITION;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
