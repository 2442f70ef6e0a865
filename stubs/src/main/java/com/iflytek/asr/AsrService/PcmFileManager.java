package com.iflytek.asr.AsrService;

/**
 * Stand-in for the iFlytek Aitalk SDK's PcmFileManager (not served by any registry): where PCM
 * files are kept.
 */
public class PcmFileManager {
	public static String sdcardpath = null;
}
