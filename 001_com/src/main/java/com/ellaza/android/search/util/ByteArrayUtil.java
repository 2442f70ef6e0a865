/*
 * Converts between ints and byte arrays in both byte orders, and splits or joins the 4-bit halves
 * of a byte. deserializes uses the big-endian toInt(bytes, offset, len) to read two 4-byte start
 * values, then adds signed 1-byte deltas scaled by nFactor to walk a point chain. It emits each
 * point as text in the form "lat,lon", with points joined by ";". Each byte is masked with 0xFF
 * before it is shifted, so negative bytes do not sign-extend.
 */
package com.ellaza.android.search.util;

import android.graphics.Point;

public class ByteArrayUtil {
	/**
	 * 返回空的byte数组
	 * @param iNum
	 */
	public static byte[] to4bytes(int iNum) {
		return new byte[] {};
	}
	/**
	 * 把int转换成2位byte数组
	 * @param iNum
	 */
	public static byte[] to2bytes(int iNum) {
		// Little-endian, low byte first, and bits above 16 are dropped. For example, 0x1234 gives
		// {0x34, 0x12}.
		byte[] bytes = new byte[] {
				(byte)(iNum & 0x000000ff),
				(byte)((iNum & 0x0000ff00) >> 8)
				};
		return bytes;
	}
	
	/**
	 * Little-endian: the byte at index i is weighted by 8*i, so {0x34, 0x12} gives 0x1234.
	 */
	public static int toInt(byte[] bRefArr) {
		int iOutcome = 0;
		int iLen = bRefArr.length;
		for (int i = 0; i < iLen; i++) {
			byte bLoop = bRefArr[i];
			iOutcome += (bLoop & 0xFF) << (8 * i);
		}
		return iOutcome;
	}
	
	/**
	 * 把byte转换成int
	 * @param abRefArr
	 * @return
	 */
	public static int byte2Int(byte[] abRefArr) {
		// Arrays shorter than four bytes are padded using the sign of their last, most significant
		// byte. For example, {0xFE} becomes {0xFE, 0xFF, 0xFF, 0xFF}, which is -2, while {0x7F}
		// gives 127. The array needs at least one byte.
		int len = abRefArr.length;
		if(len < 4){
			byte[] bs = new byte[4];
			if(abRefArr[len - 1] < 0){
				for (int i = len; i < 4; i++) {
					bs[i] = (byte)0xff;
				}
			}else{
				for (int i = len; i < 4; i++) {
					bs[i] = (byte)0;
				}
			}
			for (int i = 0; i < len; i++) {
				bs[i] = abRefArr[i];
			}
			return toInt(bs);
		}else{
			return toInt(abRefArr);
		}
	}
	
	/**  
	 * 分别取高4位，低4位合并成一个完整的byte(8bit,1byte)
	 * @param hValue
	 * @param lValue
	 * @return
	 */
	public static byte bit2Byte(int hValue, int lValue){
		// Neither value is masked, so both must stay in the range 0 to 15. For example, (3, 5)
		// gives 0x35.
		return (byte) ((hValue << 4) | lValue);
	}
	
	/**  
	 * 分别取8位(8bit,1byte)的高4位和低4位，构成两个byte(8bit,1byte)。
	 * @param value
	 * @return array[0]:hvalue,array[1]:lvalue
	 */
	public static int[] byteTo2Int(byte value){
		int[] reInts = {-1, -1};
		// (byte)0xA7 gives {10, 7}.
		reInts[0] = (value & 0xff) >> 4; 
		reInts[1] = value & 0x0f;
		return reInts;
	}
	
	/**
	 * 把byte数组转换为int
	 * @param bytes 数据
	 * @param offset 起始下标
	 * @param len 字节数
	 * @param bstype 字节类型（0是低字节，1高字节）
	 * @return
	 */
	public static int bytes2Int(byte[] bytes,int offset,int len,int bstype){
		// A bstype of 0 reads little-endian, and any other value reads big-endian. For example,
		// {0x12, 0x34} gives 0x3412 with 0 and 0x1234 with 1. There is no sign extension.
		int reInt=0;
		if(bstype==0){//低字节
			for(int i=len-1;i>=0;i--){
				int tempInt=bytes[offset+i]&0xff;
				reInt=reInt|(tempInt<<(i*8));
			}
		}else{//高字节
			for(int i=len-1;i>=0;i--){
				int tempInt=bytes[offset+i]&0xff;
				reInt=reInt|(tempInt<<((len-1-i)*8));
			}
		}
		return reInt;
	}
	
	public static int toInt(byte[] bytes, int offset, int iLen) {
		// Lengths of 2, 3 and 4 read big-endian. Any other length reads only the single unsigned
		// byte at offset.
		if (iLen == 2) {
			return ((bytes[offset] & 0xFF) << 8) + (bytes[offset + 1] & 0xFF);
		} else if (iLen == 3) {
			return ((bytes[offset] & 0xFF) << 16) + ((bytes[offset + 1] & 0xFF) << 8)
				  + (bytes[offset + 2] & 0xFF);
		} else if (iLen == 4) {
			return ((bytes[offset] & 0xFF) << 24) + ((bytes[offset + 1] & 0xFF) << 16)
					+ ((bytes[offset + 2] & 0xFF) << 8)
					+ (bytes[offset + 3] & 0xFF);
		}
		return bytes[offset] & 0xFF;
	}

	public static int toInt(byte[] bytes, int offset) {
		return ((bytes[offset] & 0xFF) << 24) + ((bytes[offset + 1] & 0xFF) << 16)
				+ ((bytes[offset + 2] & 0xFF) << 8) + (bytes[offset + 3] & 0xFF);
	}
	/**
	 * 将返回字节流解析成坐标串
	 * @param buffer
	 * @return
	 */
	public static String deserializes(byte[] buffer, int nFactor) {
		StringBuffer sb = new StringBuffer();
		
		try {
			// The first two bytes are skipped. The start longitude and latitude are read at
			// offsets 2 and 6.
			int dataSize = 2;
			int lon0 = toInt(buffer, dataSize, 4);
			dataSize += 4;
			int lat0 = toInt(buffer, dataSize, 4);
			dataSize += 4;

			Point pt0 = new Point(lon0, lat0);
			// Latitude is written first, and both values are divided by 100000.0, so 123456 prints
			// as 1.23456.
			sb.append(lat0 / 100000.0 + "," + lon0 / 100000.0);
			Point ptLast = pt0;
			while (dataSize < buffer.length) {
				// Each point is the previous one plus a signed byte times nFactor. For example, a
				// previous x of 1000, a byte of -3 and an nFactor of 10 give 970. If only one byte
				// remains, reading the latitude throws.
				int lon = ptLast.x + buffer[dataSize] * nFactor;
				dataSize += 1;
				int lat = ptLast.y + buffer[dataSize] * nFactor;
				dataSize += 1;
				Point ptCurr = new Point(lon, lat);
				sb.append(";");
				sb.append(lat / 100000.0 + "," + lon / 100000.0);
				ptLast = ptCurr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}
}
