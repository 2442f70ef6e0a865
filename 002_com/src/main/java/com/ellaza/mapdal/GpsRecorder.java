/*
 * Records raw locations as text lines in a new file under the native root directory, named by the
 * current time in milliseconds with an .orig suffix. open writes the header line and must come
 * before write; close releases the stream so the next open starts another file.
 */
package com.ellaza.mapdal;

import android.location.Location;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class GpsRecorder {
	
	/* LOG TAG */
	private static final String TAG = "[GpsRecorder]";
	/* 文件后缀名 */
	private static final String SUFFIX = ".orig";
	/* 文件描述 */
	private static final String FORMAT = "longitude,latitude,hasAltitude," +
			"altitude,hasSpeed,speed,hasBearing,bearing,hasAccuracy," +
			"accuracy,time" + "\n";
	
	/* GPS日志 */
	private static File mFile = null;
	/* 文件流 */
	private static FileOutputStream mOutputStream = null;
	
	
	/**
	 * A second open before close only logs and keeps the current file.
	 */
	public static void open(){
		if(null == mFile){
			long current = System.currentTimeMillis();
			
			mFile = new File(NativeEnv.getRootDirectory() + "/" + current
					+ SUFFIX);
			if(!mFile.exists()){
				try {
					mFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			try {
				mOutputStream = new FileOutputStream(mFile);
				mOutputStream.write(FORMAT.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else{
			Log.e(TAG, "File has been opened!");
		}
	}
	
	/**
	 * Each line is flushed before returning; a null location, or a missing file or stream, writes
	 * nothing and at most logs.
	 */
	public static void write(Location location){
		if(null == location){
			return;
		} else{
			if(null != mFile){
				if(mOutputStream != null){
					StringBuffer sb = new StringBuffer();
					if(null != location){
						// The fields are separated by ", ". They follow the column order listed
						// in the header.
						sb.append(location.getLongitude() +", "
								+ location.getLatitude() +", "
								+ location.hasAltitude() +", "
								+ location.getAltitude() +", "
								+ location.hasSpeed() +", "
								+ location.getSpeed() +", "
								+ location.hasBearing() +", "
								+ location.getBearing() +", "
								+ location.hasAccuracy() +", "
								+ location.getAccuracy() +", "
								+ location.getTime()).append("\n");
						try {
							mOutputStream.write(sb.toString().getBytes());
							mOutputStream.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else{
					Log.e(TAG, "FileOutputStream is NULL!");
				}
			} else{
				Log.e(TAG, "[write] -> Make sure the file has been prepared!");
			}
		}
		return;
	}
	
	/**
	 * Clearing both fields lets the next open create a fresh file; a second close only logs.
	 */
	public static void close(){
		if(null != mFile && mOutputStream != null){
			try {
				mOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mFile = null;
			mOutputStream = null;
		} else{
			Log.e(TAG, "[close] -> Make sure the file has been prepared!");
		}
	}
}
