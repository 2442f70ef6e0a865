/*
 * Checks that a visibility value saved through EcarUtil's shared-preference helper is what
 * getEcarIconVisibility returns.
 */
package com.ellaza.yijia.android.mapbarmap.ecar.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ECar icon's visibility on the map: the choice kept in the settings is read on first use. */
@RunWith(RobolectricTestRunner.class)
public class EcarUtilTest {

	@Test
	public void savedIconChoiceIsReadOnFirstUse() {
		Application app = RuntimeEnvironment.getApplication();
		// Saves View.GONE as a decimal string; the getter must read it back as the int constant.
		EcarUtil.saveParaToSP(app, EcarUtil.ECAR_SHOW_ICON, String.valueOf(View.GONE));
		assertEquals(View.GONE, EcarUtil.getEcarIconVisibility(app));
	}
}
