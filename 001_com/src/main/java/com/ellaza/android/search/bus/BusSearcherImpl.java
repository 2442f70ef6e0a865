/*
 * Builds a GET URL for each bus search from Configs.SERVER_ADDRESS and query parameters, starts it
 * on a fresh HttpGetResult tagged with a SearcherListener request code, and keeps a CancelListener
 * that wraps that request. Results reach the caller only through the listener given to
 * setOnResultListener, which is read when each HttpGetResult is created, so it must be set before
 * a search starts. Only the latest request is remembered, so cancel() aborts just that one. An
 * exception while building or sending is printed and swallowed, and the earlier cancel target then
 * stays in place.
 */
package com.ellaza.android.search.bus;

import android.content.Context;

import com.ellaza.android.search.CancelListener;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.net.HttpGetResult;
import com.ellaza.android.search.util.Configs;
import com.ellaza.android.search.util.Tools;

import java.net.URLEncoder;

public class BusSearcherImpl implements BusSearcher {
	/**
	 * Wrapper for the most recently started request; null until a search gets as far as setCancel.
	 */
	private CancelListener cancelListener;
	private Context context;
	/**
	 * Captured by each new HttpGetResult, so changing it later does not redirect a request already
	 * running.
	 */
	protected SearcherListener searcherListener;

	/** 换乘最少步行 */
	public static final int TYPE_LESSWARK = 0;
	/** 换乘次数最少 */
	public static final int TYPE_LESSCHANGE = 2;
	/** 时间最少 */
	public static final int TYPE_LESSTIME = 3;

	public BusSearcherImpl(Context context) {
		this.context = context;
	}

	@Override
	public void setOnResultListener(SearcherListener searcherListener) {
		this.searcherListener = searcherListener;
	}

	@Override
	public void searchTransfer(String city, int origLat, int origLon, int destLat,
			int destLon, int type) {
		try {
			StringBuilder url = new StringBuilder();
			// The ltp value takes the type argument unchanged, so TYPE_LESSCHANGE gives ltp=2. In
			// q each point is longitude first, then latitude, each passed through
			// Tools.getEncryptNum and joined as lon,lat;lon,lat with the origin first.
			url.append(Configs.SERVER_ADDRESS).append("bus/?gb=02")
					.append("&ltp=").append(type)//乘车策略
					.append("&ct=").append(Tools.encodeUTF8(city))
					.append("&q=")// 起终点经纬度坐标
					.append(Tools.getEncryptNum(origLon)).append(",")// start longitude
					.append(Tools.getEncryptNum(origLat)).append(";")
					.append(Tools.getEncryptNum(destLon)).append(",")// end longitude
					.append(Tools.getEncryptNum(destLat))
					.append("&tp=")// 功能号
					.append("7_1")
					.append("&mapbar=").append("3.6T")
					.append("&ch=").append("UTF-8").append("&st=1");
			// A new HttpGetResult per call means each CancelListener can stop only its own
			// request.
			final HttpGetResult httpGet = new HttpGetResult(searcherListener,
					context);
			httpGet.getDataFromNet(url.toString(),
					SearcherListener.SEARCH_TRANSFER, null, null);
			// httpGet is final so that this anonymous class can capture it.
			CancelListener thisCancel = new CancelListener() {
				@Override
				public void cancel() {
					httpGet.cancel();
				}
			};
			setCancel(thisCancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void searchLineDetailByLine(String linename, String city, int height,
			int width) {
		try {
			String stationfil = Tools.characterFilter(linename);
			// The line name is stripped by Tools.characterFilter and URL-encoded as UTF-8, while
			// the city goes through Tools.encodeUTF8 instead.
			String line = URLEncoder.encode(stationfil, "utf-8");
			StringBuilder url = new StringBuilder();
			// The he and wi parameters carry the requested image height and width.
			url.append(Configs.SERVER_ADDRESS).append("bus/?gb=02")
					.append("&q=").append(line).append("&ct=")
					.append(Tools.encodeUTF8(city)).append("&he=").append(height)
					.append("&wi=").append(width).append("&tp=")
					.append("7_5")
					.append("&mapbar=").append("3.6T")//版本号
					.append("&ch=").append("UTF-8")//编码
					.append("&st=1");
		    final HttpGetResult httpGet = new HttpGetResult(searcherListener,
					context);
			httpGet.getDataFromNet(url.toString(),
					SearcherListener.SEARCH_LINE_DETAIL_BY_LINE_NAME, null, null);
			CancelListener thisCancel = new CancelListener() {
				@Override
				public void cancel() {
					httpGet.cancel();
				}
			};
			setCancel(thisCancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void searchLineByKeyword(String city, String keyword) {
		try {
			String stationfil = Tools.characterFilter(keyword);
			String line = URLEncoder.encode(stationfil, "utf-8");
			StringBuilder url = new StringBuilder();
			// This URL has no gb=02 and no mapbar parameter, unlike the transfer and line-detail
			// requests.
			url.append(Configs.SERVER_ADDRESS).append("bus/?q=").append(line)
			.append("&ct=").append(Tools.encodeUTF8(city)).append("&tp=")
			.append("7_4").append("&st=1")
			.append("&ch=").append("UTF-8");
			final HttpGetResult httpGet = new HttpGetResult(searcherListener,
					context);
			httpGet.getDataFromNet(url.toString(),
					SearcherListener.SEARCH_LINE_BY_KEYWORD, null, null);
			CancelListener thisCancel = new CancelListener() {
				@Override
				public void cancel() {
					httpGet.cancel();
				}
			};
			setCancel(thisCancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void searchTransferDetail(String link, String origname,
			String destname, int height, int width) {
		StringBuilder url = new StringBuilder();
		try {
			// The encoded link is appended right after an ampersand with no key of its own, so its
			// text supplies the parameter names at that point.
			url.append(Configs.SERVER_ADDRESS).append("bus/?gb=02")
			.append("&itl=1")
		    .append("&he=").append(height)
		    .append("&wi=").append(width)
			.append("&").append(Tools.encodeUTF8(link))// 换乘路线link
			.append("&tp=")
			.append("7_2")
			.append("&mapbar=").append("3.6T")
			.append("&ch=").append("UTF-8");
			final HttpGetResult httpGet = new HttpGetResult(searcherListener,
					context);
			// origname and destname are not in the URL; they are passed as the last two arguments
			// of getDataFromNet.
			httpGet.getDataFromNet(url.toString(),
					SearcherListener.SEARCH_TRANSFER_DETAIL, origname, destname);
			CancelListener thisCancel = new CancelListener() {
				@Override
				public void cancel() {
					httpGet.cancel();
				}
			};
			setCancel(thisCancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void searchStationByKeyword(String city, String keyword,
			int pageNumber, int pageSize, int type) {
		try {
			String stationfil = Tools.characterFilter(keyword);
			String station = URLEncoder.encode(stationfil, "utf-8");
			StringBuilder url = new StringBuilder();
			// Uses function code 1_12 and adds fd=2, where the other searches here use 7_ codes.
			url.append(Configs.SERVER_ADDRESS)//服务器地址
			.append("bus/?gb=02")
			.append("&pn=").append(pageNumber)//页号
			.append("&rn=").append(pageSize)//每页显示条数
			.append("&ct=").append(Tools.encodeUTF8(city))//城市
			.append("&q=").append(station)//查询字段
			.append("&type=").append(type)//关键字匹配精度
			.append("&tp=")//功能号
			.append("1_12")
			.append("&ch=").append("UTF-8")//编码类型
			.append("&fd=2");
			// Not marked final, but effectively final, which Java 8 and later accept for capture
			// by the anonymous class below.
			HttpGetResult httpGet = new HttpGetResult(searcherListener,
					context);
			 // pageNumber and pageSize travel both in the URL, as pn and rn, and as the last two
			 // arguments.
			 httpGet.getDataFromNet(url.toString(),
					SearcherListener.SEARCH_STATION_BY_KEYWORD, pageNumber, pageSize);
			CancelListener thisCancel = new CancelListener() {
				@Override
				public void cancel() {
					httpGet.cancel();
				}
			};
			setCancel(thisCancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void searchStationByKeyword(String city, String keyword) {
		try {
			String stationfil = Tools.characterFilter(keyword);
			String station = URLEncoder.encode(stationfil, "utf-8");
			StringBuilder url = new StringBuilder();
			url.append(Configs.SERVER_ADDRESS).append("bus/?gb=02")
					.append("&ct=").append(Tools.encodeUTF8(city))
					.append("&q=")
					.append(station).append("&tp=")
					.append("7_7")
					.append("&ch=").append("UTF-8");
			HttpGetResult httpGet = new HttpGetResult(searcherListener,
					context);
			// Sends no paging in the URL and reports under SEARCH_STATIONS rather than
			// SEARCH_STATION_BY_KEYWORD, with fixed 1 and 100 as the last two arguments.
			httpGet.getDataFromNet(url.toString(),
					SearcherListener.SEARCH_STATIONS, 1, 100);
			CancelListener thisCancel = new CancelListener() {
				@Override
				public void cancel() {
					httpGet.cancel();
				}
			};
			setCancel(thisCancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void searchLineByStation(String city, String stationName) {
		try {
			// Filters and encodes the station name in one step, where the keyword searches take
			// two.
			String station = URLEncoder.encode(Tools.characterFilter(stationName), "utf-8");
			StringBuilder url = new StringBuilder();
			url.append(Configs.SERVER_ADDRESS).append("bus/?gb=02").append("&ct=")
					.append(Tools.encodeUTF8(city)).append("&q=").append(station)
					.append("&tp=").append("7_8")
					.append("&ch=").append("UTF-8");
			final HttpGetResult httpGet = new HttpGetResult(searcherListener,
					context);
			httpGet.getDataFromNet(url.toString(), SearcherListener.SEARCH_LINE_BY_STATION, null,null);
			CancelListener thisCancel = new CancelListener() {
				@Override
				public void cancel() {
					httpGet.cancel();
				}
			};
			setCancel(thisCancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void searchStationByLine(String city, String lineName) {
		try {
			String line = URLEncoder.encode(Tools.characterFilter(lineName), "utf-8");
			StringBuilder url = new StringBuilder();
			url.append(Configs.SERVER_ADDRESS).append("bus/?gb=02").append("&ct=")
					.append(Tools.encodeUTF8(city)).append("&q=")
					.append(line).append("&tp=")
					.append("7_3")
			.append("&ch=").append("UTF-8");
			final HttpGetResult httpGet = new HttpGetResult(searcherListener,
					context);
			// Passes 0 and 100 as the last two arguments, where the two-argument station search
			// passes 1 and 100.
			httpGet.getDataFromNet(url.toString(), SearcherListener.SEARCH_STATION_BY_LINE,
					0,100);
			CancelListener thisCancel = new CancelListener() {
				@Override
				public void cancel() {
					httpGet.cancel();
				}
			};
			setCancel(thisCancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Replaces the stored wrapper without cancelling the earlier request, so that request can no
	 * longer be aborted through cancel().
	 */
	private void setCancel(CancelListener cancel) {
		this.cancelListener = cancel;
	}
	@Override
	public void cancel() {
		// 尚未发起搜索时没有可取消的请求
		if (cancelListener != null) {
			// Calls the wrapper, which in turn calls that request's HttpGetResult.cancel().
			cancelListener.cancel();
		}
		
	}
	
}
