/*
 * Each of the four public builders fills a JSONObject with the shared fields from common, then
 * adds its own fields. post sends the object to the feedback address with that builder's kind
 * appended. The JSON travels as the text of one form parameter named json, sent uncached and
 * without gzip. The listener only ever gets the HTTP status from onResponse, and the response text
 * and bytes are dropped.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Context;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈、POI报错、位置报错和路线报错的提交: 把表单组成 JSON, POST 到反馈服务器,
 * 结果(http 返回码)交给 JsonRequestInterface.success_no
 */
public class JsonConnRequest {

	/**
	 * Base address for all four kinds; the kind name is appended directly, so "poi_info" is sent
	 * to this base followed by poi_info.
	 */
	private static final String FEEDBACK_URL = "http://feedback.navportal.example/feedback/";

	public static void feedback_info(Context context, JsonRequestInterface listener,
			String versionCode, String versionName, String appName, String type,
			String uid, String os, String model, String dataVersion, String osVersion,
			String date, String curCity, String locCity, String content,
			String name, String address, String source, String location,
			String image, String requestType, String contact) {
		// contact is this method's last parameter but goes into the shared fields through common,
		// in common's own argument order.
		JSONObject json = common(versionCode, versionName, appName, type, uid, os,
				model, dataVersion, osVersion, date, curCity, contact, content);
		// loc_city, source and request_type appear in this kind on top of the shared fields; a
		// later put with an existing key would overwrite it.
		put(json, "loc_city", locCity);
		put(json, "name", name);
		put(json, "address", address);
		put(json, "source", source);
		put(json, "location", location);
		put(json, "image", image);
		put(json, "request_type", requestType);
		post(context, listener, "feedback_info", json);
	}

	public static void poi_info(Context context, JsonRequestInterface listener,
			String versionCode, String versionName, String appName, String type,
			String uid, String os, String model, String dataVersion, String osVersion,
			String date, String curCity, String contact, String content,
			String name, String city, String region, String address, String phone,
			String location, String image) {
		// Same shared fields, then name, city, region, address, phone, location and image.
		JSONObject json = common(versionCode, versionName, appName, type, uid, os,
				model, dataVersion, osVersion, date, curCity, contact, content);
		put(json, "name", name);
		put(json, "city", city);
		put(json, "region", region);
		put(json, "address", address);
		put(json, "phone", phone);
		put(json, "location", location);
		put(json, "image", image);
		post(context, listener, "poi_info", json);
	}

	public static void location(Context context, JsonRequestInterface listener,
			String versionCode, String versionName, String appName, String type,
			String uid, String os, String model, String dataVersion, String osVersion,
			String date, String curCity, String contact, String content,
			String city, String locStyle, String locAccuracy, String locFlag,
			String location, String image, String tags) {
		JSONObject json = common(versionCode, versionName, appName, type, uid, os,
				model, dataVersion, osVersion, date, curCity, contact, content);
		put(json, "city", city);
		put(json, "loc_style", locStyle);
		put(json, "loc_accuracy", locAccuracy);
		put(json, "loc_flag", locFlag);
		put(json, "location", location);
		put(json, "image", image);
		put(json, "tags", tags);
		post(context, listener, "location", json);
	}

	public static void route(Context context, JsonRequestInterface listener,
			String versionCode, String versionName, String appName, String type,
			String uid, String os, String model, String dataVersion, String osVersion,
			String date, String curCity, String contact, String content,
			String requestType, String endLonlat, String endDesc, String endCity,
			String startLonlat, String startDesc, String startCity, String image) {
		// Start and end points travel as strings, each with a description and a city, with no
		// format check here.
		JSONObject json = common(versionCode, versionName, appName, type, uid, os,
				model, dataVersion, osVersion, date, curCity, contact, content);
		put(json, "request_type", requestType);
		put(json, "end_lonlat", endLonlat);
		put(json, "end_desc", endDesc);
		put(json, "end_city", endCity);
		put(json, "start_lonlat", startLonlat);
		put(json, "start_desc", startDesc);
		put(json, "start_city", startCity);
		put(json, "image", image);
		post(context, listener, "route", json);
	}

	private static JSONObject common(String versionCode, String versionName,
			String appName, String type, String uid, String os, String model,
			String dataVersion, String osVersion, String date, String curCity,
			String contact, String content) {
		// Thirteen keys every kind shares; null arguments still produce a key through put.
		JSONObject json = new JSONObject();
		put(json, "version_code", versionCode);
		put(json, "version_name", versionName);
		put(json, "app_name", appName);
		put(json, "type", type);
		put(json, "uid", uid);
		put(json, "os", os);
		put(json, "model", model);
		put(json, "data_version", dataVersion);
		put(json, "os_version", osVersion);
		put(json, "date", date);
		put(json, "cur_city", curCity);
		put(json, "contact", contact);
		put(json, "content", content);
		return json;
	}

	private static void put(JSONObject json, String key, String value) {
		try {
			// null becomes "", so every key is always present; for example a null phone is sent as
			// "phone": "".
			json.put(key, value == null ? "" : value);
		} catch (JSONException e) {
			// On failure the trace is printed and that key is left out, while the rest of the
			// request goes ahead.
			e.printStackTrace();
		}
	}

	private static void post(Context context, final JsonRequestInterface listener,
			String kind, JSONObject json) {
		// A new handler for each request, so nothing is shared between calls.
		HttpHandler http = new MapHttpHandler(context);
		http.setRequest(FEEDBACK_URL + kind, HttpHandler.HttpRequestType.POST);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setGzip(false);
		// The whole object is sent as one string value, not as separate form fields.
		http.addPostParamete("json", json.toString());
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int httpCode, String str, byte[] data) {
				// Called with whatever status arrives, failures included; a null listener would
				// throw only at this point.
				listener.success_no(httpCode);
			}
		});
		http.execute();
	}
}
