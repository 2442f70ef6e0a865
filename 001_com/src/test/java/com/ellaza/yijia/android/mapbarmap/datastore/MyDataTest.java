/*
 * Drives the "my data" screen, where each section header offers update-all and start-all buttons.
 * Before the app starts, the test lays down two files: an older Beijing file and the first
 * kilobyte of Shanghai's data under a partial-download name. It then taps each section's header
 * button and confirms the dialog that follows. It checks the download states in
 * DataManager.dataCache, the bytes on disk and the section counts, and ends by backing out to the
 * map.
 */
package com.ellaza.yijia.android.mapbarmap.datastore;

import static com.ellaza.yijia.android.mapbarmap.datastore.StoreApp.screen;
import static com.ellaza.yijia.android.mapbarmap.datastore.StoreApp.tapInDialog;
import static com.ellaza.yijia.android.mapbarmap.datastore.StoreApp.waitForText;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.visible;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.ellaza.stubs.server.StandInServer;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * My data (DataStore 1002), run from MapViewActivity: updating every package that has a newer
 * version, and starting every paused download, at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class MyDataTest {

    /** Leaves the first KB of a province's map data as a paused download. */
    private static void partOf(String file) throws Exception {
        // Reads the full served file so that its first kilobyte can be written as the partial one.
        byte[] whole = Files.readAllBytes(StandInServer.data("datastore/files/map/" + file));
        // The partial file takes the served file's name plus the catalogue-version suffix, so the
        // app finds a started download for that province.
        File part = new File(Environment.getExternalStorageDirectory(),
                "mapbarcom/navidata/cn/" + file + ".naviinfo.2026.11");
        part.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(part)) {
            // Arrays.copyOf pads with zeros if the served file is shorter than 1024 bytes, so the
            // partial file is always exactly 1 KB.
            out.write(Arrays.copyOf(whole, 1024));
        }
    }

    /** Waits (30 s) for the visible header button (id) of my data's sections showing the text. */
    private static TextView header(Activity activity, int id, String text) throws InterruptedException {
        // The lookup runs once inside the wait and once more to fetch the view, so the list can
        // change between the two.
        waitFor(activity, () -> shownHeader(activity, id, text) != null);
        return shownHeader(activity, id, text);
    }

    private static TextView shownHeader(Activity activity, int id, String text) {
        // A ListView has child views only for its rows on screen, so a header scrolled out of view
        // is never found.
        ListView list = (ListView) activity.findViewById(R.id.datastore_lv_my_data);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView button = (TextView) list.getChildAt(i).findViewById(id);
            // Only a visible button whose text equals the label exactly counts. Other sections
            // reuse the same id with the button hidden or with another label.
            if (button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText())) {
                return button;
            }
        }
        return null;
    }

    @Test
    public void updateAllAndStartAllFinishTheDownloads() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100000 blocks for the storage directory, 50000 of them free and available, so
        // the app reads real free space from StatFs instead of none.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        File beijing = StoreApp.olderVersion("beijing.pvf");
        partOf("shanghai.pvf");
        Activity activity = StoreApp.start();
        StoreApp.tap(activity, R.id.btn_fourth);
        StoreApp.tap(activity, R.id.datastore_maindata);
        // One entry is expected here: the partial Shanghai file that partOf wrote.
        waitForText(activity, "正在下载(1)");
        String text = screen(activity);
        assertTrue(text, text.contains("正在下载(1)"));

        // the section's "全部更新" takes Beijing's newer map data, then on over the mobile network
        header(activity, R.id.iv_my_data_operator_update, "全部更新").performClick();
        // Accepts the dialog that asks whether to go on over the mobile network. tapInDialog also
        // idles for a second so the click's work can run.
        tapInDialog(activity, "继续下载");
        // dataCache is keyed by the province's name as the app shows it.
        waitFor(activity, () -> DataManager.dataCache.get("北京市").getMapDataItem().getState() == 4);
        // A byte-for-byte match with the served file shows the older header was replaced, not
        // kept.
        assertArrayEquals(Files.readAllBytes(StandInServer.data("datastore/files/map/beijing.pvf")),
                Files.readAllBytes(beijing.toPath()));

        // the section's "全部开始" finishes Shanghai's
        header(activity, R.id.iv_my_data_operator_start, "全部开始").performClick();
        tapInDialog(activity, "继续下载");
        // Both conditions are needed because the state can reach 4 before the list is redrawn with
        // the new counts.
        waitFor(activity, () -> DataManager.dataCache.get("上海市").getMapDataItem().getState() == 4
                && screen(activity).contains("已下载(3)"));
        text = screen(activity);
        assertEquals(4, DataManager.dataCache.get("北京市").getMapDataItem().getState());
        assertEquals(4, DataManager.dataCache.get("上海市").getMapDataItem().getState());
        // with the base data the start fetched
        assertTrue(text, text.contains("已下载(3)"));
        assertTrue(text, text.contains("基础数据"));

        // back to the data store's main screen, then to the map
        activity.onBackPressed();
        // The first back press returns to the data store's main screen, which the data-helper view
        // marks.
        waitFor(activity, () -> visible(activity.findViewById(R.id.datastore_datahelper)));
        assertTrue(screen(activity), screen(activity).contains("数据助手"));
        activity.onBackPressed();
        // The second back press reaches the map, which the bottom bar's fifth button marks.
        waitFor(activity, () -> visible(activity.findViewById(R.id.btn_fifth)));
        assertTrue(screen(activity), screen(activity).contains("更多"));
    }
}
