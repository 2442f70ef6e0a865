/*
 * Drives the map home screen end to end, from typing in the search keyword field to reading its
 * suggestion popup. Suggestions arrive asynchronously, so every check first waits with Until.until
 * for the adapter to reach the expected count. A real search for 加油站 is run and backed out of
 * before the next typing, so that keyword is in storage. The city picker is answered by hand
 * through Robolectric's shadow activity, and the city button's label and the next suggestions must
 * follow the new city.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget.suggest;

import static com.ellaza.yijia.android.mapbarmap.MapHomeDriver.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import android.widget.ListAdapter;

import com.ellaza.yijia.android.mapbarmap.MapHomeDriver;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.city.CityActivity;
import com.ellaza.yijia.android.mapbarmap.pojo.CityInfo;
import com.ellaza.yijia.android.mapbarmap.search.view.Until;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions under the search field, the searched keywords kept in SuggestionProvider
 * first, then those of the suggestion server (the stand-in, through the proxy settings) for the
 * city chosen in the city picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SuggestionTest {

    /**
     * Each adapter item is a String array whose first element is the word shown. The list's
     * toString gives the bracketed form that the assertions compare.
     */
    private static List<String> suggestions(SuggestView view) {
        List<String> values = new ArrayList<String>();
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            values.add(((String[]) adapter.getItem(i))[0]);
        }
        return values;
    }

    @Test
    public void typedKeywordSuggestsSearchHistoryThenTheServersWordsOfTheChosenCity() {
        MapViewActivity activity = MapHomeDriver.start();
        click(activity, "搜索");
        SuggestView key = (SuggestView) MapHomeDriver.shown(activity, R.id.sch_condition_keyword);
        key.requestFocus();
        key.setText("天");
        final SuggestView typed = key;
        // The lambda reads typed, a final copy of key, because the local key is reassigned further
        // down.
        Until.until("the server's suggestions", () -> typed.getAdapter().getCount() == 3);
        assertTrue(key.isPopupShowing());
        assertEquals("[天安门, 天安门广场, 天坛公园]", suggestions(key).toString());

        key.setText("加油站");
        click(activity, R.id.sch_condition_search);
        Until.until("the results", () -> activity.findViewById(R.id.sch_result_offline_list) != null);
        // Back returns to the search form, and idle(2) lets its pending work run. The keyword
        // field is then looked up again instead of reusing the old reference.
        activity.onBackPressed();
        MapHomeDriver.idle(2);
        key = (SuggestView) MapHomeDriver.shown(activity, R.id.sch_condition_keyword);
        key.requestFocus();
        key.setText("加");
        final SuggestView again = key;
        // Two items are expected: the stored 加油站 first, then the server's 中石化加油站.
        Until.until("the server's suggestions", () -> again.getAdapter().getCount() == 2);
        assertEquals("[加油站, 中石化加油站]", suggestions(key).toString());

        // the city button opens the city picker; its answer is the city searched in
        click(activity, R.id.sch_condition_city);
        // The city button must have started CityActivity for a result. The captured intent is
        // needed to deliver the reply to the right request.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CityActivity.class.getName(), picker.intent.getComponent().getClassName());
        Intent picked = new Intent().putExtra(CityActivity.BUNDLE_KEY_CITY_RESULT,
                new CityInfo("上海市", "31.23,121.47"));
        // receiveResult hands the picked CityInfo back to the activity as a RESULT_OK answer from
        // CityActivity.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        MapHomeDriver.idle(2);
        assertEquals("上海市", ((TextView) activity.findViewById(R.id.sch_condition_city)).getText().toString());
        key.setText("外");
        // This waits on again, which is the same field as key, now for the single word for 上海市.
        Until.until("the server's suggestions", () -> again.getAdapter().getCount() == 1);
        assertEquals("[外滩]", suggestions(key).toString());
    }
}
