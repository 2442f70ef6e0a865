/*
 * Robolectric tests that run real keyword searches through POISearcherImpl against offline data
 * set up by MPoiSearcher. Each result is recorded as type:code:count, and the main looper is
 * drained before asserting. After each search, PoiQuery's mode shows which source answered last.
 * PoiQuery and NativeEnv are cleaned up after every test, so the next setup starts them again.
 */
package com.ellaza.android.search.poi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.offline.MPoiSearcher;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.poiquery.PoiQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline-first rule of POISearcherImpl's searches: a search that finds nothing offline is
 * made once more online only when the caller asked for it (must), and is reported once.
 */
@RunWith(RobolectricTestRunner.class)
public class POISearcherImplTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<Object>();

    @Before
    public void init() {
        MPoiSearcher.initSearchPath(context.getFilesDir().getPath() + "/mapbar/", context, "navi",
                null, true, 10, 200);
        // The flag is static and shared across tests, so it is set in every setup before any
        // searcher is built.
        SearchManager.OFFLINE = true;
    }

    @After
    public void cleanup() {
        PoiQuery.getInstance().cleanup();
        NativeEnv.cleanup();
    }

    private POISearcherImpl searcher() {
        POISearcherImpl searcher = new POISearcherImpl(context);
        searcher.setOnResultListener(new SearcherListener() {
            public void onResult(Object data, int type, int code) {
                // e.g. a keyword search with no hits records "1:200:0".
                results.add(type + ":" + code + ":" + ((POISearchResult) data).getList().size());
            }
        });
        return searcher;
    }

    @Test
    public void offlineMissIsSearchedOnlineOnlyWhenAskedAndReportedOnce() {
        searcher().searchPoiByKeyword("无此地名", "北京市", 3990850, 11639750, "0", "1", false);
        // Delivers what the search posted to the main looper before results is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1:200:0]", results.toString());
        assertEquals(PoiQuery.Mode.offline, PoiQuery.getInstance().getMode());

        results.clear();
        // The same miss with the last argument true is also tried online, yet it is still reported
        // only once, with zero hits.
        searcher().searchPoiByKeyword("无此地名", "北京市", 3990850, 11639750, "0", "1", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1:200:0]", results.toString());
        assertEquals(PoiQuery.Mode.online, PoiQuery.getInstance().getMode());
    }

    @Test
    public void offlineHitIsNotSearchedOnline() {
        // A keyword the offline data holds, so the search stays offline even with the last
        // argument true.
        searcher().searchNearPoiByKeyword("停车场", "北京市", 3990850, 11639750, "0", "1", true);
        shadowOf(Looper.getMainLooper()).idle();
        // a nearby keyword search answers as code 4
        assertEquals("[4:200:1]", results.toString());
        assertEquals(PoiQuery.Mode.offline, PoiQuery.getInstance().getMode());
    }
}
