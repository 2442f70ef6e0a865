/*
 * Converts between ints and little- or big-endian byte arrays, and splits or joins the 4-bit
 * halves of a byte. It also turns a delta-encoded byte stream into a semicolon-separated list of
 * latitude,longitude pairs. deserializes reads its two start coordinates through toInt(byte[],
 * int).
 */
package com.ellaza.yijia.android.ads;

import android.graphics.Point;

public class ByteArrayUtil {
	
	/**
	 * int 转换成四个byte
	 * 
	 * @param n
	 */
	public static byte[] to4bytes(int n) {
		// Least significant byte first; for example, 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
		byte[] b = new byte[4];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) ((n & 0xff00) >> 8);
		b[2] = (byte) ((n & 0xff0000) >> 16);
		b[3] = (byte) ((n & 0xff000000) >> 24);
		return b;
	}

	/**
	 * int转换成2个byte
	 */
	public static byte[] to2bytes(int n) {
		byte[] b = new byte[2];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) ((n & 0xff00) >> 8);
		return b;
	}

	/**
	 * byte字节转int 若不足4个字节，则高字节按最高字节的符号填充
	 * 
	 * @param res
	 *            待转的byte字节
	 */
	public static int byte2Int(byte[] res) {
		int bLen = res.length;
		// Shorter arrays are padded to four bytes with 0xFF when the last byte is negative, and
		// with 0 otherwise. For example, {0xFF} gives -1 and {0x80, 0x00} gives 128. An empty
		// array throws at res[bLen - 1].
		if (bLen < 4) {
			byte[] tmps = new byte[4];
			int i = bLen;
			if (res[bLen - 1] < 0) {
				for (; i < 4; i++) {
					tmps[i] = (byte) 0xff;
				}
			} else {
				for (; i < 4; i++) {
					tmps[i] = 0x00;
				}
			}
			for (i = 0; i < bLen; i++) {
				tmps[i] = res[i];
			}
			return toInt(tmps);
		} else {
			return toInt(res);
		}
	}

	/**
	 * 字节数据转整型
	 * 
	 * @param bRefArr
	 *            字节数组，最多4个字节。以从左至右的顺序，依次经转换后得到结果
	 * 
	 * @return 转换后的整型值
	 */
	public static int toInt(byte[] bRefArr) {
		int iOutcome = 0;
		byte bLoop;

		for (int i = 0, bLen = bRefArr.length; i < bLen; i++) {
			bLoop = bRefArr[i];
			// Byte i fills bits 8*i upward; the 0xFF mask keeps a negative byte from adding sign
			// bits.
			iOutcome += (bLoop & 0xFF) << (8 * i);

		}
		return iOutcome;
	}

	/**
	 * 将2个4bit字节值，合成1个字节 注意：高4bit字节值若大于0xF或小于0，将取最低4bit
	 * 
	 * @param hValue
	 *            高4bit字节值
	 * @param lValue
	 *            低4bit字节值
	 * @return 合成后的字节值
	 */
	public static byte bit2Byte(int hValue, int lValue) {
		// For example, (0xA, 0x5) gives 0xA5; the cast keeps only the low four bits of hValue.
		return (byte) ((hValue << 4) | lValue);
	}

	/**
	 * 将1个字节转为2个4bit字节数组，依次为高、低4bit值
	 * 
	 * @param res
	 *            待转的字节
	 * @return int数组，依次为高、低4bit字节的整型值
	 */
	public static int[] byteTo2Int(byte res) {
		int reInts[] = { -1, -1 };
		// Masking before the shift keeps a negative byte from sign-extending; for example, 0xA5
		// gives {10, 5}.
		reInts[0] = (0xFF & res) >> 4;
		reInts[1] = 0x0F & res;
		return reInts;
	}

	/**
	 * 字节转整型
	 * 
	 * @param bytes
	 *            待转字节数组
	 * @param offset
	 *            取偏移量
	 * @param len
	 *            取长度
	 * @param bstype
	 *            字节顺序类型 0：从左至右轮训逐字节转换 其他：从右至左轮训逐字节转换
	 * @return 整型结果
	 */
	public static int bytes2Int(byte[] bytes, int offset, int len, int bstype) {
		int i, b, value = 0;
		// Type 0 makes bytes[offset] the lowest byte, and any other type makes it the highest. For
		// example, {0x01, 0x02} reads as 513 or 258.
		if (bstype == 0) {
			for (i = len - 1; i >= 0; i--) {
				b = 0xFF & (int) bytes[offset + i];
				value |= b << (i * 8);
			}
		} else {
			for (i = len - 1; i >= 0; i--) {
				b = 0xFF & (int) bytes[offset + i];
				value |= b << ((len - 1 - i) * 8);
			}
		}

		return value;
	}

	/**
	 * 针对特定长度提取数据
	 * 
	 * @param b
	 *            待提取取数据的字节
	 * @param offset
	 *            偏移量
	 * @param iLen
	 *            提取数据长度
	 */
	public static int toInt(byte[] b, int offset, int iLen) {
		// Big-endian; any length other than 2, 3 or 4 reads just one unsigned byte.
		if (iLen == 2) {
			return (b[offset] & 0xff) << 8
			| (b[offset + 1] & 0xff);
		} else if (iLen == 3) {
			return (b[offset] & 0xff) << 16
			| (b[offset + 1] & 0xff) << 8
			| (b[offset + 2] & 0xff);
		} else if (iLen == 4) {
			return (b[offset] & 0xff) << 24
			| (b[offset + 1] & 0xff) << 16
			| (b[offset + 2] & 0xff) << 8
			| (b[offset + 3] & 0xff);
		} else {
			return b[offset] & 0xff;
		}
	}

	/**
	 * 字节数据转整型 字节数组至少4位
	 * 
	 * @param b
	 *            字节数组。或者是从pData中取出来的数组
	 */
	public static int toInt(byte[] b, int offset) {
		return (b[offset] & 0xff) << 24
				| (b[offset + 1] & 0xff) << 16
				| (b[offset + 2] & 0xff) << 8
				| (b[offset + 3] & 0xff);

	}

	/**
	 * 解序列化，主要是解序列化路点坐标为点串
	 * 
	 * @param pData
	 *            序列化的路点坐标点串
	 */
	public static String deserializes(byte[] pData, int iFactor) {
		StringBuffer sb=new StringBuffer();
		try {
			int lon, lat, lon0, lat0;
			int offs;
			final int LEN_DOU = 2;
			int iLen = pData.length;
			lon0 = ByteArrayUtil.toInt(pData, 2 /* 数据起始偏移 */);
			lat0 = ByteArrayUtil.toInt(pData, 6/* lat0 offset */);
			Point ptLast = new Point(lon0, lat0);
			sb.append(lat0 / 100000d + "," + lon0 / 100000d);
			// 之后每两个字节为相对上一点的经纬度增量
			for (offs = 10; offs < iLen;) {
				// Each later byte pair is a signed longitude and latitude step, scaled by iFactor
				// and added to the last point. For example, start (11600000, 3990000), steps (2,
				// -1) and factor 10 give 11600020, 3989990 and append ;39.8999,116.0002.
				lon = ptLast.x + pData[offs] * iFactor;
				lat = ptLast.y + pData[offs + 1] * iFactor;
				Point ptCurr = new Point(lon, lat);
				sb.append(";"+lat/100000d+","+lon/100000d);
				offs += LEN_DOU;
				ptLast = ptCurr;
			}
		} catch (Exception e) {
			// Any failure, such as an odd trailing byte that reads past the end, ends parsing and
			// returns the pairs built so far.
			e.printStackTrace();
		}
		return sb.toString();
	}
}
