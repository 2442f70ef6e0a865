/*
 * Drives the POI detail screen reached from a favourite. One fully filled POI is seeded, opened
 * from the favourites list, and every action on it is used in turn. Calls are checked through the
 * next started intent and the favourite toggle through FavoriteProviderUtil. The report is checked
 * through the feedback bodies UserRoutes records, and navigation through the route state of
 * NaviManager's controller. Last, the destination screen is pushed directly with a ViewPara, and
 * its phone button must dial the same number.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.back;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.more;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.startMap;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.text;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.visible;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ellaza.stubs.server.UserRoutes;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The POI detail screens: call, favourite, share, nearby, route, report and navigate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class PoiDetailTest {

    /**
     * A new POI with equal fields is built on every call, so isFavorite is asked about a separate
     * object, not the stored one.
     */
    private static POIObject poi() {
        POIObject p = new POIObject();
        p.setName("北京站");
        p.setAddress("东城区毛家湾胡同甲13号");
        p.setPhone("01051019999");
        p.setLon(11642700);
        p.setLat(3990200);
        p.setDetail("北京的铁路客运站");
        return p;
    }

    @Test
    public void detailScreenActions() throws Exception {
        Activity a = startMap();
        FavoriteProviderUtil.addFavorite(a, poi());
        more(a);
        a.findViewById(R.id.option_data_btn).performClick();
        a.findViewById(R.id.option_data_myfavorite_lay).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.option_center_listview)));
        ListView favourites = a.findViewById(R.id.option_center_listview);
        // The only favourite is row 0.
        favourites.performItemClick(favourites.getAdapter().getView(0, null, favourites), 0, 0);
        waitFor(a, () -> visible(a.findViewById(R.id.option_detail_layout)));
        // The detail text starts with the name and then the address, each line ending with a
        // newline.
        assertTrue(text(a.findViewById(R.id.option_detail_layout)).startsWith("北京站\n东城区毛家湾胡同甲13号"));

        // call
        a.findViewById(R.id.phone_layout).performClick();
        // The intent is read from Robolectric's queue of started activities; ACTION_DIAL opens the
        // dialer without placing a call.
        Intent dial = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01051019999", dial.getDataString());

        // favourite: taken off, then put back under a name
        a.findViewById(R.id.btn_poi_info_favorite).performClick();
        assertFalse(FavoriteProviderUtil.isFavorite(a, poi()));
        a.findViewById(R.id.btn_poi_info_favorite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.route_dialog_confirm).performClick();
        assertTrue(FavoriteProviderUtil.isFavorite(a, poi()));

        // share, nearby and route open their screens; back comes to the detail again
        a.findViewById(R.id.option_share_id).performClick();
        // The share screen's message field already holds the POI name.
        waitFor(a, () -> visible(a.findViewById(R.id.share_home_message_edit_id)));
        assertTrue(text(a.findViewById(R.id.share_home_message_edit_id)).contains("北京站"));
        back(a);
        waitFor(a, () -> visible(a.findViewById(R.id.option_detail_layout)));
        a.findViewById(R.id.option_route_id).performClick();
        // The route screen replaces the detail, so the wait is for the detail to be hidden, and
        // back must bring it back.
        waitFor(a, () -> !visible(a.findViewById(R.id.option_detail_layout)));
        back(a);
        waitFor(a, () -> visible(a.findViewById(R.id.option_detail_layout)));

        // report (报错): the place-error form (信息错误) sends the place with the text
        a.findViewById(R.id.feedback_id).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.btn_sendFeedback)));
        ((EditText) a.findViewById(R.id.feedback_error_describle)).setText("电话已停用");
        ((EditText) a.findViewById(R.id.feedback_user_contack)).setText("driver@navi.example");
        // The records are counted before sending, so the new report sits exactly at index sent
        // even if feedback was recorded earlier.
        int sent = UserRoutes.FEEDBACK.size();
        a.findViewById(R.id.btn_sendFeedback).performClick();
        waitFor(a, () -> UserRoutes.FEEDBACK.size() > sent);
        JSONObject report = UserRoutes.FEEDBACK.get(sent);
        assertEquals("poi_info", report.optString("kind"));
        assertEquals("北京站", report.optString("name"));
        assertEquals("东城区毛家湾胡同甲13号", report.optString("address"));
        // The location puts latitude before longitude, both in the POI's integer units: 3990200
        // and then 11642700.
        assertEquals("poi=3990200,11642700", report.optString("location"));
        back(a);
        waitFor(a, () -> visible(a.findViewById(R.id.option_detail_layout)));

        // navigate: a route is planned to it
        a.findViewById(R.id.option_navi_id).performClick();
        // The wait ends once the controller reports that a route exists.
        waitFor(a, () -> NaviManager.getNaviManager().getNaviController().isRouteExist());

        // the destination screen (OptionAction 1073741844) calls the same POI
        ViewPara destination = new ViewPara();
        destination.setActionType(OptionAction.OPTION_DESTINATION_INFO);
        destination.setObj(poi());
        NaviManager.getNaviManager().getMapViewEvent().sendActionAndPushHistory(destination, OptionAction.class);
        waitFor(a, () -> visible(a.findViewById(R.id.option_destination_info_layout)));
        a.findViewById(R.id.phone_id).performClick();
        // The destination screen's phone button yields the same tel URI as the detail screen's
        // call row.
        assertEquals("tel:01051019999", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
    }
}
