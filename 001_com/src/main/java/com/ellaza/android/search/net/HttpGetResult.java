/*
 * Sends POST requests to a search service, with a cache policy chosen by request type, and passes
 * each response to a parser chosen by dataType. The parsed object goes to the SearcherListener
 * together with the response code. Most types are parsed from the body decoded as UTF-8. Driving
 * routes (type 200) are binary and go through getDriverResult, which uses the origin, destination
 * and tab fields that only the second constructor sets. Every getDataFromNet call replaces the
 * stored handler, so cancel reaches only the latest request. URLs on the search host are rewritten
 * unless the active mobile network reports a WAP access point.
 */
package com.ellaza.android.search.net;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ellaza.android.net.HttpHandler.CacheType;
import com.ellaza.android.net.HttpHandler.HttpHandlerListener;
import com.ellaza.android.net.HttpHandler.HttpRequestType;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.bus.BusLineObject;
import com.ellaza.android.search.bus.TransferObject;
import com.ellaza.android.search.comment.CommentObject;
import com.ellaza.android.search.favorite.FavoriteObject;
import com.ellaza.android.search.geocode.GeocodeObject;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.poi.InfoTypeObject;
import com.ellaza.android.search.poi.POIObject;
import com.ellaza.android.search.poi.POISearchResult;
import com.ellaza.android.search.route.RouteInfo;
import com.ellaza.android.search.route.RouteObject;
import com.ellaza.android.search.route.RouteObject.SegInfo;
import com.ellaza.android.search.util.ByteArrayUtil;
import com.ellaza.android.search.util.DataAnalysis;
import com.ellaza.android.search.util.Tools;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通过HTTP协议解析网络数据
 */
@SuppressWarnings("unchecked")
public class HttpGetResult {
	private final String TAG = "HttpGetResult";
	private static boolean isDebug;
	/**
	 * Origin and destination coordinates and names are read only by the type 200 route branch;
	 * with the first constructor they keep their defaults of 0 and null.
	 */
	private int origLat;
	private int origLon;
	private int destLat;
	private int destLon;
	String origName;
	String destName;
	/**
	 * Passed to getDriverResult as tab, where the value 3 switches the segment wording to walking.
	 */
	private int type;
	private Context context;
	private SearcherListener searcherListener;
	/**
	 * Holds the handler of the most recent request only, so cancel can stop it.
	 */
	private SearchHttpHandler httpHandler;
	/**
	 * 通过HTTP协议解析网络数据
	 * @param searcherListener 监听
	 * @param context Context
	 */
	public HttpGetResult(SearcherListener searcherListener,Context context) {
		this.context = context;
		this.searcherListener = searcherListener;
	}
	/**
	 * 通过HTTP协议解析网络数据
	 * @param searcherListener 监听
	 * @param origName
	 * @param destName
	 * @param origLat
	 * @param origLon
	 * @param destLat
	 * @param destLon
	 * @param type
	 * @param context Context
	 */
	public HttpGetResult(SearcherListener searcherListener,String origName,String destName,int origLat,int origLon,int destLat,int destLon,int type,Context context){
		this.searcherListener = searcherListener;
		this.origName = origName;
		this.destName = destName;
		this.origLat = origLat;
		this.origLon = origLon;
		this.destLat = destLat;
		this.destLon = destLon;
		this.type = type;
		this.context = context;
	}
	/**
	 * 从网络请求数据
	 * @param url URL 地址
	 * @param dataType 数据类型
	 * @param origName_ 起点名称
	 * @param destName_ 终点名称
	 */
	public void getDataFromNet(String url,final int dataType,final String origName_,final String destName_){
		// Without a listener no request is built or sent, because there would be nowhere to
		// deliver the result.
		if (searcherListener != null) {
			httpHandler = new SearchHttpHandler(context);
			httpHandler.setRequest(changeURL(url),HttpRequestType.POST);
			// Types 202, 209 and 221 are never served from the one-day cache, so each of these
			// calls goes to the network; every other type may reuse a response up to a day old.
			switch (dataType) {
			case 202:
			case 209:
			case 221:
				httpHandler.setCache(CacheType.NOCACHE);
				break;
			default:
				httpHandler.setCache(CacheType.ONE_DAY);
				break;
			}
			httpHandler.setGzip(true);
			// The listener is registered before execute below, so the callback is in place when
			// the request runs.
			httpHandler.setHttpHandlerListener(new HttpHandlerListener() {
				
				@Override
				public void onResponse(int responseCode, String responseStatusLine,
						byte[] result) {
					// data stays an empty string when the body is null or cannot be decoded, so
					// the string parsers never receive null.
					String data = "";
					if (result != null) {
						try {
							data = new String(result,"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					switch (dataType) {
					case 0://地图页面poi信息数据类型---byid
						String data_id = data;
						// Newlines are stripped before parsing, so a body such as "a\nb" reaches
						// the parser as "ab".
						if (data_id.indexOf("\n") != -1) {
							data_id = data_id.replaceAll("\n", "");
						}
						POIObject poi = DataAnalysis.getPoiByNid(data_id);
						searcherListener.onResult(poi, dataType, responseCode);
						break;
					case 3:
						String data_label = data;
						POIObject poiLabel = DataAnalysis.getPoiByLabel(data_label);
						searcherListener.onResult(poiLabel, dataType, responseCode);
						break;
					case 202://获取评论
						String data_comment = data;
						List<CommentObject> commentList = DataAnalysis.getCommentList(data_comment);
						searcherListener.onResult(commentList, dataType,responseCode);
						break;
					case 203://发送评论
						String data_add_comment = data;
						CommentObject comment = DataAnalysis.addComment(data_add_comment);
						searcherListener.onResult(comment,dataType,responseCode);
						break;
					case 201: //逆地理
						String data_inverse_geocode = data;
						InverseGeocodeObject inverseGeocode = DataAnalysis.getInverseGeocode(data_inverse_geocode);
						searcherListener.onResult(inverseGeocode, dataType,responseCode);
						break;
					case 209://对评论的新发或点赞数据、开房数、星级
						String data_comment_count_and_cent = data;
						CommentObject commentInfo = DataAnalysis.getCommentByNid(data_comment_count_and_cent);
						searcherListener.onResult(commentInfo, dataType,responseCode);
						break;
					case 204://设置、删除、显示Kwd类别
						String data_infotype = data;
						List<InfoTypeObject> infotypeList = DataAnalysis.getInfoTypeList(data_infotype);
						searcherListener.onResult(infotypeList, dataType,responseCode);			
						break;
					case 205://获取常用Kwd以及它们对应的类别
						String data_poikeyword_hm = data;
						HashMap<String, String> poikeywordHm = DataAnalysis.getCommonPoiKeyword(data_poikeyword_hm);
						searcherListener.onResult(poikeywordHm, dataType,responseCode);
						break;
					case 221://意见反馈
						String data_opinion_feedack = data;
						searcherListener.onResult(data_opinion_feedack,dataType,responseCode);
						break;
					case 200://驾车搜索
						// The route branch parses the raw bytes, not the decoded string; a null
						// body is reported as a null result with the same response code.
						if (result != null) {
							// Uses the fields set by the second constructor, not the origName_ and
							// destName_ arguments of this call.
							RouteObject routeObject = getDriverResult(result,origName, destName, origLat, origLon, destLat, destLon,type);
							searcherListener.onResult(routeObject,dataType,responseCode);
						} else {
							searcherListener.onResult(null,dataType,responseCode);
						}
						break;
					case 231://快速导航--集合添加
						String data_favorite_add = data;
						List<FavoriteObject> favoriteListAdd = DataAnalysis.getFavoriteAdd(data_favorite_add);
						searcherListener.onResult(favoriteListAdd,dataType,responseCode);
						break;
					case 232://快速导航--集合删除
						String data_favorite_del = data;
						List<FavoriteObject> favoriteListDel = DataAnalysis.getFavoriteDel(data_favorite_del);
						searcherListener.onResult(favoriteListDel,dataType,responseCode);
						break;
					case 233://快速导航--集合查询--依帐号
						String data_favorite_userid = data;
						List<FavoriteObject> favoriteListuserid = DataAnalysis.getFavoriteUserId(data_favorite_userid);
						searcherListener.onResult(favoriteListuserid,dataType,responseCode);
						break;
					case 235://快速导航--集合查询--依集合id
						String data_favorite_fid = data;
						List<FavoriteObject> favoriteListFid = DataAnalysis.getFavoriteFid(data_favorite_fid);
						searcherListener.onResult(favoriteListFid,dataType,responseCode);
						break;
					case 236://地理编码
						String keyword_string = data;
						GeocodeObject geocodeObject = DataAnalysis.getGeocodeObject(keyword_string);
						searcherListener.onResult(geocodeObject,dataType,responseCode);
						break;
					case 101://公交线路--关键字
						String data_bus_line = data;
						List<BusLineObject> busline = DataAnalysis.getLineByKeyword(data_bus_line);
						searcherListener.onResult(busline,dataType,responseCode);
						break;
					case 102://公交线路--线路详情
						String data_line_detail = data;
						BusLineObject buslineDetail = DataAnalysis.getLineDetailByLine(data_line_detail);
						searcherListener.onResult(buslineDetail,dataType,responseCode);
						break;
					case 207://公交--获得站点所有经过的公交线路
						String data_line_list = data;
						List<BusLineObject> lineList = DataAnalysis.getLineByStation(data_line_list);
						searcherListener.onResult(lineList,dataType,responseCode);
						break;
					case 100://公交--换乘详情
						String data_transferList = data;
						List<TransferObject> transferList = DataAnalysis.getBusTransfer(data_transferList);
						searcherListener.onResult(transferList,dataType,responseCode);
					  break;
					case 104://公交--换乘详情(换乘---乘车)
						String data_bus_detail = data;
						// Unlike the route branch, bus transfer details take their endpoint names
						// from this call's arguments.
						RouteObject busDetail = DataAnalysis.getTransferDetail(data_bus_detail,origName_,destName_);
						searcherListener.onResult(busDetail,dataType,responseCode);
						break;
					default:
						break;
					}
				}
			});
			httpHandler.execute();
		}
	}
	/**
	 * 从网络端获取数据
	 * @param url
	 * @param dataType
	 * @param pageNumber
	 * @param pageSize
	 */
	public void getDataFromNet(String url,final int dataType,final int pageNumber,final int pageSize){
		// Same request setup as the overload above; pageNumber and pageSize are captured by the
		// callback and passed to the paged parsers.
		if (searcherListener != null) {
			httpHandler = new SearchHttpHandler(context);
			httpHandler.setRequest(changeURL(url),HttpRequestType.POST);
			switch (dataType) {
			case 202:
			case 209:
			case 221:
				httpHandler.setCache(CacheType.NOCACHE);
				break;
			default:
				httpHandler.setCache(CacheType.ONE_DAY);
				break;
			}
			httpHandler.setGzip(true);
			httpHandler.setHttpHandlerListener(new HttpHandlerListener() {
				
				@Override
				public void onResponse(int responseCode, String responseStatusLine,
						byte[] result) {
					String data = "";
					if (result != null) {
						try {
							data = new String(result,"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					switch (dataType) {
					// Types 1, 4 and 2 share the same parser and the same newline stripping; they
					// differ only in the dataType reported back.
					case 1://POI搜索关键字
						String data_key = data;
						if (data_key.indexOf("\n") != -1) {
							data_key = data_key.replaceAll("\n", "");
						}
						POISearchResult poiSearchResult = DataAnalysis.getPoiByKeyword(data_key, pageNumber, pageSize);
						searcherListener.onResult(poiSearchResult, dataType, responseCode);
						break;
					case 4://POI搜索关键字
						String data_near_key = data;
						if (data_near_key.indexOf("\n") != -1) {
							data_near_key = data_near_key.replaceAll("\n", "");
						}
						POISearchResult poiSearchResults = DataAnalysis.getPoiByKeyword(data_near_key, pageNumber, pageSize);
						searcherListener.onResult(poiSearchResults, dataType, responseCode);
						break;
					case 2://POI搜索类型
						String data_near = data;
						if (data_near.indexOf("\n") != -1) {
							data_near = data_near.replaceAll("\n", "");
						}
						POISearchResult poiSearch = DataAnalysis.getPoiByKeyword(data_near, pageNumber, pageSize);
						searcherListener.onResult(poiSearch, dataType, responseCode);
						break;
					case 103://公交--关键字模糊查询站点
						String data_station_by_key = data;
						POISearchResult stationSearch = DataAnalysis.getStationByKeyword(data_station_by_key, pageNumber, pageSize);
						searcherListener.onResult(stationSearch, dataType, responseCode);
						break;
					case 208://公交--站点列表
						String data_station_list = data;
						POISearchResult stationList = DataAnalysis.getStationByLine(data_station_list, pageNumber, pageSize);
						searcherListener.onResult(stationList, dataType, responseCode);
						break;
					case 206://公交--查找站点
						String data_find_station= data;
						POISearchResult findStationList = DataAnalysis.getStations(data_find_station, pageNumber, pageSize);
						searcherListener.onResult(findStationList, dataType, responseCode);
						break;
					default:
						break;
					}
				}
			});
			httpHandler.execute();
		}
	}
	/**
	 * 通过驾车路径查询，得到点集合
	 * @param buffer 请求到的数据
	 * @param origName 起点
	 * @param destName 终点
	 * @return
	 */
	public static RouteObject getDriverResult(byte[] buffer,String origName,String destName,int origLat,int origLon,int destLat,int destLon,int tab){
		// Any exception, including a read past the end of a short buffer, is caught below and
		// turns the whole result into null.
		RouteObject mRouteDetail = null;
		try {
			mRouteDetail = new RouteObject();
			int offset = 0;
			byte[] tmp4Bytes = new byte[4];
			byte[] tmp2Bytes = new byte[2];

			// routeBlocks
			offset++;
			// routeNum
			offset += 1; // 路线规划条数
			// ptBlocks
			offset += 4; // 返回的路线规划起终点所占字节数
			// The header skips 1 + 1 + 4 + 1 = 7 bytes, so routeCode is read at offset 7.
			offset++;

			// routeCode
			int routeCode = buffer[offset];
			// routeCode is later used as the multiplier for the compressed point offsets.
			offset += 1; // 点压缩系数
			// exp
			offset++;
			// turning
			offset++; // 转向点是否来自道路库 0来自引导库

			// After the two skipped bytes, total distance starts at offset 10 and total time at
			// 14; toll and taxi skip 8 bytes, so centerLat is at 26, centerLon at 30, zoom at 34
			// and the two-byte segment count at 35, and the first segment starts at 37.
			System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
			offset += 4;
			int allDis = ByteArrayUtil.toInt(tmp4Bytes, 0, 4);

			System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
			offset += 4;
			int allTime = ByteArrayUtil.toInt(tmp4Bytes, 0, 4); // 分钟数

			offset += 4; // toll
			offset += 4; // taxi

			System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
			offset += 4;
			int centerLat = ByteArrayUtil.toInt(tmp4Bytes, 0, 4);

			System.arraycopy(buffer, offset, tmp4Bytes, 0, 4);
			offset += 4;
			int centerLon = ByteArrayUtil.toInt(tmp4Bytes, 0, 4);

			// The stored zoom level is one less than the byte value, so a byte of 12 gives 11.
			int zoomLevel = buffer[offset] - 1;
			offset++;

			System.arraycopy(buffer, offset, tmp2Bytes, 0, 2);
			offset += 2;
			int routeNum = ByteArrayUtil.toInt(tmp2Bytes, 0, 2);

			List<SegInfo> lSegInfos = new ArrayList<SegInfo>();
			ArrayList<Point> linePaths = new ArrayList<Point>();
			List<String> mRedPOIs = new ArrayList<String>();
			// Each segment starts with a two-byte size and is read through tmpOffset; the outer
			// offset then jumps by that size, so any bytes in a segment that are not read are
			// skipped.
			for (int i = 0; i < routeNum; i++) {
				System.arraycopy(buffer, offset, tmp2Bytes, 0, 2);
				offset += 2;
				int dataSize = ByteArrayUtil.toInt(tmp2Bytes, 0, 2);

				int tmpOffset = offset;
				System.arraycopy(buffer, tmpOffset, tmp4Bytes, 0, 4);
				tmpOffset += 4;
				int routeDis = ByteArrayUtil.toInt(tmp4Bytes, 0, 4);

				System.arraycopy(buffer, tmpOffset, tmp4Bytes, 0, 4);
				tmpOffset += 4;
				int routeTime = ByteArrayUtil.toInt(tmp4Bytes, 0, 4);
				tmpOffset += 4; // toll
				tmpOffset += 4; // taxi

				int msgType = buffer[tmpOffset];
				tmpOffset += 1; // msgType

				int startHeading = buffer[tmpOffset];
				tmpOffset += 1; // 操作前原坐标与正北的夹角[1,180]

				tmpOffset += 1; // 操作后原坐标与正北的夹角[-180,180]
				
				int turnType = buffer[tmpOffset];
				tmpOffset += 1; // turnType

				tmpOffset += 4; // crossId
				tmpOffset += 4; // cityId

				// curRoadName
				int curRoadSize = buffer[tmpOffset];
				tmpOffset += 1;
				byte[] curRoadBytes = new byte[curRoadSize];
				System.arraycopy(buffer, tmpOffset, curRoadBytes, 0, curRoadSize);
				tmpOffset += curRoadSize;
				String curRoad = new String(curRoadBytes,"utf-8");

				// nextRoadName
				int nextRoadSize = buffer[tmpOffset];
				tmpOffset += 1;
				byte[] nextRoadBytes = new byte[nextRoadSize];
				System.arraycopy(buffer, tmpOffset, nextRoadBytes, 0, nextRoadSize);
				tmpOffset += nextRoadSize;
				String nextRoad = new String(nextRoadBytes,"utf-8");

				StringBuffer sb = new StringBuffer();
				// Only the first segment starts with the current road and the starting heading.
				if (i == 0) { // start page
					if (curRoad != null && !"".equals(curRoad)) {
						sb.append("沿" + curRoad);
					}
					sb.append("向" + RouteInfo.getHeading(startHeading));
				}
				
				String type = "行驶";
				if (tab== 3) {
					type = "步行";
				}
				sb.append(type + Tools.formatKM(routeDis));

				// For message type 3 the turn instruction is left out.
				if (msgType != 3) {
					sb.append("请" + RouteInfo.mTurnType[turnType]); // turn type
				}
				String routeMsg = RouteInfo.mMsgType[msgType];
				// When the message text is "进入", it is appended only if a next road name exists,
				// so the instruction never ends with a bare "进入".
				if ("进入".equals(routeMsg)) {
					if (nextRoad != null && !"".equals(nextRoad)) {
						sb.append(routeMsg + nextRoad);
					}					
				} else {
					sb.append(RouteInfo.mMsgType[msgType]);
				}

				// Road names for highlighting: the first segment adds both its current and next
				// road, later segments add only the next road, empty names are skipped and
				// duplicates are kept.
				if (i == 0) {
					if (!"".equals(curRoad)) {
						mRedPOIs.add(curRoad);
					}

					if (!"".equals(nextRoad)) {
						mRedPOIs.add(nextRoad);
					}
				} else {
					if (!"".equals(nextRoad)) {
						mRedPOIs.add(nextRoad);
					}
				}

				// Each segment's points start with a count, then an absolute first point stored
				// longitude first, then latitude.
				System.arraycopy(buffer, tmpOffset, tmp2Bytes, 0, 2);
				tmpOffset += 2;
				int ptNum = ByteArrayUtil.toInt(tmp2Bytes, 0, 2);

				System.arraycopy(buffer, tmpOffset, tmp4Bytes, 0, 4);
				tmpOffset += 4;
				int lon0 = ByteArrayUtil.toInt(tmp4Bytes, 0, 4);

				System.arraycopy(buffer, tmpOffset, tmp4Bytes, 0, 4);
				tmpOffset += 4;
				int lat0 = ByteArrayUtil.toInt(tmp4Bytes, 0, 4);
				
				// 后续点以相对上一点的压缩偏移存储
				Point ptLast = new Point(lon0, lat0);
				linePaths.add(ptLast);
				// Each later point is the previous point plus a signed byte pair times routeCode;
				// with routeCode 10, bytes (3, -2) applied to (1000, 500) give (1030, 480).
				// Point.x holds longitude and Point.y holds latitude.
				for (int j = 1; j < ptNum; j++) {
					int lon = ptLast.x + buffer[tmpOffset] * routeCode;
					int lat = ptLast.y + buffer[tmpOffset + 1] * routeCode;
					Point ptCurr = new Point(lon, lat);
					linePaths.add(ptCurr);
					ptLast = ptCurr;
					tmpOffset += 2;
				}

				SegInfo segInfo = new SegInfo(RouteInfo.getTurnImage(msgType,
						turnType), sb.toString());
				segInfo.setTime(routeTime);
				// The segment's action point is its last decoded point, which is the first point
				// itself when ptNum is 1.
				segInfo.setActPoint(ptLast);
				lSegInfos.add(segInfo);

				offset += dataSize;
			}

			// Start and end entries with icon codes 4 and 5 are added at the front and back, so
			// the segment list is one start entry, then all route segments, then one end entry.
			Point startPt = new Point(origLon,origLat);
			Point endPt = new Point(destLon,destLat);
			SegInfo segInfo = new SegInfo(4, origName);//起点
			segInfo.setActPoint(startPt);
			lSegInfos.add(0, segInfo);
			segInfo = new SegInfo(5, destName);//终点
			segInfo.setActPoint(endPt);
			lSegInfos.add(segInfo);

			// Total distance is divided by 1000.0, so a stored value of 12345 becomes 12.345.
			mRouteDetail.setDis(allDis / 1000.0);
			mRouteDetail.setTime(allTime);
			mRouteDetail.setSegInfos(lSegInfos);
			mRouteDetail.setLinePath(linePaths);
			mRouteDetail.setMZoomLevel(zoomLevel);
			mRouteDetail.setMLon(centerLon);
			mRouteDetail.setMLat(centerLat);
			mRouteDetail.setmRedPOIs(mRedPOIs);
		} catch (Exception e) {
			e.printStackTrace();
			mRouteDetail = null;
		}

		return mRouteDetail;
	}
	/**
	 * 取消HTTP请求
	 */
	public void cancel(){
		Log.d(TAG, "HTTP thread cancelled.");
		// Does nothing if neither getDataFromNet overload has run, since httpHandler is only set there.
		if (httpHandler != null) {
			httpHandler.cancel(true);
		}
	}
	/**
	 * 转换URL地址
	 * @param url 请求地址
	 * @return 转换后的地址
	 */
	private String changeURL(String url){
		// Null URLs and URLs without the search host are returned unchanged.
		String searchURL = url;
		if(searchURL!=null&&searchURL.indexOf("search-api.example")!=-1){
			boolean isWap = checkWap(context);
			if (isWap){
				searchURL = url;
			}else{
				searchURL = url.replace("search-api.example", "src.search-api.example");
			}
			Log.d("SearchURL=", searchURL);
		}
		return searchURL;
	
	}
	/**
	 * 检测网络是否是WAP就 
	 * @param mContext Context
	 * @return true 为WAP网络，false 为其它网络
	 */
	public static boolean checkWap(Context mContext) {
		// Returns true only when the active network is available, is mobile, and its extra info
		// contains "wap" in any letter case; any exception gives false.
		boolean isWap = false;
		try {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfoActivity = mConnectivityManager.getActiveNetworkInfo();
			if (mobNetInfoActivity != null && mobNetInfoActivity.isAvailable()) {
				int netType = mobNetInfoActivity.getType();
				if (netType == ConnectivityManager.TYPE_MOBILE) {
					//mobile network
					String netMode = mobNetInfoActivity.getExtraInfo();
					if (netMode != null) {
						netMode = netMode.toLowerCase();
						if (netMode.indexOf("wap") > -1) {
							isWap = true;
						}
					}
				}
			}
		} catch (Exception e) {
			isWap = false;
		}
		return isWap;
	}
}
