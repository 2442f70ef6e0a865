package com.ellaza.yijia.android.mapbarmap.ecar.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ECar icon's visibility on the map: the choice kept in the settings is read on first use; the
 * common fields of the ECar requests.
 */
@RunWith(RobolectricTestRunner.class)
public class EcarUtilTest {

	@Test
	public void savedIconChoiceIsReadOnFirstUse() {
		Application app = RuntimeEnvironment.getApplication();
		EcarUtil.saveParaToSP(app, EcarUtil.ECAR_SHOW_ICON, String.valueOf(View.GONE));
		assertEquals(View.GONE, EcarUtil.getEcarIconVisibility(app));
	}

	/** Each request (as the ECar tasks make them, from the current position) names that position. */
	@Test
	public void laterRequestCarriesTheLaterPosition() {
		POIObject first = new POIObject();
		first.setLat(3990000);
		first.setLon(11640000);
		EcarUtil.getCommonHeader(first);
		POIObject moved = new POIObject();
		moved.setLat(3110000);
		moved.setLon(12140000);
		Map<String, String> header = EcarUtil.getCommonHeader(moved);
		assertEquals("3110000", header.get("latitude"));
		assertEquals("12140000", header.get("longitude"));
	}
}
