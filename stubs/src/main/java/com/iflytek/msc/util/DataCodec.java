package com.iflytek.msc.util;

/**
 * Stand-in for the iFlytek MSC SDK's DataCodec (not served by any registry): the payload coding
 * of its event uploads. The stand-in leaves the bytes as they are.
 */
public class DataCodec {

	public static byte[] encode(byte[] data) {
		return data;
	}

	public static byte[] decode(byte[] data) {
		return data;
	}
}
