package com.iflytek.asr.AsrService;

/**
 * Stand-in for the iFlytek Aitalk SDK's AsrRecord (not served by any registry): the microphone
 * recorder that feeds the recognizer. The stand-in records nothing; setCanAppendData answers -1
 * (no audio can be appended).
 */
public class AsrRecord {

	public static void createRecord() {
	}

	public static void startRecord() {
	}

	public static void stopRecord() {
	}

	public static void releaseRecord() {
	}

	public static int setCanAppendData() {
		return -1;
	}
}
