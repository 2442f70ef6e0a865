/*
 * Keeps static paths for the driving recorder on external storage. checkSdCardExists points
 * sdcardPath at a mapbar folder and then creates recorder/video and recorder/picture under it, so
 * createRecorderDir must run only after sdcardPath is set. The other methods report free space and
 * build a timestamp for file names.
 */
package com.ellaza.android.machine;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 行车记录工具类：SD卡检查、可用空间查询、录像/照片目录、文件命名
 */
public class DrivingRecorderUtil {

	// 录像存储路径
	public static File mRecVideoDir;
	public static String sdcard_videoPath = null;
	public static String sdcard_picPath = null;
	public static String sdcardPath = null;
	public static boolean isRecording = false;

	/**
	 * 判断SD卡状态; the recorder folders are set up only when a card is mounted.
	 */
	public static boolean checkSdCardExists() {
		boolean isExsits = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (isExsits) {
			sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "mapbar" + File.separator;
			createRecorderDir();
		}
		return isExsits;
	}

	// 获取SDCard的剩余空间，返回单位M
	public static int getSDCardAvailSize2() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long availableSize = stat.getAvailableBytes();
		// Bytes are divided by 1048576 to give whole megabytes, rounded down. For example,
		// 5,000,000 bytes gives 4.
		return (int) (availableSize / (1024 * 1024));
	}

	/**
	 * 创建录像目录
	 */
	public static void createRecorderDir() {
		String recorderPath = sdcardPath + "recorder" + File.separator;
		sdcard_videoPath = recorderPath + "video" + File.separator;
		mRecVideoDir = new File(sdcard_videoPath);
		// mkdirs also creates missing parent folders such as recorder and mapbar.
		if (!mRecVideoDir.exists()) {
			mRecVideoDir.mkdirs();
		}
		sdcard_picPath = recorderPath + "picture" + File.separator;
		File recPicDir = new File(sdcard_picPath);
		if (!recPicDir.exists()) {
			recPicDir.mkdirs();
		}
	}

	/**
	 * 录像时，确定文件后缀，利用时间命名
	 */
	public static String getCurTimeToken() {
		// A new formatter is made on each call. The token is 14 digits, from year down to second,
		// so names built from it sort in time order.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return sDateFormat.format(new Date());
	}
}
