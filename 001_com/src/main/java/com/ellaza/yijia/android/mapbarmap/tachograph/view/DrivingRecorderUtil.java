/*
 * Static helpers and shared state for recording to the SD card. checkSdCardExists must run first:
 * it stores the card base path and calls createRecorderDir. That builds the video and picture
 * directories beneath it and publishes their paths in static fields, which deleteFile reads.
 * getCurTimeToken gives time-ordered name parts, and deleteFile removes the oldest videos while
 * free space stays low.
 */
package com.ellaza.yijia.android.mapbarmap.tachograph.view;

import android.os.Build;

import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * 录像工具类，包含可用空间查询、文件夹创建、文件命名、文件删除等
 */
public class DrivingRecorderUtil {

	// 录像存储路径
	public static File mRecVideoDir;
	// 可用空间查询限制
	public static final int availLimits = 150;
	// 可用空间小于某值时录像开始覆盖文件
	public static final int sizeLimits = 100;
	// 定时查询空闲
	public static final int checkSeconds = 30000;
	// 每个录像文件的时长（分钟）
	public static final int recordMinutes = 10;
	// 存储空间不足提示
	public static final String onlySpaceTipInfo = "存储卡空间不足，是否继续录像?";
	public static final String noSpaceTipInfo1 = "存储卡空间不足，无法继续录像。";
	public static final String noSpaceTipInfo2 = "存储卡空间不足，无法拍照。";
	// 录像开始异常
	public static final String startExceptionInfo = "录像初始化失败。";
	public static final String startExceptionInfo2 = "照相机开启失败。";
    //第一次提示内容
	public static final String firstTipInfo = "使用行车记录"+"仪录像功能，会占用手机大量存储空间。";
	// 系统版本
	public static final int CURSDKVERSION = Build.VERSION.SDK_INT;

	public static String sdcard_videoPath = null;
	public static String sdcard_picPath = null;
	public static String sdcardPath=null;
	public static boolean isRecording = false;

	/**
	 * 判断SD卡状态
	 */
	public static boolean checkSdCardExists() {
        boolean isExsits = SdcardExtendUtil.isExsitsSdcard();
		if (isExsits) {
		    sdcardPath = SdcardExtendUtil.getSdcardMapbarPath();
			createRecorderDir();
		}
		return isExsits;
	}
	
	// 获取SDCard的剩余空间，返回单位M
	public static int getSDCardAvailSize2() {
	    long availableSize = SdcardExtendUtil.getSdcardAvailableSize();
	    // Bytes to whole megabytes, rounded down: 157286400 bytes gives 150, the value of
	    // availLimits.
	    return (int)(availableSize / (1024 * 1024));
	}
	
	/**
	 * 创建录像目录
	 */
	public static void createRecorderDir() {
		// Paths are built by appending to sdcardPath, so it must already be set and end in a
		// separator for the directories to nest under it.
		String recorderPath = sdcardPath + "recorder"+File.separator;
		sdcard_videoPath = recorderPath + "video"+File.separator;
		mRecVideoDir = new File(sdcard_videoPath);
		if(!mRecVideoDir.exists()){
			mRecVideoDir.mkdirs();
		}
		sdcard_picPath = recorderPath + "picture"+File.separator;
		File recPicDir = new File(sdcard_picPath);
		if(!recPicDir.exists()){
			recPicDir.mkdirs();
		}
	}

	/**
	 * 录像时，确定文件后缀，利用时间命名
	 */
	public static String getCurTimeToken() {
		// Fourteen digits from year down to second; being fixed-width and most significant first,
		// its text order matches time order, which the name sort in deleteFile depends on.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return sDateFormat.format(new Date());
	}

	/**
	 * 删除文件
	 */
	public static boolean deleteFile() {
		boolean flags = false;
		File files = new File(DrivingRecorderUtil.sdcard_videoPath);
		if (files.isDirectory()) {
			File ff[] = files.listFiles();
			// Names start with the recording time, so sorted by name the oldest comes first. At
			// least one file is always kept. Removal is recursive: it repeats while free space is
			// between 1 and sizeLimits MB.
			Arrays.sort(ff);
			if (ff.length>1) {
				ff[0].delete();
				int size = DrivingRecorderUtil.getSDCardAvailSize2();
				// Stops once free space rises above sizeLimits or reads as 0 or below; flags is
				// set true only when that stop happens on this call.
				if (size >0 && size <= sizeLimits) {
					deleteFile();
				} else {
					flags = true;
				}

			} else {
				flags = false;
			}

		}
		return flags;

	}
	
}
