/*
 * Checks that a BottomBtn passes a full touch tap to its click listener while enabled and drops
 * the tap once disabled.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A bottom bar button as MapBottomBar uses it: a click listener, and off at a bound. */
@RunWith(RobolectricTestRunner.class)
public class BottomBtnTest {

	/**
	 * Sends a down and an up 50 ms apart at the view's centre, the touch pair that makes a click.
	 */
	private static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void aDisabledButtonIgnoresATap() {
		BottomBtn btn = new BottomBtn(RuntimeEnvironment.getApplication());
		// An array, so the anonymous listener can count into it.
		final int[] clicks = { 0 };
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clicks[0]++;
			}
		});
		// Measures the button and lays it out so it has a size before it is tapped.
		btn.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		btn.layout(0, 0, btn.getMeasuredWidth(), btn.getMeasuredHeight());

		tap(btn);
		assertEquals(1, clicks[0]);
		btn.setEnabled(false);
		tap(btn);
		assertEquals(1, clicks[0]);
	}
}
