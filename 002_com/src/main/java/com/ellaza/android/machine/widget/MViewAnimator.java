/*
 * Keeps the shown child in currentView and the child being left in previousView, and
 * setDisplayedChild swaps them. With isDoMySelf and an in-animation set, it marks isAnimating,
 * starts the out-animation on the old child and the in-animation on the new one, and goes no
 * further; the ViewAnimatorListener given the in-animation receives its events. Otherwise it
 * removes the old child at once unless that child's mOffset is set. The layout-params overrides
 * give every child this class's LayoutParams, which the casts on mOffset rely on.
 */
package com.ellaza.android.machine.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * Container that shows one child at a time and slides between them with the in and out
 * animations set on it. The child shown first is the first child of the layout.
 */
public class MViewAnimator extends FrameLayout {

	/**
	 * Hears the animations of a change; onAnimationEnd gets the two flags given to
	 * setDisplayedChild.
	 */
	public static class OnAnimatorHelperListener {
		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationEnd(Animation animation, int previousIndex, int currentIndex) {
		}
	}

	/**
	 * Layout params of a child; a child whose mOffset is set stays in the container when it is
	 * left.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public Point mOffset;

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	OnAnimatorHelperListener animationListener;
	View previousView;
	View currentView;
	/**
	 * Both start at -1 and hold the flags of the last setDisplayedChild call until the next one.
	 */
	int previousIndex = -1;
	int currentIndex = -1;
	private Animation mInAnimation;
	private Animation mOutAnimation;
	/** true: the container runs the animations itself; false: children are swapped at once */
	private boolean isDoMySelf = false;
	/**
	 * Set true only when an animated change starts; stopAnimation is the only method in this class
	 * that clears it.
	 */
	private boolean isAnimating = false;

	public MViewAnimator(Context context) {
		super(context);
	}

	public MViewAnimator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			currentView = getChildAt(0);
		}
	}

	public void setDoMySelf(boolean doMySelf) {
		isDoMySelf = doMySelf;
	}

	public void setOnAnimatorHelperListener(OnAnimatorHelperListener listener) {
		animationListener = listener;
	}

	public void setInAnimation(Animation inAnimation) {
		mInAnimation = inAnimation;
	}

	public void setOutAnimation(Animation outAnimation) {
		mOutAnimation = outAnimation;
	}

	public boolean isAnimating() {
		return isAnimating;
	}

	void stopAnimation() {
		isAnimating = false;
	}

	void setOutgoingView(View view) {
		previousView = view;
	}

	/**
	 * Shows child in place of the current one. With onlyAdd the current child stays in the
	 * container under the new one; the two flags are handed back to the listener at the end.
	 */
	public void setDisplayedChild(View child, boolean onlyAdd, int previousIndex, int currentIndex) {
		// Asking for the child already shown changes nothing: flags, views and animations stay as
		// they are.
		if (child == currentView) {
			return;
		}
		this.previousIndex = previousIndex;
		this.currentIndex = currentIndex;
		previousView = currentView;
		currentView = child;
		// Any non-null Point marks the old child to be kept; its coordinates are not read here,
		// and no later call in this class clears the mark.
		if (onlyAdd && previousView != null) {
			((LayoutParams) previousView.getLayoutParams()).mOffset = new Point();
		}
		// A child is added only when it has no parent, so a kept child or the first child is
		// reused instead of being added twice.
		if (child.getParent() == null) {
			addView(child);
		}
		child.setVisibility(View.VISIBLE);
		if (isDoMySelf && mInAnimation != null) {
			isAnimating = true;
			if (previousView != null && mOutAnimation != null) {
				previousView.startAnimation(mOutAnimation);
			}
			mInAnimation.setAnimationListener(new ViewAnimatorListener(this));
			child.startAnimation(mInAnimation);
		} else if (previousView != null
				&& ((LayoutParams) previousView.getLayoutParams()).mOffset == null) {
			removeView(previousView);
			previousView = null;
		}
	}

	/**
	 * Returning false for other params makes ViewGroup convert them through
	 * generateLayoutParams(p) when a child is added.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}
}
