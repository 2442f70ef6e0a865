/*
 * Tests a data package's detail screen with Beijing's package. openBeijing starts the store,
 * mounts the external storage with registered free space, opens the detail and returns Beijing's
 * package from DataManager's cache. The test writes a 2 KB partial temp file so the free part's
 * download must resume, then checks the finished file's MD5 and that the temp file is gone. It
 * deletes the data and checks that the file and done state go away. Without a licence it downloads
 * again through the licensed part and checks that only the map data arrives and that the payment
 * choices show.
 */
package com.ellaza.yijia.android.mapbarmap.datastore;

import static com.ellaza.yijia.android.mapbarmap.datastore.StoreApp.tapInDialog;
import static com.ellaza.yijia.android.mapbarmap.option.OptionScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.ellaza.stubs.server.StandInServer;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Detail of a package (DataStore 1003, from the map-data list), run from MapViewActivity: free map
 * data downloads from the server stand-in and is deleted; navigation data stays locked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DataDetailTest {

    /** The catalogue's MD5 of map/beijing.pvf. */
    static final String BEIJING_MD5 = "adec1ab6d25a728e455bf90cb5e830c1";

    /**
     * Static, so openBeijing can set it and tap can use it; it holds the activity of the current
     * test.
     */
    static Activity activity;

    /** Opens Beijing's detail from the store's map-data list, with a mounted card of 200 MB free. */
    static BaseDataPackage openBeijing() throws Exception {
        activity = StoreApp.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With ShadowStatFs's 4096-byte blocks, 50000 free and available blocks make 204,800,000
        // bytes, about 200 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        StoreApp.openDetail(activity, 1);
        // The cache is keyed by city name and filled during start-up, so it already holds Beijing
        // here.
        return DataManager.dataCache.get("北京市");
    }

    /** Taps a button of the free or licensed part's progress bar, then goes on over the mobile network. */
    private void tap(int progressBar, int button) throws InterruptedException {
        // Both progress bars use the same button ids, so the button is looked up inside the given
        // bar.
        activity.findViewById(progressBar).findViewById(button).performClick();
        // The second tap confirms the dialog that asks about downloading over the mobile network.
        tapInDialog(activity, "继续下载");
    }

    /**
     * Each digest byte becomes two lowercase hex digits, so an MD5 gives 32 characters, comparable
     * with the catalogue's value.
     */
    static String md5(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void freeMapDataDownloadsResumesAndIsDeletedWhileNavigationDataStaysLocked()
            throws Exception {
        BaseDataPackage beijing = openBeijing();
        File map = new File(beijing.getMapDataItem().getFileFullName());
        // a download stopped after 2 KB: the rest is asked for from there ("Range: bytes=2048-");
        // a whole answer would make the file too long and fail the download
        byte[] whole = Files.readAllBytes(StandInServer.data("datastore/files/map/beijing.pvf"));
        // The temp name is where an unfinished download is kept; the full name is only used once
        // it is complete.
        File part = new File(beijing.getMapDataItem().getFileFullTempName());
        // The parent folder may not exist yet on the fresh storage, and the write would fail
        // without it.
        part.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(part)) {
            // Only the first 2048 bytes of the real file are written, so a resumed download that
            // is correct produces the same bytes as the whole file.
            out.write(Arrays.copyOf(whole, 2048));
        }

        tap(R.id.data_info_free_progress, R.id.data_info_progress_register);
        waitFor(activity, () -> beijing.getMapDataItem().getState() == 4);
        assertEquals(4, beijing.getMapDataItem().getState());
        // A matching MD5 proves the remaining bytes were appended at 2048, not written over or
        // added to a whole copy.
        assertEquals(BEIJING_MD5, md5(map));
        // The temp file is gone once the download has finished into the full name.
        assertFalse(part.exists());

        activity.findViewById(R.id.data_info_free_progress).findViewById(R.id.btn_del_include)
                .performClick();
        tapInDialog(activity, "确定");
        waitFor(activity, () -> !map.exists());
        assertFalse(map.exists());
        // After deletion the item must have left state 4 as well as lost its file.
        assertNotEquals(4, beijing.getMapDataItem().getState());

        // without a licence the licensed part's download takes the map data only, and offers
        // the purchase
        assertFalse(LicenseCheck.isValidateLicense());
        assertFalse(beijing.isVerify());
        tap(R.id.data_info_vip_progress, R.id.data_info_progress_register);
        waitFor(activity, () -> beijing.getMapDataItem().getState() == 4);
        assertEquals(BEIJING_MD5, md5(map));
        // The navigation item must neither reach state 4 nor leave a file behind.
        assertNotEquals(4, beijing.getNaviDataItem().getState());
        assertFalse(new File(beijing.getNaviDataItem().getFileFullName()).exists());
        // The payment choices show, since the navigation data could not be downloaded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.list_pay_ways).getVisibility());
    }
}
