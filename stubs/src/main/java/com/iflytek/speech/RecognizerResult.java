package com.iflytek.speech;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the iFlytek speech SDK's RecognizerResult (not served by any registry): the
 * recognized text and its meaning as key/value maps.
 */
public class RecognizerResult {
	public String text;
	public ArrayList<HashMap<String, String>> semanteme;

	public RecognizerResult(String text, ArrayList<HashMap<String, String>> semanteme) {
		this.text = text;
		this.semanteme = semanteme;
	}
}
