/*
 * Tests the activation code entry of the data assistant, reached from the store's bottom bar.
 * enter waits for the submit button, fills the four code fields from its arguments in order and
 * submits. The first attempt has a short part and must be refused by a toast without the server's
 * refusal text, and the second must come back refused from the activation service with no licence
 * made valid.
 */
package com.ellaza.yijia.android.mapbarmap.datastore;

import static com.ellaza.yijia.android.mapbarmap.datastore.StoreApp.screen;
import static com.ellaza.yijia.android.mapbarmap.datastore.StoreApp.waitForText;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.yijia.android.mapbarmap.option.OptionScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The data assistant (DataStore 1004), run from MapViewActivity: the activation code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DataHelperTest {

    /**
     * Set at the start of the test; enter reads it.
     */
    private Activity activity;

    /**
     * parts must hold at least four entries; fewer throws ArrayIndexOutOfBoundsException, and any
     * beyond four are ignored.
     */
    private void enter(String... parts) throws InterruptedException {
        // The submit button's visibility marks the assistant screen as ready for input.
        waitFor(activity, () -> OptionScreens.visible(activity.findViewById(R.id.data_register_submission)));
        int[] ids = { R.id.data_register_number1, R.id.data_register_number2,
                R.id.data_register_number3, R.id.data_register_number4 };
        for (int i = 0; i < ids.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(parts[i]);
        }
        activity.findViewById(R.id.data_register_submission).performClick();
    }

    @Test
    public void activationCodesAreRefused() throws Exception {
        activity = StoreApp.start();
        // The store is opened first, then the assistant from inside it; the order of these taps
        // matters.
        StoreApp.tap(activity, R.id.btn_fourth);
        StoreApp.tap(activity, R.id.datastore_datahelper);

        // a code with a short part is refused by the code's own check, before any request
        enter("AB12", "CD3", "EF56", "GH78");
        waitFor(activity, () -> ShadowToast.showedToast("激活码格式输入不全，请重新输入激活码再进行注册"));
        assertEquals("激活码格式输入不全，请重新输入激活码再进行注册", ShadowToast.getTextOfLatestToast());
        // The server's refusal must be absent, which shows the short code never got that far.
        assertFalse(screen(activity).contains("激活码不正确"));

        // a whole code goes to the activation service (a licence server), which refuses it
        enter("AB12", "CD34", "EF56", "GH78");
        waitForText(activity, "对不起，激活码不正确！");
        String text = screen(activity);
        assertTrue(text, text.contains("对不起，激活码不正确！"));
        // A refused code must leave no licence valid.
        assertFalse(LicenseCheck.isValidateLicense());
    }
}
