/*
 * Follows an invitation link from creation to reuse. A group is created through TeamGroupDao as if
 * by another phone, and the link is built from the returned group id and first SMS flag. The test
 * checks that the manifest routes the link to FriendLocationSharingActivity. It accepts the join
 * dialog and finds the joining member in UserRoutes by that flag. A second launch with the same
 * intent must reconnect and list the friends without asking again.
 */
package com.ellaza.yijia.android.mapbarmap.friendshare.view;

import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.startMap;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.text;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.visible;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.ellaza.android.teamlocation.dao.TeamGroupDao;
import com.ellaza.stubs.server.UserRoutes;
import com.ellaza.yijia.android.mapbarmap.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** An invitation link: it opens the friend screen, joins the group, and later only reconnects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FriendInvitationTest {

    @Test
    public void theLinkJoinsOnceThenReconnects() throws Exception {
        Activity map = startMap();
        // another phone made a group and invited this one
        JSONObject made = new JSONObject(TeamGroupDao.getInstance(map).createTeam(null, "", "圈主", null,
                new ArrayList<>(Arrays.asList("13912345678")), new ArrayList<>(Arrays.asList("小王"))));
        // The link's last path segment is the group id and the first flag joined by an underscore.
        Uri link = Uri.parse("http://m.friendmap.example/g/" + made.getString("group_id") + "_"
                + made.getJSONArray("sms_flag").getString(0));
        Intent open = new Intent(Intent.ACTION_VIEW, link);
        // Resolving through the package manager checks the manifest's intent filter, not just the
        // class name.
        ResolveInfo target = map.getPackageManager().resolveActivity(open, 0);
        assertEquals(FriendLocationSharingActivity.class.getName(), target.activityInfo.name);

        // Robolectric does not launch activities from intents, so the activity is built from the
        // intent directly.
        Activity a = Robolectric.buildActivity(FriendLocationSharingActivity.class, open).setup().get();
        waitFor(a, () -> ShadowDialog.getLatestDialog() != null
                && "是否加入该朋友圈？".equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).trim()));
        Dialog join = ShadowDialog.getLatestDialog();
        join.findViewById(R.id.route_dialog_confirm).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.friend_content)));
        JSONObject self = null;
        for (JSONObject m : UserRoutes.friendMembers()) {
            // The member's sf field holds the flag from the link, found after the underscore. The
            // last matching member wins, and none matching leaves self null.
            if (m.optString("sf").equals(link.getLastPathSegment().split("_")[1])
                    && m.optString("group_id").equals(made.getString("group_id"))) {
                self = m;
            }
        }
        // online becomes 1 only once the join was accepted.
        assertEquals(1, self.getInt("online"));

        // the same link again: back into the group (its friends come), nothing asked
        Activity again = Robolectric.buildActivity(FriendLocationSharingActivity.class, open).setup().get();
        // Two friends are expected: the group's creator and this phone.
        waitFor(again, () -> ((ListView) again.findViewById(R.id.friend_list)).getAdapter() != null
                && ((ListView) again.findViewById(R.id.friend_list)).getAdapter().getCount() == 2);
        int asked = 0;
        // Counts over every dialog shown since the test began, across both launches.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            String message = text(d.findViewById(R.id.dialog_message)).trim();
            if (message.equals("是否加入该朋友圈？") || message.equals("是否退出当前朋友圈？")) {
                asked++;
            }
        }
        // Exactly one join or leave question means the second launch asked nothing.
        assertEquals(1, asked);
    }
}
