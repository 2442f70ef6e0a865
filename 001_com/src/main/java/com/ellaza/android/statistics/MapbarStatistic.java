/*
 * Builds JSON reports for session end, session launch, custom events and errors, and appends each
 * one to a single cache object in StatisticsStore. Session reports take their values from the
 * SharedPreferences the caller passes in. add loads the cache, or creates it with a hardware
 * header and an empty body array when absent, then appends the report and writes the whole object
 * back. Any JSONException drops that one report.
 */
package com.ellaza.android.statistics;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.statistics.data.ProHardInfo;
import com.ellaza.android.statistics.data.StatisticsStore;
import com.ellaza.android.statistics.transmit.TransStrategy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计: the session, event and error reports, kept in the report cache (StatisticsStore) with the phone's
 * hardware information until they are sent.
 */
public class MapbarStatistic {

	/** logs what the statistics do */
	public static boolean testMode = false;
	/** the channel, read once from the manifest */
	public static String channel;
	/** whether the reports may carry the location */
	public static boolean mUseLocationService = false;
	public static boolean LOCATION_OPEN = false;
	/** taken while the online settings are written */
	public static final Object saveOnlineConfigMutex = new Object();

	private static MapbarStatistic mInstance;

	/**
	 * Lazily creates the single shared instance; synchronized so two first callers cannot each
	 * create one.
	 */
	public static synchronized MapbarStatistic getInstance() {
		if (mInstance == null) {
			mInstance = new MapbarStatistic();
		}
		return mInstance;
	}

	/** the report policy (TransStrategy.PUSH ... WIFIONLY) set by TransStrategy.setStrate */
	public static int getNetStrate(Context context) {
		// Reads key rp from the update preferences; TransStrategy.BATCH_AT_LAUNCH is returned when
		// none was stored.
		return StatisticsStore.getShareUpdate(context).getInt("rp", TransStrategy.BATCH_AT_LAUNCH);
	}

	/** the session that ended last, with its pages and time */
	public void emitLastEndSessionReport(Context context, SharedPreferences preferences) {
		String sid = preferences.getString("sid", null);
		// Without a stored session id there is no ended session, so no end report is added.
		if (sid == null) {
			return;
		}
		JSONObject report = new JSONObject();
		try {
			report.put("type", "end");
			report.put("session_id", sid);
			// Missing keys fall back to 0 and to an empty activities string rather than skipping
			// the report.
			report.put("duration", preferences.getLong("dt", 0));
			report.put("activities", preferences.getString("atvs", ""));
		} catch (JSONException e) {
			return;
		}
		add(context, report);
	}

	public void emitNewSessionReport(Context context, SharedPreferences preferences) {
		JSONObject report = new JSONObject();
		try {
			report.put("type", "launch");
			report.put("session_id", preferences.getString("sid", ""));
			report.put("appkey", preferences.getString("appkey", ""));
			report.put("start", preferences.getLong("start_millis", 0));
		} catch (JSONException e) {
			return;
		}
		add(context, report);
	}

	public void emitCustomLogReport(Context context, SharedPreferences preferences,
			String eventId, String label, int acc) {
		JSONObject report = new JSONObject();
		try {
			report.put("type", "event");
			report.put("session_id", preferences.getString("sid", ""));
			report.put("event_id", eventId);
			report.put("label", label);
			report.put("acc", acc);
			// System.currentTimeMillis at the moment the report is built.
			report.put("time", System.currentTimeMillis());
		} catch (JSONException e) {
			return;
		}
		add(context, report);
	}

	public void emitErrorReport(Context context, String error) {
		JSONObject report = new JSONObject();
		try {
			report.put("type", "error");
			report.put("context", error);
			report.put("time", System.currentTimeMillis());
		} catch (JSONException e) {
			return;
		}
		add(context, report);
	}

	/** appends the report to the cached ones, under the hardware header */
	private synchronized void add(Context context, JSONObject report) {
		try {
			JSONObject cache = StatisticsStore.getJsonCache(context);
			if (cache == null) {
				cache = new JSONObject();
				cache.put("header", ProHardInfo.getJsonHardInfo(context));
				cache.put("body", new JSONArray());
			}
			cache.getJSONArray("body").put(report);
			StatisticsStore.write2Cache(context, cache);
		} catch (JSONException e) {
			if (testMode) {
				e.printStackTrace();
			}
		}
	}
}
