/*
 * Drives the keyword search through the map home screen in four steps. It first tries an empty
 * keyword, then a keyword with eleven offline hits on two pages of ten, then the online tab, then
 * a tap on a row. Two helpers read the lists back. firstRow reads the title of the first laid-out
 * child. page reaches the footer with the page tools through the HeaderViewListAdapter, optionally
 * clicks one of its buttons and waits for the page message to change. Both helpers work on the
 * activity's current view tree, so they are called only after the list they read has appeared.
 */
package com.ellaza.yijia.android.mapbarmap.search.view;

import static com.ellaza.yijia.android.mapbarmap.MapHomeDriver.click;
import static com.ellaza.yijia.android.mapbarmap.MapHomeDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The keyword search the map's Search button opens (SearchAction 10001, then 10002), offline
 * through the engine's POI search, paged, then online, then the results shown on the map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class KeywordSearchTest {

    /** The title of the first row of a result list. */
    static String firstRow(MapViewActivity activity, int list) {
        // getChildAt counts only rows the list has already laid out, so an empty or undrawn list
        // gives null here and the next line throws; the test waits for the result count first.
        View row = ((ListView) activity.findViewById(list)).getChildAt(0);
        return ((TextView) row.findViewById(R.id.item_poi_title_id)).getText().toString();
    }

    /** Clicks a button of the page tools, the list's footer, which may lie below the screen. */
    static String page(MapViewActivity activity, int list, int button) {
        ListView view = (ListView) activity.findViewById(list);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) view.getAdapter();
        // The page tools are the wrapped adapter's last item, so they are fetched by position
        // count minus one instead of by id, which would miss them when scrolled off screen.
        // HeaderViewListAdapter hands back the footer view itself, so a click on it reaches the
        // real tools.
        View tools = adapter.getView(adapter.getCount() - 1, null, view);
        TextView message = (TextView) tools.findViewById(R.id.sch_result_pagemessage);
        // With button 0 the page is only read, not turned, e.g. "1/2" before any turn.
        if (button != 0) {
            // Copied to a String first so the later text can be compared with it; a click that
            // leaves the message as it was never ends the wait.
            String before = message.getText().toString();
            tools.findViewById(button).performClick();
            MapHomeDriver.waitFor(view, "the page did not turn", () -> !before.contentEquals(message.getText()));
        }
        return message.getText().toString();
    }

    @Test
    public void keywordSearchListsPagesOfflineThenOnlineAndShowsOnTheMap() {
        MapViewActivity activity = MapHomeDriver.start();
        click(activity, "搜索");
        EditText key = (EditText) MapHomeDriver.shown(activity, R.id.sch_condition_keyword);

        // an empty keyword starts no search
        click(activity, R.id.sch_condition_search);
        assertNull(activity.findViewById(R.id.sch_result_offline_list));

        key.setText("便利店");
        click(activity, R.id.sch_condition_search);
        Until.until("the offline results", () -> screen(activity).contains("离线列表(11)"));
        String result = screen(activity);
        assertTrue(result, result.contains("离线列表(11)"));
        // nearest first, ten a page
        assertEquals("便利店(府前街1号)", firstRow(activity, R.id.sch_result_offline_list));
        // Eleven hits at ten a page make 11 / 10 rounded up = 2 pages, so the message reads 1/2,
        // and the second page starts at the eleventh hit.
        assertEquals("1/2", page(activity, R.id.sch_result_offline_list, 0));
        assertEquals("2/2", page(activity, R.id.sch_result_offline_list, R.id.sch_result_nextpage_btn));
        assertEquals("便利店(府前街11号)", firstRow(activity, R.id.sch_result_offline_list));
        // Turning back must bring the nearest hit to the top again, so paging keeps the original
        // order.
        assertEquals("1/2", page(activity, R.id.sch_result_offline_list, R.id.sch_result_prepage_btn));
        assertEquals("便利店(府前街1号)", firstRow(activity, R.id.sch_result_offline_list));

        // The online tab is expected to report the same eleven hits with the same row first.
        click(activity, "在线列表");
        Until.until("the online results", () -> screen(activity).contains("在线列表(11)"));
        result = screen(activity);
        assertTrue(result, result.contains("在线列表(11)"));
        assertEquals("便利店(府前街1号)", firstRow(activity, R.id.sch_result_online_list));

        // a row shows its POI on the map (MapAction 1073742825, 1004): the lists give way to it
        click(activity, "便利店(府前街1号)");
        // The wait is tied to the decor view rather than to the list, because the list is the view
        // expected to leave the tree.
        MapHomeDriver.waitFor(activity.getWindow().getDecorView(), "the lists stay",
                () -> activity.findViewById(R.id.sch_result_online_list) == null);
        assertNull(activity.findViewById(R.id.sch_result_online_list));
        // isShown also needs every ancestor to be visible, so this proves the map is really in
        // front, not just present.
        assertTrue(screen(activity), activity.findViewById(R.id.navi_mapview).isShown());
    }
}
