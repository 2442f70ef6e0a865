/*
 * Checks the price-change path of an order. The stored refresh time is set to StoreApp.NOW so the
 * app keeps its bundled price. The order is then answered with another price, a confirmation
 * dialog shows both prices, and continuing orders again at the new price. The test waits on the
 * latest dialog's text rather than the screen, because the question appears only in the dialog
 * window.
 */
package com.ellaza.yijia.android.mapbarmap.paystore;

import static com.ellaza.yijia.android.mapbarmap.datastore.StoreApp.screen;
import static com.ellaza.yijia.android.mapbarmap.datastore.StoreApp.tapInDialog;
import static com.ellaza.yijia.android.mapbarmap.datastore.StoreApp.waitForText;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.StoreApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The server's price check of an order (PayBaseTask), run from MapViewActivity: Shanghai's price
 * in the bundled shop (15) is older than the store's (12), which the order is answered with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PriceChangeTest {

    @Test
    public void aChangedPriceIsConfirmedAndOrderedAgainAtTheNewPrice() throws Exception {
        // the shop was refreshed within the day, so the app keeps the bundled prices
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("update_store_time", StoreApp.NOW).commit();
        // The preference is written before start, so it is already in place when the app decides
        // whether to refresh the shop.
        Activity activity = StoreApp.start();
        StoreApp.openDetail(activity, 2);
        ListView prices = (ListView) activity.findViewById(R.id.list_pay_ways);
        prices.getAdapter().getView(0, null, prices).findViewById(R.id.item_pay).performClick();
        StoreApp.tap(activity, R.id.data_pay_alipay);
        // Polls because the price answer arrives after the tap. The null check covers the time
        // before any dialog exists.
        waitFor(activity, () -> ShadowDialog.getLatestDialog() != null
                && StoreApp.textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("价格变更"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // Collects all text in the dialog's view tree, so the title and the message are matched
        // against one string.
        String asked = StoreApp.textOf(dialog.getWindow().getDecorView());
        assertTrue(asked, asked.contains("价格变更"));
        assertTrue(asked, asked.contains("商品价格已由￥15修改为￥12"));
        // the order is made again at 12, which the store accepts; Alipay then answers unpaid
        tapInDialog(activity, "继续购买");
        waitForText(activity, "支付出错，请稍后重试！");
        String text = screen(activity);
        assertTrue(text, text.contains("支付出错，请稍后重试！"));
    }
}
