/*
 * Parses version text into VersionItem objects and turns version strings into comparable integers.
 * getVersionItemByString reads key=value lines, using getDecodeVersion to expand a short data
 * version code and getVersionByVersionString to turn the program version into YYYYMM.
 * getRightDateByString and getExpireDateByString handle single right= and expiredate= lines the
 * same way. Numeric parts go through Integer.parseInt, so non-numeric fields throw
 * NumberFormatException to the caller.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.util;

import com.ellaza.yijia.android.framework.util.StringUtil;

public class VersionHelper {
	public static String NAVIINFO_NAME = "naviinfo";
	public static String MAIPU_NAME = "maipu";
	
	private static String KEY_DECODE_STRING = "abcdefghi";
	
	/**
	 * 从txt中提取版本信息字符串数据
	 * 
	 * @param versionMessage
	 *            getStringBySpecialPath获取版本信息的字符串
	 * @return 提供字段信息的对象
	 */
	public static VersionItem getVersionItemByString(String versionMessage) {
		VersionItem item = null;
		if (versionMessage == null || "".equals(versionMessage)) {
			return item;
		}
		// Lines are split on \n only; a trailing \r is removed by the trims below.
		String[] items = versionMessage.split("\n");
		if (items == null || items.length == 0) {
			return item;
		}
		// Any non-empty input returns an item, whose fields stay null and version 0 when no known
		// key appears.
		item = new VersionItem();

		for (String str : items) {
			
			String[] keyAndValue = str.split("\\=");
			// Keys match case-insensitively; lines without exactly one '=', and unknown keys, are
			// ignored.
			if (keyAndValue != null && 2 == keyAndValue.length) {
				if ("guid".equals(keyAndValue[0].trim().toLowerCase())) {
					item.setGuid(keyAndValue[1].trim());
					continue;
				}
				if (("compilerdate".equals(keyAndValue[0].trim().toLowerCase()))) {
					item.setCompilerDate(keyAndValue[1].trim());
					continue;
				}
				if (("dataversion".equals(keyAndValue[0].trim().toLowerCase()))) {
					item.setDataVersion(keyAndValue[1].trim());
					item.setDataVersionDecode(VersionHelper.getDecodeVersion(item.getDataVersion()));
					continue;
				}
				if (("mapbarversion".equals(keyAndValue[0].trim().toLowerCase()))) {
					item.setMapbarVersion(keyAndValue[1].trim());
					item.setVersion(VersionHelper.getVersionByVersionString(keyAndValue[1].trim()));
					continue;
				}
			}
		}
		return item;
	}
	
	
	/**
	 * 由于本地解压使用需要解码出版本号
	 * 首字母为m时解码为maipu，否则为naviinfo；第2、3个字母解码为年份的后两位，
	 * 如nbc064解码为naviinfo.2012.064
	 * @param version
	 * @return
	 */
	public static String getDecodeVersion(String version) {
		// Strings already containing a full name, or shorter than four characters, are returned
		// unchanged.
		if (StringUtil.isNull(version) || version.toLowerCase().indexOf(NAVIINFO_NAME) > -1 
				|| version.toLowerCase().indexOf(MAIPU_NAME) > -1|| version.length() < 4) {
			return version;
		}
		
		String newVersion = "";
		if (version.toLowerCase().charAt(0) == NAVIINFO_NAME.toLowerCase().charAt(0)) {//导航数据
			newVersion = NAVIINFO_NAME;
		} else if (version.toLowerCase().charAt(0) == MAIPU_NAME.toLowerCase().charAt(0)) {//麦谱CK数据
			newVersion = MAIPU_NAME;
		} else {
			newVersion = NAVIINFO_NAME;
		}
		// The second and third letters map to their index in KEY_DECODE_STRING: for nbc064, b
		// gives 1 and c gives 2, producing .2012, and everything after the third letter gives
		// .064. A letter not in the key appends -1.
		newVersion += (".20" + KEY_DECODE_STRING.indexOf(version.toLowerCase().charAt(1)) + KEY_DECODE_STRING
				.indexOf(version.toLowerCase().charAt(2)));
		newVersion += "." + version.substring(3);
		
		return newVersion;
	}

	/**
	 * 把字符串的版本号中提取出YYYYMM格式的int型版本数据
	 * 
	 * @param version
	 *            getStringBySpecialPath获取的版本信息字符串，如naviinfo.2012.06.001
	 * @return 整型的版本数
	 */
	public static int getVersionByVersionString(String version) {
		int ver = 0;
		if (version == null || "".equals(version)) {
			return ver;
		}
		String[] items = version.split("\\.");
		if (items == null || items.length == 0 || items.length < 3) {
			return ver;
		}
		// items[1] and items[2] become year and month: naviinfo.2012.06.001 gives 2012 and 6,
		// formatted to 201206.
		int year = Integer.parseInt(items[1]);
		int month = Integer.parseInt(items[2]);
		String verString = String.format("%04d", year) + String.format("%02d", month);
		ver = Integer.parseInt(verString);
		return ver;
	}

	/**
	 * 从right=字段中提取YYYYMM格式的日期
	 * 
	 * @param version
	 *            形如right=a.b.YYYY.MM的字符串
	 * @return
	 */
	public static int getRightDateByString(String version) {
		int ver = 0;
		String[] keyAndValue = version.split("\\=");
		if (keyAndValue == null || 2 != keyAndValue.length) {
			return ver;
		}
		if (!("right".equals(keyAndValue[0].trim().toLowerCase()))) {
			return ver;
		}
		if (version == null || "".equals(version)) {
			return ver;
		}
		String[] items = keyAndValue[1].split("\\.");
		if (items == null || items.length == 0 || 4 != items.length) {
			return ver;
		}
		// Example: right=a.b.2012.06 splits into four parts, giving 201206; any other part count
		// returns 0.
		int year = Integer.parseInt(items[2].trim());
		int month = Integer.parseInt(items[3].trim());
		String verString = String.format("%04d", year) + String.format("%02d", month);
		ver = Integer.parseInt(verString);
		return ver;
	}

	/**
	 * 从expiredate=字段中提取YYYYMMDD格式的日期
	 * 
	 * @param version
	 *            形如expiredate=YYYY.MM.DD的字符串
	 * @return 整型的日期
	 */
	public static int getExpireDateByString(String version) {
		int ver = 0;
		String[] keyAndValue = version.split("\\=");
		if (keyAndValue == null || 2 != keyAndValue.length) {
			return ver;
		}
		if (!("expiredate".equals(keyAndValue[0].trim().toLowerCase()))) {
			return ver;
		}
		if (version == null || "".equals(version)) {
			return ver;
		}
		String[] items = keyAndValue[1].split("\\.");
		if (items == null || items.length == 0 || 3 != items.length) {
			return ver;
		}
		// Example: expiredate=2013.1.5 gives 2013, 1 and 5, zero-padded to 20130105.
		int year = Integer.parseInt(items[0].trim());
		int month = Integer.parseInt(items[1].trim());
		int day = Integer.parseInt(items[2].trim());
		String verString = String.format("%04d", year) + String.format("%02d", month) + String.format("%02d", day);
		ver = Integer.parseInt(verString);
		return ver;
	}
}
