/*
 * Slides hidden child views one at a time from off the left edge across the full width, each at a
 * random height, after start is called. The redraw pass paces it: dispatchDraw launches the next
 * hidden child once the previous one has moved far enough. Each child is set GONE when its slide
 * ends, so it can be picked again on a later pass. stop clears the animations and restores the
 * children recorded in childViews. setRandomItems builds those children as hidden TextViews.
 */
package com.ellaza.android.machine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 <p>用于随机显示子view的view；</p>
 <p>在页面需要支持开启，停止方法，它与里面的子view无关。如果涉及到动画撤销的操作，需要在AnimationListener中实现</p>
 <p>未支持通过xml加载子view的方式，否则子view不能隐藏，只能通过setRandomItems（）方法添加子view</p>
*/
public class RandomView extends RelativeLayout {

	/** 动态添加的子view集合 */
	private ArrayList<View> childViews = null;

	/** 当前开始动画子view的序号 */
	private int currentIndex = 0;

	/** 随机开始的标记 */
	private boolean running = false;

	/**
	 * Time at which the last child launched; dispatchDraw measures the gap from here.
	 */
	private long lastStartTime = 0;

	/**
	 * Gap before the next launch, reset by every launch from the width of the child just started.
	 */
	private long duration = 1200;

	public RandomView(Context context) {
		this(context, null, android.R.attr.mapViewStyle);
	}

	public RandomView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.mapViewStyle);
	}

	public RandomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setWillNotDraw(false);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Only checked while something triggers a redraw; animateNextChild posts one, and the
		// running child animations bring more.
		if (running) {
			long now = System.currentTimeMillis();
			long offset = now - lastStartTime;
			if (offset >= duration) {
				animateNextChild();
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The snapshot is taken only once, at the first size change. stop() restores exactly these
		// views, and setRandomItems keeps it in step with the children it adds later.
		if (childViews == null) {
			childViews = new ArrayList<View>();
			int n = getChildCount();
			for (int i = 0; i < n; i++) {
				childViews.add(getChildAt(i));
			}
		}
	}
	
	/** 记录父类测量的宽度值 */
	private int widthMeasureSpec;

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		// Kept for animateNextChild, which must measure children that this pass skipped while they
		// were GONE.
		this.widthMeasureSpec = widthMeasureSpec;
	}

	/** 开始 */
	public void start() {
		// Launches the first child at once instead of waiting for a redraw.
		running = true;
		animateNextChild();
	}

	/** 隐藏子view的监听器类 */
	private class HideChildListener implements Animation.AnimationListener {

		private RandomView owner = RandomView.this;

		private int index;

		private View child;

		public HideChildListener(int index) {
			this.index = index;
			// The child is captured when the animation starts, so the listener hides that view
			// even if indices shift later.
			this.child = owner.getChildAt(index);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// GONE makes the child eligible again, because animateNextChild only picks children
			// that are not VISIBLE.
			child.setVisibility(GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}

	/** 开始子view的动画表演 */
	private void animateNextChild() {
		if(!running){
			return;
		}
		int childCount = getChildCount();
		// Wraps to the start after the last child, so children are used in order, round after
		// round.
		if (currentIndex >= childCount) {
			currentIndex = 0;
		}
		// Scans forward only; if no hidden child remains from currentIndex on, nothing launches
		// this call, and a later call will try again.
		for (int i = currentIndex; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.VISIBLE) {
				// Example: a height of 400 gives orgTop 350, so top = floor(random * 341) + 10,
				// which is a value from 10 to 350.
				int top = getHeight();
				int orgTop = top - 50;
				int trueTop = 10;
				// 纵坐标在 [10, height - 50] 范围内随机取值
				top = (int) (Math.random() * (orgTop + 1 - trueTop)) + trueTop;
				child.setVisibility(View.VISIBLE);
				// A width of 0 means the child has not been measured, so it is measured here
				// against the stored width spec; its height is exact when set in pixels and
				// unbounded otherwise.
				if (child.getMeasuredWidth() == 0) {
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child.getLayoutParams();
					int w = getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
					int h = lp.height;
					int childHeightSpec;
					if (h > 0) {
						childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
					} else {
						childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
					}
					child.measure(w, childHeightSpec);
				}
				// A left margin of minus the child's width places it just off the left edge before
				// it slides.
				int left = -child.getMeasuredWidth();
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) child.getLayoutParams();
				para.leftMargin = left;
				para.topMargin = top;
				// 8 time units per pixel moved. Example: a width of 480 and a child of 100 move
				// 580 pixels over 4640.
				long duration = (getWidth() + child.getMeasuredWidth()) * 8;
				TranslateAnimation ta = new TranslateAnimation(0, getWidth() + child.getMeasuredWidth(), 0, 0);
				ta.setDuration(duration);
				ta.setAnimationListener(new HideChildListener(i));
				child.startAnimation(ta);
				currentIndex++;
				// Example: a child of width 100 gives (100 + 50) * 8 = 1200, the time it takes to
				// move 150 pixels, so its left edge is 50 pixels inside the view when the next
				// child starts.
				RandomView.this.duration = (child.getMeasuredWidth() + 50) * 8;
				lastStartTime = System.currentTimeMillis();
				postInvalidate();
				break;
			}
		}
	}

	/** 停止 */
	public void stop() {
		running = false;
		int n = getChildCount();
		for (int i = 0; i < n; i++) {
			getChildAt(i).clearAnimation();
		}
		// The live children are replaced by the recorded snapshot, so views added in other ways
		// are dropped.
		removeAllViews();
		if (childViews == null || childViews.isEmpty()) {
			return;
		}
		int size = childViews.size();
		for (int i = 0; i < size; i++) {
			addView(childViews.get(i));
		}
		postInvalidate();
	}
	
	/** 为RandomView随机布局的view设置文字和颜色集合 */
	public void setRandomItems(ArrayList<String> titles, int[] colors, int[] fontSizes) {
		// colors and fontSizes must each hold at least one entry; both arrays cycle. Example: 5
		// titles with 2 colors use colors 0, 1, 0, 1, 0.
		removeAllViews();
		if (childViews != null) {
			childViews.clear();
		}
		int titleSize = titles.size();
		int ci = 0;
		int di = 0;
		for (int i = 0; i < titleSize; i++) {
			if (ci >= colors.length) {
				ci = 0;
			}
			int colorIndex = colors[ci++];
			if (di >= fontSizes.length) {
				di = 0;
			}
			int size = fontSizes[di++];
			TextView tv = new TextView(getContext());
			tv.setText(titles.get(i));
			tv.setTextSize(size);
			tv.setTextColor(colorIndex);
			tv.setVisibility(View.GONE);
			addView(tv);
			// Before the first size change childViews is still null; the snapshot taken then picks
			// up these children.
			if (childViews != null) {
				childViews.add(tv);
			}
		}
	}
	

}
