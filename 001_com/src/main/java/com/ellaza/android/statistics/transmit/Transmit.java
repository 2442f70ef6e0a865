/*
 * Submits collected statistics JSON by POST, optionally deflate-compressed, and issues GET
 * requests, both through StaticsHttpHandler with caching disabled and this class's own Accept
 * header. Results reach the caller's Handler as Messages. A POST replies with what 3 on status 200
 * and what 4 otherwise, both carrying [context, data, type]. A GET replies with what 1 carrying
 * [context, data] on 200, or an empty message 2 otherwise. Any exception while building a request
 * is caught and printed, and then no message is sent at all.
 */
package com.ellaza.android.statistics.transmit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.statistics.MapbarStatistic;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;

import org.json.JSONObject;

public class Transmit {
	/**
	 * This Accept value is sent on every POST and GET from this class, and it differs from the one
	 * the feedback requests use.
	 */
	private static String accept = "applicatioin/mapbar.log-v1+json";
	/**
	 * Convert a InputStream object to String object
	 * 
	 * @param is
	 *            InputStream object need to be convert
	 * @return Converted result or null if reading or closing the stream fails.
	 */
	private static String convertStreamToString(InputStream is) {
		/*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
		BufferedReader reader = new BufferedReader(new InputStreamReader(is),
				8192);
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			if (MapbarStatistic.testMode) Log.e("MapbarStatistic", "Caught IOException in convertStreamToString()",
					e);
			if (MapbarStatistic.testMode) {
				e.printStackTrace();
			}
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				if (MapbarStatistic.testMode) Log.e("MapbarStatistic",
						"Caught IOException in convertStreamToString()", e);
				if (MapbarStatistic.testMode) {
					e.printStackTrace();
				}
				return null;
			}
		}

		return sb.toString();
	}

	private static String getWapIP(Context context) {

		String proxy = null;

		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();

		if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {

			String prefcarrier = networkInfo.getExtraInfo();
			if (MapbarStatistic.testMode) Log.i("TAG", "net type:" + prefcarrier);
			if (prefcarrier != null
					&& (prefcarrier.equals("cmwap") || prefcarrier.equals("3gwap") || prefcarrier
							.equals("uniwap"))) {
				proxy = "10.0.0.172";
			}
		}
		return proxy;
	}

	private static int length = 0;

	/**
	 * Compresses the whole string in one pass. A result smaller than the 8192-byte buffer, say 300
	 * bytes, leaves the loop after one deflate call.
	 */
	private static byte[] getByte(String str) {
		length = 0;
		Deflater deflater = new Deflater();
		try {
			deflater.setInput(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// finish() must come before the loop, or finished() never becomes true.
		deflater.finish();
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		while (!deflater.finished()) {
			int count = deflater.deflate(buffer);
			length += count;

			baos.write(buffer, 0, count);
		}
		deflater.end();
		return baos.toByteArray();
	}

	/**
	 * 向服务器提交信息
	 */
	public static void sentMessage(final Context context, JSONObject json,
			final String strURL, final boolean isRto, final String type,
			final Handler mHandler) {

		if (MapbarStatistic.testMode) Log.i("MapbarStatistic", "Send POST start");
		try {
			HttpHandler httpHandler = new StaticsHttpHandler(context);
			httpHandler.setRequest(strURL, HttpHandler.HttpRequestType.POST);
			httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
			// isRto both sets the handler's gzip flag and selects the compressed body below,
			// keeping them consistent.
			httpHandler.setGzip(isRto);
			byte[] data = null;
			try {
				if (isRto == false) {
					data = json.toString().getBytes("UTF-8");
				} else {
					data = getByte(json.toString());
				}
				httpHandler.setPostData(data);
				httpHandler.setHeader("Accept", accept);
				httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

					@Override
					public void onResponse(int statusCode, String statusText,
							byte[] data) {
						if (MapbarStatistic.testMode) Log.i("MapbarStatistic", "POST 返回码:" + statusText);

						Message msg = new Message();
						// Success and failure carry the same three-element array, so a receiver
						// can read both with the same indexes; only what tells them apart.
						if (statusCode == 200) {
							if (MapbarStatistic.testMode) Log.i("MapbarStatistic", "Sent message to "
									+ strURL);
							msg.what = 3;
							msg.obj = new Object[] { context, data,
									type };
						} else {
							if (MapbarStatistic.testMode) Log.i("MapbarStatistic", "Failed to send message.");
							msg.what = 4;
							msg.obj = new Object[] { context, data,
									type };
						}
						mHandler.sendMessage(msg);
					}
				});
				// execute comes last, after the body, header and listener are all set.
				httpHandler.execute();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 发送get 请求 **/
	public static void sendGetMessage(final Context context, String url,
			final Handler mHandler) {

		if (MapbarStatistic.testMode) Log.i("MapbarStatistic", "Send GET start");

		try {

			HttpHandler httpHandler = new StaticsHttpHandler(context);

			httpHandler.setRequest(url, HttpHandler.HttpRequestType.GET);
			httpHandler.setCache(HttpHandler.CacheType.NOCACHE);
			httpHandler.setHeader("Accept", accept);
			httpHandler.setGzip(false);

			httpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

				@Override
				public void onResponse(int statusCode, String statusText,
						byte[] data) {
					if (MapbarStatistic.testMode) Log.i("MapbarStatistic", "GET 返回码:" + statusText);

					if (statusCode == 200) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = new Object[] { context, data };
						mHandler.sendMessage(msg);
					} else {
						// The empty message 2 carries no obj, so its receiver gets neither context
						// nor response body.
						mHandler.sendEmptyMessage(2);
					}

				}
			});

			httpHandler.execute();

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

}
