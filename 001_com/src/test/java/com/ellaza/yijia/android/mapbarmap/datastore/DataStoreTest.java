package com.ellaza.yijia.android.mapbarmap.datastore;

import static com.ellaza.yijia.android.mapbarmap.datastore.StoreApp.screen;
import static com.ellaza.yijia.android.mapbarmap.datastore.StoreApp.waitForText;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.DataItem;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The data store, run from MapViewActivity: the start-up catalogue load (DataStore 4004) and the
 * store's main screen (DataStore 1001, the bottom bar's "数据").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DataStoreTest {

    @Test
    public void startUpLoadsTheCatalogueAndTheStoreShowsIt() throws Exception {
        Activity activity = StoreApp.start();
        // the bundled catalogue gives the provinces; the catalogue server's newer one is kept
        // for the next start (saved from the answer's worker thread)
        waitFor(activity, () -> DataManager.dataCache.containsKey("上海市")
                && saved().contains("2026-12-01"));
        assertTrue(DataManager.dataCache.containsKey("北京市"));
        assertTrue(DataManager.dataCache.containsKey("上海市"));
        assertEquals("2026-12-01 00:00:00", new JSONObject(saved()).getString("_json_ut"));

        StoreApp.tap(activity, R.id.btn_fourth);
        waitForText(activity, "增强版电子眼");
        String text = screen(activity);
        // hand-picked, map data (the whole country, then each province) and camera data
        assertTrue(text, text.contains("北京市专业导航"));
        assertTrue(text, text.contains("全国数据\n"));
        assertTrue(text, text.contains("上海市\n"));
        assertTrue(text, text.contains("增强版电子眼"));
    }

    @Test
    public void packetDataOfTheCnFolderLiesInTheStoreRoot() {
        // ZipUtil unpacks packet.dat of a "cn" package into the store root
        DataItem item = new DataItem();
        item.setLocalPath("cn");
        item.setFileName("packet.dat");
        assertEquals(SdcardExtendUtil.getSdcardMapbarPath() + "packet.dat", item.GetFullFileName());
    }

    private static String saved() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("data_json", "");
    }
}
