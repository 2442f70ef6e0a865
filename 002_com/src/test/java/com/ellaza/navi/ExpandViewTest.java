package com.ellaza.navi;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpandViewTest {
	@Test
	public void aViewDeclaredInvisibleAppearsWhenMadeVisible() {
		ExpandView view = new ExpandView(RuntimeEnvironment.getApplication(), Robolectric
				.buildAttributeSet().addAttribute(android.R.attr.visibility, "invisible").build());
		view.setVisibility(View.VISIBLE);
		assertEquals(View.VISIBLE, view.getVisibility());
	}
}
