/*
 * Fetches auto-suggest entries for a city and keyword over HTTP and hands the parsed rows to a
 * Handler. getSuggests picks the remote method from SuggestType, builds the query and starts a
 * MapHttpHandler with this object as listener. onResponse later parses the JSON body and, when at
 * least one result row exists, sends a Message whose obj is a List<String[]>. The chosen method
 * name sits in a field that onResponse reads to decide how each result row is built, so a second
 * getSuggests call before a response arrives changes how that response is parsed.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget.suggest;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuggestionUtil implements HttpHandler.HttpHandlerListener {

	private Context context;
	private HttpHandler http;
	/**
	 * Remote method name chosen by getSuggests and read again in onResponse.
	 */
	private String getMethod = null;
	private Handler handler;
	/**
	 * Marker in the response body after which the JSON text begins.
	 */
	private static final String JSON_SUBSTRING = "jsondata=";

	public enum SuggestType {
		TYPE_KEYWORD, // 获取关键字联想词
		TYPE_BUS_LINE, // 获取公交路线
		TYPE_BUS_STATION; // 获取公交站点
	}

	/**
	 * The what value of every Message this class sends.
	 */
	private static final int GET_URL_SUGGEST_SUCC = 0;

	public SuggestionUtil() {

	}

	public SuggestionUtil(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * The context argument, not the field, is the one passed to the HTTP handler.
	 */
	public void getSuggests(Context context, SuggestType type, String city, String keyword) {
		if (SuggestType.TYPE_KEYWORD == type) {
			getMethod = "getAutoSuggestKeyword";
		} else if (SuggestType.TYPE_BUS_LINE == type) {
			getMethod = "getAutoSuggestByline";
		} else {// SuggestType.TYPE_BUS_STATION
			getMethod = "getAutoSuggestBystation";
		}

		StringBuffer sb = new StringBuffer();
		try {
			// City and keyword are URL-encoded as UTF-8. A null city or keyword makes encode
			// throw, which the catch below absorbs, so no request is sent.
			sb.append("http://suggest.ellaza.com/json/").append(getMethod)
					.append(".jsp?city=").append(URLEncoder.encode(city, "UTF-8"))
					.append("&keyword=").append(URLEncoder.encode(keyword, "UTF-8"))
					.append("&encode=").append("UTF-8");

			http = new MapHttpHandler(context);
			// Sent as POST although every parameter travels in the query string.
			http.setRequest(sb.toString(), HttpHandler.HttpRequestType.POST);
			http.setCache(false, HttpHandler.CacheType.NOCACHE);
			http.setGzip(false);
			// Registers this object so the response comes back to onResponse.
			http.setHttpHandlerListener(this);
			http.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResponse(int responseCode, String responseStatusLine, byte[] result) {
		// Row 0 holds the echoed request parameters and result rows follow it.
		List<String[]> listValue = new ArrayList<String[]>();

		Message msg = new Message();
		if (responseCode == 200) {
			try {
				String json = null;
				json = new String(result, "utf-8");
				if (!StringUtil.isNull(json)) {
					// Keeps the text after the marker. If the marker is missing, indexOf gives -1
					// and the cut starts at index 8, dropping the first eight characters.
					json = json.substring(json.indexOf(JSON_SUBSTRING) + JSON_SUBSTRING.length(), json.length());

					JSONObject jsonO = new JSONObject(json);
					JSONObject parameterJson = jsonO.getJSONObject("parameters");
					// Header row is [keyword, city], taken from the "parameters" object.
					listValue.add(new String[] { parameterJson.getString("keyword"), parameterJson.getString("city") });
					JSONArray resultsJson = jsonO.getJSONArray("results");
					// Bus-line results carry start and end instead of area, so their second column
					// is the two joined by a space, e.g. start "A" and end "B" give "A B".
					if (!"getAutoSuggestByline".equals(getMethod)) {
						for (int i = 0; i < resultsJson.length(); i++) {
							JSONObject jsonB = resultsJson.getJSONObject(i);
							listValue.add(new String[] { jsonB.getString("value"), jsonB.getString("area") });
						}
					} else {
						for (int i = 0; i < resultsJson.length(); i++) {
							JSONObject jsonB = resultsJson.getJSONObject(i);
							listValue.add(new String[] { jsonB.getString("value"),
									jsonB.getString("start") + " " + jsonB.getString("end") });
						}
					}
					// Size above 1 means at least one result besides the header row. An empty
					// results array sends no message.
					if (listValue != null && listValue.size() > 1) {
						msg.obj = listValue;
						msg.what = GET_URL_SUGGEST_SUCC;
						handler.sendMessage(msg);
					}

				}
			} catch (Exception e1) {
				// Any parse failure also ends without a message to the handler.
				e1.printStackTrace();
			}

		}
		// Runs after every response, including non-200 ones, detaching the listener and dropping
		// the handler reference.
		if (http != null) {
			http.setHttpHandlerListener(null);
			http = null;
		}
	}

}
