/*
 * Sends user feedback to a remote service and reads feedback back from it. Each public call builds
 * a URL from the base address, the app key, "/feedbacks/" and the device ID, and passes it to
 * HttpGetResult along with a message code. A static Handler receives the reply under that code,
 * parses it, and hands the result to the static listener. The listener and handler are shared by
 * all instances, so every result goes to the listener set last. Message codes 5 to 9 match the
 * FeedbListener flags.
 */
package com.ellaza.android.statistics.feedback;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ellaza.android.statistics.MapbarStatistic;
import com.ellaza.android.statistics.data.CollHardInfo;
import com.ellaza.android.statistics.data.Collection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedSearchImpl implements FeedbSearch {
	private Context context;

	public FeedSearchImpl(Context context) {
		this.context = context;
	}

	/**
	 * The handler reads this when a reply arrives, so it must be set before any request is sent.
	 */
	public static FeedbListener feedbListener;
	/**
	 * Each request appends the app key, "/feedbacks/" and the device ID to this base.
	 */
	private static final String REPORTS_URL = "http://203.0.113.24:7081/protocol/config/app/";


	public void setOnResultListener(FeedbListener feedbListener) {
		FeedSearchImpl.feedbListener = feedbListener;
	}

	public void feedBackQuery() {
		String API_KEY = Collection.getAPPKey(context);
		String sid_id = CollHardInfo.getID(context);
		Location loc = CollHardInfo.getLocInfo(context);
		HttpGetResult httpText = new HttpGetResult(feedbListener, context);
		StringBuilder url = new StringBuilder();
		url.append(REPORTS_URL);
		url.append(API_KEY);
		url.append("/feedbacks/");
		url.append(sid_id);
		String URL = url.toString();
		// Code 7 routes the reply to the handler branch that parses a single object with
		// getJSONData.
		HttpGetResult.sendGetMessage(context, URL, mHandler, 7);
	}

	private static FeedbackStatisticsObj feedbackStatisticsObj = new FeedbackStatisticsObj();


	/**
	 * Builds a JSON body from location, text, note, app version and device details, then sends it
	 * with code 5, whose reply reaches the listener as a raw string.
	 */
	public void feedBackAdd(String str, String src) {
		String API_KEY = Collection.getAPPKey(context);
		String sid_id = CollHardInfo.getID(context);
		Location loc = CollHardInfo.getLocInfo(context);
		String lat = String.valueOf(loc.getLatitude());
		String lon = String.valueOf(loc.getLongitude());
		
		String content = str;
		String note = src;
		
		JSONObject json = new JSONObject();
		try {
			// Package info is read before any field is put, so if it throws, an empty object is
			// sent.
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			int versionCode = pInfo.versionCode;
			json.put("lat", lat);
			json.put("lon", lon);
			json.put("ct", content);
			json.put("note", note);
			json.put("appv", versionCode);
			json.put("dm", android.os.Build.MODEL);
			json.put("brand", android.os.Build.MANUFACTURER);
			json.put("sdkv", Build.VERSION.RELEASE);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			if (MapbarStatistic.testMode) {
				Log.e("MapbarStatistic", "exception in getPhoneInfoJson");
			}

		}

		HttpGetResult httpGet = new HttpGetResult(feedbListener, context);
		StringBuilder url = new StringBuilder();
		url.append(REPORTS_URL);
		url.append(API_KEY);
		url.append("/feedbacks/");
		url.append(sid_id);
		String URL = url.toString();
		httpGet.getDataFromNet(URL, json, 5, false, mHandler);

	}

	// Passes network results to the listener, keyed by the FeedbListener flags
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				// The message object is an array of context, response bytes, tag and response
				// code; the bytes are decoded with the platform default charset.
				Object[] objAdd = (Object[]) msg.obj;
				Context context = (Context) objAdd[0];
				String resultAdd = new String((byte[]) objAdd[1]);
				String tagAdd = (String) objAdd[2];
				int getResponseCode = (Integer) objAdd[3];
				feedbListener.onResult(resultAdd,
						FeedbListener.STATISTICS_ADD, getResponseCode);
				break;
			// The failure codes only log, and the listener is not called.
			case 6:
				Log.e("FeedbackStatistics", "send POST failed !");
				break;
			case 7:
				Object[] objQuery = (Object[]) msg.obj;
				String resultQuery = new String((byte[]) objQuery[1]);
				Context contextQuery = (Context) objQuery[0];
				FeedbackStatisticsObj fedb = null;
				int responseCode = (Integer) objQuery[3];
				// An empty body still yields a blank object, so the listener receives an instance
				// and never null.
				if (resultQuery.length() > 0) {
					fedb = getJSONData(resultQuery);
					feedbListener.onResult(fedb, FeedbListener.STATISTICS_QUERY,
							responseCode);
				} else {
					FeedbackStatisticsObj fe = new FeedbackStatisticsObj();
					feedbListener.onResult(fe, FeedbListener.STATISTICS_QUERY,
							responseCode);
				}
				break;
			case 8:
				Log.e("FeedbackStatistics", "send GET failed !");
				break;
			case 9:
				Object[] objQueryAll = (Object[]) msg.obj;
				String resultAll = new String((byte[]) objQueryAll[1]);
				Context contextAll = (Context) objQueryAll[0];
				int resultResponseCode = (Integer) objQueryAll[3];
				List<FeedbackStatisticsObj> list = getJSONDataAll(resultAll);
				feedbListener.onResult(list, FeedbListener.STATISTICS_QUERY_ALL,
						resultResponseCode);
				break;
			}
		}
	};

	/**
	 * Expects lct and rp as top-level strings and an ops object holding qid and ct. On a
	 * JSONException it returns the object with whatever fields were set before the missing key.
	 */
	public static FeedbackStatisticsObj getJSONData(String jsonData) {
		FeedbackStatisticsObj feedbackStatisticsObj = new FeedbackStatisticsObj();
		try {
			JSONObject dataJson = new JSONObject(jsonData);

			String lct = (String) dataJson.get("lct");
			feedbackStatisticsObj.setLct(lct);
			String rp = (String) dataJson.get("rp");
			feedbackStatisticsObj.setRp(rp);
			JSONObject dataJsons = (JSONObject) dataJson.get("ops");
			String qid = (String) dataJsons.get("qid");
			feedbackStatisticsObj.setQid(qid);
			String ct = (String) dataJsons.get("ct");
			feedbackStatisticsObj.setCt(ct);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return feedbackStatisticsObj;
	}


	public void feedBackAll() {
		String API_KEY = Collection.getAPPKey(context);
		String sid_id = CollHardInfo.getID(context);
		Location loc = CollHardInfo.getLocInfo(context);
		String lat = String.valueOf(loc.getLatitude());
		String lon = String.valueOf(loc.getLongitude());

		HttpGetResult httpText = new HttpGetResult(feedbListener, context);
		StringBuilder url = new StringBuilder();
		url.append(REPORTS_URL);
		url.append(API_KEY);
		url.append("/feedbacks/");
		url.append(sid_id);
		// The "/all/test" suffix selects the list endpoint, and code 9 sends the reply through
		// getJSONDataAll.
		url.append("/all/test");
		String URL = url.toString();
		HttpGetResult.sendGetMessage(context, URL, mHandler, 9);
	}

	/**
	 * body holds a JSON array as a string, which is parsed again; each element gives lct, qid and
	 * ct. An empty array gives an empty list, and a failure keeps the records parsed so far.
	 */
	public static List<FeedbackStatisticsObj> getJSONDataAll(String jsonData) {
		List<FeedbackStatisticsObj> list = new ArrayList<FeedbackStatisticsObj>();
		try {
			JSONObject dataJson = new JSONObject(jsonData);
			JSONArray dataJsons = new JSONArray(dataJson.getString("body"));
			for (int i = 0; i < dataJsons.length(); i++) {
				FeedbackStatisticsObj feedbackStatisticsObj = new FeedbackStatisticsObj();
				JSONObject tempJson = dataJsons.optJSONObject(i);
				String lct = tempJson.getString("lct").toString();
				feedbackStatisticsObj.setLct(lct);
				String qid = tempJson.getString("qid").toString();
				feedbackStatisticsObj.setQid(qid);
				String ct = tempJson.getString("ct").toString();
				feedbackStatisticsObj.setCt(ct);
				list.add(feedbackStatisticsObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
