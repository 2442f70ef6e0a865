/*
 * Loads the data-version description from shared data, falling back on first run to a bundled
 * asset that is then cached, and parses it into the NDataJson singleton. parseDataJson must run
 * before updateDataJson, because the update URL is built from the singleton's current _other_ut
 * and _json_ut values. An update request is sent at most once per 24 hours after the last 200
 * response. The response merges changed sections into the singleton, which is serialised back with
 * dataJson2String and saved, and the singleton's update state is set to tell whether newer data
 * exists.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.util;

import android.content.Context;

import com.google.gson.Gson;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.mapdal.NaviCore;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NDataJson;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.ellaza.yijia.android.mapbarmap.util.URLConfigs;
import com.ellaza.yijia.android.mapbarmap.util.Utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据版本操作类
 * 
 * 
 */
public class NDataJsonOperatorUtil {

	/**
	 * Asset path read when no cached JSON exists yet.
	 */
	private static final String mNDataJsonAssertPath = "data/ndatajson.json";

	/** 数据Json调用间隔时间：24小时 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000;

	/** 数据版本文件 */
	private static final String DATA_JSON = "data_json";

	/** 数据更新文件 */
	private static final String UPDATE_DATA_TIME = "update_data_time";

	public static final String _OTHER_JSON = "_other_json";

	/** _json_data_version */
	public static final String _JSON_DATA_VERSION = "_json_data_version";

	/** _other_data_version */
	public static final String _OTHER_DATA_VERSION = "_other_data_version";

	public static final String _STATE = "_state";

	public static final String _JSON = "_json";

	public static final String _JSON_UT = "_json_ut";

	public static final String _OTHER_UT = "_other_ut";

	public static final String _CODE = "_code";

	public static final String DATA = "data";
	public static final String FILES = "files";

	public static final String TYPE = "type";
	public static final String SIZE = "size";
	public static final String URL = "url";
	public static final String NAME = "name";
	public static final String DIR = "dir";
	public static final String FILETYPE = "filetype";
	public static final String MD5S = "md5s";
	public static final String DATAID = "dataid";
	public static final String VERSION = "version";
	public static final String UNZIP = "unzip";
	public static final String ZIP_SIZE = "zip_size";
	public static final String MAPBARVERSIONS = "mapbarVersions";

	/**
	 * Both versions are read once at class initialisation from the same NaviCore call and are sent
	 * as separate query parameters.
	 */
	private static int jsonEngineVersion = NaviCore.getLastDataChangeVersion();
	private static int otherEngineVersion = NaviCore.getLastDataChangeVersion();

	public static void parserDataJson(Context context) {
		// 读取数据文件
		String json = FrameHelper.readSharedData(context, DATA_JSON);
		// An empty cache is filled from the asset and saved, so later calls read the cached copy.
		if (StringUtil.isNull(json)) {
			json = Utils.getDataFromLoacl(context, mNDataJsonAssertPath);
			FrameHelper.saveSharedData(context, DATA_JSON, json);
		}
		// 解析数据文件
		parseDataJson(json);
		// 查询是否更新数据json
		long updateTime = FrameHelper.readSharedLong(context, UPDATE_DATA_TIME);
		// The time is written only on a 200 response, so failed or non-200 requests are retried on
		// the next call.
		if (System.currentTimeMillis() - updateTime > ONE_DAY) {
			updateDataJson(context);
		}
	}

	/**
	 * 更新数据defaultJson
	 * 
	 * @param context
	 */
	private static void updateDataJson(final Context context) {
		MapbarLog.i("-----引擎版本号为-----" + jsonEngineVersion);
		// The other_ut value is appended straight after the base URL, so the base must already end
		// with its parameter name. Spaces anywhere in the finished URL become %20.
		String url = URLConfigs.SERVER_DATA_URL
				.concat(NDataJson.getInstance().get_other_ut())
				.concat("&_json_ut=")
				.concat(NDataJson.getInstance().get_json_ut())
				.concat("&_json_engine_version=")
				.concat(new StringBuilder(jsonEngineVersion + "").toString())
				.concat("&_other_engine_version=")
				.concat(new StringBuilder(otherEngineVersion + "").toString())
				.replaceAll(" ", "%20");
		MapbarLog.i("更新数据Json请求url为" + url);
		HttpHandler http = new MapHttpHandler(context);
		http.setRequest(url, HttpHandler.HttpRequestType.GET);
		http.setCache(HttpHandler.CacheType.ONE_DAY);
		http.setGzip(false);
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int statusCode, String statusDescription,
					byte[] responseBody) {

				// The check time is saved before the body is parsed, so a malformed 200 body still
				// postpones the next request by a day.
				if (statusCode == 200) {
					FrameHelper.saveSharedLong(context, UPDATE_DATA_TIME,
							System.currentTimeMillis());
					try {
						String response = "";
						try {
							response = new String(responseBody, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							return;
						}
						JSONObject jsonObject = new JSONObject(response);
						String _state = null;
						if (jsonObject.has(NDataJsonOperatorUtil._STATE)) {
							_state = jsonObject
									.getString(NDataJsonOperatorUtil._STATE);
						}
						int _code = 0;
						if (jsonObject.has(NDataJsonOperatorUtil._CODE)) {
							_code = jsonObject
									.getInt(NDataJsonOperatorUtil._CODE);
						}
						// A state of "ok" with code 200 means nothing changed, so the update state
						// becomes UNNEEDED and nothing is saved. Any code other than 200 changes
						// nothing in this method.
						if ("ok".equals(_state) && _code == 200) {
							NDataJson.getInstance().setUpdateState(
									NDataJson.UpdateState.UNNEEDED);
						} else if (_code == 200) {
							String _json_content = null;
							if (jsonObject
									.has(NDataJsonOperatorUtil._JSON)) {
								_json_content = jsonObject
										.getString(NDataJsonOperatorUtil._JSON);
							}
							// Each section is replaced only when its key is present and its value
							// is not the literal "ok". A missing version or ut keeps the
							// singleton's current value. Only the raw content string is updated
							// here; the parsed objects are refreshed the next time the saved text
							// goes through parseDataJson.
							if (_json_content != null && !"ok".equals(_json_content)) {
								NDataJson.getInstance().set_json_content(
										_json_content);
								double _json_data_version = NDataJson.getInstance().get_json_data_version();
								if (jsonObject
										.has(NDataJsonOperatorUtil._JSON_DATA_VERSION)) {
									_json_data_version = jsonObject
											.getDouble(NDataJsonOperatorUtil._JSON_DATA_VERSION);
								}
								NDataJson.getInstance().set_json_data_version(
										_json_data_version);
								String _json_ut = NDataJson.getInstance().get_json_ut();
								if (jsonObject
										.has(NDataJsonOperatorUtil._JSON_UT)) {
									_json_ut = jsonObject
											.getString(NDataJsonOperatorUtil._JSON_UT);
								}
								NDataJson.getInstance().set_json_ut(_json_ut);
							}

							String _other_json_content = null;
							if (jsonObject
									.has(NDataJsonOperatorUtil._OTHER_JSON)) {
								_other_json_content = jsonObject
										.getString(NDataJsonOperatorUtil._OTHER_JSON);
							}
							if (_other_json_content != null && !"ok".equals(_other_json_content)) {
								NDataJson.getInstance().set_other_json_content(
										_other_json_content);

								double _other_data_version = NDataJson.getInstance().get_other_data_version();
								if (jsonObject
										.has(NDataJsonOperatorUtil._OTHER_DATA_VERSION)) {
									_other_data_version = jsonObject
											.getDouble(NDataJsonOperatorUtil._OTHER_DATA_VERSION);
								}
								NDataJson.getInstance()
										.set_other_data_version(
												_other_data_version);

								String _other_ut = NDataJson.getInstance().get_other_ut();
								if (jsonObject
										.has(NDataJsonOperatorUtil._OTHER_UT)) {
									_other_ut = jsonObject
											.getString(NDataJsonOperatorUtil._OTHER_UT);
								}
								NDataJson.getInstance().set_other_ut(_other_ut);
							}

							// Persists the merged singleton so the next parserDataJson starts from
							// the new contents and ut values.
							String updateDataJson = NDataJsonOperatorUtil.dataJson2String(NDataJson
									.getInstance());
							FrameHelper.saveSharedData(context, DATA_JSON,
									updateDataJson);
							NDataJson.getInstance().setUpdateState(
									NDataJson.UpdateState.UNUPDATED);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		http.execute();
	}

	/**
	 * All seven keys are required. Every value is read before any setter runs, so a missing key or
	 * a wrong type throws JSONException and leaves dataJson unchanged. Malformed embedded content
	 * makes Gson throw an unchecked exception that is not caught here, after the scalar fields
	 * have already been set.
	 */
	public static void parseDataJson(NDataJson dataJson, String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			String _other_ut = jsonObject.getString(NDataJsonOperatorUtil._OTHER_UT);
			String _other_json_content = jsonObject
					.getString(NDataJsonOperatorUtil._OTHER_JSON);
			String _json_content = jsonObject.getString(NDataJsonOperatorUtil._JSON);
			String _json_ut = jsonObject.getString(NDataJsonOperatorUtil._JSON_UT);
			int _code = jsonObject.getInt(NDataJsonOperatorUtil._CODE);
			double _json_data_version = jsonObject
					.getDouble(NDataJsonOperatorUtil._JSON_DATA_VERSION);
			double _other_data_version = jsonObject
					.getDouble(NDataJsonOperatorUtil._OTHER_DATA_VERSION);
			dataJson.set_code(_code);
			dataJson.set_json_ut(_json_ut);
			dataJson.set_other_ut(_other_ut);
			dataJson.set_json_data_version(_json_data_version);
			dataJson.set_other_data_version(_other_data_version);
			dataJson.set_json_content(_json_content);
			dataJson.set_other_json_content(_other_json_content);
			// Both embedded strings are themselves parsed as NDataJson and stored as nested
			// objects.
			Gson gson = new Gson();
			NDataJson other_json = gson.fromJson(_other_json_content,
					NDataJson.class);
			NDataJson json_json = gson.fromJson(_json_content, NDataJson.class);
			dataJson.set_other_json(other_json);
			dataJson.set_json(json_json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void parseDataJson(String json) {
		parseDataJson(NDataJson.getInstance(), json);
	}

	/**
	 * Writes the same seven keys that parseDataJson reads, so the saved text can be parsed again
	 * on the next start. Nested parsed objects are not written; only their raw content strings
	 * are. JSONObject.put throws JSONException for a NaN or infinite version.
	 */
	public static String dataJson2String(NDataJson mDataJson)
			throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(_OTHER_DATA_VERSION, mDataJson.get_other_data_version());
		jsonObject.put(_OTHER_UT, mDataJson.get_other_ut());
		jsonObject.put(_OTHER_JSON, mDataJson.get_other_json_content());
		jsonObject.put(_JSON_DATA_VERSION, mDataJson.get_json_data_version());
		jsonObject.put(_JSON_UT, mDataJson.get_json_ut());
		jsonObject.put(_JSON, mDataJson.get_json_content());
		jsonObject.put(NDataJsonOperatorUtil._CODE, mDataJson.get_code());
		return jsonObject.toString();
	}
}
