/*
 * Feedback requests whose results arrive later through the listener.
 */
package com.ellaza.android.statistics.feedback;

public interface FeedbSearch {

	void setOnResultListener(FeedbListener listener);


	void feedBackQuery();

	void feedBackAdd(String str, String src);

	void feedBackAll();
}
