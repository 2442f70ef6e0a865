/*
 * Fetches traffic data for the current route and keeps the latest parsed result.
 * updateRouteCaluInfo sets the route, clears old data, sends one request and starts a repeating
 * timer. Each tick sends a new request while the traffic setting in NaviApplication is on, and
 * calls close once it is off. Gson parses the responses into TmcMgrInfo, and the listener gets
 * status 0 when data is cleared, 1 when new data is stored and 500 on failure.
 */
package com.ellaza.yijia.android.mapbarmap.map.view.tmc;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.tools.Utils;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;

import java.util.Timer;
import java.util.TimerTask;

public class TmcDownloadMgr {
	private RouteCaluInfo mRouteCaluInfo;
	private TmcMgrInfo mTmcInfo;
	private TmcDownloadLisenter mLisenter;
	private HttpHandler mHttp;
	private Timer mTimer;
	private Context mContext;
	private NaviApplication application;

	public interface TmcDownloadLisenter {
		public void updateStatus(int status);
	}

	public TmcDownloadMgr(Context context) {
		mContext = context;
		application = (NaviApplication) mContext.getApplicationContext();
	}

	/**
	 * Creates the timer only if none exists, so repeated route updates do not stack timers; the
	 * first tick comes after 5 * 60 * 1000 = 300000 ms, then every 300000 ms.
	 */
	private void restart() {
		if (mTimer == null) {
			if (application.getOpenTrafficBlock()) {
				// 开启定时器，刷新TMC
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer's own thread, so downloadRouteTmc and close are called
						// off the caller's thread here.
						if (application.getOpenTrafficBlock()) {
							downloadRouteTmc();
						} else {
							close(); // 关闭定时器
						}
					}
				}, 5 * 60 * 1000, 5 * 60 * 1000);
			}
		}
	}

	public void setTmcLisenter(TmcDownloadLisenter lisenter) {
		mLisenter = lisenter;

	}

	public TmcMgrInfo getTmcInfo() {
		return mTmcInfo;
	}

	/**
	 * Setting mTimer to null lets a later restart create a new timer; the request in flight is
	 * detached from this manager.
	 */
	public void close() {
		if (mTimer != null)
			mTimer.cancel();
		mTimer = null;
		if (mHttp != null) {
			mHttp.setHttpHandlerListener(null);
		}
	}

	public boolean isHaveTmcData() {
		synchronized (TmcDownloadMgr.class) {
			return mTmcInfo != null;
		}
	}

	/**
	 * Does nothing while the traffic setting is off; otherwise the old result is dropped first, so
	 * isHaveTmcData is false until the new response is stored.
	 */
	public void updateRouteCaluInfo(RouteCaluInfo routeCaluInfo) {
		if(application.getOpenTrafficBlock()){
			synchronized (TmcDownloadMgr.class) {
				mRouteCaluInfo = routeCaluInfo;
				mTmcInfo = null;
				if (mLisenter != null) {
					mLisenter.updateStatus(0); //通知更新
				}
				if (mHttp != null) {
					mHttp.setHttpHandlerListener(null);
				}
				downloadRouteTmc();
				restart();
			}
		}

	}

	private synchronized void reinitTmcMgrInfo(TmcMgrInfo tmcMgrInfo) {
		synchronized (TmcDownloadMgr.class) {
			// my_distance is recomputed from the road distances rather than taken from the
			// response.
			tmcMgrInfo.my_distance = tmcMgrInfo.caluDistance();
			mTmcInfo = tmcMgrInfo;
			if (mTmcInfo != null && mLisenter != null) {
				mLisenter.updateStatus(1); //通知更新
			}
		}
	}

	private void downloadRouteTmc() {
		// With no route given, start, end and navigation type come from the navigation
		// controller's current route, and nothing is sent when there is none; the built value is
		// kept for later timer ticks.
		if (mRouteCaluInfo == null) {
			MRouteInfo routeInfo = NaviManager.getNaviManager().getNaviController().getRouteInfo();
			if (routeInfo == null) {
				return;
			}
			mRouteCaluInfo = new RouteCaluInfo();
			mRouteCaluInfo.start = routeInfo.mRoutePoisInfo.getStartPoi().getPoint();
			mRouteCaluInfo.end = routeInfo.mRoutePoisInfo.getEndPoi().getPoint();
			mRouteCaluInfo.style = NaviManager.getNaviManager().getNaviController().getNaviType();
		}

		StringBuffer url = new StringBuffer("http://wireless.navi.example/route/getRouteTmcByLonLat.jsp?gb=02&ch=utf-8&he=533&wi=320&");
		// q carries start and end as x,y;x,y and up carries the start again, each coordinate
		// passed through Utils.getEncryptNum; st is the route style.
		url.append("q=" + Utils.getEncryptNum(mRouteCaluInfo.start.x)).append("," + Utils.getEncryptNum(mRouteCaluInfo.start.y)).append(";" + Utils.getEncryptNum(mRouteCaluInfo.end.x)).append("," + Utils.getEncryptNum(mRouteCaluInfo.end.y)).append("&");
		url.append("up=" + Utils.getEncryptNum(mRouteCaluInfo.start.x)).append("," + Utils.getEncryptNum(mRouteCaluInfo.start.y)).append("&st=" + mRouteCaluInfo.style);

		// The earlier request's listener is detached before mHttp is replaced by a new handler.
		if (mHttp != null) {
			mHttp.setHttpHandlerListener(null);
		}
		mHttp = new MapHttpHandler(mContext);
		mHttp.setRequest(url.toString(), HttpHandler.HttpRequestType.POST);
		mHttp.setCache(HttpHandler.CacheType.NOCACHE);
		mHttp.setGzip(false);
		mHttp.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int responseCode, String responseStatusLine, byte[] result) {
				// Anything other than HTTP 200 with a parseable body counts as a failure; a body that parses
				// to null is silently dropped.
				if (responseCode == 200 && result != null) {
					Gson son = new Gson();
					String strText = new String(result);
					TmcMgrInfo newTmcMgrInfo;
					try {
						newTmcMgrInfo = son.fromJson(strText, TmcMgrInfo.class);
					} catch (JsonParseException e) {
						if (mLisenter != null) {
							mLisenter.updateStatus(500);
						}
						return;
					}
					if (newTmcMgrInfo != null) {
						reinitTmcMgrInfo(newTmcMgrInfo);
					}
				} else {
					if (mLisenter != null){
						mLisenter.updateStatus(500);
					}
				}

			}

		});
		mHttp.execute();

	}

}
