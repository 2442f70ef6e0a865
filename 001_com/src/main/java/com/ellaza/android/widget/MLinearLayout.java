/*
 * Draws a line under the selected child of this LinearLayout and slides it to a new child when the
 * selection changes. onLayout records the selected child's left edge and width, plus the lowest
 * child bottom. setSelection animates the line from the old left and width to the new ones.
 * dispatchDraw draws the children, then the line, and keeps invalidating while the animation runs.
 * Before the first layout there are no bounds, so a selection only stores the index and no line is
 * drawn.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * <p>
 * MLinearLayout在原有的LinearLayout基础上加了一个滑动的底部横线选中效果.
 * </p>
 * 
 */
public class MLinearLayout extends LinearLayout {

	public MLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		super.setWillNotDraw(false);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
	}

	public MLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.mapViewStyle);
	}

	private int selectedIndex = 0;
	/**
	 * Used as a pair, not a point: x is the selected child's left edge and y is its width, so the
	 * line spans x to x + y.
	 */
	private Point selectedBounds;
	private int contentBottom = 0;
	private Paint paint; // 画线的画笔

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() == 0 || this.selectedBounds == null) {
			return;
		}

		boolean more = false;

		int startX = this.selectedBounds.x;
		int toX = this.selectedBounds.y;
		// While the animation runs, valueX and valueY replace the stored left and width. Once
		// getTransformation reports no more frames, the stored final bounds are drawn and the
		// animation is dropped.
		if (this.animating && this.animation != null && !this.animation.hasEnded()) {
			MyAnimation.MyAnimaValue value = new MyAnimation.MyAnimaValue();
			more = this.animation.getTransformation(getDrawingTime(), value);
			if (more) { // 得到动画对象的偏移值
				startX = (int) value.valueX;
				toX = (int) value.valueY;
			}
		}
		if (!more) {
			this.animating = false;
			this.animation = null;
		}

		canvas.drawLine(startX, this.contentBottom, startX + toX, this.contentBottom, this.paint);

		// Requests another frame so the slide keeps advancing until the animation ends.
		if (more) {
			invalidate();
		}
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public void setSelection(int index) {
		this.setSelection(index, 350);
	}

	public void setSelection(int index, int duration) {
		// Selecting the current index again, or an out-of-range index, returns without a redraw.
		if (this.selectedIndex == index) {
			return;
		}
		int count = getChildCount();
		if (count == 0 || index < 0 || index >= count) {
			return;
		}
		selectedIndex = index;
		// Moving from a child at left 0, width 100 to one at left 100, width 120 animates the line
		// from 0–100 to 100–220. The final bounds are stored at once, so the next selection starts
		// from the target.
		if (this.selectedBounds != null) {
			View child = getChildAt(this.selectedIndex);
			int newWidth = child.getMeasuredWidth();
			int newLeft = child.getLeft();
			MyAnimation.MyAnimaParam animaParam = new MyAnimation.MyAnimaParam();
			animaParam.fromX = this.selectedBounds.x;
			animaParam.toX = newLeft;
			animaParam.fromY = this.selectedBounds.y;
			animaParam.toY = newWidth;
			this.animation = new MyAnimation(animaParam);
			this.animation.setDuration(duration);
			this.animation.startNow();
			this.animating = true;

			this.selectedBounds.x = newLeft;
			this.selectedBounds.y = newWidth;
		}
		postInvalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private boolean animating = false;
	private MyAnimation animation = null;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		int count = getChildCount();

		if (count > 0) {

			if (this.selectedBounds == null) {
				this.selectedBounds = new Point();
			}

			// Falls back to the first child when children were removed and the stored index no
			// longer exists.
			if (selectedIndex >= count) {
				selectedIndex = 0;
			}

			// The line sits at the lowest child bottom (top plus measured height), not at this
			// layout's own bottom.
			contentBottom = 0;
			for (int i = 0; i < count; i++) {
				final View child = getChildAt(i);
				final int childBottom = child.getTop() + child.getMeasuredHeight();
				contentBottom = Math.max(contentBottom, childBottom);
			}

			View child = getChildAt(selectedIndex);
			int newWidth = child.getMeasuredWidth();
			int newLeft = child.getLeft();
			this.selectedBounds.x = newLeft;
			this.selectedBounds.y = newWidth;
		}
	}

}
