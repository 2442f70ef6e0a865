/*
 * Four horizontal slide animations for page changes, two for each direction; each moves a view by
 * one full width of itself, never moves it vertically, and lasts 300 ms.
 */
package com.ellaza.android.machine.model;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Shared page-change animations built once in static blocks; every view using a field gets the
 * same object, so changing its duration or listener affects all callers.
 */
public class MAnimation {

	/**
	 * Enters from one full own-width to the right, ending at rest; the matching push_left_out
	 * leaves by one width to the left, so run together the two views slide as a pair.
	 */
	public static final Animation push_left_in = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	static {
		// The duration is set in a static block because the field initializer can only build the
		// object; all four use 300 ms so that paired views stay in step.
		push_left_in.setDuration(300);
	}

	/**
	 * Starts at rest and ends one own-width to the left of its place.
	 */
	public static final Animation push_left_out = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	static {
		push_left_out.setDuration(300);
	}

	/**
	 * Mirror of push_left_in: enters from one own-width on the left and pairs with push_right_out
	 * for a rightward slide.
	 */
	public static final Animation push_right_in = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
			0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f);
	static {
		push_right_in.setDuration(300);
	}

	/**
	 * Starts at rest and leaves by one own-width to the right.
	 */
	public static final Animation push_right_out = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	static {
		push_right_out.setDuration(300);
	}
}
