/*
 * Sends blocking HTTP requests on the calling thread. get and delete go straight to request, and
 * post first form-encodes params into a UTF-8 body. request applies the headers, writes any body
 * and reads the whole reply as UTF-8, but only when the status is 200. Every other status and
 * every exception is logged through LogTools and turned into null, so callers test for null rather
 * than catch.
 */
package com.ellaza.android.teamlocation.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 队友位置服务的同步网络请求: 返回应答正文, 网络错误或非 200 应答时返回 null
 */
public class NetworkConnector {

	/**
	 * Used for both the connect timeout and the read timeout, so a slow server can take about 15 s
	 * to connect and then up to 15 s for each read.
	 */
	private static final int TIMEOUT = 15000;

	public static String get(String url, HashMap<String, String> header) {
		return request("GET", url, null, header);
	}

	public static String post(String url, HashMap<String, String> params,
			HashMap<String, String> header) {
		StringBuilder body = new StringBuilder();
		try {
			// Example: {a=1, b=x y} becomes a=1&b=x+y, in HashMap order rather than insertion
			// order. A null value becomes an empty value such as b=, and a null params map throws
			// inside the try and returns null.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(e.getValue() == null ? "" : URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return request("POST", url, body.toString(), header);
	}

	public static String delete(String url, HashMap<String, String> header) {
		return request("DELETE", url, null, header);
	}

	private static String request(String method, String url, String body,
			HashMap<String, String> header) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (header != null) {
				for (Map.Entry<String, String> e : header.entrySet()) {
					// Headers with null values are skipped instead of being sent.
					if (e.getValue() != null) {
						conn.setRequestProperty(e.getKey(), e.getValue());
					}
				}
			}
			// Only post passes a body. The form Content-Type is set after the caller's headers, so
			// it replaces any Content-Type they gave.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Only 200 is accepted, so other 2xx replies such as 204 also return null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogTools.d(method + " " + url + " -> " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				data.write(buffer, 0, n);
			}
			in.close();
			return new String(data.toByteArray(), "UTF-8");
		} catch (Exception e) {
			LogTools.d(method + " " + url + " failed: " + e);
			return null;
		} finally {
			// disconnect runs on every path, including the early null returns and the failures.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
