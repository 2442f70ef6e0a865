package com.ellaza.yijia.android.mapbarmap.ecar;

import static com.ellaza.yijia.android.mapbarmap.MapViewStarter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.MapViewStarter;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * ECar, the operator-assisted navigation, against the ECar server's stand-in. Each test
 * starts the app in its own sandbox, so the app's static state starts fresh.
 */
@RunWith(RobolectricTestRunner.class)
public class EcarTest {

	private MapViewActivity start() throws Exception {
		return MapViewStarter.start();
	}

	/** As the map's ECar buttons do. */
	private void openEcar(MapViewActivity activity) {
		EcarUtil.checkUserFromLocal(activity, NaviManager.getNaviManager().getMapViewEvent());
	}

	/** First use: the model's service is checked, then the phone registers with the code the SMS brings. */
	@Test
	@Config(instrumentedPackages = "ecar.register")
	public void registersWithSmsCode() throws Exception {
		MapViewActivity activity = start();
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		openEcar(activity);
		waitFor(() -> activity.findViewById(R.id.ecar_register_phoneno) != null, 20);
		((EditText) activity.findViewById(R.id.ecar_register_phoneno)).setText("13812345678");
		activity.findViewById(R.id.ecar_register_subscribe).performClick();
		Uri sms = Uri.parse("content://sms");
		waitFor(() -> !shadowOf(activity.getContentResolver()).getContentObservers(sms).isEmpty(), 20);
		ContentValues message = new ContentValues();
		message.put("address", "10657555559521");
		message.put("body", "您的验证码是352416");
		activity.getContentResolver().insert(Uri.parse("content://sms/inbox"), message);
		waitFor(() -> activity.findViewById(R.id.ecar_register_result_title) != null, 20);
		assertEquals("C1001", EcarUtil.getParaFromSP(activity, EcarUtil.ECAR_CID));
		assertEquals("13812345678", EcarUtil.getParaFromSP(activity, EcarUtil.ECAR_PHONE));
		assertEquals("460001234567890", EcarUtil.getParaFromSP(activity, EcarUtil.ECAR_IMSI));
	}

	private void registered(MapViewActivity activity, String cid) {
		EcarUtil.saveParaToSP(activity, EcarUtil.ECAR_CID, cid);
		EcarUtil.saveParaToSP(activity, EcarUtil.ECAR_IMSI, "460001234567890");
		EcarUtil.saveParaToSP(activity, EcarUtil.ECAR_SERVICE_LAST_TIME, String.valueOf(System.currentTimeMillis()));
	}

	/** A registered phone with calls left calls the centre; after the call the operator's destination is planned to. */
	@Test
	@Config(instrumentedPackages = "ecar.call")
	public void callsCentreAndNavigatesToOperatorsDestination() throws Exception {
		MapViewActivity activity = start();
		registered(activity, "C1001");
		openEcar(activity);
		waitFor(() -> activity.findViewById(R.id.ecar_tv_call_service) != null, 20);
		assertEquals("人工导航服务电话：4000000000", ((TextView) activity.findViewById(R.id.ecar_tv_call_service)).getText().toString());
		assertEquals("您还可以使用5次服务。", ((TextView) activity.findViewById(R.id.ecar_tv_result)).getText().toString());
		activity.findViewById(R.id.ecar_upload_loacation_confirm).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "4000000000");
		phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "4000000000");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_txt1) != null
				&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_txt1)).getText().toString().endsWith("天安门"), 30);
		// the dialog counts down and starts navigation to the destination
		waitFor(() -> NaviManager.getNaviManager().getNaviController().isRouteExist(), 20);
	}

	/** No calls left: the products are listed; an order is created and paid for, and the unpaid payment is reported. */
	@Test
	@Config(instrumentedPackages = "ecar.products")
	public void noCallsLeftListsProductsAndAnOrderStaysUnpaid() throws Exception {
		MapViewActivity activity = start();
		registered(activity, "C1002");
		openEcar(activity);
		waitFor(() -> activity.findViewById(R.id.ecar_product_list) != null, 20);
		ListView products = (ListView) activity.findViewById(R.id.ecar_product_list);
		assertEquals(3, products.getAdapter().getCount());
		// this account may still claim the free product, which is offered first
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("您可以免费领取+1升级版人工导航", ((TextView) offer.findViewById(R.id.tv_txt1)).getText().toString());
		offer.cancel();
		shadowOf(products).performItemClick(1);
		waitFor(() -> activity.findViewById(R.id.ecar_buy_result_title) != null, 20);
		assertEquals("对不起，服务购买失败！\n\n请您检查网络后重试！",
				((TextView) activity.findViewById(R.id.ecar_tv_result)).getText().toString());
		assertEquals("重新购买", ((Button) activity.findViewById(R.id.ecar_upload_loacation_confirm)).getText().toString());
	}

	/** The free product is claimed once; with its calls the centre can be called. */
	@Test
	@Config(instrumentedPackages = "ecar.free")
	public void freeProductClaimedThenCallsLeft() throws Exception {
		MapViewActivity activity = start();
		registered(activity, "C1002");
		openEcar(activity);
		waitFor(() -> activity.findViewById(R.id.ecar_product_list) != null, 20);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_txt2).performClick();
		// the task fills this dialog on the dispatcher's thread after showing it: its confirm is set last
		waitFor(() -> "领取成功，欢迎您使用翼卡服务！".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_txt1))
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_txt2).hasOnClickListeners(), 20);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_txt2).performClick();
		waitFor(() -> activity.findViewById(R.id.ecar_tv_call_service) != null, 20);
		assertEquals("您还可以使用3次服务。", ((TextView) activity.findViewById(R.id.ecar_tv_result)).getText().toString());
	}

	private static String text(Dialog dialog, int id) {
		View view = dialog == null ? null : dialog.findViewById(id);
		return view == null ? null : ((TextView) view).getText().toString();
	}
}
