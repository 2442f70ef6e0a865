/*
 * Opens the More screen, goes to the software tab's share page, reads the prepared message, then
 * presses each share target in turn. For each target it checks the intent the activity starts or
 * the toast the sign-in raises. getNextStartedActivity removes each intent it returns from the
 * queue, so the order of the presses decides which intent each check sees. The SMS step also needs
 * the share picture written to disk and not empty.
 */
package com.ellaza.yijia.android.mapbarmap.share.view;

import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.openMore;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.text;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.visible;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.share.ShareFactoryUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app recommendation (text and picture) from the software tab, shared by SMS, through
 * the system chooser and to the Weibos. (The map screenshot waits on a GL frame the engine
 * stand-in never draws.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ShareTest {

    @Test
    public void shareBySmsChooserAndWeibo() throws Exception {
        Activity a = openMore();
        a.findViewById(R.id.option_soft_btn).performClick();
        a.findViewById(R.id.option_share).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.share_home_message_edit_id)));
        // Every later check compares the intents' text with this trimmed value, so the app must
        // send the message without that surrounding whitespace.
        String message = text(a.findViewById(R.id.share_home_message_edit_id)).trim();

        assertTrue(message.startsWith("不认路就用图吧导航"));

        // SMS: the message app's composer with the text and the saved picture
        a.findViewById(R.id.share_home_message_id).performClick();
        // The oldest started intent is popped, which here is the one from the SMS press just
        // before.
        Intent sms = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        assertEquals(message, sms.getStringExtra("sms_body"));
        Uri image = sms.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must point at the shared picture path and the file there must be non-empty,
        // so the picture is already written when the SMS intent starts.
        assertEquals(ShareFactoryUtil.SHAREPIC_PATH, image.getPath());
        assertTrue(new File(ShareFactoryUtil.SHAREPIC_PATH).length() > 0);

        // the system chooser
        a.findViewById(R.id.share_home_more_id).performClick();
        Intent chooser = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, so the text and the image/png
        // type are checked on that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(message, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/png", send.getType());

        // the Weibos need their sign-in, which refuses
        a.findViewById(R.id.share_home_sina_id).performClick();
        // showedToast matches the exact text among the toasts shown so far, so the Sina failure
        // toast cannot satisfy the Tencent check below.
        waitFor(a, () -> ShadowToast.showedToast("新浪绑定失败"));
        a.findViewById(R.id.share_home_wechat_id).performClick();
        waitFor(a, () -> ShadowToast.showedToast("腾讯绑定失败"));
    }
}
