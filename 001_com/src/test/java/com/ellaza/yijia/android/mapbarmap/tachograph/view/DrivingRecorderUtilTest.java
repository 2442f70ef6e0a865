/*
 * Checks DrivingRecorderUtil's static storage helpers against a card mounted through
 * ShadowEnvironment, with free space set through ShadowStatFs. The @Before method mounts the card
 * and calls checkSdCardExists, after which the first test expects the video and picture folders to
 * exist. The deletion tests create empty recordings in mRecVideoDir, set the free space and then
 * call deleteFile.
 */
package com.ellaza.yijia.android.mapbarmap.tachograph.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The recorder's storage rules: the folders it makes on the card, the free space it reads in MB,
 * and which recordings make room when space runs low.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingRecorderUtilTest {
	/**
	 * 256 blocks of 4096 bytes make one MB.
	 */
	private static final int MB_BLOCKS = 1024 * 1024 / 4096;

	private File card;

	@Before
	public void card() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		card = Environment.getExternalStorageDirectory();
		assertTrue(DrivingRecorderUtil.checkSdCardExists());
	}

	private void freeMb(int mb) {
		// 1000 MB in all; e.g. freeMb(120) registers 120 * 256 = 30720 free blocks, which
		// getSDCardAvailSize2 must read back as 120.
		ShadowStatFs.registerStats(card, 1000 * MB_BLOCKS, mb * MB_BLOCKS, mb * MB_BLOCKS);
	}

	@Test
	public void foldersAndFreeSpace() {
		assertTrue(new File(DrivingRecorderUtil.sdcard_videoPath).isDirectory());
		assertTrue(new File(DrivingRecorderUtil.sdcard_picPath).isDirectory());
		assertTrue(DrivingRecorderUtil.sdcard_videoPath.startsWith(card.getAbsolutePath()));
		freeMb(120);
		assertEquals(120, DrivingRecorderUtil.getSDCardAvailSize2());
	}

	/** Low space takes the oldest recordings first and always keeps the newest one. */
	@Test
	public void lowSpaceDeletesOldestFirst() throws Exception {
		String[] names = { "20130601080000-1.mp4", "20130601081000-2.mp4", "20130601082000-3.mp4",
				"20130601083000-4.mp4", "20130601084000-5.mp4" };
		// written newest first, so a folder listed in creation order would offer the newest
		for (int i = names.length - 1; i >= 0; i--) {
			assertTrue(new File(DrivingRecorderUtil.mRecVideoDir, names[i]).createNewFile());
		}
		// The registered figures do not change when files are deleted, so the space reads 50 MB
		// after every deletion.
		freeMb(50);
		// the space stays low whatever is deleted, so it goes on down to the newest recording
		assertFalse(DrivingRecorderUtil.deleteFile());
		// Only the name with the latest time survives; the other four are gone, whatever order the
		// folder listed them in.
		assertArrayEquals(new String[] { "20130601084000-5.mp4" }, DrivingRecorderUtil.mRecVideoDir.list());
	}

	@Test
	public void enoughSpaceAfterOneDeletion() throws Exception {
		// Empty files, because only their names and number matter here; the free space is set
		// separately.
		new File(DrivingRecorderUtil.mRecVideoDir, "20130601080000-1.mp4").createNewFile();
		new File(DrivingRecorderUtil.mRecVideoDir, "20130601090000-2.mp4").createNewFile();
		// At 101 MB exactly one file goes and the call reports true, while at 50 MB it deletes
		// down to one and reports false; the space itself never changes between deletions.
		freeMb(101);
		assertTrue(DrivingRecorderUtil.deleteFile());
		String[] left = DrivingRecorderUtil.mRecVideoDir.list();
		Arrays.sort(left);
		// Sorted because list() gives no set order; the later recording is the one kept.
		assertArrayEquals(new String[] { "20130601090000-2.mp4" }, left);
	}
}
