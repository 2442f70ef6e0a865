package com.iflytek.speech;

/**
 * Stand-in for the iFlytek speech SDK's SpeechError (not served by any registry): why a session
 * ended without success.
 */
public class SpeechError {
	/** The speech service cannot be reached: the stand-in's answer to every request. */
	public static final int ERROR_NO_SERVICE = 10000;

	private final int mCode;
	private final String mDesc;

	public SpeechError(int code, String desc) {
		mCode = code;
		mDesc = desc;
	}

	public int getErrorCode() {
		return mCode;
	}

	public String getErrorDesc() {
		return mDesc;
	}

	@Override
	public String toString() {
		return mDesc + "(" + mCode + ")";
	}

	static SpeechError noService() {
		return new SpeechError(ERROR_NO_SERVICE, "语音服务不可用");
	}
}
