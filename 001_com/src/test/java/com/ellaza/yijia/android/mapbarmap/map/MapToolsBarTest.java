/*
 * Drives the map home activity through its tools bar in a single run. The city button opens
 * CityActivity for a result, the GPS button opens AHDGPSActivity, and the HUD button shows the
 * HUD. The home tool plans a route to the saved home address. A camera event is then fed to the
 * HUD and the compass bar, and the screenshot tool leads on to the share screen. All steps share
 * one activity and the NaviManager singleton.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ellaza.android.naviengine.NaviData;
import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.TestSupport;
import com.ellaza.yijia.android.mapbarmap.city.CityActivity;
import com.ellaza.yijia.android.mapbarmap.gpsstate.AHDGPSActivity;
import com.ellaza.yijia.android.mapbarmap.map.view.MapCompassBar;
import com.ellaza.yijia.android.mapbarmap.map.view.hud.MapHudView;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The map home: the tools bar's city, GPS state, HUD, one-tap home and screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapToolsBarTest {

	@Test
	public void toolsBarOpensCityGpsAndHudNavigatesHomeAndSharesAScreenshot() {
		MapViewActivity activity = TestSupport.start();
		POIObject home = new POIObject();
		home.setName("故宫博物院");
		home.setLon(11639700);
		home.setLat(3991600);
		// The home address must be saved first, with a 0 result, so the home tool has a
		// destination.
		assertEquals(0, FavoriteProviderUtil.setupOftenAddress(activity, home, 1));
		ShadowActivity screen = shadowOf(activity);

		// Each tool is reached by tapping imbtn_expand first, here and before each later tool.
		activity.findViewById(R.id.imbtn_expand).performClick();
		activity.findViewById(R.id.ll_city).performClick();
		ShadowActivity.IntentForResult city = screen.getNextStartedActivityForResult();
		assertEquals(CityActivity.class.getName(), city.intent.getComponent().getClassName());
		// CityActivity must be started for a result with request code 888.
		assertEquals(888, city.requestCode);

		activity.findViewById(R.id.imbtn_expand).performClick();
		activity.findViewById(R.id.imbtn_gps).performClick();
		assertEquals(AHDGPSActivity.class.getName(),
				screen.getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.btn_hud).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.map_hud).getVisibility());
		// The HUD view is hidden directly, not through its own controls.
		activity.findViewById(R.id.map_hud).setVisibility(View.GONE);

		// one tap home: a route from here to the home address
		activity.findViewById(R.id.imbtn_expand).performClick();
		activity.findViewById(R.id.tool_home).performClick();
		// Waits until the navi controller reports a route, and fails with "no route home"
		// otherwise.
		MapHomeDriver.waitFor(activity.getWindow().getDecorView(), "no route home",
				NaviManager.getNaviManager().getNaviController()::isRouteExist);
		assertTrue(NaviManager.getNaviManager().getNaviController().isRouteExist());

		// a speed camera whose limit (130 km/h) is past the 10..120 signs: the HUD and the compass
		// bar's camera row take it without the sign
		NaviData camera = new NaviData();
		camera.mMonitorInfo = new NaviData.MMonitorInfo();
		camera.mMonitorInfo.type = 1;
		camera.mMonitorInfo.distance = 300;
		camera.mMonitorInfo.speedLimit = 130;
		((MapHudView) activity.findViewById(R.id.map_hud)).onNaviDataChange(camera);
		((MapCompassBar) activity.findViewById(R.id.map_compass)).onNaviDataChange(camera);
		// Only the camera row's visibility is checked; which sign, if any, is drawn is not.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_eye_info).getVisibility());

		// the screenshot (a blank frame: the engine draws no map) goes on to the share screen
		activity.findViewById(R.id.imbtn_expand).performClick();
		activity.findViewById(R.id.imbtn_screenshot).performClick();
		// cut_image_btn is clicked on the screenshot screen. The share screen must then show its
		// sina entry, and its common area must carry the share_image text.
		MapHomeDriver.click(activity, R.id.cut_image_btn);
		MapHomeDriver.shown(activity, R.id.share_home_sina_id);
		String share = TestSupport.text(activity.findViewById(R.id.common_area));
		assertTrue(share, share.contains(activity.getString(R.string.share_image)));
	}
}
