/*
 * Receives feedback results; flag values match the handler's message codes.
 */
package com.ellaza.android.statistics.feedback;

public interface FeedbListener {
	int STATISTICS_ADD = 5;
	int STATISTICS_ADD_ERROR = 6;
	int STATISTICS_QUERY = 7;
	int STATISTICS_QUERY_ERROR = 8;
	int STATISTICS_QUERY_ALL = 9;


	void onResult(Object result, int flag, int responseCode);
}
