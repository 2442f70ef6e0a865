/*
 * Collects the request settings in fields, and execute() starts a thread named by taskTag that
 * runs request(). That method reads a fresh cache file if allowed; otherwise it opens an
 * HttpURLConnection, sends the headers and any POST body, reads the answer and stores a 200 answer
 * in the cache. Failures become code -1 with the exception text as the status line. The listener
 * is then called unless cancel() marked this run or this thread.
 */
package com.ellaza.android.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.zip.GZIPInputStream;

/**
 * 网络请求: set up a request, then execute() runs it on a thread of its own and the listener
 * hears the answer there (not on the UI thread). GET answers may be kept in the app's cache
 * directory for the time the CacheType gives.
 */
public class HttpHandler {

	public enum HttpRequestType {
		GET, POST
	}

	/** how long an answer may be read from the cache */
	public enum CacheType {
		/**
		 * The L on each literal keeps the products in long: 30 * 86400000 would overflow an int,
		 * while as a long it is 2,592,000,000 ms.
		 */
		NOCACHE(0), ONE_HOUR(3600000L), ONE_DAY(86400000L), ONE_MONTH(30 * 86400000L);

		private final long millis;

		CacheType(long millis) {
			this.millis = millis;
		}
	}

	public interface HttpHandlerListener {
		/**
		 * httpCode is the HTTP status, or -1 when no answer came; data is null then.
		 */
		public void onResponse(int httpCode, String statusLine, byte[] data);
	}

	private static final int TIMEOUT = 20000;

	private final String taskTag;
	private final Context context;
	private String url;
	private HttpRequestType requestType = HttpRequestType.GET;
	private CacheType cacheType = CacheType.NOCACHE;
	private boolean cacheFirst = true;
	private boolean gzip;
	private final List<String[]> postParams = new ArrayList<String[]>();
	private byte[] postData;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private HttpHandlerListener listener;
	/**
	 * Covers only the current run; execute() sets it back to false, which is why cancelledWorkers
	 * also marks the thread itself.
	 */
	private volatile boolean cancelled;
	private Thread worker;
	/**
	 * Threads that cancel() marked; a run that finds its own thread here stays silent even after a
	 * later execute() has cleared cancelled. Weak keys keep the set from holding on to finished
	 * threads.
	 */
	private final Set<Thread> cancelledWorkers = Collections
			.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Thread, Boolean>()));

	public HttpHandler(String taskTag, Context context) {
		this.taskTag = taskTag;
		this.context = context;
	}

	public void setRequest(String uri, HttpRequestType requestType) {
		this.url = uri;
		this.requestType = requestType;
	}

	public void setCache(CacheType cacheType) {
		this.cacheType = cacheType;
	}

	/**
	 * cacheFirst false always asks the server, and keeps the answer for the time given.
	 */
	public void setCache(boolean cacheFirst, CacheType cacheType) {
		this.cacheFirst = cacheFirst;
		this.cacheType = cacheType;
	}

	/** whether the answer may come gzip-compressed */
	public void setGzip(boolean gzip) {
		this.gzip = gzip;
	}

	public void addPostParamete(String name, String value) {
		postParams.add(new String[] { name, value });
	}

	/** the body of a POST, sent as it is instead of the parameters */
	public void setPostData(byte[] data) {
		this.postData = data;
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public void setHeader(Map<String, String> map) {
		if (map != null) {
			headers.putAll(map);
		}
	}

	public void setHttpHandlerListener(HttpHandlerListener listener) {
		this.listener = listener;
	}

	/** User-Agent of the requests; null sends the default one. */
	protected String getUserAgentString() {
		return null;
	}

	public void execute() {
		cancelled = false;
		// Each call starts a new thread, and worker then names only that one, so cancel() marks
		// just the latest run.
		worker = new Thread(new Runnable() {
			@Override
			public void run() {
				request();
			}
		}, taskTag);
		worker.start();
	}

	/** execute() for the address given here instead of the one setRequest gave. */
	public void execute(String uri) {
		this.url = uri;
		execute();
	}

	/**
	 * After this the listener hears nothing more from the running request.
	 */
	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		if (worker != null) {
			cancelledWorkers.add(worker);
		}
		if (mayInterruptIfRunning && worker != null) {
			worker.interrupt();
		}
	}

	private void request() {
		int code = -1;
		String statusLine = null;
		byte[] data = null;
		File cacheFile = getCacheFile();
		try {
			// Cache hit when the file is younger than the CacheType allows: with ONE_HOUR, a file
			// written 30 minutes ago is 1,800,000 ms old, which is under 3,600,000, so it is read
			// and reported as 200 OK without any request.
			if (cacheFile != null && cacheFirst && cacheFile.exists()
					&& System.currentTimeMillis() - cacheFile.lastModified() < cacheType.millis) {
				data = readAll(new FileInputStream(cacheFile));
				code = HttpURLConnection.HTTP_OK;
				statusLine = "OK";
			} else {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				String userAgent = getUserAgentString();
				if (userAgent != null) {
					conn.setRequestProperty("User-Agent", userAgent);
				}
				if (gzip) {
					conn.setRequestProperty("Accept-Encoding", "gzip");
				}
				// Caller headers are set after User-Agent and Accept-Encoding, so a header of the
				// same name given through setHeader replaces them.
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
				if (requestType == HttpRequestType.POST) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					byte[] body = postData != null ? postData : formBody();
					// The form content type is set after the caller headers and overrides one
					// given by setHeader; a raw postData body keeps whatever the caller set.
					if (postData == null) {
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
					}
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
				code = conn.getResponseCode();
				statusLine = conn.getResponseMessage();
				// From 400 up the body is read from the error stream, so the listener gets the
				// real status code together with the server's error body, whatever the setGzip
				// setting.
				InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
				if (in != null) {
					if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
						in = new GZIPInputStream(in);
					}
					data = readAll(in);
				}
				conn.disconnect();
				// Only a 200 answer with a body is written, and only for a cacheable GET; a failed
				// request leaves any older file in place.
				if (cacheFile != null && code == HttpURLConnection.HTTP_OK && data != null) {
					FileOutputStream out = new FileOutputStream(cacheFile);
					out.write(data);
					out.close();
				}
			}
		} catch (IOException e) {
			statusLine = e.toString();
			code = -1;
			data = null;
		}
		boolean stale = cancelledWorkers.remove(Thread.currentThread());
		if (!cancelled && !stale && listener != null) {
			listener.onResponse(code, statusLine, data);
		}
	}

	private byte[] formBody() throws IOException {
		StringBuilder sb = new StringBuilder();
		for (String[] param : postParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Pairs are joined with & and encoded as UTF-8 form text, and a null value becomes
			// empty: (a, "x y") and (b, null) give a=x+y&b=.
			sb.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
					.append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
		}
		return sb.toString().getBytes("UTF-8");
	}

	/** GET answers only; null when this request is not cached */
	private File getCacheFile() {
		if (cacheType == CacheType.NOCACHE || requestType != HttpRequestType.GET
				|| context == null || url == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder name = new StringBuilder("http_");
			// The file name is http_ followed by the 32 hex digits of the URL's MD5, so each
			// distinct URL gets its own file.
			for (byte b : md.digest(url.getBytes("UTF-8"))) {
				name.append(String.format("%02x", b));
			}
			return new File(context.getCacheDir(), name.toString());
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
