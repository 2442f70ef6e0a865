/*
 * Static helpers for an Android app: a letter code for numbers, distance, speed and duration text
 * in Chinese or English, phone-number cleanup and checks, MD5 hex digests, and zip packing and
 * unpacking of files. The two lookup tables filled in the static block are shared by getEncryptNum
 * and getLocationNum, which undo each other for non-negative numbers. zipFiles walks each given
 * file through the private recursive zipFile, and all the zip code sizes its buffers with
 * BUFF_SIZE. Several helpers catch their own exceptions and return a fallback such as -1, 0, null
 * or an empty string instead of throwing.
 */
package com.ellaza.android.tools;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * 工具类
 */
public class Utils {

	/**
	 * 字母与数字的对应表
	 */
	private static Hashtable<String, String> locationKey = new Hashtable<String, String>();
	/**
	 * Exact inverse of locationKey: each digit maps back to the letter it came from. Both tables
	 * are filled once in the static block and only read afterwards.
	 */
	private static Hashtable<String, String> decryptionKey = new Hashtable<String, String>();
	static {
		locationKey.put("a", "0");
		locationKey.put("b", "1");
		locationKey.put("e", "2");
		locationKey.put("f", "3");
		locationKey.put("n", "4");
		locationKey.put("m", "5");
		locationKey.put("k", "6");
		locationKey.put("l", "7");
		locationKey.put("g", "8");
		locationKey.put("h", "9");

		decryptionKey.put("0", "a");
		decryptionKey.put("1", "b");
		decryptionKey.put("2", "e");
		decryptionKey.put("3", "f");
		decryptionKey.put("4", "n");
		decryptionKey.put("5", "m");
		decryptionKey.put("6", "k");
		decryptionKey.put("7", "l");
		decryptionKey.put("8", "g");
		decryptionKey.put("9", "h");
	}

	/**
	 * @param code
	 * @Description:解密编号,失败返回-1
	 */
	public static int getLocationNum(String code) {
		// Each character is looked up in locationKey and the digits are joined, e.g. "aaaaabef"
		// gives "00000123", which parses to 123. A letter missing from the table appends "null",
		// so parseInt fails and -1 is returned; a null code also ends in -1 through the catch.
		try {
			StringBuffer info = new StringBuffer();
			String data = "";
			for (int i = 0; i < code.length(); i++) {
				data = String.valueOf(code.charAt(i));
				info.append(locationKey.get(data));
			}
			return Integer.parseInt(info.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}

	}

	/**
	 * 加密编号,不足8位时前面补"a"
	 * 
	 * @param num
	 * @return: String
	 */
	public static String getEncryptNum(int num) {
		StringBuffer info = new StringBuffer();
		String data = String.valueOf(num);
		// Padding uses "a", the letter for 0, so getLocationNum reads the pad as leading zeros:
		// 123 becomes "aaaaabef". Numbers with eight or more digits get no padding.
		if (data.length() < 8) {
			int dif = 8 - data.length();
			for (int j = 0; j < dif; j++) {
				info.append("a");
			}
		}

		for (int i = 0; i < data.length(); i++) {
			info.append(decryptionKey.get(String.valueOf(data.charAt(i))));
		}
		return info.toString();
	}

	/**
	 * 保存数据到本地
	 * 
	 * @param path
	 * @param buffer
	 */
	public static void writeData(String path, byte[] buffer) {
		OutputStream os = null;
		File file = new File(path);
		try {
			if ((!file.exists()) || (file.isDirectory())) {
				file.createNewFile();
			}
			os = new FileOutputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// os is still null when the file could not be opened, so nothing is written and the error
		// is only printed.
		if (os != null) {
			try {
				os.write(buffer);
				os.flush();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将大于0xFF的字符及空格、%编码为UTF-8的%XX形式
	 * 
	 * @param inStr
	 *            String
	 * @return String
	 */
	public static String encodeUTF8(String inStr) {
		// Nine characters per input char covers the worst case: one char becomes three UTF-8
		// bytes, each written as three characters "%XX".
		StringBuffer strBuf = new StringBuffer(inStr.length() * 9);
		try {
			char charArray;
			byte[] byteArray;

			for (int i = 0; i < inStr.length(); i++) {
				charArray = inStr.charAt(i);
				// Chars up to 0xFF other than space and percent are copied as they are, so 'é'
				// stays 'é'; space becomes "%20" and '中' becomes "%E4%B8%AD". Every encoded byte
				// is 0x20, 0x25 or at least 0x80, so toHexString always gives two digits.
				if (charArray <= 0x00FF && charArray != ' '
						&& charArray != '%') {
					strBuf.append(charArray);
				} else {
					byteArray = String.valueOf(charArray).getBytes("utf-8");
					for (int j = 0; j < byteArray.length; j++) {
						strBuf.append('%')
								.append(Integer.toHexString(byteArray[j] & 0xFF)
										.toUpperCase());
					}

				}

			}

			return strBuf.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * 号码装换
	 * 
	 * @param _phoneNum
	 * @return
	 */
	public static String availPhoneNum(String _phoneNum) {
		if (_phoneNum == null || "".equals(_phoneNum.trim())) {
			return null;
		}

		// Only the part before the first "、" is kept.
		if (_phoneNum.indexOf("、") != -1) {
			String[] tmp = _phoneNum.split("、");
			_phoneNum = tmp[0];
		}

		_phoneNum = _phoneNum.toLowerCase().trim();

		StringBuffer sb = new StringBuffer();
		char tmpStr;
		for (int i = 0; i < _phoneNum.length(); i++) {
			tmpStr = _phoneNum.charAt(i);

			// Everything but digits and '+' is dropped: "138-0013、139" gives "1380013". Input with
			// no digits gives an empty string, not null.
			if ("0123456789+".indexOf(tmpStr) != -1) {
				sb.append(tmpStr);
			}
		}

		return sb.toString();
	}

	/**
	 * 判断是否可以是电话号码
	 * 
	 * @param _phoneNum
	 * @return
	 */
	public static boolean availMulPhoneNum(String _phoneNum) {
		if (_phoneNum == null || "".equals(_phoneNum.trim())) {
			return false;
		}

		// Length is checked on the trimmed text and must be 4 to 16; besides digits and '+', only
		// commas are accepted.
		if (_phoneNum.trim().length() > 16 || _phoneNum.trim().length() < 4) {
			return false;
		}

		_phoneNum = _phoneNum.toLowerCase().trim();

		char tmpStr;
		for (int i = 0; i < _phoneNum.length(); i++) {
			tmpStr = _phoneNum.charAt(i);

			if ("0123456789,+".indexOf(tmpStr) == -1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 判断是否可以是电话号码
	 * 
	 * @param _phoneNum
	 * @return
	 */
	public static boolean availWholePhoneNum(String _phoneNum) {
		// Same character check as availMulPhoneNum, but without any length limit.
		if (_phoneNum == null || "".equals(_phoneNum.trim())) {
			return false;
		}

		_phoneNum = _phoneNum.toLowerCase().trim();

		char tmpStr;
		for (int i = 0; i < _phoneNum.length(); i++) {
			tmpStr = _phoneNum.charAt(i);

			if ("0123456789,+".indexOf(tmpStr) == -1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 去null
	 * 
	 * @param value
	 * @return
	 */
	public static String formatStr(String value) {

		// The literal text "null" is treated like a missing value.
		if (value == null || "null".equals(value)) {
			return "";
		}
		return value;
	}

	/**
	 * 判断字符串是否有效
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isStrAvail(String str) {
		return (str != null && !"".equals(str.trim()));
	}

	/**
	 * 格式化时间
	 * 
	 * @param time
	 *            秒
	 * @return
	 */
	public static String formatTimeCN(int time) {
		time = Math.abs(time);
		StringBuffer sb = new StringBuffer();
		// Example: 90061 seconds is 25 hours, giving "1天1小时", and the remaining 61 seconds add
		// "1分1秒". Zero gives "0小时0分0秒".
		int tmp = time / 3600;
		if (tmp == 0) {
			sb.append("0小时");
		}
		if (tmp > 0) {
			int tmp1 = tmp / 24;
			if (tmp1 > 0) {
				sb.append(tmp1 + "天" + (tmp % 24) + "小时");
			} else {
				sb.append((tmp % 24) + "小时");
			}

		}
		tmp = time % 3600;
		int tmp1 = tmp / 60;
		sb.append(tmp1 + "分");
		tmp1 = tmp % 60;
		sb.append(tmp1 + "秒");
		return sb.toString();
	}

	/**
	 * 格式化时间
	 * 
	 * @param time
	 *            秒
	 * @return
	 */
	public static String formatTime(int time) {
		time = Math.abs(time);
		StringBuffer sb = new StringBuffer();
		// Example: 3725 gives "01:02:05". Hours are not wrapped at 24, so 100 hours shows as
		// "100:00:00".
		int tmp = time / 3600;
		if (tmp == 0) {
			sb.append("00:");
		}
		if (tmp > 0) {

			sb.append(formatTime1(tmp) + ":");

		}
		tmp = time % 3600;
		int tmp1 = tmp / 60;
		sb.append(formatTime1(tmp1) + ":");
		sb.append(formatTime1(tmp % 60));
		return sb.toString();
	}

	/**
	 * 格式化时间
	 * 
	 * @param time
	 *            秒
	 * @return
	 */
	public static String formatTime1(int time) {
		// Pads single digits only; negative values are returned unpadded.
		return time < 10 ? "0" + time : time + "";
	}

	/**
	 * 字符转成double 有try catch
	 * 
	 * @param str
	 * @return
	 */
	public static double str2Double(String str) {
		double result = 0;
		try {
			// Null, empty and unparseable text all give 0, which callers cannot tell apart from a
			// real "0".
			if (str != null && !"".equals(str)) {
				result = Double.parseDouble(str);
			}
		} catch (Exception e) {

		}

		return result;
	}

	/**
	 * @param km
	 * @return
	 */
	public static String formatKM(double km) {

		// Precision drops as the value grows: 56 gives "56米", 567 gives "570米", 1234 gives
		// "1.23公里", 56789 gives "56.8公里", 123456 gives "123公里".
		return km < 100 ? (Math.round(km) + "米")
				: (100 <= km && km < 1000 ? (Math.round(km / 10) * 10 + "米")
						: (1000 <= km && km < 10000 ? (Math.round(km / 10) * 10
								/ 1000.0 + "公里")
								: (10000 <= km && km < 100000 ? (Math
										.round(km / 100) * 100 / 1000.0 + "公里")
										: Math.round(km / 1000) + "公里")));
	}

	/**
	 * @param km
	 * @return
	 */
	public static String formatKMen(double km) {

		return km < 100 ? (Math.round(km) + "m")
				: (100 <= km && km < 1000 ? (Math.round(km / 10) * 10 + "m")
						: (1000 <= km && km < 10000 ? (Math.round(km / 10) * 10
								/ 1000.0 + "km")
								: (10000 <= km && km < 100000 ? (Math
										.round(km / 100) * 100 / 1000.0 + "km")
										: Math.round(km / 1000) + "km")));
	}

	/**
	 * @param meter
	 * @return
	 */
	public static String formatKMen(int meter) {

		if (meter < 1000) {
			return meter + "m";
		} else {
			// Meters are turned into tenths of a kilometer and rounded: 1234 gives 12, shown as
			// "1.2km"; 2000 gives 20, shown as "2km" with no decimal.
			double km = (double) meter * 10 / 1000.0;
			int km_01 = (int) Math.round(km);
			if (km_01 % 10 == 0) {
				return km_01 / 10 + "km";
			} else {
				return km_01 / 10.0 + "km";
			}
		}
	}

	/**
	 * @param km
	 * @return
	 */
	public static String formatKM(int km) {

		// Zero gives an empty string. km / 10 and km / 100 are integer divisions done before
		// Math.round, so values are cut, not rounded: 567 gives "560米" and 56789 gives "56.7公里".
		return km == 0 ? ""
				: (km < 100 ? (Math.round(km) + "米")
						: (100 <= km && km < 1000 ? (Math.round(km / 10) * 10 + "米")
								: (1000 <= km && km < 10000 ? (Math
										.round(km / 10) * 10 / 1000.0 + "公里")
										: (10000 <= km && km < 100000 ? (Math
												.round(km / 100) * 100 / 1000.0 + "公里")
												: Math.round(km / 1000)
														+ "公里"))));
	}

	public static String formatKMH(float mps) {
		// Meters per second times 3.6: 10 gives "36km/h".
		int res = Math.round(3600 * mps / 1000);
		return res + "km/h";
	}

	public static String formatSpeed(int mps) {
		int res = (int) Math.round(mps * 3600.0 / 1000.0);
		return res + "km/h";
	}

	/**
	 * @Description:时间戳转为Calendar,可以进行Calendar的各种计算
	 * 
	 * @return: Calendar
	 */
	public static Calendar formatDateDefault(long millis) {

		TimeZone t = TimeZone.getDefault();

		Calendar c = Calendar.getInstance(t);
		Date date = new Date(millis);
		c.setTime(date);

		return c;
	}

	public static Calendar formatDate(long millis) {

		// Fields read from this Calendar are UTC, unlike formatDateDefault, which uses the device
		// time zone.
		TimeZone t = TimeZone.getTimeZone("UTC");

		Calendar c = Calendar.getInstance(t);
		Date date = new Date(millis);
		c.setTime(date);

		return c;
	}

	/**
	 * @return: String 始终为空字符串
	 */
	public static String getDate(long millis, Context context) {

		StringBuffer sb = new StringBuffer();
		return sb.toString();
	}

	public static String getTime(long millis) {
		StringBuffer sb = new StringBuffer();

		// Hour and minute in the device time zone, 24-hour and zero-padded, e.g. "09:05".
		Calendar cal = formatDateDefault(millis);
		int data_01 = cal.get(Calendar.HOUR_OF_DAY);
		if (data_01 < 10) {
			sb.append("0").append(data_01);
		} else {
			sb.append(data_01);
		}
		sb.append(":");
		data_01 = cal.get(Calendar.MINUTE);

		if (data_01 < 10) {
			sb.append("0").append(data_01);
		} else {
			sb.append(data_01);
		}

		return sb.toString();
	}

	public static int str2Int(String str) {

		int result = 0;
		try {
			if (str != null && !"".equals(str)) {
				result = Integer.parseInt(str);
			}
		} catch (Exception e) {

		}

		return result;
	}
	
	/**
	 * A single step of 360 brings inputs from -360 to 719 into 0..359. Dividing by ten and
	 * rounding gives 0..36, and 36 is folded to 0 because 355..359 sit next to 0: 355 gives 0, 123
	 * gives 12.
	 */
	public static int angle2ImageID2(int ori) {
		if (ori < 0)
			ori += 360;
		if (ori >= 360)
			ori -= 360;

		int nRe = (int) Math.round((ori / 10.0));

		if (nRe == 36) {
			nRe = 0;
		}

		return nRe;

	}
	
	public static int angle2ImageID1(int ori) {

		// The angle is turned by +90 before indexing: 0 gives 9, 270 gives 0.
		ori = ori + 90;
		if (ori < 0)
			ori += 360;
		if (ori >= 360)
			ori -= 360;

		int nRe = (int) Math.round((ori / 10.0));

		if (nRe == 36) {
			nRe = 0;
		}

		return nRe;

	}

	public static int angle2ImageID(int ori) {

		// 90 minus the angle reverses the direction and turns it: 0 gives 9, 90 gives 0, 180 gives
		// -90 + 360 = 270, which is 27.
		ori = 90 - ori;
		if (ori < 0)
			ori += 360;
		if (ori >= 360)
			ori -= 360;

		int nRe = (int) Math.round((ori / 10.0));

		if (nRe == 36) {
			nRe = 0;
		}

		return nRe;

	}

	/**
	 * @Description:星期序号(0为星期天,1-6为星期一至星期六)转为中文
	 * 
	 * @return: String
	 */
	public static String getWeekStr(int day) {
		String dy = "";

		switch (day) {
		case 0:
			dy = "星期天";
			break;
		case 1:
			dy = "星期一";
			break;
		case 2:
			dy = "星期二";
			break;
		case 3:
			dy = "星期三";
			break;
		case 4:
			dy = "星期四";
			break;
		case 5:
			dy = "星期五";
			break;
		case 6:
			dy = "星期六";
			break;
		default:
			// Out-of-range values give the same text as 0.
			dy = "星期天";
		}

		return dy;
	}

	/**
	 * Static synchronized, so concurrent callers queue on the Utils class lock.
	 */
	public static synchronized String getMD5(byte[] source) {
		String s = null;
		char hexDigits[] = new char[16];
		try {
			hexDigits[0] = '0';
			hexDigits[1] = '1';
			hexDigits[2] = '2';
			hexDigits[3] = '3';
			hexDigits[4] = '4';
			hexDigits[5] = '5';
			hexDigits[6] = '6';
			hexDigits[7] = '7';
			hexDigits[8] = '8';
			hexDigits[9] = '9';
			hexDigits[10] = 'a';
			hexDigits[11] = 'b';
			hexDigits[12] = 'c';
			hexDigits[13] = 'd';
			hexDigits[14] = 'e';
			hexDigits[15] = 'f';
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(source);

			// An MD5 digest is 16 bytes, which matches the loop bound and the 32-character output.
			byte tmp[] = md.digest();

			char[] str = new char[16 * 2];

			int k = 0;

			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];

				// The byte is sign-extended before the shift; the mask keeps only its high nibble,
				// so (byte) 0xAB gives 'a' then 'b'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];

				str[k++] = hexDigits[byte0 & 0xf];
			}
			s = new String(str);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 文件夹压缩
	 * 
	 * @param resFileList
	 * @param zipFile
	 * @throws IOException
	 */
	public static void zipFiles(Collection<File> resFileList, File zipFile)
			throws IOException {
		// Each listed File becomes a top-level entry under its own name, and an existing zipFile
		// is overwritten.
		ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile), BUFF_SIZE));
		for (File resFile : resFileList) {
			zipFile(resFile, zipout, "");
		}
		zipout.close();
	}

	/**
	 * 压缩添加注释
	 * 
	 * @param resFileList
	 * @param zipFile
	 * @param comment
	 * @throws IOException
	 */
	public static void zipFiles(Collection<File> resFileList, File zipFile,
			String comment) throws IOException {
		ZipOutputStream zipout = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(zipFile), BUFF_SIZE));
		for (File resFile : resFileList) {
			zipFile(resFile, zipout, "");
		}
		// The comment is set before close because it is written into the archive's central
		// directory when the stream closes.
		zipout.setComment(comment);
		zipout.close();
	}

	/**
	 * 解压缩文件
	 * 
	 * @param zipFile
	 * @param folderPath
	 * @throws IOException
	 */
	public static void upZipFile(File zipFile, String folderPath)
			throws IOException {
		ZipFile zf = new ZipFile(zipFile);
		// The canonical base gets a trailing separator so that a sibling folder sharing the
		// prefix, such as "out2" next to "out", fails the startsWith check.
		String basePath = new File(folderPath + File.separator)
				.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
			ZipEntry entry = ((ZipEntry) entries.nextElement());
			// Folder entries are created as folders; other entries are written as plain files, and
			// their missing parent folders are created.
			File outFile = new File(folderPath + File.separator
					+ entry.getName());
			// An entry whose resolved path, e.g. one using "../", lands outside the base stops the
			// whole extraction; files already written stay on disk.
			if (!outFile.getCanonicalPath().startsWith(basePath)) {
				zf.close();
				throw new IOException("Zip entry is outside of the target folder: "
						+ entry.getName());
			}
			if (entry.isDirectory()) {
				outFile.mkdirs();
				continue;
			}
			// Parent folders are created here because a file entry may come without, or before, an
			// entry for its folder.
			outFile.getParentFile().mkdirs();
			InputStream in = zf.getInputStream(entry);
			OutputStream out = new FileOutputStream(outFile);
			byte[] buffer = new byte[BUFF_SIZE];
			int realLength;
			while ((realLength = in.read(buffer)) > 0) {
				out.write(buffer, 0, realLength);
			}
			in.close();
			out.close();
		}
		zf.close();
	}

	/**
	 * 压缩文件
	 * 
	 * @param resFile
	 * @param zipout
	 * @param rootpath
	 * @throws IOException
	 */
	private static void zipFile(File resFile, ZipOutputStream zipout,
			String rootpath) throws IOException {
		// Entry names join levels with File.separator: zipping folder "doc" holding "a.txt" gives
		// the entry "doc/a.txt" on Android.
		rootpath = rootpath
				+ (rootpath.trim().length() == 0 ? "" : File.separator)
				+ resFile.getName();

		if (resFile.isDirectory()) {
			// Folders only recurse; an empty folder adds no entry, since putNextEntry is called
			// for files alone.
			File[] fileList = resFile.listFiles();
			for (File file : fileList) {
				zipFile(file, zipout, rootpath);
			}
		} else {
			byte buffer[] = new byte[BUFF_SIZE];
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(resFile), BUFF_SIZE);
			zipout.putNextEntry(new ZipEntry(rootpath));
			int realLength;
			while ((realLength = in.read(buffer)) != -1) {
				zipout.write(buffer, 0, realLength);
			}
			in.close();
			zipout.flush();
			zipout.closeEntry();
		}

	}

	public static String getStringFromTXTFile(File file) {
		String fileContent = null;
		StringBuffer content = new StringBuffer();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file)));
			String line = "";
			// readLine strips line endings and they are not added back, so "a\nb" reads as "ab".
			// Bytes are decoded with the platform default charset, and null is returned if opening
			// or reading fails.
			while ((line = reader.readLine()) != null) {
				content.append(line);
			}
			fileContent = content.toString();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return fileContent;
	}

	/**
	 * 1 MiB, used for both the buffered stream sizes and the copy arrays; zipFile allocates a
	 * fresh array for each file it adds.
	 */
	private static final int BUFF_SIZE = 1024 * 1024; // 1M Byte
}
