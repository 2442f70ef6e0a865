/*
 * Tracks app usage sessions in shared preferences and stores configuration pushed from the server.
 * resume either starts a new session through initSessionID or reopens the timing window of the
 * current one. pause adds the elapsed time to the stored total and to the activity list. The
 * static activityName and currentContext link the two calls: pause counts time only for the same
 * context and activity name the last resume recorded. The session methods lock the instance, while
 * saveOnlineConfig locks a shared mutex instead.
 */
package com.ellaza.android.statistics.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ellaza.android.statistics.MapbarStatistic;
import com.ellaza.android.statistics.util.Utils;

import java.util.Iterator;

import org.json.JSONObject;

public class ProOperaInfo extends StatisticsStore {
	private static String activityName;
	private static Context currentContext;
	/**
	 * Joins the timestamp, API key and device ID with no separator, so now 1000, key "k" and ID
	 * "d" give "1000kd".
	 */
	private String makeSessionID(Context context,String apiKey, long now) {
		StringBuilder s = new StringBuilder();
		s.append(now).append(apiKey).append(CollHardInfo.getID(context));
		return s.toString();
	}
	/**
	 * Each of lct, rp and ops is written in its own try block, so a bad value in one key does not
	 * stop the others. Input that is not valid JSON returns before anything is written.
	 */
	public static void saveOnlineConfig(Context context, String json){
		SharedPreferences preferences = getShareOnlineSetting(context);
		synchronized (MapbarStatistic.saveOnlineConfigMutex) {
			JSONObject o=null;
			try{
				o = new JSONObject(json);
			}catch(Exception e){
				if(MapbarStatistic.testMode){
					Log.i("MapbarStatistic","not json string");
				}
				return;
			}
			try{
				if(o.has("lct")){
				preferences.edit().putString("lct", o.getString("lct")).commit();
				}
			}catch(Exception e){
				if(MapbarStatistic.testMode){
					e.printStackTrace();
				}
			}
			try{
				if(o.has("rp")){
				// rp is stored as an int under a different preference key, and a value that is not
				// numeric skips only this key.
				preferences.edit().putInt("Mapbar_net_report_policy", o.getInt("rp")).commit();
				}
			}catch(Exception e){
				if(MapbarStatistic.testMode){
					e.printStackTrace();
				}
			}
			try{
				if(o.has("ops")){
				// ops arrives as a string and is parsed again; each entry is copied as a string
				// into the same preferences and written in one commit.
				JSONObject opsObject = new JSONObject(o.getString("ops"));
				Iterator<String> iter = opsObject.keys();
				SharedPreferences.Editor editor = preferences.edit();
				while(iter.hasNext()){
					String key = iter.next();
					editor.putString(key, opsObject.getString(key));
				}
				editor.commit();
				Log.i("MapbarStatistic","get online setting params: "+opsObject);
				}
			}catch(Exception e){
				if(MapbarStatistic.testMode){
					e.printStackTrace();
				}
			}
		}
	}
	private String initSessionID(Context context,String apiKey, SharedPreferences preferences) {
		// Must run before the keys below are overwritten, because it reads the previous session's
		// values from these preferences.
		MapbarStatistic.getInstance().emitLastEndSessionReport(context, preferences);

		long now = System.currentTimeMillis();
		String sessionID = makeSessionID(context, apiKey, now);

		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("appkey", apiKey);
		editor.putString("sid", sessionID);
		editor.putLong("start_millis", now);
		// An end_millis of -1 marks an open session, and the zeroed dt and empty atvs restart the
		// accumulated time and activity list.
		editor.putLong("end_millis", -1);
		editor.putLong("dt", 0);
		editor.putString("atvs", "");
		editor.commit();

		MapbarStatistic.getInstance().emitNewSessionReport(context, preferences);
		return sessionID;
	}

	/**
	 * Reopens only the timing window; sid, dt and atvs are kept, so time keeps adding up to the
	 * same session. Returns null if no sid was ever stored.
	 */
	private String getSessionId(Context context, SharedPreferences prefs) {
		Long now = System.currentTimeMillis();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("start_millis", now);
		editor.putLong("end_millis", -1);
		editor.commit();
		return prefs.getString("sid", null);
	}

	/**
	 * Does nothing when Utils.isNull reports the activity name as empty; otherwise it records the
	 * name and context for the matching pause.
	 */
	synchronized void resume(Context context,String apiKey,String contextId,String activityName) {
		if(!Utils.isNull(activityName)){
			ProOperaInfo.activityName=activityName;
			currentContext=context;
			SharedPreferences preferences = getShareState(context);
			if(preferences!=null){
				// isMoreThan30 decides between a fresh session, which also emits the reports, and
				// extending the stored one.
				if (isMoreThan30(preferences)) {
					String sessionID = initSessionID(context,apiKey, preferences);
					if (MapbarStatistic.testMode) {
						Log.i("MapbarStatistic", "Start new session: " + sessionID);
					}
				} else {
					String sessionID = getSessionId(context, preferences);
					if (MapbarStatistic.testMode) {
						Log.i("MapbarStatistic", "Extend current session: " + sessionID);
					}
				}
			}
		}
	}
	synchronized void event(Context context,String apiKey,String event_id,String label,int acc){
		SharedPreferences preferences = getShareState(context);
		if(preferences!=null){
			MapbarStatistic.getInstance().emitCustomLogReport(context, preferences, event_id, label, acc);
		}
	}
	/**
	 * A context that differs from the last resume logs in test mode only and records nothing; a
	 * different activity name is ignored without a log.
	 */
	synchronized void pause(Context context,String activityName) {
		if(currentContext!=context){
			if(MapbarStatistic.testMode)
			{
				Log.e("MapbarStatistic", "onPause() called without context from corresponding onResume()");
			}
		}else if(!Utils.isNull(activityName)&&activityName.equals(ProOperaInfo.activityName)){
			currentContext=context;
			SharedPreferences preferences = getShareState(context);
			if(preferences!=null){
				long startMillis = preferences.getLong("start_millis", -1);
				// start_millis is -1 before any resume and again after each pause, so a second
				// pause in a row adds no time.
				if (startMillis == -1) {
					if (MapbarStatistic.testMode) {
						Log.e("MapbarStatistic", "onEndSession called before onStartSession");
					}
				} else {

					long now = System.currentTimeMillis();
					// For example, start 10000 and now 13500 give a duration of 3500; with a
					// stored dt of 2000 the new total is 5500.
					long duration = now - startMillis;

					long dt = preferences.getLong("dt", 0);
					dt = duration + dt; 

					if (dt > 0) {
						SharedPreferences.Editor editor = preferences.edit();
						String atvs = preferences.getString("atvs", "");
						if (!"".equals(atvs)) {
							atvs += ";";
						}
						// Entries are joined with semicolons, as in "[Main,3500];[Map,1200]"; each
						// holds this window's duration, while dt holds the running total.
						atvs += "[" + activityName + "," + duration + "]";
						editor.remove("atvs");
						editor.putString("atvs", atvs);
						editor.putLong("start_millis", -1);
						editor.putLong("end_millis", now);
						editor.putLong("dt", dt);

						editor.commit();
					}
				}
			}
		}
	}
	synchronized void error(Context context,String error){
		// Reads the stored error text from CollOperaInfo and emits it only when it is at most
		// 10*1024 = 10240 characters.
		String strError = CollOperaInfo.getError(context);
		if( strError != "" && strError.length() <= 10*1024 ) {
			MapbarStatistic.getInstance().emitErrorReport(context, strError);
		}
		
	}
	
}
