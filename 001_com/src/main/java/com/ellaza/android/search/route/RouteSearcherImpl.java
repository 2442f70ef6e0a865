/*
 * Builds GET request URLs for a driving route search and for a feedback upload. Each URL goes to a
 * new HttpGetResult together with the current listener and a request code, 200 for a route and 221
 * for feedback. After each request starts, a cancel hook for it is stored in cancelListener. Each
 * new request replaces that hook, so cancel() reaches only the most recent one.
 * setOnResultListener must be called before a search, because the listener is captured when the
 * request is created. Exceptions raised while building or sending a request are printed and not
 * rethrown.
 */
package com.ellaza.android.search.route;

import android.content.Context;

import com.ellaza.android.search.CancelListener;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.net.HttpGetResult;
import com.ellaza.android.search.util.Configs;
import com.ellaza.android.search.util.Tools;

import java.net.URLEncoder;

/**
 * 路径规划实现类
 */
public class RouteSearcherImpl implements RouteSearcher {
	/** 策略, 最快，最短，不走高速*/
	public static final int STYLE_FASTEST = 0;
	/**
	 * These values follow the option codes listed for searchRoute, for example 0 for fastest and 4
	 * for best.
	 */
	public static final int STYLE_SHORTEST = 1;
	public static final int STYLE_AVOIDHWY = 2;
	/** 步行*/
	public static final int STYLE_PEDESTRIAN = 3;
	/** 最合理*/
	public static final int STYLE_BEST = 4;
	/** 最省钱*/
	public static final int STYLE_CHEAPEST = 5;
	
	/**
	 * The listener is read when each request is created, so replacing it later does not affect
	 * requests already started.
	 */
	protected SearcherListener searcherListener;
	/* 取消 */
	private CancelListener cancelListener;
	private Context context;

	public RouteSearcherImpl(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 设置监听器
	 */
	@Override
	public void setOnResultListener(SearcherListener listener) {
		this.searcherListener = listener;
	}

	/**
	 * 驾车路线规划
	 * @param 			option
	 * 参数1城市（城市名汉字）：(nst=0必须)，参数2起始点关键字：(只能为空或者null)，参数3终点关键字：(只能为空)
	 * 参数4起点经度：（格式为连续的数字 ）加密经度，参数5起点纬度为连续的数字：加密纬度，参数6终点经度，参数7终点纬度，参数8策略(最快，最短，省费用)0：最快（默认，借用不走高速），1：最短（默认无高速公路），4：最合理
	 * 参数9纬度方向屏幕高度(mapHeight),参数10经度方向屏幕宽度(mapWidth)
	 * <br>值包含请求的域名，⼤、小写相关的标识；utf-8的网络编码。
	 */
	@Override
	public void searchRoute(String city, String startName, String endName, int startLat, int startLon, int desLat, int desLon, int option, int mapHeight, int mapWidth) {
		try {
			StringBuilder strURL = new StringBuilder();
			// For each end the longitude comes before the latitude, and the start and the
			// destination are separated by ";". The coordinates go through Tools.getEncryptNum and
			// the city through Tools.encodeUTF8. The option and both map sizes are appended as
			// plain numbers.
			strURL.append(Configs.SERVER_ADDRESS).append(Configs.DRIVER_SEARCH).append("")
					.append(option).append("")
					.append(Tools.encodeUTF8(city)).append("")
					.append(Tools.getEncryptNum(startLon)).append(",")
					.append(Tools.getEncryptNum(startLat)).append(";").append(Tools.getEncryptNum(desLon)).append(",")
					.append(Tools.getEncryptNum(desLat)).append("")
					.append(mapHeight).append("")
					.append(mapWidth);
			// Besides the URL, the request object receives the listener, both names, the raw
			// coordinates, which have not been through getEncryptNum, and the option.
			final HttpGetResult httpGet = new HttpGetResult(searcherListener, startName, endName, Integer.valueOf(startLat), Integer.valueOf(startLon), Integer.valueOf(desLat), Integer.valueOf(desLon), Integer.valueOf(option), context);
			httpGet.getDataFromNet(strURL.toString(), 200, null, null);
			// The hook is stored only after the request has started. A cancel() call made before
			// that point still reaches the previous request's hook.
			CancelListener cancel = new CancelListener() {
				@Override
				public void cancel() {
					httpGet.cancel();
				}
			};
			setCancel(cancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * 导航数据上传 
	 * @param option
	 * @param system
	 * @param mobel
	 * @param version
	 * @param uid
	 * @param mobleName
	 * @param softwareVersion
	 * @param dataVersion
	 * @param feedbackType
	 * @param Result
	 * @param cityCode
	 * @param address
	 * @param tel
	 * @param Comment
	 * @param location
	 * @param img
	 * @param requestType
	 */
	@Override
	public void searchOpinionFeedback(String option, String system, String mobel, String version, String uid, String mobleName, String softwareVersion,
			String dataVersion, String feedbackType, String Result, String cityCode, String address, String tel, String Comment, String location, String img,
			String requestType) {

		try {
			// All seventeen fields are packed into one JSON string, then URL-encoded into the
			// logData query parameter.
			String strJson = Tools.stringToJson(option, system, mobel, version, uid, mobleName, softwareVersion, dataVersion, feedbackType, Result, cityCode,
					address, tel, Comment, location, img, requestType);
			StringBuilder strURL = new StringBuilder();
			strURL.append(Configs.SERVER_ADDRESS).append(Configs.NAVI_SEARCH)
					.append("&ch=utf-8&logData=")
					.append(URLEncoder.encode(strJson));
			// This constructor takes only the listener and the context, unlike the one used for
			// routes.
			final HttpGetResult httpGet = new HttpGetResult(searcherListener, context);
			httpGet.getDataFromNet(strURL.toString(), 221, null, null);
			CancelListener cancel = new CancelListener() {
				@Override
				public void cancel() {
					httpGet.cancel();
				}
			};
			setCancel(cancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setCancel(CancelListener cancel) {
		cancelListener = cancel;
	}

	/**
	 * 取消操作
	 */
	@Override
	public void cancel() {
		// Before any request has been made there is no hook, so cancel() does nothing.
		if (cancelListener != null) {
			cancelListener.cancel();
		}
	}

}
