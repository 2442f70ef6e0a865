package com.iflytek.msc.util;

import android.content.Context;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the iFlytek MSC SDK's FileUtil (not served by any registry): the SDK's folder on
 * external storage, and writing a file there.
 */
public class FileUtil {

	public static String getDirPath(Context context) {
		return Environment.getExternalStorageDirectory().getPath() + "/msc/";
	}

	public static boolean writeFile(byte[] data, String fileName, boolean append, int offset) {
		try {
			FileOutputStream out = new FileOutputStream(fileName, append);
			try {
				out.write(data, offset, data.length - offset);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
