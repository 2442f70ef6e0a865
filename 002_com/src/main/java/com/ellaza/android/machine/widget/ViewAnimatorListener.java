/*
 * Bridges a child animation's callbacks to MViewAnimator. Start and repeat events pass straight to
 * the animator's listener, if one is set. On end it stops the animator, detaches itself and clears
 * the outgoing view. It removes that view when its layout params carry no offset. Only after that
 * does it report the previous and current indices.
 */
package com.ellaza.android.machine.widget;

import android.view.animation.Animation;

class ViewAnimatorListener implements Animation.AnimationListener {
	private MViewAnimator animator;

	ViewAnimatorListener(MViewAnimator animator) {
		this.animator = animator;
	}

	public void onAnimationStart(Animation animation) {
		if (animator.animationListener != null) {
			animator.animationListener.onAnimationStart(animation);
		}
	}

	public void onAnimationRepeat(Animation animation) {
		if (animator.animationListener != null) {
			animator.animationListener.onAnimationRepeat(animation);
		}
	}

	public void onAnimationEnd(Animation animation) {
		// stop animation
		animator.stopAnimation();
		
		// Detached first, so later events on this same Animation object no longer reach this
		// listener.
		animation.setAnimationListener(null);

		if (animator.previousView != null) {
			animator.previousView.clearAnimation();
			// remove the previous view from the container if needed
			MViewAnimator.LayoutParams p = (MViewAnimator.LayoutParams) animator.previousView.getLayoutParams();
			// A null mOffset marks an outgoing view that is not kept; it is removed and no longer
			// tracked as outgoing.
			if (p.mOffset == null) {
				animator.removeView(animator.previousView);
				animator.setOutgoingView(null);
			}
		}
		if (animator.animationListener != null) {
			animator.animationListener.onAnimationEnd(animation, animator.previousIndex, animator.currentIndex);
		}
		animator.currentView.clearAnimation();
	}
}
