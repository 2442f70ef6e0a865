/*
 * Picks a host from a list by pinging each one in the background and keeping the host with the
 * lowest average round-trip time. The constructor restores the host index saved in the
 * SharedPreferences file named by the tag, starts one ping thread per host, then copies the
 * current host and IP into the selected fields that the getters read under the object lock. Ping
 * threads finish after the constructor returns, so a faster host they find updates only the
 * current fields and the saved index, which a later instance reads.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SelectHost {
	private static final String TAG = "[SelectHost]";
	private String mSelectedHost = null;
	private String mSelectedIp = null;
	private String mCurrentHost = null;
	private String mCurrentIp = null;

	private String[] mHosts = null;

	@SuppressWarnings("unused")
	private String mTag = null;

	private SharedPreferences mSharedPreferences = null;

	/**
	 * Lowest average ping in milliseconds seen so far, shared by all ping threads; a host replaces
	 * it only when its average is lower.
	 */
	private double mCost = 100000;

	public SelectHost(Context context, String tag, String selectedHost,
			String[] hosts) {
		mTag = tag;
		mHosts = hosts;
		mSelectedHost = selectedHost;

		try {
			mSharedPreferences = context.getSharedPreferences(tag,
					Context.MODE_PRIVATE);
			if (mSharedPreferences != null) {
				int index = 0;
				index = mSharedPreferences.getInt("index", 0);
				Log.d(TAG, "index = " + index);
				// An index saved for a longer host list is ignored here, which leaves the current
				// host null.
				if (index < mHosts.length) {
					mCurrentHost = mHosts[index];
				}
			}

			for (int i = 0; i < mHosts.length; i++) {
				pingHost(mHosts[i], i);
			}
			// The copy is made as soon as the threads start, so it holds the saved host unless a
			// thread has already reported a faster one, and the IP stays null in that case.
			synchronized (this) {
				mSelectedHost = mCurrentHost;
				mSelectedIp = mCurrentIp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void pingHost(final String host, final int index) {
		new Thread(new Runnable() {
			public void run() {
				Process p = null;

				try {
					p = Runtime.getRuntime().exec(
							"ping -c 5 " + host.replace("http://", ""));

					BufferedReader buf = new BufferedReader(
							new InputStreamReader(p.getInputStream()), 1024);

					// The first line of ping output is a header and is skipped; the loop then
					// reads at most five more lines.
					String str = buf.readLine();
					int result = 0;
					int count = 0;
					double time = 0;
					String ip = null;

					while (str != null && result < 5) {
						str = buf.readLine();
						Log.d(TAG, "ping the host: " + host);
						// On a reply line, the text between "time=" and "ms" is the round-trip
						// time, for example 23.4; the text between "from" and the next colon
						// becomes the IP.
						int index1 = str.indexOf("time=");
						if (index1 > 0) {
							int index2 = str.indexOf("ms", index1);
							if (index2 > 0) {
								try {
									time += Double.parseDouble(str.substring(
											index1 + 5, index2).trim());
									count++;
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						index1 = str.indexOf("from");
						if (index1 > 0) {
							int index2 = str.indexOf(":", index1);
							if (index2 > 0) {
								try {
									ip = str.substring(index1 + 4, index2)
											.trim();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						result++;

						// Averages are compared only after three replies: with times of 20, 30 and
						// 25 ms the average is 25, which replaces mCost if lower. Each further
						// reply recomputes the average.
						if (count > 2) {
							double tmp = time / count;
							if (tmp < mCost) {
								mCost = tmp;
								setHostToSharedPreferences(host, ip, index);
								Log.d(TAG, "Current image host = "
										+ mCurrentHost + "; " + ip
										+ "; Average = " + tmp + " ms");
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (p != null) {
						try {
							p.destroy();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Synchronized so that host, IP and index from competing threads are written together; commit
	 * writes the index to disk before it returns.
	 */
	private synchronized void setHostToSharedPreferences(String host,
			String ip, int index) {
		mCurrentHost = host;
		mCurrentIp = ip;
		if (mSharedPreferences != null) {
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("index", index);
			editor.commit();
		}
	}

	public String getSelectedHost() {
		synchronized (this) {
			return mSelectedHost;
		}
	}

	public String getSelectedIp() {
		synchronized (this) {
			return mSelectedIp;
		}
	}

	public String getTag() {
		return mTag;
	}
	
	
}
