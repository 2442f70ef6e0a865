/*
 * Shared helpers that drive the route planning screen from the map home. They build points, feed
 * GPS fixes, read and pick rows of the points list, drag rows, and plan a whole car route. The row
 * helpers wait until the wanted row exists, and pick waits until the list is hidden, so tests can
 * chain these calls without their own idles. planCarRoute ends when the route info tab is shown.
 */
package com.ellaza.yijia.android.mapbarmap.route;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteView;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;

/** Steps on the route planning screen (RouteAction 0) that the route tests share. */
public final class RouteSteps {
    private RouteSteps() {
    }

    public static POIObject poi(String name, double lon, double lat) {
        POIObject p = new POIObject();
        p.setName(name);
        // Coordinates are stored as integers in 1e-5 degree units, rounded: 116.39719 becomes
        // 11639719 and 39.91667 becomes 3991667.
        p.setLon((int) Math.round(lon * 100000));
        p.setLat((int) Math.round(lat * 100000));
        p.setNaviLon(p.getLon());
        p.setNaviLat(p.getLat());
        p.setCity("北京市");
        p.setAddress("");
        return p;
    }

    /** A GPS fix from the location service, two seconds after the last. */
    public static void fix(MapViewActivity home, double lon, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setSpeed(10f);
        l.setAccuracy(10f);
        // Both the wall-clock time and the elapsed time are set to now, so the fix is current when
        // it is delivered.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        MapHomeDriver.idle(2);
    }

    public static ListView rows(MapViewActivity home) {
        return (ListView) home.findViewById(R.id.route_ds_listview);
    }

    /** Row i of the points list, once it is shown. */
    private static View rowView(MapViewActivity home, int i) {
        // Waits on a child of the list, so only rows already laid out count. The index i is a
        // child index, not an adapter position.
        MapHomeDriver.waitFor(home.getWindow().getDecorView(), "no row " + i + " of the route points",
                () -> rows(home) != null && rows(home).getChildAt(i) != null);
        return rows(home).getChildAt(i);
    }

    /** The text of row i of the points list, or its hint in brackets when empty. */
    public static String row(MapViewActivity home, int i) {
        TextView input = (TextView) rowView(home, i).findViewById(R.id.route_point_input);
        // An empty input yields its hint in brackets, for example [请输入起点], so a test can tell an
        // unset row from a point that has a name.
        return input.getText().length() > 0 ? input.getText().toString() : "[" + input.getHint() + "]";
    }

    /** Opens the menu of row i, picks the given source of points and waits for its screen. */
    public static void pick(MapViewActivity home, int i, String source) {
        rowView(home, i).findViewById(R.id.route_start_btn).performClick();
        MapHomeDriver.idle(1);
        // The route view is the parent of the route body, and its poiWindow holds the menu of
        // point sources.
        RouteView route = (RouteView) home.findViewById(R.id.route_body).getParent();
        MapHomeDriver.click(route.poiWindow.getContentView(), source);
        // Opening a source hides the points list, so a hidden or missing list shows that the
        // source screen is open.
        MapHomeDriver.waitFor(home.getWindow().getDecorView(), source + " did not open",
                () -> rows(home) == null || !rows(home).isShown());
    }

    /** Presses row from, moves to row to and lifts there. */
    public static void drag(ListView list, int from, int to) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // Presses 5 pixels below each row's top so both the press and the lift land inside the
        // rows. The move comes 300 ms after the press and the lift 400 ms after it.
        float y0 = list.getChildAt(from).getTop() + 5;
        float y1 = list.getChildAt(to).getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, x, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y1, 0));
        MapHomeDriver.idle(1);
    }

    /**
     * From the map home: a car route from 故宫 (a favourite) to 西单 (a past destination), planned
     * with the route screen's 查询.
     */
    public static void planCarRoute(MapViewActivity home) {
        FavoriteProviderUtil.addFavorite(home, poi("故宫", 116.39719, 39.91667));
        FavoriteProviderUtil.recordHistory(home, poi("西单", 116.37428, 39.90745));
        MapHomeDriver.click(home, "路线");
        pick(home, 0, "我的收藏");
        MapHomeDriver.click(home, "故宫");
        pick(home, 1, "历史目的地");
        MapHomeDriver.click(home, "西单");
        MapHomeDriver.click(home, "查询");
        MapHomeDriver.shown(home, R.id.ll_routeinfo_tab1);
    }
}
