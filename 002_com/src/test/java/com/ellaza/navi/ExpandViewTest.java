/*
 * Checks ExpandView's visibility handling with shouldDisplay shadowed to always return true. A
 * view inflated invisible can be made visible, and a view that is rendered, hidden and shown again
 * can still be drawn onto a bitmap.
 */
package com.ellaza.navi;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExpandViewTest.Displaying.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpandViewTest {
	/** The engine has a junction view to show. */
	@Implements(ExpandView.class)
	public static class Displaying extends ShadowView {
		@Implementation
		protected static boolean shouldDisplay() {
			// Returned on every call, so the view behaves as if there is always a junction view to
			// show.
			return true;
		}
	}

	@Test
	public void aViewDeclaredInvisibleAppearsWhenMadeVisible() {
		// The attribute set declares the view invisible from the start.
		ExpandView view = new ExpandView(RuntimeEnvironment.getApplication(), Robolectric
				.buildAttributeSet().addAttribute(android.R.attr.visibility, "invisible").build());
		view.setVisibility(View.VISIBLE);
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	@Test
	public void aViewHiddenAndShownAgainDrawsBeforeTheNextRender() {
		ExpandView view = new ExpandView(RuntimeEnvironment.getApplication());
		view.setListener(null);
		// 40 by 30 matches the bitmap drawn into below.
		view.setLayoutParams(new ViewGroup.LayoutParams(40, 30));
		ReflectionHelpers.callInstanceMethod(view, "render"); // as the engine calls it
		view.setVisibility(View.INVISIBLE);
		view.setVisibility(View.VISIBLE);
		// The test asserts nothing; it passes if this draw returns without throwing.
		view.draw(new Canvas(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
	}
}
