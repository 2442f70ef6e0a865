/*
 * Drives one order of city 1's data through all five payment buttons on the pay screen and checks
 * that none of them leaves the data paid. The activity field is set once by the test and shared by
 * the choose, back and waitForToast helpers, so they only work after StoreApp.start. Each result
 * page that replaces the pay screen is left with back, so the next payment button can be found
 * again. The last check reads Beijing's cached entry and expects it to still be unverified.
 */
package com.ellaza.yijia.android.mapbarmap.paystore;

import static com.ellaza.yijia.android.mapbarmap.datastore.StoreApp.idle;
import static com.ellaza.yijia.android.mapbarmap.datastore.StoreApp.screen;
import static com.ellaza.yijia.android.mapbarmap.datastore.StoreApp.tap;
import static com.ellaza.yijia.android.mapbarmap.datastore.StoreApp.waitForText;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.visible;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.StoreApp;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying Beijing's navigation data (PayStore 1001, from the detail's price list), run from
 * MapViewActivity: each payment makes its order on the store's stand-in, and the billing
 * stand-ins answer unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PayStoreTest {

    /**
     * Set by the test before any helper runs. Every helper reads it, so calling one earlier would
     * fail on a null activity.
     */
    private Activity activity;

    /** Taps a payment, then lets its guard against a second tap (a second) pass. */
    private void choose(int payment) throws InterruptedException {
        tap(activity, payment);
        // Without this idle, the next tap could fall inside the guard and be ignored.
        idle(2);
    }

    /** Waits (30 s) for a toast that starts with the text. */
    private void waitForToast(String start) throws InterruptedException {
        // Checks for null first because no toast may have been shown yet. Only the latest toast is
        // read, so an older toast that is still the latest and has the same start also passes.
        waitFor(activity, () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(start));
    }

    private void back() throws InterruptedException {
        // Leaves a result page for the pay screen. The idle gives the pay screen time to come back
        // before the next payment tap.
        activity.onBackPressed();
        idle(2);
    }

    @Test
    public void everyPaymentEndsUnpaid() throws Exception {
        activity = StoreApp.start();
        StoreApp.openDetail(activity, 1);
        // the detail's price list: 12 months for 15 yuan
        ListView prices = (ListView) activity.findViewById(R.id.list_pay_ways);
        // Row 0 is built fresh from the adapter rather than taken from the laid-out list, so the
        // click does not wait for layout.
        prices.getAdapter().getView(0, null, prices).findViewById(R.id.item_pay).performClick();
        waitForText(activity, "银联支付");
        assertTrue(screen(activity).contains("银联支付"));

        // Alipay: the order is made, the client answers 4006 (not paid), the result page says so
        choose(R.id.data_pay_alipay);
        waitForText(activity, "支付出错，请稍后重试！");
        String text = screen(activity);
        assertTrue(text, text.contains("支付宝购买"));
        assertTrue(text, text.contains("支付出错，请稍后重试！"));
        back();

        // UnionPay: the order is made, its front end gives a transaction number, the plugin is
        // started with it and answers "fail"; the app closes its progress and stays here
        choose(R.id.data_pay_unionpay);
        // The plugin is started for a result, so the test waits on the for-result queue and then
        // takes the intent off it.
        waitFor(activity, () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult plugin = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(plugin);
        assertTrue(plugin.intent.getStringExtra("tn").startsWith("TNSO"));
        // Builds the plugin activity from the same intent so its result can be read and fed back
        // through receiveResult, as the system does when the plugin finishes.
        ShadowActivity answered = shadowOf(Robolectric.buildActivity(PayActivity.class,
                plugin.intent).create().get());
        assertEquals("fail", answered.getResultIntent().getStringExtra("pay_result"));
        shadowOf(activity).receiveResult(plugin.intent, answered.getResultCode(),
                answered.getResultIntent());
        // Waiting until the latest dialog is hidden shows that the fail result reached the
        // activity. The next lines check that this dialog is a ProgressDialog.
        waitFor(activity, () -> !ShadowDialog.getLatestDialog().isShowing());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
        assertTrue(screen(activity).contains("银联支付"));

        // China Telecom SMS billing needs a China Telecom SIM
        choose(R.id.data_pay_telecom);
        waitForToast("该支付方式只支持电信SIM卡");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该支付方式只支持电信SIM卡"));

        // web payment only tells where to pay
        choose(R.id.data_pay_netpay);
        waitForText(activity, "请登录网站购买数据");
        assertTrue(screen(activity).contains("请登录网站购买数据"));
        back();

        // prepaid card: a 20 yuan card for the 15 yuan order; the card is not charged
        choose(R.id.data_pay_yeepay);
        waitFor(activity, () -> visible(activity.findViewById(R.id.et_prepaidpage_input_content_cardnum)));
        ((Spinner) activity.findViewById(R.id.parvalue)).setSelection(1);
        ((EditText) activity.findViewById(R.id.et_prepaidpage_input_content_cardnum))
                .setText("12345678901234567");
        ((EditText) activity.findViewById(R.id.et_prepaidpage_input_content_password))
                .setText("123456789012345678");
        // Spinner index 1 picks the 20 yuan value that the confirmation page shows later. The card
        // number has 17 digits and the password has 18.
        activity.findViewById(R.id.tv_prepaidpage_input_content_ok).performClick();
        // the confirmation page shows the order's price and the card's value
        waitFor(activity, () -> visible(activity.findViewById(R.id.tv_prepaidpage_type_content_ok)));
        text = screen(activity);
        // The order's price (15.0元) and the card's value (20元) are adjacent lines in the screen
        // text, so the check fails if either value or their order changes.
        assertTrue(text, text.contains("15.0元\n20元"));
        activity.findViewById(R.id.tv_prepaidpage_type_content_ok).performClick();
        waitForToast("信息提交失败");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("信息提交失败"));

        // After all five payments the order is still unverified, which is what the test finally
        // requires.
        assertFalse(DataManager.dataCache.get("北京市").isVerify());
    }
}
