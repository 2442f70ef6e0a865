/*
 * Walks the settings home in one test. It changes the display, voice, traffic and push options and
 * checks them in the default SharedPreferences and in NaviApplication. It then reopens More to see
 * the choices restored on the radio buttons. Finally it opens the trace, dash-cam, version and
 * help sub-screens and the SD-card option, leaving each sub-screen with back and a wait for the
 * tab it came from.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.back;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.openMore;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.text;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.visible;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings home from the map's More button, its options and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OptionSettingsTest {

    @Test
    public void optionsAreKeptAndAppliedAndTheSubScreensOpen() throws Exception {
        Activity a = openMore();
        a.findViewById(R.id.option_setting_btn).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.option_setting_lay)));

        // display, voice, traffic (on from the start: a tap turns it off, the next one on past
        // its warning) and push
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
        a.findViewById(R.id.system_setting_radio_night).performClick();
        a.findViewById(R.id.system_setting_play_type_rb_1).performClick();
        a.findViewById(R.id.system_setting_btn_route_info).performClick();
        // The read defaults to true, so this assertion proves that false was actually stored
        // rather than the key being missing.
        assertFalse(prefs.getBoolean("checkbox_tmc", true));
        a.findViewById(R.id.system_setting_btn_route_info).performClick();
        // Turning traffic back on shows a warning dialog, and only confirming it stores the
        // option.
        Dialog trafficWarning = ShadowDialog.getLatestDialog();
        trafficWarning.findViewById(R.id.route_dialog_confirm).performClick();
        a.findViewById(R.id.system_setting_btn_push_overview).performClick();

        // Choosing the night radio button gives night mode 2.
        assertEquals(2, (int) ((NaviApplication) a.getApplication()).getNightMode(a));
        // This read defaults to false, so a true result means the confirmed dialog wrote it.
        assertTrue(prefs.getBoolean("checkbox_tmc", false));
        assertFalse(prefs.getBoolean("push_switch", true));
        // the voice buttons apply simple, standard and detailed prompts, as their labels say
        assertEquals(1, prefs.getInt("VOICEPLAYTYPEKEY", 3));
        // TestSupport.text ends each TextView's text with a newline, which explains the trailing
        // \n.
        assertEquals("简单\n", text(a.findViewById(R.id.system_setting_play_type_rb_1)));
        assertEquals("标准\n", text(a.findViewById(R.id.system_setting_play_type_rb_2)));
        assertEquals("详细\n", text(a.findViewById(R.id.system_setting_play_type_rb_3)));

        // kept: the settings home opened again shows them
        back(a);
        // Back leaves the settings entirely, so the header disappears and the map's More button
        // has to be tapped again.
        waitFor(a, () -> !visible(a.findViewById(R.id.option_main_header_layout)));
        a.findViewById(R.id.btn_fifth).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.option_setting_lay)));
        // The reopened tab must show both earlier choices checked, which are read back from
        // storage.
        assertTrue(((RadioButton) a.findViewById(R.id.system_setting_radio_night)).isChecked());
        assertTrue(((RadioButton) a.findViewById(R.id.system_setting_play_type_rb_1)).isChecked());

        // GPS trace and dash-cam settings
        a.findViewById(R.id.option_soft_view_trace).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.system_setting_btn_trace)));
        back(a);
        waitFor(a, () -> visible(a.findViewById(R.id.option_setting_lay)));
        a.findViewById(R.id.system_setting_drivingrecorder).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.system_setting_btn_autorecording)));
        back(a);
        waitFor(a, () -> visible(a.findViewById(R.id.option_setting_lay)));

        // software tab: version, help, and the SD-card choice on a device with one card
        a.findViewById(R.id.option_soft_btn).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.option_soft_lay)));
        a.findViewById(R.id.option_soft_view_version_info).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.option_version_right_version)));
        // Only the prefix is checked, so the version number itself may change.
        assertTrue(text(a.findViewById(R.id.option_version_right_version)).startsWith("版本："));
        back(a);
        waitFor(a, () -> visible(a.findViewById(R.id.option_soft_lay)));
        a.findViewById(R.id.option_help).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.option_center_listview)));
        ListView help = a.findViewById(R.id.option_center_listview);
        // The help screen reuses option_center_listview, the same list id as the favourites and
        // history screens, and lists three entries.
        assertEquals(3, help.getAdapter().getCount());
        back(a);
        waitFor(a, () -> visible(a.findViewById(R.id.option_soft_lay)));
        a.findViewById(R.id.option_sdcard_setting).performClick();
        // With a single storage card, tapping the option only shows this toast.
        assertEquals("您的设备当前只有一个默认存储卡，不能更改数据存放路径。", ShadowToast.getTextOfLatestToast());
    }
}
