package com.iflytek.asr.AsrService;

/**
 * Stand-in for the iFlytek Aitalk SDK's RecordFiler (not served by any registry): where recorded
 * speech is saved.
 */
public class RecordFiler {
	public static String sdcardpath = null;
}
