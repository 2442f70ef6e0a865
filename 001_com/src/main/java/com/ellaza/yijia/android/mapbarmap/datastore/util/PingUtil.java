/*
 * Picks the fastest reachable download server and points the shared DataManager root paths at it.
 * getDownUrlFromNet resets both paths to NAVI_ROOT_PATH and fetches a server list; a 200 response
 * goes to getPingFast, which parses it with readXmlByPull into Dict entries. A background thread
 * pings each host, stores its average reply time as cost, and switches both paths to the cheapest
 * host if that cost is above 0 and below TIME. All failures are swallowed, leaving the reset value
 * in place.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.util;

import android.content.Context;
import android.util.Xml;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.Dict;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class PingUtil {
	// 可接受的最大平均ping耗时(ms)
	private static int TIME = 500;
	// ping不通时的默认耗时
	private static int LANGTIME = 1000;
	public static String NAVI_ROOT_PATH = "";//导航域名

	/**
	 * 从网络获取可用域名
	 * @param context
	 */
	public static void getDownUrlFromNet(final Context context) {
		// Resetting first means the paths stay at NAVI_ROOT_PATH whenever no faster server is
		// found.
		DataManager.mMap_Root_Path = NAVI_ROOT_PATH;
		DataManager.mNavi_Root_Path = NAVI_ROOT_PATH;
		String urlStr = "http://servers.example/map/navigation/android/3in1/nbc06/servers.plist";
		// 网络链接
		if (NetInfoUtil.getInstance().isNetLinked() && context != null && !StringUtil.isNull(urlStr)) {
			HttpHandler http = new MapHttpHandler(context);
			http.setRequest(urlStr, HttpHandler.HttpRequestType.POST);
			http.setCache(HttpHandler.CacheType.NOCACHE);
			http.setGzip(false);
			// Responses other than 200 are ignored, and errors thrown from getPingFast are
			// dropped.
			http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
				@Override
				public void onResponse(int resCode, String responseStatusLine, byte[] buffer) {
					if (resCode == 200) {
						try {
							InputStream inputstream = new ByteArrayInputStream(buffer);
							PingUtil.getPingFast(context, inputstream);
						} catch (Exception e) {
						}
					}
				}
			});
			http.execute();
		}
	}

	/**
	 * 逐个ping服务器列表，选出可用的最快域名后更换
	 * @param context
	 * @param inputStream 服务器列表的xml数据
	 */
	public static void getPingFast(Context context, InputStream inputStream) throws Exception {
		if (inputStream != null) {
			// Parsing stays on the caller's thread; only the blocking pings move to a new thread.
			final ArrayList<Dict> addrs = readXmlByPull(inputStream);
			if (addrs != null && !addrs.isEmpty() && NetInfoUtil.getInstance().isNetLinked()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < addrs.size(); i++) {
							if (addrs.get(i) != null && !StringUtil.isNull(addrs.get(i).getHost())) {
								Process process = null;
								BufferedReader bufReader = null;
								try {
									String host = addrs.get(i).getHost().replace("http://", "").trim();
									if (host.length() == 0 || host.startsWith("-")) {
										continue;
									}
									process = Runtime.getRuntime().exec(new String[] { "ping", "-c", "5", host });
									bufReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
									// The first output line is read but never parsed; up to five
									// more are scanned, and a reply such as 'time=23.4 ms' adds
									// 23.4 to backTimes.
									String backInfo = bufReader.readLine();
									int backCount = 0;
									int lineCount = 0;
									double backTimes = 0;
									while ((backInfo != null) && (lineCount < 5)) {
										backInfo = bufReader.readLine();
										int findIndex = backInfo.indexOf("time=");
										if (findIndex > 0) {
											int ms = backInfo.indexOf("ms", findIndex);
											if (ms > 0) {
												try {
													backTimes += Double.parseDouble(backInfo.substring(findIndex + "time=".length(), ms).trim());
													backCount++;
												} catch (Exception e) {
												}
											}
										}
										lineCount++;
									}
									// Fewer than three parsed replies leave the LANGTIME default
									// of 1000 from readXmlByPull. Example: replies of 20, 30 and
									// 40 ms give a cost of 30.
									if (backCount > 2) {
										double cost = backTimes / backCount;
										if (addrs.get(i) != null) {
											addrs.get(i).setCost(cost);
										}
									}
								} catch (Exception e) {
								} finally {
									try {
										if (bufReader != null) {
											bufReader.close();
											bufReader = null;
										}
										if (process != null) {
											process.destroy();
											process = null;
										}
									} catch (Throwable e) {
									}
								}
							}
						}
						try {
							int index = 0;
							// 找出平均耗时最小的服务器
							if (addrs != null && !addrs.isEmpty()) {
								// A strict comparison keeps the earliest entry when costs tie.
								double time = addrs.get(0).getCost();
								for (int i = 1; i < addrs.size(); i++) {
									if (time > addrs.get(i).getCost()) {
										time = addrs.get(i).getCost();
										index = i;
									}
								}
							}
							// 耗时在可接受范围内才更换下载域名
							Dict newAddr = addrs.get(index);
							// If every host kept the 1000 default, nothing changes; otherwise the
							// shared paths are written from this background thread.
							if (newAddr != null && newAddr.getCost() < TIME && newAddr.getCost() > 0) {
								MapbarLog.i("更换下载域名" + newAddr.getHost());
								DataManager.mMap_Root_Path = "http://" + newAddr.getHost();
								DataManager.mNavi_Root_Path = "http://" + newAddr.getHost();
							}
						} catch (Exception e) {
						}
					}
				}).start();
			}
		}
	}

	/**
	 * @param instream
	 * @return ArrayList<Dict>
	 */
	private static ArrayList<Dict> readXmlByPull(InputStream instream) throws Exception {
		// Null is returned only for a null stream; a document without dict elements gives an empty
		// list.
		ArrayList<Dict> dicts = null;
		if (instream == null) {
			return dicts;
		}
		Dict dict = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(instream, "utf-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				dicts = new ArrayList<Dict>();
				break;
			case XmlPullParser.START_TAG:
				// Each dict element opens a new Dict costing LANGTIME; name, host, downurl and
				// testurl children fill it only while it is open, and it is added to the list at
				// its closing tag.
				if ("dict".equals(parser.getName())) {
					dict = new Dict();
					dict.setCost(LANGTIME);
				} else if (dict != null) {
					if ("name".equals(parser.getName())) {
						dict.setName(parser.nextText());
					} else if ("host".equals(parser.getName())) {
						dict.setHost(parser.nextText());
					} else if ("downurl".equals(parser.getName())) {
						dict.setDownurl(parser.nextText());
					} else if ("testurl".equals(parser.getName())) {
						dict.setTesturl(parser.nextText());
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("dict".equals(parser.getName()) && dict != null) {
					dicts.add(dict);
					dict = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return dicts;
	}

}
