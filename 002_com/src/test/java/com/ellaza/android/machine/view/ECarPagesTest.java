package com.ellaza.android.machine.view;

import static com.ellaza.android.machine.MachineTestSupport.app;
import static com.ellaza.android.machine.MachineTestSupport.idle;
import static com.ellaza.android.machine.MachineTestSupport.simOperator;
import static com.ellaza.android.machine.MachineTestSupport.startMain;
import static com.ellaza.android.machine.MachineTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.alipay.client.ecar.AlipayClient;
import com.ellaza.android.machine.MainActivity;
import com.ellaza.android.machine.R;
import com.ellaza.android.machine.ecar.poi.EcarUtil;
import com.ellaza.stubs.server.StandInServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The ECar manual-navigation service against its server stand-in: registering a number
 * with the SMS code, the service page with location upload, the call to the call centre and the
 * destination it sends on to navigation, the free product, and buying a product (the billing
 * stand-in does not pay).
 */
@RunWith(RobolectricTestRunner.class)
public class ECarPagesTest {
	/**
	 * Set in openEcar; finish tears it down, so every test must call openEcar.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void mainPage() throws Exception {
		StandInServer.start();
		// Gives the SIM a fixed operator code before each test.
		simOperator("46000");
	}

	@After
	public void finish() {
		AlipayClient.setAnswer(4006);
		controller.pause().stop().destroy();
	}

	/**
	 * With a client id the service counts as registered and the first ECar page is 18; with null
	 * nothing is stored and the page is 17, as the tests expect.
	 */
	private void openEcar(String cid) {
		if (cid != null) {
			EcarUtil.saveParaToSP(app(), EcarUtil.ECAR_CID, cid);
		}
		controller = startMain();
		activity = controller.get();
		activity.findViewById(R.id.btn_try_use).performClick();
		idle(1000);
		activity.findViewById(R.id.btn_main_up).performClick();
		idle(1000);
	}

	private String text(int id) {
		return ((TextView) activity.getCurrentPageObj().getView().findViewById(id)).getText().toString();
	}

	/** The operator's SMS (an SMS-DELIVER PDU, UCS-2 text). */
	private static byte[] sms(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// No service-centre address (length 0), then the first octet 0x04 marking an SMS-DELIVER.
		pdu.write(0x00);
		pdu.write(0x04);
		// The sender length counts digits, not bytes, and 0x81 follows as its type octet.
		pdu.write(from.length());
		pdu.write(0x81);
		// Digits go in swapped pairs, with F padding an odd count: 10086 becomes 0x01, 0x80, 0xF6.
		for (int i = 0; i < from.length(); i += 2) {
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			pdu.write((high << 4) | (from.charAt(i) - '0'));
		}
		// Protocol id 0, then coding scheme 0x08 for UCS-2, then a seven-byte timestamp.
		pdu.write(0x00);
		pdu.write(0x08);
		pdu.write(new byte[] { 0x62, 0x21, 0x31, 0x21, 0x00, 0x00, 0x00 }, 0, 7);
		// UCS-2 is written as UTF-16BE at two bytes a character, and the length byte counts those
		// bytes: the 20-character code message gives 40.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.write(body, 0, body.length);
		return pdu.toByteArray();
	}

	private void register(String phone) {
		((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
		((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
		activity.findViewById(R.id.bt_register).performClick();
	}

	private Intent startedWith(String action) {
		// Takes started activities off Robolectric's queue until one has the action, so any
		// intents before it are consumed; returns null if none matches.
		for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null;) {
			if (action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	@Test
	public void aNumberRegistersWithTheCodeItsSmsBringsAndTheServicePageOpens() {
		openEcar(null);
		assertEquals(17, activity.getCurrentPageIndex());
		register("13812345678");
		// Waits until an SMS receiver is registered, so the broadcast is not sent before the page
		// listens.
		waitFor(() -> shadowOf(app()).hasReceiverForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")));

		app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { sms("10086", "您的翼卡在线服务开通注册码是352416") }));
		waitFor(() -> activity.getCurrentPageIndex() == 18);
		assertEquals("C1001", EcarUtil.getParaFromSP(app(), EcarUtil.ECAR_CID));
		assertEquals("注册手机号：13812345678", text(R.id.tv_ecar_phone));
	}

	@Test
	public void anotherSmsBeforeTheCodesLeavesTheRegistrationWaitingForIt() {
		openEcar(null);
		register("13812345678");
		waitFor(() -> shadowOf(app()).hasReceiverForIntent(new Intent("android.provider.Telephony.SMS_RECEIVED")));

		// An unrelated message from another sender arrives first; each broadcast gets 100 ms, and
		// the code message that follows must still finish registration.
		for (String[] sms : new String[][] { { "10010", "您本月话费账单已出" }, { "10086", "您的翼卡在线服务开通注册码是352416" } }) {
			app().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
					.putExtra("pdus", new Object[] { sms(sms[0], sms[1]) }));
			idle(100);
		}
		waitFor(() -> activity.getCurrentPageIndex() == 18);
		assertEquals("C1001", EcarUtil.getParaFromSP(app(), EcarUtil.ECAR_CID));
	}

	@Test
	public void anUnknownNumberIsRefusedAndRegistrationStays() {
		openEcar(null);
		register("13700000000");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog) != null);
		// The refusal shows a dialog and leaves page 17 with an empty stored client id.
		assertEquals(17, activity.getCurrentPageIndex());
		assertEquals("", EcarUtil.getParaFromSP(app(), EcarUtil.ECAR_CID));
	}

	@Test
	public void aTapAgainRightAfterTheRefusalLeavesNoProgressShowing() {
		openEcar(null);
		register("13700000000");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog) != null);
		// Closing the refusal and tapping register again right away must leave no dialog showing
		// 100 ms later.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog).performClick();
		activity.findViewById(R.id.bt_register).performClick();
		idle(100);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theServiceCallsTheCallCentreAndSendsTheDestinationItFetchesToNavigation() {
		openEcar("C1001");
		assertEquals(18, activity.getCurrentPageIndex());
		activity.findViewById(R.id.bt_experience).performClick();
		waitFor(() -> activity.getCurrentPageIndex() == 21);
		assertEquals("您还可以使用5次服务。", text(R.id.ecar_tv_result));

		activity.findViewById(R.id.ecar_upload_loacation_confirm).performClick();
		idle(500);
		assertEquals("tel:4000000000", startedWith(Intent.ACTION_CALL).getDataString());
		TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		// Going off-hook and then idle stands for the call ending; after 3.5 seconds the page
		// sends the fetched destination, as name, longitude and latitude, to navigation and
		// returns to page 1.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "4000000000");
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "4000000000");
		idle(3500);
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		assertEquals("machine.nav:天安门,116.397,39.908", startedWith(Intent.ACTION_VIEW).getDataString());
		assertEquals(1, activity.getCurrentPageIndex());
	}

	@Test
	public void anExpiredServiceOffersTheFreeProductAndOnceClaimedTheServiceOpens() {
		openEcar("C1002");
		activity.findViewById(R.id.bt_experience).performClick();
		waitFor(() -> activity.getCurrentPageIndex() == 19);
		// C1002 is expired: page 19 shows the precharge guide image, and its button claims the
		// free product.
		assertEquals(R.drawable.ecar_precharge1, shadowOf(activity.findViewById(R.id.guide_item_image)
				.getBackground()).getCreatedFromResId());

		activity.findViewById(R.id.guide_item_button).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_txt2) != null);
		TextView told = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_txt1);
		assertEquals("领取成功，欢迎您使用翼卡服务！", told.getText().toString());
		// Confirming the success dialog opens the service with three uses left.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_txt2).performClick();
		waitFor(() -> activity.getCurrentPageIndex() == 21);
		assertEquals("您还可以使用3次服务。", text(R.id.ecar_tv_result));
	}

	@Test
	public void theLocationUploadSendsTheGpsFix() {
		Map<String, StandInServer.Route> routes = ReflectionHelpers.getStaticField(StandInServer.class, "ROUTES");
		StandInServer.Route ecar = routes.get("203.0.113.10/ecar/tsp/");
		AtomicReference<String> sent = new AtomicReference<>();
		StandInServer.route("203.0.113.10", "/ecar/tsp/", r -> {
			if (r.uri.getPath().endsWith("/uploadLocation")) {
				sent.set(r.param("latitude") + "," + r.param("longitude"));
			}
			ecar.handle(r);
		});
		try {
			openEcar("C1001");
			Location fix = new Location(LocationManager.GPS_PROVIDER);
			fix.setLatitude(39.9);
			fix.setLongitude(116.4);
			// The GPS fix arrives a second before the service page opens, so the upload carries
			// it.
			shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
			idle(1000);
			activity.findViewById(R.id.bt_experience).performClick();
			waitFor(() -> activity.getCurrentPageIndex() == 21);
			assertEquals("39.9,116.4", sent.get());
		} finally {
			StandInServer.route("203.0.113.10", "/ecar/tsp/", ecar);
		}
	}

	@Test
	public void aProductIsOrderedAndTheUnpaidOrderIsReported() {
		openEcar("C1003");
		activity.findViewById(R.id.bt_experience).performClick();
		waitFor(() -> activity.getCurrentPageIndex() == 19);
		activity.findViewById(R.id.guide_item_button).performClick();
		waitFor(() -> activity.getCurrentPageIndex() == 20);
		ListView products = (ListView) activity.findViewById(R.id.ecar_product_list);
		assertEquals(3, products.getAdapter().getCount());

		shadowOf(products).performItemClick(1);
		waitFor(() -> activity.getCurrentPageIndex() == 21);
		assertEquals("对不起，服务购买失败！\n\n请您检查网络后重试！", text(R.id.ecar_tv_result));
	}

	@Test
	public void aPaidOrderShowsWhatWasBought() {
		AlipayClient.setAnswer(9000);
		openEcar("C1003");
		activity.findViewById(R.id.bt_experience).performClick();
		waitFor(() -> activity.getCurrentPageIndex() == 19);
		activity.findViewById(R.id.guide_item_button).performClick();
		waitFor(() -> activity.getCurrentPageIndex() == 20);
		shadowOf((ListView) activity.findViewById(R.id.ecar_product_list)).performItemClick(1);
		waitFor(() -> activity.getCurrentPageIndex() == 21);
		assertTrue(text(R.id.ecar_tv_result).contains("您已购买人工导航包月:"));
		assertEquals("1", EcarUtil.getParaFromSP(app(), EcarUtil.ECAR_PRODUCT_TYPE));
	}
}
