package com.ellaza.yijia.android.mapbarmap.friendshare.view;

import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.openMore;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.text;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.visible;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ellaza.stubs.server.UserRoutes;
import com.ellaza.yijia.android.mapbarmap.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Friend location sharing: create a group, invite by SMS, see the friends, leave. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = WholeSmsManager.class)
public class FriendLocationSharingTest {

    /** Opens the friend screen from More's car-owner services, on a head unit with a SIM. */
    private static Activity openFriends() throws Exception {
        // a head unit with a SIM: SMS can be sent
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_TELEPHONY_MESSAGING, true);
        Activity map = openMore();
        GridView grid = map.findViewById(R.id.option_owner_service_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (text(item).contains("朋友圈")) {
                grid.performItemClick(item, i, i);
            }
        }
        Intent open = shadowOf(map.getApplication()).getNextStartedActivity();
        assertEquals(FriendLocationSharingActivity.class.getName(), open.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(FriendLocationSharingActivity.class, open).setup().get();
        waitFor(a, () -> visible(a.findViewById(R.id.friend_welcome)));
        return a;
    }

    /** Picks the number on the contacts page and sends the invitation. */
    private static void invite(Activity a, String phone) throws Exception {
        a.findViewById(R.id.friend_btn_sms).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.friend_contacts)));
        ((EditText) a.findViewById(R.id.contacts_text)).setText(phone);
        a.findViewById(R.id.add_contacts).performClick();
        a.findViewById(R.id.send_sms).performClick();
    }

    @Test
    public void createInviteSeeAndLeave() throws Exception {
        Activity a = openFriends();

        // invite a friend by number: the group is made and the invitation goes by SMS
        invite(a, "13912345678");
        waitFor(a, () -> visible(a.findViewById(R.id.friend_content)));
        waitFor(a, () -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        String sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        JSONObject invited = null;
        for (JSONObject m : UserRoutes.friendMembers()) {
            if ("13912345678".equals(m.optString("ph"))) {
                invited = m;
            }
        }
        assertTrue(sms, sms.contains("http://m.friendmap.example/g/" + invited.getString("group_id") + "_" + invited.getString("sf")));
        assertEquals("13912345678", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

        // the friends of the group: the creator and the invited one, waiting
        waitFor(a, () -> ((ListView) a.findViewById(R.id.friend_list)).getAdapter().getCount() == 2);

        // leave the group
        a.findViewById(R.id.route_btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.route_dialog_confirm).performClick();
        waitFor(a, () -> UserRoutes.friendMembers().size() == 1);
    }

    /** Leaving asks first: cancelled, the user stays in the group and online, and sees who joins. */
    @Test
    @Config(instrumentedPackages = "friend.cancel")
    public void cancelledLeaveKeepsTheGroup() throws Exception {
        Activity a = openFriends();
        invite(a, "13912345678");
        waitFor(a, () -> ((ListView) a.findViewById(R.id.friend_list)).getAdapter().getCount() == 2);
        a.findViewById(R.id.route_btn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.route_dialog_cancel).performClick();
        invite(a, "13912345679");
        waitFor(a, () -> ((ListView) a.findViewById(R.id.friend_list)).getAdapter().getCount() == 3);
    }
}
