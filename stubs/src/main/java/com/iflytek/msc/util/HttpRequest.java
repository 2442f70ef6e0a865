package com.iflytek.msc.util;

/**
 * Stand-in for the iFlytek MSC SDK's HttpRequest (not served by any registry): one upload with
 * its payload and a listener for the reply. The stand-in sends nothing.
 */
public class HttpRequest {

	public interface Listener {
		void onResult(HttpRequest task, byte[] data);

		void onError(Exception e);
	}

	private final Object mData;

	public HttpRequest(Object data) {
		mData = data;
	}

	public Object getData() {
		return mData;
	}

	/**
	 * A reply with no text counts as an error.
	 */
	public static boolean hasError(String result) {
		return result == null || result.length() == 0;
	}
}
