/*
 * Drives the GPS state screen from the map home. The test expands the tools bar and taps the GPS
 * button, then builds the screen from the intent the map started. It feeds satellite status and a
 * fix through the shadowed LocationManager. It then checks that the satellite count, speed, time,
 * latitude, longitude and title have replaced their empty placeholders.
 */
package com.ellaza.yijia.android.mapbarmap.gpsstate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

/** The GPS state screen, opened from the map's tools bar, reading the receiver. */
@RunWith(RobolectricTestRunner.class)
public class GpsStateTest {

	@Test
	public void showsTheSatellitesInViewAndTheFixsPlaceTimeAndSpeed() {
		MapViewActivity map = TestSupport.start();
		map.findViewById(R.id.imbtn_expand).performClick();
		map.findViewById(R.id.imbtn_gps).performClick();
		// The screen is built from the intent the map actually started, so whatever the map puts
		// in that intent reaches the screen as it would in the app.
		AHDGPSActivity gps = Robolectric.buildActivity(AHDGPSActivity.class,
				shadowOf(map).getNextStartedActivity()).setup().get();
		// One idle second lets the screen finish setting up before its empty time text is read.
		TestSupport.idle(1);
		TextView time = (TextView) gps.findViewById(R.id.tv_time);
		assertEquals("GPS时间：----年--月--日--:--:--", time.getText().toString());

		ShadowLocationManager receiver = shadowOf((LocationManager) gps.getSystemService(Context.LOCATION_SERVICE));
		// Three satellites are reported, and the third has its used-in-fix flag false. The screen
		// still shows 3, so it counts the satellites in view, not only those used in the fix.
		receiver.simulateGnssStatus(new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 40f, 60f, 120f, true, true, true, false, 0f, false, 0f)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 30f, 30f, 200f, true, true, true, false, 0f, false, 0f)
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 23, 20f, 10f, 300f, true, true, false, false, 0f, false, 0f)
				.build());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.4);
		fix.setLatitude(39.9);
		fix.setSpeed(10f);
		// The fix carries the current time, so the screen has a real GPS time to show in place of
		// dashes.
		fix.setTime(System.currentTimeMillis());
		receiver.simulateLocation(fix);
		// Two idle seconds let the screen turn the status and the fix into text before the checks.
		TestSupport.idle(2);

		assertEquals("3", ((TextView) gps.findViewById(R.id.tv_num)).getText().toString());
		// 10 m/s is shown as 36 km/h
		assertEquals("36", ((TextView) gps.findViewById(R.id.tv_speed)).getText().toString());
		// Only the absence of dashes is checked, because the shown time depends on the clock when
		// the test runs.
		assertFalse(time.getText().toString().contains("--"));
		// the fix's place, and the title tells it is fixed
		assertEquals("纬度：39.9", ((TextView) gps.findViewById(R.id.tv_lat)).getText().toString());
		assertEquals("经度：116.4", ((TextView) gps.findViewById(R.id.tv_lon)).getText().toString());
		assertEquals("GPS已定位", ((TextView) gps.findViewById(R.id.text_title)).getText().toString());
	}
}
