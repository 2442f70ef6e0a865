package com.ellaza.yijia.android.mapbarmap.route;

import android.os.SystemClock;
import android.view.MotionEvent;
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
        p.setLon((int) Math.round(lon * 100000));
        p.setLat((int) Math.round(lat * 100000));
        p.setNaviLon(p.getLon());
        p.setNaviLat(p.getLat());
        p.setCity("北京市");
        p.setAddress("");
        return p;
    }

    public static ListView rows(MapViewActivity home) {
        return (ListView) home.findViewById(R.id.route_ds_listview);
    }

    /** The text of row i of the points list, or its hint in brackets when empty. */
    public static String row(MapViewActivity home, int i) {
        TextView input = (TextView) rows(home).getChildAt(i).findViewById(R.id.route_point_input);
        return input.getText().length() > 0 ? input.getText().toString() : "[" + input.getHint() + "]";
    }

    /** Opens the menu of row i and picks the given source of points. */
    public static void pick(MapViewActivity home, int i, String source) {
        rows(home).getChildAt(i).findViewById(R.id.route_start_btn).performClick();
        MapHomeDriver.idle(1);
        RouteView route = (RouteView) home.findViewById(R.id.route_body).getParent();
        MapHomeDriver.click(route.poiWindow.getContentView(), source);
    }

    /** Presses row from, moves to row to and lifts there. */
    public static void drag(ListView list, int from, int to) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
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
        MapHomeDriver.idle(3);
    }
}
