/*
 * Follows a fresh start with Wi-Fi off. create alone shows the splash. The rest of the lifecycle
 * plus the wait for the map home brings the engine up and hides the splash. Accepting the
 * disclaimer raises the network prompt, and ticking "don't prompt again" before skipping must stop
 * a later check from prompting. The test ends on the home screen's bottom bar with nothing laid
 * over it.
 */
package com.ellaza.yijia.android.mapbarmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.CheckBox;

import com.ellaza.yijia.android.mapbarmap.map.NaviManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start from the launcher, through the splash and the engine to the map home. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Test
	public void splashEngineDisclaimerAndNetPromptLeadToTheMapHome() {
		Context app = RuntimeEnvironment.getApplication();
		// a fresh install (the disclaimer is shown); Wi-Fi is off
		((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);

		// Only create runs here, so the splash can be checked before the engine starts.
		ActivityController<MapViewActivity> controller = TestSupport.build(TestSupport.launcher()).create();
		MapViewActivity activity = controller.get();
		// the splash covers the screen until the engine has the map
		assertEquals(View.VISIBLE, activity.findViewById(R.id.temp_area).getVisibility());

		controller.start().resume().visible();
		TestSupport.mapHome(activity);
		assertTrue(MapViewActivity.isMapInitialized);
		assertEquals(View.GONE, activity.findViewById(R.id.temp_area).getVisibility());
		assertNotNull(NaviManager.getNaviManager().getNaviController());
		View disclaimer = activity.findViewById(R.id.map_disclaimer);
		assertEquals(View.VISIBLE, disclaimer.getVisibility());
		assertTrue(TestSupport.text(disclaimer).contains(app.getString(R.string.disclaimer_title)));

		disclaimer.findViewById(R.id.btn_ok_dis).performClick();
		MapHomeDriver.waitFor(activity.getWindow().getDecorView(), "no net prompt",
				() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(View.GONE, disclaimer.getVisibility());
		// the Wi-Fi/GPS prompt names what is off
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// The Wi-Fi line is visible because Wi-Fi was turned off at the start.
		assertEquals(View.VISIBLE, prompt.findViewById(R.id.wifi_message).getVisibility());
		// "don't prompt again", then skip: the next check asks nothing
		((CheckBox) prompt.findViewById(R.id.checkbox1)).setChecked(true);
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.idle(1);
		// The check is run again directly. Had it prompted, a newer dialog would be the latest, so
		// assertSame proves it asked nothing.
		new NaviStateInit(activity).checkAll();
		assertSame(prompt, ShadowDialog.getLatestDialog());

		// the map home with its bottom bar in map mode; no licence prompt over it
		String screen = TestSupport.text(activity.getWindow().getDecorView());
		for (String button : new String[] { "搜索", "周边", "路线", "数据", "更多" }) {
			assertTrue(screen, screen.contains(button));
		}
		// An empty common area means no page (the licence prompt among them) covers the map home.
		assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.common_area)).getChildCount());
	}
}
