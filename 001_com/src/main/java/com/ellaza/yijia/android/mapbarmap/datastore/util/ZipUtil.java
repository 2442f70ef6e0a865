/*
 * Extracts a zip archive into a folder on a background thread, checking every written file against
 * the CRC32 stored in the archive. unAsycFile starts one UnZipThread at a time, guarded by the
 * static mIsZiping flag; the thread runs upZipFile, marks the download state, refreshes
 * DataManager and notifies the listener. Each entry is written to a .tmp file and renamed only
 * when its CRC matches.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.util;

import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.task.download.DownloadItemManager;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * 解压缩工具，解压时对文件进行CRC32校验
 */
public class ZipUtil {
	/**
	 * <b>UnZip的接口<b>
	 * 
	 */
	public interface OnZipListener {
		/**
		 * UnZipThread always passes false, whether extraction succeeded or failed.
		 */
		void onResult(boolean isTimeOut);
	}

	private static class UnZipThread extends Thread {
		public OnZipListener mListener;
		private File mZipFile;
		private String mFolderPath;
		private ArrayList<String> mFilterList;

		@Override
		public void run() {

			boolean ok = false;
			try {
				upZipFile(mZipFile, mFolderPath, mFilterList);
				ok = true;
			} catch (ZipException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Any successful extraction except of asr.zip sets DownloadItemManager.mUnZiped;
			// failures leave it unchanged.
			if (ok && !("asr.zip".equals(mZipFile.getName()))) {
				DownloadItemManager.mUnZiped = true;
			}
			// The flag is cleared before the listener runs, whatever the outcome, so a listener
			// may start another extraction.
			mIsZiping = false;
			// 解压后会写入几个文件，更新数据状态
			DataManager.updateBaseDataState();
			if (null != mListener) {
				mListener.onResult(false);
			}
			MapbarLog.i(ok ? "-----成功解压缩------" : "-----解压缩失败------");
		}
	}

	public static boolean mIsZiping = false;
	private static final int BUFF_SIZE = 1024 * 1024; // 1M Byte

	/**
	 * 异步解压缩文件到某个文件夹
	 * 
	 * @param zipFile
	 * @param folderPath
	 */
	public static int unAsycFile(File zipFile, String folderPath, ArrayList<String> filterList, OnZipListener listener) {
		int result = 0;
		// Returns -1 without starting anything while an extraction runs; 0 only means the thread
		// was started, not that extraction succeeded.
		if (mIsZiping) {
			result = -1;
		} else {
			mIsZiping = true;
			UnZipThread t = new UnZipThread();
			t.mListener = listener;
			t.mZipFile = zipFile;
			t.mFolderPath = folderPath;
			t.mFilterList = filterList;
			t.start();
		}
		return result;
	}

	/**
	 * 解压缩一个文件到指定文件夹，只有filterList为null时才写出文件；
	 * 已存在且CRC一致的文件跳过，其余先写入临时文件，CRC校验通过后再重命名
	 * 
	 * @param zipFile
	 * @param folderPath
	 * @param filterList
	 * @throws ZipException
	 * @throws IOException
	 */
	private static void upZipFile(File zipFile, String folderPath,ArrayList<String> filterList) throws ZipException, IOException {
		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		String desDirPath = desDir.getCanonicalPath() + File.separator;
		// packet.dat is written to the folder without "/cn"
		String packetDirPath = new File(folderPath.replace("/cn", "")).getCanonicalPath() + File.separator;
		ZipFile zf = new ZipFile(zipFile);
		Enumeration<?> entries = zf.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = ((ZipEntry) entries.nextElement());
			if (entry.isDirectory()) {
				continue;
			}
			// The returned stream is later cast to CheckedInputStream, whose checksum over the
			// bytes read is compared with entry.getCrc().
			InputStream inputStream = CrcUtil.doCheck32sum(zf.getInputStream(entry));
			long crc = entry.getCrc();
			String str = folderPath + File.separator + entry.getName();
			if (entry.getName().endsWith("packet.dat")) {
				str = str.replace("/cn", "");
			}
			str = new String(str.getBytes("8859_1"), "GB2312");
			if (null != filterList) {
				continue;
			}
			File desFile = new File(str);
			// Entries whose canonical path falls outside the target folder, for example through
			// ../ in the name, are skipped.
			if (!desFile.getCanonicalPath().startsWith(
					entry.getName().endsWith("packet.dat") ? packetDirPath : desDirPath)) {
				continue;
			}
			// 文件已存在且CRC一致则跳过
			if (desFile.exists()) {
				int size = inputStream.available();
				// An existing file of the same size whose CRC differs is overwritten by the rename
				// below; a file of another size is deleted first.
				if (size == desFile.length()) {
					try {
						CheckedInputStream cis = new CheckedInputStream(new FileInputStream(desFile), new CRC32());
						byte[] buf = new byte[BUFF_SIZE];
						while (cis.read(buf) >= 0) {
						}
						long l = cis.getChecksum().getValue();
						cis.close();
						if (crc == l) {
							continue;
						}
					} catch (IOException e) {
					}
				} else {
					// 删除错误的文件，重新移动
					try {
						desFile.delete();
					} catch (Exception e) {
						continue;
					}
				}
			}
			// A failed or interrupted copy therefore never replaces the target; on a CRC mismatch
			// the .tmp file is removed.
			String strTmp = str + ".tmp";
			File tmpFile = new File(strTmp);
			if (tmpFile.exists()) {
				try {
					tmpFile.delete();
				} catch (Exception e) {
				}
			}
			if (!tmpFile.exists()) {
				File fileParentDir = tmpFile.getParentFile();
				if (!fileParentDir.exists()) {
					fileParentDir.mkdirs();
				}
				tmpFile.createNewFile();
			}
			OutputStream out = new FileOutputStream(tmpFile);
			byte[] buffer = new byte[BUFF_SIZE];
			int realLength;
			while ((realLength = inputStream.read(buffer)) > 0) {
				out.write(buffer, 0, realLength);
			}
			long crcC = ((CheckedInputStream) inputStream).getChecksum().getValue();
			inputStream.close();
			out.close();
			if (crcC == crc) {
				tmpFile.renameTo(desFile);
			} else {
				tmpFile.delete();
			}
		}
		zf.close();
	}
}
