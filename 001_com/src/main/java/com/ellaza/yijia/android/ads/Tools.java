/*
 * Percent-encodes text as UTF-8 and maps small integer indexes to charset names.
 */
package com.ellaza.yijia.android.ads;

/**
 * 此类主要将汉字编码转换成UTF-8
 */
public class Tools {

	public static String encodeUTF8(String u) {
		// Capacity covers the worst case: three UTF-8 bytes per char, each written as three
		// characters such as %E4.
		StringBuffer sb = new StringBuffer(u.length() * 9);
		try {
			for (int i = 0; i < u.length(); i++) {
				char c = u.charAt(i);
				// Only chars above 255, space and '%' are encoded; other chars, including 128–255,
				// are copied unchanged, so "a 中" becomes "a%20%E4%B8%AD".
				if (c > 255 || c == ' ' || c == '%') {
					byte[] b = String.valueOf(c).getBytes("utf-8");
					for (int j = 0; j < b.length; j++) {
						int k = b[j];
						if (k < 0) {
							k += 256;
						}
						sb.append('%').append(Integer.toHexString(k).toUpperCase());
					}
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @param index
	 * (0) ASCII
	 * (1) GBK
	 * (2) UTF-8
	 * (3) UTF-16LE
	 * (4) UTF-16BE
	 * 其他值返回 UTF-8
	 * @return 编码的字符串
	 */
	public static String getStrCode(int index) {
		switch (index) {
		case 0:
			return "ASCII";
		case 1:
			return "GBK";
		case 2:
			return "UTF-8";
		case 3:
			return "UTF-16LE";
		case 4:
			return "UTF-16BE";
		default:
			return "UTF-8";
		}
	}

}
