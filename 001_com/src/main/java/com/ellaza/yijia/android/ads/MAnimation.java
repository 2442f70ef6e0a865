/*
 * Builds a shared set of view animations in static initializers, which run in textual order, so
 * each field is configured just after it is created and zoom_in and zoom_out exist before the
 * hyperspace sets add them. Slides move a view by its own width or height in 300 ms, and the other
 * animations last 400 ms. fade_in, zoom_in, hyperspace_in and solid_in each start 400 ms late so
 * they can follow the matching out animation. Each field is one static object, so every user of it
 * gets the same instance.
 */
package com.ellaza.yijia.android.ads;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.ellaza.yijia.android.mapbarmap.map.view.hud.Rotate3dAnimation;

public class MAnimation {

	/**
	 * X goes from 1.0 to 0.0 of the view's own width: a 200 px wide view starts 200 px right of
	 * its place and ends in it. The other push fields use the same scheme on X or Y with the signs
	 * changed.
	 */
	public static final Animation push_left_in = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	static {
		push_left_in.setDuration(300);
	}

	public static final Animation push_left_out = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	static {
		push_left_out.setDuration(300);
	}

	public static final Animation push_right_in = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
			0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f);
	static {
		push_right_in.setDuration(300);
	}

	public static final Animation push_right_out = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	static {
		push_right_out.setDuration(300);
	}

	public static final Animation push_up_in = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	static {
		push_up_in.setDuration(300);
	}

	public static final Animation push_up_out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
	static {
		push_up_out.setDuration(300);
	}

	public static final Animation push_down_in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	static {
		push_down_in.setDuration(300);
	}

	public static final Animation push_down_out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
	static {
		push_down_out.setDuration(300);
	}
	public static final Animation fade_in = new AlphaAnimation(0, 1);
	static {
		fade_in.setDuration(400);
		// The 400 ms offset equals fade_out's duration, so starting both at once runs fade_out
		// over 0–400 ms and fade_in over 400–800 ms.
		fade_in.setStartOffset(400);
	}

	public static final Animation fade_out = new AlphaAnimation(1, 0);
	static {
		fade_out.setDuration(400);
	}

	public static final Animation zoom_in = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	
	static {
		zoom_in.setDuration(400);
		zoom_in.setStartOffset(400);
	}

	public static final Animation zoom_out = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

	static {
		zoom_out.setDuration(400);
	}

	public static final AnimationSet hyperspace_in = new AnimationSet(true);
	static {

		// Turns the view from 0 to -360 degrees about its center while zoom_in grows it;
		// AnimationSet(true) makes both children use the set's interpolator.
		Animation rai = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rai.setDuration(400);
		hyperspace_in.addAnimation(rai);
		hyperspace_in.addAnimation(zoom_in);
		hyperspace_in.setStartOffset(400);
	}

	public static final AnimationSet hyperspace_out = new AnimationSet(true);
	static {

		// Reverses the turn, from 360 to 0, while zoom_out shrinks the view; with no start offset
		// this set begins at once.
		Animation rao = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rao.setDuration(400);
		hyperspace_out.addAnimation(rao);
		hyperspace_out.addAnimation(zoom_out);
	}

	public static final Animation solid_in;
	public static final Animation solid_out;

	static {

		// The pivot (160, 25) and depth -128 are fixed constants rather than fractions of the
		// view's size, so the turn centre does not follow the view's dimensions. solid_in turns
		// from -90 to 0 degrees and solid_out from 0 to -90, and setFillAfter keeps each final
		// transform after it ends.
		float centerX = 160.0f;
		float centerY = 25.0f;
		float zDepth = -128;
		solid_in = new Rotate3dAnimation(-90, 0, centerX, centerY, zDepth, true);
		solid_in.setDuration(400);
		solid_in.setFillAfter(true);
		solid_in.setStartOffset(400);
		solid_in.setInterpolator(new AccelerateInterpolator());
		solid_out = new Rotate3dAnimation(0, -90, centerX, centerY, zDepth, true);
		solid_out.setDuration(400);
		solid_out.setFillAfter(true);
		solid_out.setInterpolator(new DecelerateInterpolator());
	}

}
