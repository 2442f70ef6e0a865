/*
 * Checks that map data carrying an older header than the catalogue's is offered as an update in a
 * package's detail, and that taking the update replaces it. StoreApp writes the older file,
 * DataDetailTest opens the Beijing detail, and the test then drives the refresh button inside the
 * progress view. It checks both the file's MD5 and the update label.
 */
package com.ellaza.yijia.android.mapbarmap.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.option.OptionScreens;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A package's detail (DataStore 1003) run from MapViewActivity: map data of an older version than
 * the catalogue's is offered, and taken, as an update.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DataUpdateTest {

    @Test
    public void mapDataOfAnOlderVersionIsUpdated() throws Exception {
        // The app only sees files on external storage when the storage reports as mounted, so this
        // comes before the file is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Writes the served Beijing file with its header swapped for the older one, at the path
        // the app reads.
        File map = StoreApp.olderVersion("beijing.pvf");
        BaseDataPackage beijing = DataDetailTest.openBeijing();
        View free = DataDetailTest.activity.findViewById(R.id.data_info_free_progress);
        // The assertion message carries the view's whole text, so a failure shows what the
        // progress view did display.
        assertTrue(StoreApp.textOf(free), StoreApp.textOf(free).contains("有更新..."));

        free.findViewById(R.id.data_info_progress_refresh).performClick();
        // Polls until the package's map data item reaches state 4, the same value the other store
        // tests wait on after a download.
        OptionScreens.waitFor(DataDetailTest.activity, () -> beijing.getMapDataItem().getState() == 4);
        // Matching BEIJING_MD5 means the whole file, header included, was downloaded again rather
        // than left in its older form.
        assertEquals(DataDetailTest.BEIJING_MD5, DataDetailTest.md5(map));
        assertFalse(StoreApp.textOf(free).contains("有更新..."));
    }
}
