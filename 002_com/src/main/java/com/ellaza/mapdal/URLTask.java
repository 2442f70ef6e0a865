/*
 * Downloads one URL on the thread that runs it and reports the result to a native callback through
 * NativeEnv.invokeCallback. run registers with the MapURLDownloader parent, sends a GET, or a POST
 * when post data is given, over HTTPS or plain HTTP, and buffers a 200 response body. It then
 * reports success or failure, marks itself finished and unregisters. The volatile state is shared
 * with other threads: cancel works only before the request starts, while stop can end the body
 * read and suppresses the callback.
 */
package com.ellaza.mapdal;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.util.ByteArrayBuffer;

public class URLTask implements Runnable {

	public static final int URLTASK_STATE_READY = 0;
	public static final int URLTASK_STATE_CANCELED = 1;
	public static final int URLTASK_STATE_RUNNING = 2;
	public static final int URLTASK_STATE_FINISH = 3;

	public static final String TAG = "[URLTask]";
	private static final int WERROR_NONE = 0;
	private static final int WERROR_FAIL = 1;

	protected String mUrl;
	protected long mUserData;
	protected long mCallback;
	/**
	 * Written by cancel and stop from other threads and read inside the download loop, hence
	 * volatile; every run ends with it at FINISH.
	 */
	protected volatile int mState;
	protected MapURLDownloader mParent;
	protected byte[] mPostData;
	protected byte[] mBytes = null;

	public URLTask(String strURL, byte[] postData, long userdata,
			long callbackFunc, MapURLDownloader parent) {

		mUrl = strURL;
		mUserData = userdata;
		mCallback = callbackFunc;
		mState = URLTASK_STATE_READY;
		mParent = parent;
		mPostData = postData;
	}

	@Override
	public void run() {
		mParent.addDownloadingTask(this);
		if (mState != URLTASK_STATE_CANCELED) {
			mState = URLTASK_STATE_RUNNING;
			mBytes = null;

			URL mURL = null;
			HttpURLConnection conn = null;
			// Starts as WERROR_FAIL (1), never 200, so an exception thrown before getResponseCode
			// leads to the failure callback with null bytes.
			int errorCode = WERROR_FAIL;
			// The https prefix is tested first because every https URL also starts with http; a
			// URL with neither prefix makes no request and gets no callback.
			if (mUrl.startsWith("https")) {
				HttpsURLConnection httpsConn = null;
				try {
					SSLContext sc = SSLContext.getInstance("TLS");
					// default trust managers: server certificates are verified
					sc.init(null, null, new SecureRandom());
					// Replaces the default socket factory for every HttpsURLConnection opened
					// afterwards in the process, not just this one.
					HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
					mURL = new URL(mUrl);
					httpsConn = (HttpsURLConnection) mURL.openConnection();
					if (mPostData != null) {
						httpsConn.setRequestMethod("POST");
						httpsConn.setDoInput(true);
						httpsConn.setDoOutput(true);
						httpsConn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded");
					} else {
						httpsConn.setRequestMethod("GET");
					}

					httpsConn.setConnectTimeout(10000);
					httpsConn.setReadTimeout(10000);

					if (mPostData != null) {
						OutputStreamWriter out = new OutputStreamWriter(
								httpsConn.getOutputStream(), "UTF-8"); // utf-8
						String str = new String(mPostData, "UTF-8");
						out.write(str);
						out.flush();
						out.close();
					}

					errorCode = httpsConn.getResponseCode();
					if (errorCode == HttpURLConnection.HTTP_OK) {
						InputStream in = httpsConn.getInputStream();
						ByteArrayBuffer byteBuffer = new ByteArrayBuffer(1024);
						byte[] temp = new byte[1024];
						int index = -1;
						// Each read returns at most 1024 bytes, so a 2500-byte body could arrive
						// as 1024, 1024 and 452, each appended; a stop between reads breaks out
						// and leaves mBytes null.
						while ((index = in.read(temp)) != -1) {
							if (mState == URLTASK_STATE_FINISH) {
								Log.w(TAG, "TASK CANCELED: " + mUrl);
								break;
							}
							byteBuffer.append(temp, 0, index);
						}
						in.close();
						if (mState != URLTASK_STATE_FINISH) {
							mBytes = byteBuffer.toByteArray();
						}
					}

				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				} catch (KeyManagementException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (httpsConn != null) {
						httpsConn.disconnect();
					}
					// A stopped task gets no callback; otherwise exactly one callback fires, with
					// WERROR_NONE only for HTTP 200 and WERROR_FAIL for any other code or an
					// exception, in which case the bytes are null.
					if (mState != URLTASK_STATE_FINISH) {
						if (errorCode == HttpURLConnection.HTTP_OK) {
							NativeEnv.invokeCallback(WERROR_NONE, mUserData,
									mUrl, mBytes, mCallback);
						} else {
							NativeEnv.invokeCallback(WERROR_FAIL, mUserData,
									mUrl, mBytes, mCallback);
						}
					} else {
						Log.w(TAG, "TASK CANCELED: " + mUrl);
					}
				}
			} else if (mUrl.startsWith("http")) {
				try {
					mURL = new URL(mUrl);
					conn = (HttpURLConnection) mURL.openConnection();
					if (mPostData != null) {
						conn.setRequestMethod("POST");
						conn.setDoInput(true);
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded");
					} else {
						conn.setRequestMethod("GET");
					}

					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (mPostData != null) {
						OutputStreamWriter out = new OutputStreamWriter(
								conn.getOutputStream(), "UTF-8"); // utf-8
						String str = new String(mPostData, "UTF-8");
						out.write(str);
						out.flush();
						out.close();
					}

					errorCode = conn.getResponseCode();
					if (errorCode == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						ByteArrayBuffer byteBuffer = new ByteArrayBuffer(1024);
						byte[] temp = new byte[1024];
						int index = -1;
						while ((index = in.read(temp)) != -1) {
							if (mState == URLTASK_STATE_FINISH) {
								Log.w(TAG, "TASK CANCELED: " + mUrl);
								break;
							}
							byteBuffer.append(temp, 0, index);
						}
						in.close();
						if (mState != URLTASK_STATE_FINISH) {
							mBytes = byteBuffer.toByteArray();
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					if (mState != URLTASK_STATE_FINISH) {
						if (errorCode == HttpURLConnection.HTTP_OK) {
							NativeEnv.invokeCallback(WERROR_NONE, mUserData,
									mUrl, mBytes, mCallback);
						} else {
							NativeEnv.invokeCallback(WERROR_FAIL, mUserData,
									mUrl, mBytes, mCallback);
						}
					} else {
						Log.w(TAG, "TASK CANCELED: " + mUrl);
					}
				}
			}
		}
		// Set whether the task ran, was canceled or was stopped, so all three end in the same
		// state.
		mState = URLTASK_STATE_FINISH;
		mParent.removeDownloadingTask(this);
	}

	/**
	 * Checked only when run begins; once the request is under way this neither breaks the read nor
	 * blocks the callback, which only stop does.
	 */
	public void cancel() {
		mState = URLTASK_STATE_CANCELED;
	}

	/**
	 * FINISH doubles as the stop signal that the read loop and the finally block test to break off
	 * and skip the callback.
	 */
	public void stop() {
		mState = URLTASK_STATE_FINISH;
	}

	public String getUrl() {
		return mUrl;
	}

	public long getUserData() {
		return mUserData;
	}

	public long getCallback() {
		return mCallback;
	}

	public byte[] getBytes() {
		return mBytes;
	}
}
