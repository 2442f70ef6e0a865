package com.ellaza.yijia.android.mapbarmap.option.view;

import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.back;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.openMore;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.text;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.visible;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ellaza.android.maps.MapController;
import com.ellaza.stubs.server.UserRoutes;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A car-owner web page, feedback and the designated drivers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class OptionServicesTest {

    /** Taps the car-owner service named label on the services tab. */
    private static void tapService(Activity a, String label) {
        GridView grid = a.findViewById(R.id.option_owner_service_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (text(item).contains(label)) {
                grid.performItemClick(item, i, i);
                return;
            }
        }
        throw new AssertionError("no service " + label);
    }

    @Test
    public void webPageFeedbackAndDrivers() throws Exception {
        Activity a = openMore();
        waitFor(a, () -> visible(a.findViewById(R.id.option_owner_service_gridview)));

        // a car-owner web page comes from the portal
        tapService(a, "事故认定");
        waitFor(a, () -> visible(a.findViewById(R.id.option_webview)));
        WebView page = a.findViewById(R.id.option_webview);
        waitFor(a, () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertEquals("http://life.navportal.example/w/accident.jsp", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<title>事故认定</title>"));
        // the portal's page gets the device id from its script object, another site's page that
        // a link opens in the same view does not
        MapbarJavaScript js = (MapbarJavaScript) shadowOf(page).getJavascriptInterface("mapbar");
        String id = ((NaviApplication) a.getApplication()).getIMEI();
        assertEquals(id, new JSONObject(js.getTelInfo()).getString("imei"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://baoxian.163.com/m/tuba.html");
        waitFor(a, () -> shadowOf(page).getLastLoadDataWithBaseURL().baseUrl.startsWith("http://baoxian.163.com/"));
        assertEquals("", new JSONObject(js.getTelInfo()).getString("imei"));
        back(a);
        waitFor(a, () -> visible(a.findViewById(R.id.option_owner_service_gridview)));

        // feedback (意见反馈 on the software tab): the contact is checked
        a.findViewById(R.id.option_soft_btn).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.option_soft_lay)));
        a.findViewById(R.id.option_feedback).performClick();
        waitFor(a, () -> visible(a.findViewById(R.id.btn_sendFeedback)));
        ((EditText) a.findViewById(R.id.feedback_error_describle)).setText("路口放大图不清楚");
        ((EditText) a.findViewById(R.id.feedback_user_contack)).setText("abc");
        a.findViewById(R.id.btn_sendFeedback).performClick();
        assertEquals("抱歉，您的联系方式不符合规范", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.feedback_user_contack)).setText("driver@navi.example");
        a.findViewById(R.id.btn_sendFeedback).performClick();
        waitFor(a, () -> "提交成功，非常感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("路口放大图不清楚", UserRoutes.FEEDBACK.get(UserRoutes.FEEDBACK.size() - 1).optString("content"));
        back(a);
        waitFor(a, () -> visible(a.findViewById(R.id.option_soft_lay)));

        // designated drivers: the E代驾 tile looks them up on the channel around the map's
        // cursor (the map is not locked on the car), and an idle one is called on his own number
        // the map moved away from the car, 0.1° east of 李明 (116.45,39.93), the nearest there
        MapController map = NaviManager.getNaviManager().getNaviMapView().getController();
        map.setMapCenter(new Point(11655000, 3993000));
        tapService(a, "E代驾");
        waitFor(a, () -> visible(a.findViewById(R.id.option_edrive_listview)));
        // the channel was asked around the cursor, 30 px above the map's centre on screen, at any scale
        double[] asked = UserRoutes.EDRIVE_CENTRES.get(UserRoutes.EDRIVE_CENTRES.size() - 1);
        PointF cursor = map.world2screen(new Point((int) Math.round(asked[0] * 100000), (int) Math.round(asked[1] * 100000)));
        PointF centre = map.world2screen(map.getMapCenter());
        assertEquals(centre.x, cursor.x, 1);
        assertEquals(centre.y - 30, cursor.y, 1);
        ListView drivers = a.findViewById(R.id.option_edrive_listview);
        drivers.performItemClick(drivers.getAdapter().getView(0, null, drivers), 0, 0);
        waitFor(a, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.option_dialog_map) != null
                && visible(ShadowDialog.getLatestDialog().findViewById(R.id.option_dialog_map)));
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("拨打李明师傅电话", text(call.findViewById(R.id.option_dialog_map)).trim());
        call.findViewById(R.id.option_dialog_map).performClick();
        assertEquals("tel:13800000002", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
    }
}
