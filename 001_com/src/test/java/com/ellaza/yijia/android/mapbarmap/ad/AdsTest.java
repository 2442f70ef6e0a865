/*
 * Drives the map's ad features through MapViewActivity. The first test waits for the daily ad
 * switch to be saved in the default preferences, then opens the campaign page from the map's
 * button, checks its title and URL prefix, and checks that the page's bottom check box hides the
 * button. The second test opens the insurance form through the map's action dispatcher, fills it,
 * and picks province and city from dialog lists with pick. It reads the SMS code that
 * CarServiceRoutes recorded, submits the form and checks the claim the routes recorded. Last, it
 * builds WebkitActivity on its own and checks the data the calculator page loads.
 */
package com.ellaza.yijia.android.mapbarmap.ad;

import static com.ellaza.yijia.android.mapbarmap.MapViewStarter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.stubs.server.CarServiceRoutes;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.MapViewStarter;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.WebkitActivity;
import com.ellaza.yijia.android.mapbarmap.ad.action.AdAction;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The map's ad bar (its daily switch and the campaign button), the free insurance form with
 * its SMS code and the insurance calculator page, against the servers' stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/** The daily switch is fetched and kept; the campaign's button shows and opens its page, whose check box turns it off. */
	@Test
	@Config(instrumentedPackages = "ad.campaign")
	public void adSwitchAndCampaignButton() throws Exception {
		MapViewActivity activity = MapViewStarter.start();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// MAP_AD_SWITCH defaults to false in the read below, so the test first waits for
		// MAP_AD_SAVE_TIME; this makes sure the switch value it reads is the fetched one, not the
		// default.
		waitFor(() -> prefs.contains("MAP_AD_SAVE_TIME"), 10);
		assertTrue(prefs.getBoolean("MAP_AD_SWITCH", false));
		View button = activity.findViewById(R.id.activity_on_map);
		// The button's visibility is set asynchronously, so it is polled with a limit of 10 rather
		// than read once.
		waitFor(() -> button.getVisibility() == View.VISIBLE, 10);

		button.performClick();
		waitFor(() -> activity.findViewById(R.id.chinesepoker_webview) != null, 10);
		assertEquals("夏日自驾活动", ((TitleBar) activity.findViewById(R.id.chinesepoker_top_layout)).getTitle());
		String page = shadowOf((WebView) activity.findViewById(R.id.chinesepoker_webview)).getLastLoadedUrl();
		// Only the prefix is checked, since the imei value depends on the device; page is passed
		// as the message so a failure shows the URL.
		assertTrue(page, page.startsWith("http://campaign-service.example/w/android/page.html?imei="));
		activity.findViewById(R.id.chinesepoker_bottom_check).performClick();
		// The check box takes effect asynchronously, so the test polls for GONE rather than
		// asserting at once.
		waitFor(() -> button.getVisibility() == View.GONE, 10);
	}

	/**
	 * Waits until the latest dialog holds the province list with rows laid out, then clicks the
	 * row whose text_id reads name. Only laid-out children are searched, and child index i is
	 * passed as the item position, so this works only while the list shows from its first row; a
	 * name not laid out gives AssertionError.
	 */
	private static void pick(String name) throws InterruptedException {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.lv_province_list) != null
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_province_list)).getChildCount() > 0, 10);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.lv_province_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.text_id)).getText().toString())) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	/**
	 * Sets the text directly, with no key events, so input filters or watchers see only the final
	 * value.
	 */
	private static void type(MapViewActivity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The free public-transport insurance: city from the service, SMS code, claim; then the calculator page. */
	@Test
	@Config(instrumentedPackages = "ad.insurance")
	public void freeInsuranceWithSmsCodeAndCalculator() throws Exception {
		MapViewActivity activity = MapViewStarter.start();
		// as the car-owner services tab opens it
		ViewPara para = new ViewPara();
		// With AdAction as the target, the action type selects the free-insurance screen;
		// sendActionAndPushHistory also pushes it on the map's history.
		para.setActionType(AdAction.FREEINSURANCE);
		NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(para, AdAction.class);
		// The claim button's presence marks the form as inflated, before any field is touched.
		waitFor(() -> activity.findViewById(R.id.insurance_btn_getfreeinsurance) != null, 10);

		// The public-transport tab is chosen first; the claim's type asserted further down depends
		// on it.
		activity.findViewById(R.id.insurance_top_btn_public).performClick();
		type(activity, R.id.insurance_edit_name, "王小明");
		type(activity, R.id.insurance_edit_idcard, "110101199001011234");
		type(activity, R.id.insurance_edit_phone, "13812345678");
		type(activity, R.id.insurance_edit_mail, "wang@example.com");
		activity.findViewById(R.id.insurance_btn_province).performClick();
		// Each pick waits for its own dialog, so the city dialog opened by the next click is the
		// one searched for 深圳.
		pick("广东");
		activity.findViewById(R.id.insurance_btn_city).performClick();
		pick("深圳");
		activity.findViewById(R.id.insurance_btn_getcode).performClick();
		// The success toast is the only sign here that the code request went through.
		waitFor(() -> "手机验证码获取成功，请注意查收".equals(ShadowToast.getTextOfLatestToast()), 10);
		// the code comes in a text message to that phone
		String[] sms = CarServiceRoutes.SMS.get(CarServiceRoutes.SMS.size() - 1);
		// Each SMS entry is a pair of phone number and message text; the last entry is the newest.
		assertEquals("13812345678", sms[0]);
		// Every non-digit is stripped, so a message of words around six digits leaves just those
		// six digits; any other digits in the message would be kept too.
		type(activity, R.id.insurance_edit_code, sms[1].replaceAll("\\D", ""));
		activity.findViewById(R.id.insurance_btn_getfreeinsurance).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.yesdialog_title) != null, 20);
		assertEquals("领取成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.yesdialog_title)).getText().toString());
		// The first recorded claim is taken, so the test relies on this being the only claim made
		// in its run.
		JSONObject claim = CarServiceRoutes.CLAIMS.get(0);
		assertEquals("ggjtx", claim.getString("type"));
		// The city code must be the one the service gave for the city picked above, not one typed
		// in.
		assertEquals("4403", claim.getString("cityCode"));
		assertEquals("13812345678", claim.getString("mobile"));

		// the car-insurance calculator, as the same tab starts it
		WebkitActivity calculator = Robolectric.buildActivity(WebkitActivity.class, new Intent(activity, WebkitActivity.class)).setup().get();
		WebView web = (WebView) calculator.findViewById(R.id.option_webview_calculator);
		// The page comes through loadDataWithBaseURL, not loadUrl, so the shadow's last data is
		// polled, and its HTML is searched for the heading.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 10);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("车险计算器"));
	}
}
