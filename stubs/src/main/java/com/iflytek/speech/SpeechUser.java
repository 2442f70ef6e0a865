package com.iflytek.speech;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's SpeechUser (not served by any registry): sign-in to the
 * speech service. The stand-in's sign-in always fails (SpeechError.ERROR_NO_SERVICE).
 */
public class SpeechUser {
	private static SpeechUser sUser = new SpeechUser();

	public static SpeechUser getUser() {
		return sUser;
	}

	public void login(Context context, String userName, String password, String params,
			SpeechListener listener) {
		Answer.refuse(listener);
	}

	public void logout() {
	}
}
