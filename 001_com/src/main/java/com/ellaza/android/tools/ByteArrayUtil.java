/*
 * Converts between ints and byte arrays in little-endian and big-endian order, packs and unpacks
 * the two nibbles of a byte, and decodes a delta-encoded point track into a latitude,longitude
 * string. The methods keep no state.
 */
package com.ellaza.android.tools;

import android.graphics.Point;

/**
 * 数据结构转换
 */
public class ByteArrayUtil {

	/**
	 * 4byte
	 */
	public static byte[] to4bytes(int intValue) {
		// Lowest byte first: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
		byte[] bs = { (byte) (intValue & 0xFF), (byte) ((intValue & 0xFF00) >> 8),
				(byte) ((intValue & 0xFF0000) >> 16),
				(byte) ((intValue & 0xFF000000) >> 24) };
		return bs;
	}

	/**
	 * 2byte
	 */
	public static byte[] to2bytes(int shortValue) {
		return new byte[] { (byte) (shortValue & 0xFF), (byte) ((shortValue & 0xFF00) >> 8) };
	}

	/**
	 * Arrays shorter than four bytes are sign-extended from their last byte, so {0xFF} gives -1
	 * and {0x7F} gives 127; an empty array throws at res[len - 1].
	 */
	public static int byte2Int(byte[] res) {
		int len = res.length;
		if (len < 4) {
			byte[] tmps = new byte[4];
			if (res[len - 1] < 0)// 负数扩充8个1
			{
				for (int i = len; i < 4; i++) {
					tmps[i] = -1;
				}
			} else {
				for (int i = len; i < 4; i++) {
					tmps[i] = 0;
				}
			}
			for (int i = 0; i < len; i++) {
				tmps[i] = res[i];
			}
			return toInt(tmps);
		} else {
			return toInt(res);
		}
	}

	/**
	 * 通用byte转int
	 */
	public static int toInt(byte[] bRefArr) {
		int iOutcome = 0;
		byte bLoop;
		for (int i = 0, len = bRefArr.length; i < len; i++) {
			bLoop = bRefArr[i];
			iOutcome += (bLoop & 0xFF) << (8 * i);
		}
		return iOutcome;
	}

	/**
	 * 高低位转byte
	 * @param hValue
	 *            高位
	 * @param lValue
	 *            低位
	 */
	public static byte bit2Byte(int hValue, int lValue) {
		// Both values are expected in 0..15, e.g. (3, 10) gives 0x3A.
		return (byte) ((hValue << 4) | lValue);
	}

	public static int[] byteTo2Int(byte res) {
		int[] reInts = new int[] { -1, -1 };
		// Masking before the shift keeps the high nibble in 0..15, e.g. 0xA5 gives {10, 5}.
		reInts[0] = (res & 0x00FF) >> 4;
		reInts[1] = res & 0x000F;
		return reInts;
	}

	public static int bytes2Int(byte[] bytes, int offset, int len, int bstype) {
		int value = 0;
		// Type 0 reads little-endian and any other value big-endian, so {0x01, 0x02} gives 0x0201
		// or 0x0102.
		if (bstype == 0) // 取bytes中offset位置开始的长度为len的数(低位在前)
		{
			for (int i = len - 1; i >= 0; i--) {
				int b = (bytes[offset + i] & 0xff);
				value |= (b << (8 * i));
			}
		} else {
			for (int i = len - 1; i >= 0; i--) {
				int b = (bytes[offset + i] & 0xff);
				value |= (b << (8 * (len - 1 - i)));
			}
		}
		return value;
	}

	public static int toInt(byte[] bytes, int offset, int iLen) {
		// Big-endian; any width other than 2, 3 or 4 reads one unsigned byte.
		if (iLen == 2) {
			return ((bytes[offset] & 0xff) << 8) + (bytes[offset + 1] & 0xff);
		} else if (iLen == 3) {
			return ((bytes[offset] & 0xff) << 16)
					+ ((bytes[offset + 1] & 0xff) << 8)
					+ (bytes[offset + 2] & 0xff);
		} else if (iLen == 4) {
			return ((bytes[offset] & 0xff) << 24)
					+ ((bytes[offset + 1] & 0xff) << 16)
					+ ((bytes[offset + 2] & 0xff) << 8)
					+ (bytes[offset + 3] & 0xff);
		} else {
			return bytes[offset] & 0xff;
		}
	}

	public static int toInt(byte[] bytes, int offset) {
		return ((bytes[offset] & 0xff) << 24)
				+ ((bytes[offset + 1] & 0xff) << 16)
				+ ((bytes[offset + 2] & 0xff) << 8) + (bytes[offset + 3] & 0xff);
	}

	/**
	 * After two skipped bytes, a big-endian longitude and latitude give the start point, then each
	 * signed byte pair adds nFactor-scaled deltas. E.g. start (11600000, 3990000), nFactor 10,
	 * pair (5, -3) gives "39.9,116.0;39.8997,116.0005". A short buffer or unpaired last byte
	 * prints the exception and returns the text built so far.
	 */
	public static String deserializes(byte[] buffer, int nFactor) {
		StringBuffer sb = new StringBuffer();

		int idx = 2;
		try {
			Point pt0 = null;
			int lon0 = toInt(buffer, idx, 4);
			idx += 4;

			int lat0 = toInt(buffer, idx, 4);
			idx += 4;

			pt0 = new Point(lon0, lat0);
			sb.append((lat0 / 100000.0) + "," + (lon0 / 100000.0));

			Point ptLast = pt0;

			// 后续每个点以相对上一点的偏移量(乘以nFactor)表示
			while (idx < buffer.length) {
				Point ptCurr = new Point(ptLast.x + buffer[idx]
						* nFactor, ptLast.y + buffer[idx + 1] * nFactor);
				sb.append(";");
				sb.append((ptCurr.y / 100000.0) + "," + (ptCurr.x / 100000.0));

				idx += 2;
				ptLast = ptCurr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}
}
