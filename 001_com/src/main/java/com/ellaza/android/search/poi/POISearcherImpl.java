/*
 * Sends POI search requests either as HTTP calls or through the shared PoiQuery engine, and turns
 * the engine's callbacks into results for a SearcherListener. The keyword, nearby-keyword,
 * nearby-type and reverse-geocode entry points first save their parameters on the instance. A
 * private helper then configures the PoiQuery singleton (mode, city, version, sort), sets the
 * static LISTENER code and starts the query with the searcher itself as the last argument.
 * onPoiQuery casts its data back to a searcher, reads that searcher's listener and saved
 * parameters, and either re-issues the query online or builds a POISearchResult or
 * InverseGeocodeObject. Each query helper replaces the one stored CancelListener, so cancel()
 * reaches only the hook registered last.
 */
package com.ellaza.android.search.poi;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.ellaza.android.search.CancelListener;
import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.net.HttpGetResult;
import com.ellaza.android.search.offline.MPoiSearcher;
import com.ellaza.android.search.util.Configs;
import com.ellaza.android.search.util.Tools;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.ReverseGeocoderDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class POISearcherImpl implements POISearcher,com.ellaza.poiquery.PoiQuery.EventHandler{
	
	public static POISearcherImpl fisrt;
	
	/**区分当前发出请求的是哪个接口**/
	private static int LISTENER = 0; 

    protected SearcherListener searcherListener;
    /**
     * Holds only the latest cancel hook; each query helper overwrites it through setCancel.
     */
    private CancelListener cancelListener;
    /**
     * Set when the engine reports Error.noData. It is read on the instance receiving onPoiQuery,
     * not on the searcher passed as data, and is cleared once it has been copied into a loaded
     * page.
     */
    private boolean noData = false;
    
    /**
     * Saved request parameters, read back from the searcher in onPoiQuery so that a failed query
     * can be re-issued with the same arguments in online mode.
     */
    private String myKeyWord,myCity,mySort,myVer,myTypeCode;
    private int myCityCode = -1,myLat,myLon;
    /**
     * inOnline starts each request as true and is set false on the first fallback, so a request
     * retries at most once. myMust decides whether that retry happens at all.
     */
    private boolean myMust,inOnline= false;
    private Point myPoint;
    
    public static List<InfoTypeObject> typeList;
    
    
    private Context context;
    
    public POISearcherImpl(Context context){
    	this.context = context;
    }
	
    
    /**
     * 设置接收结果事件的通知
     * @param searcherListener
     */
    public void setOnResultListener(final SearcherListener searcherListener) {
		this.searcherListener = searcherListener;
	}
    /**
     * 通过POI ID进行检索
     * @param nid 搜索ID
     * @param city 城市名称
     */
    public void searchPoiById(String nid, String city) {
    	searchPoiById(nid, city,false);
    }
    /**
     * The POI id is appended without encoding while the city is UTF-8 encoded. Any exception while
     * building or sending the request is printed and swallowed, so the listener gets no callback
     * in that case.
     */
    public void searchPoiById(String nid, String city,boolean isBr) {
    	try{
	    	StringBuilder url = new StringBuilder(Configs.SERVER_ADDRESS);
	    	url.append("search/?q=").append(nid)
	    		.append("&ct=").append(Tools.encodeUTF8(city))
	    		.append("&ch=utf-8&fd=4&tp=3&ver=1")
	    		.append("&br=").append(isBr);
	    	HttpGetResult httpGet = new HttpGetResult(searcherListener,context);
	    	httpGet.getDataFromNet(url.toString(), 0, null,null);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
	}
    /**
     * 使用标签检索POI<br/>
     * 在指定经纬度附近检索POI.
     * @param poiName
     * @param type
     * @param lat
     * @param lon
     * @param must
     */
    public void searchPoiByLabel(String poiName,String type,int lat,int lon,boolean must){
    	try {
    		StringBuilder url = new StringBuilder();
    		// The coordinates go into cq as longitude first and then latitude, each passed through
    		// Tools.getEncryptNum. The 3 passed to getDataFromNet is the request code this call
    		// uses.
    		url.append(Configs.SERVER_ADDRESS)
    			.append("search/?gb=02")
    			.append("&q=").append(Tools.encodeUTF8(poiName))
    			.append("&cq=").append(Tools.getEncryptNum(lon))
    			.append(",").append(Tools.getEncryptNum(lat))
    			.append("&ch=utf-8&fd=3&tp=2_3&ver=1");
    		final HttpGetResult httpGet = new HttpGetResult(searcherListener,context);
    		httpGet.getDataFromNet(url.toString(), 3, null,null);
    		// Cancelling stops this HTTP request rather than the PoiQuery engine.
    		CancelListener thisCancel = new CancelListener(){
    			public void cancel(){
    				httpGet.cancel();
    			}
    		};
    		setCancel(thisCancel);
    	}catch(Exception ex){
    		ex.printStackTrace();
    	} 
    }
    /**
     * 通过拼音进行检索
     * @param pinyin
     * @param city
     * @param lat
     * @param lon
     * @param pageNumber
     * @param pageSize
     */
    public void searchPoiByPinYin(String pinyin, String city,int lat, int lon, int pageNumber,int pageSize) {
    	
    }
    /**
     * 得到POI检索中的常用关键字
     */
    public void searcherPoiCommonKeyword() {
    	StringBuilder url = new StringBuilder();
    	url.append(Configs.SERVER_ADDRESS)
    		.append("search/?gb=02")
    		.append("&ch=utf-8&tp=1_10");
    	
    	final HttpGetResult httpGet = new HttpGetResult(searcherListener,context);
    	// Uses its own request code, 205, so the listener can tell this answer apart from the
    	// others.
    	httpGet.getDataFromNet(url.toString(), 205,
				null,null);
    	CancelListener thisCancel = new CancelListener(){
			public void cancel(){
				httpGet.cancel();
			}
		};
		setCancel(thisCancel);
    }
    /**
     * 得到根据关键字检索POI<br/>
     * 城市为"全国"时在全国范围内检索
     */
    public void searchPoiByKeyword(String key, String city,int lat, int lon,String sort, String ver, boolean must) {
    	myKeyWord=key;
    	myCity=city;
    	if (!"全国".equals(city)) {
    		HashMap<String, Integer> cityMap = MPoiSearcher.getCityMap();
    		if (cityMap.containsKey(city)) {
    			myCityCode = cityMap.get(city);
    		} else {
    			WorldManager wmr = WorldManager.getInstance();
        		Point point = new Point(lon,lat);
        		myCityCode = wmr.getIdByPosition(point);
    		}
    	} else {
    		myCityCode = -1;
    	}
    	myLat=lat;
    	myLon=lon;
    	mySort=sort;
    	myVer=ver;
    	myMust=must;
    	boolean isonline = SearchManager.OFFLINE;
    	// Marks the request as not yet retried, which lets onPoiQuery fall back once.
    	inOnline = true;
    	poiBykeyword(this,key,myCityCode,lat,lon,sort,ver , isonline);
    }
    
    /**
     * Also used by onPoiQuery for the retry, called with offline set to false. The PoiQuery
     * singleton keeps its settings between calls, so each value set here stays in force for later
     * queries that do not overwrite it.
     */
    private void poiBykeyword(POISearcherImpl obj,String key,int cityCode,int lat,int lon,String sort,String ver,boolean offline){
    	PoiQuery pq = PoiQuery.getInstance();
    	Point mPoint = new Point(lon,lat);
    	if(offline == true){
    		pq.setMode(1);//离线
    	}else{
    		pq.setMode(0);//在线
    	}
		// A city id of 0 or less means nationwide. That search always runs in mode 0, overriding a
		// request for offline mode.
		if (cityCode > 0) {
			pq.setWmrId(cityCode);//城市Id
		} else {
			pq.setWmrNationWide();//全国
			pq.setMode(0);
		}
    	// ver and sort are applied only when non-empty. A non-numeric value makes Integer.parseInt
    	// throw NumberFormatException, which is not caught here.
    	if(!TextUtils.isEmpty(ver)){
    		pq.setQueryParams(PoiQuery.PoiQueryParamsType.onlineVer,Integer.parseInt(ver));
    	}
    	if(!TextUtils.isEmpty(sort)){
    		pq.setQueryParams(PoiQuery.PoiQueryParamsType.onlineSbp,Integer.parseInt(sort));
    	}
    	
    	// LISTENER must be set before the query starts so that callbacks for it are routed as
    	// keyword results.
    	POISearcherImpl.LISTENER = 1;
		pq.queryByKeyword(key, mPoint, obj);
		
		// The hook cancels whatever the PoiQuery singleton is running, not only this query.
		CancelListener thisCancel = new CancelListener(){
			public void cancel(){
				Log.d("searchPoiByKeyword", "Cancelled");
				PoiQuery pq = PoiQuery.getInstance();
				pq.cancel();
			}
		};
		setCancel(thisCancel);
    }
    
    /**
     * 根据关键字进行周边检索<br/>
     */
    public void searchNearPoiByKeyword(String key, String city,int lat, int lon,String sort, String ver, boolean must) {
    	myKeyWord=key;
    	HashMap<String, Integer> cityMap = MPoiSearcher.getCityMap();
		if (cityMap.containsKey(city)) {
			myCityCode = cityMap.get(city);
		} else {
			WorldManager wmr = WorldManager.getInstance();
    		Point point = new Point(lon,lat);
    		myCityCode = wmr.getIdByPosition(point);
		}
    	myLat=lat;
    	myLon=lon;
    	mySort=sort;
    	myVer=ver;
    	myMust=must;
    	boolean isonline = SearchManager.OFFLINE;
    	inOnline = true;
    	poiNearByKeyword(this,key,myCityCode,lat,lon,sort,ver , isonline);
    	
    }
    /**
     * When cityID is 0 or less, setWmrId is not called, so the singleton keeps whatever city id an
     * earlier query set.
     */
    private void poiNearByKeyword(POISearcherImpl obj,String key,int cityID,int lat,int lon,String sort,String ver,boolean offline){
    	PoiQuery pq = PoiQuery.getInstance();
    	Point mPoint = new Point(lon,lat);
    	if(offline == true){
    		pq.setMode(1);//离线
    	}else{
    		pq.setMode(0);//在线
    	}
    	
		if (cityID > 0) {
			pq.setWmrId(cityID);//城市Id
		}
    	if(!TextUtils.isEmpty(ver)){
    		pq.setQueryParams(PoiQuery.PoiQueryParamsType.onlineVer,Integer.parseInt(ver));
    	}
    	if(!TextUtils.isEmpty(sort)){
    		pq.setQueryParams(PoiQuery.PoiQueryParamsType.onlineSbp,Integer.parseInt(sort));
    	}
    	
    	// Code 4 routes failures and loaded pages to the nearby-keyword branches of onPoiQuery.
    	POISearcherImpl.LISTENER = 4;
		pq.queryNearbyKeyword(key, mPoint, obj);
		
		CancelListener thisCancel = new CancelListener(){
			public void cancel(){
				Log.d("poiNearByKeyword", "Cancelled");
				PoiQuery pq = PoiQuery.getInstance();
				pq.cancel();
			}
		};
		setCancel(thisCancel);
    }
    
    
    /**
     * 根据类型进行周边检索<br/>
     * @param code 类型编码
     * @param city 城市名称
     * @param lat 纬度
     * @param lon 经度
     * @param sort
     * @param ver
     * @param must 离线检索失败时是否改用在线检索
     */
    public void searchNearPoiByType(String code, String city,int lat, int lon,String sort, String ver, boolean must) {
    	myTypeCode=code;
    	HashMap<String, Integer> cityMap = MPoiSearcher.getCityMap();
		if (cityMap.containsKey(city)) {
			myCityCode = cityMap.get(city);
		} else {
			WorldManager wmr = WorldManager.getInstance();
    		Point point = new Point(lon,lat);
    		myCityCode = wmr.getIdByPosition(point);
		}
    	myLat=lat;
    	myLon=lon;
    	mySort=sort;
    	myVer=ver;
    	myMust=must;
    	boolean isonline = SearchManager.OFFLINE;
    	inOnline = true;
    	poiNearByTypeCode(this,code,myCityCode,lat,lon,sort,ver , isonline);
    	
    }
    /**
     * Mirrors poiNearByKeyword, but queries by numeric type code and sets LISTENER to 2. If code
     * cannot be parsed, LISTENER is already 2 when the exception is thrown, and no query starts.
     */
    private void poiNearByTypeCode(POISearcherImpl obj,String code,int cityID,int lat,int lon,String sort,String ver,boolean offline){
    	PoiQuery pq = PoiQuery.getInstance();
    	Point mPoint = new Point(lon,lat);
    	//设置是离线 还是在线 
    	if(offline == true){
    		pq.setMode(1);
    	}else{
    		pq.setMode(0);
    	}
    	
		if (cityID > 0) {
			pq.setWmrId(cityID);//城市Id
		}
    	if(!TextUtils.isEmpty(ver)){
    		pq.setQueryParams(PoiQuery.PoiQueryParamsType.onlineVer,Integer.parseInt(ver));
    	}
    	if(!TextUtils.isEmpty(sort)){
    		pq.setQueryParams(PoiQuery.PoiQueryParamsType.onlineSbp,Integer.parseInt(sort));
    	}
    	
    	POISearcherImpl.LISTENER = 2;
    	int typeCode =  Integer.parseInt(code);
		pq.queryNearby(mPoint, typeCode, obj);
		CancelListener thisCancel = new CancelListener(){
			public void cancel(){
				Log.d("poiNearByTypeCode", "Cancelled");
				PoiQuery pq = PoiQuery.getInstance();
				pq.cancel();
			}
		};
		setCancel(thisCancel);
    }
    
    /**
     * 根据经纬度得到具体详细地址信息<br/>
     * 根据经纬度得到POI信息（包含详细地址）
     * @param point 经纬度
     * @param must 离线检索失败时是否改用在线检索
     */
    public void getInverseGeocoding(Point point, boolean must) {
    	myPoint=point;
    	myMust=must;
    	boolean isonline = SearchManager.OFFLINE;
    	inOnline = true;
    	 
    	getGeocoding(this,point,isonline);
    }
    private void getGeocoding(POISearcherImpl obj, Point point, boolean offline){
    	
    	PoiQuery pq = PoiQuery.getInstance();
    	if(offline == true){
    		pq.setMode(1);
    	}else{
    		pq.setMode(0);
    	}
    	// Results arrive as reverseGeocodeSucc or reverseGeocodeFailed events. LISTENER is not
    	// changed for this request.
    	pq.reverseGeocode(point, obj);
    	CancelListener thisCancel = new CancelListener(){
			public void cancel(){
				Log.d("getGeocoding", "Cancelled");
				PoiQuery pq = PoiQuery.getInstance();
				// Uses the engine's dedicated reverse-geocode cancel instead of the general query
				// cancel.
				pq.cancelReverseGeocode();
			}
		};
		setCancel(thisCancel);
    }
    
    /**
     * 上一页
     * @param offline 是否离线
     */
    public void searchPoiByKeywordPreviousPage(boolean offline){
    	PoiQuery pq = PoiQuery.getInstance();
    	if(offline == true){
    		pq.setMode(1);
    	}else{
    		pq.setMode(0);
    	}
    	pq.loadPreviousPage(this);
    	
    }
    /**
     * 下一页
     * @param offline 是否离线
     */
    public void searchPoiByKeywordNextPage(boolean offline){
    	PoiQuery pq = PoiQuery.getInstance();
    	if(offline == true){
    		pq.setMode(1);
    	}else{
    		pq.setMode(0);
    	}
    	
    	int s = pq.getCurrentPageFirstResultIndex();
    	int e = pq.getCurrentPageLastResultIndex();
    	// Calls getResultAsPoiFavoriteInfo for each index of the current page and ignores the
    	// returned values, before asking for the next page.
    	for(int i =s;i<=e;i++){
    		pq.getResultAsPoiFavoriteInfo(i);
    	}
    	pq.loadNextPage(this);
    	
    	
    }
    @Override
    public void onPoiQuery(int event, int errResult, Object data) {
    	SearcherListener onResultListener = null;
    	POISearcherImpl main = null;
    	if(data!=null && !data.equals("")){
    		main = (POISearcherImpl)data;
    		onResultListener = main.searcherListener;
    	}
    	if(main == null){
    		return;
    	}
    	switch(event){
    		case PoiQuery.Event.failed:
	    		// Only noData and noResult can trigger the online fallback. Any other failure goes
	    		// straight to an empty result under the current LISTENER code.
	    		if(errResult == PoiQuery.Error.noData || errResult == PoiQuery.Error.noResult){
	    			if(errResult == PoiQuery.Error.noData){
			    		noData = true;
			    	}
			    	
			    	switch (POISearcherImpl.LISTENER) {
	    			//根据关键字进行检索
					case 1:
						POISearchResult poiResult = new POISearchResult();
						// Fallback rule: with offline search enabled and no retry yet, mark the
						// request as retried. If myMust is set, re-issue it online and leave the
						// switch without reporting, because the retry will report later. Otherwise
						// an empty result is reported.
						if(SearchManager.OFFLINE == true && main.inOnline){
				    		main.inOnline = false;
				    		if(main.myMust){
				    			poiBykeyword(main,main.myKeyWord,main.myCityCode,main.myLat,main.myLon,main.mySort,main.myVer,main.inOnline);
				    			break;
				    		}
				    	}
				    	int state = 200;
				    	if(errResult == PoiQuery.Error.netError){
				    		state = 500;
				    	}
			    		if(onResultListener != null)
			    			onResultListener.onResult(poiResult, 1, state);
						break;
					//根据类型周边检索
					case 2:
						POISearchResult poiResult2 = new POISearchResult();
						if(SearchManager.OFFLINE == true && main.inOnline){
				    		main.inOnline = false;
				    		if(main.myMust){
				    			poiNearByTypeCode(main,main.myTypeCode,main.myCityCode,main.myLat,main.myLon,main.mySort,main.myVer,main.inOnline);
				    			break;
				    		}
				    	}
				    	int state2 = 200;
				    	if(errResult == PoiQuery.Error.netError){
				    		state2 = 500;
				    	}
				    	if(onResultListener != null)
			    			onResultListener.onResult(poiResult2, 2, state2);
						break;
					//根据关键字周边检索
					case 4:
						POISearchResult poiResult3 = new POISearchResult();
						if(SearchManager.OFFLINE == true && main.inOnline){
				    		main.inOnline = false;
				    		if(main.myMust){
				    			poiNearByKeyword(main,main.myKeyWord,main.myCityCode,main.myLat,main.myLon,main.mySort,main.myVer,main.inOnline);
				    			break;
				    		}
				    	}
				    	int state3 = 200;
				    	if(errResult == PoiQuery.Error.netError){
				    		state3 = 500;
				    	}
						if(onResultListener != null)
			    			onResultListener.onResult(poiResult3, 4, state3);
						break;
			    	}
	    		}else{
	    			// Reports an empty result with whatever LISTENER holds, which may be 0 if no
	    			// engine query has run yet. Status is 500 for a network error and 200
	    			// otherwise.
	    			int state = 200;
	    			if(errResult == PoiQuery.Error.netError){
	    				state = 500;
	    			}
	    			POISearchResult poiResult = new POISearchResult();
	    			if(onResultListener != null)
	    				onResultListener.onResult(poiResult, LISTENER, state);
	    		}
				break;
			
			// Builds one page of results. If the engine reports zero results, nothing is sent to
			// the listener.
			case PoiQuery.Event.pageLoaded:
				PoiQuery pq = PoiQuery.getInstance();
				POISearchResult poiResult = new POISearchResult();
				int pageSize = MPoiSearcher.pageSize;
				int rrm = pq.getResultNumber();
	        	if(rrm!=0){
	        		int num = 1;
	        		int first = pq.getCurrentPageFirstResultIndex(); 
					int last = pq.getCurrentPageLastResultIndex();
					int resunum = pq.getTotalResultNumber();
					int pageNum = pq.getCurrentPageIndex();
					int pageCount;
					// Ceiling division: with pageSize 10, 25 total results give 3 pages and 20
					// give 2.
					if(resunum%pageSize==0){
						pageCount = resunum/pageSize;
					}else{
						pageCount = resunum/pageSize+1;
					}
					// num becomes the number of rows on the page, inclusive of both ends. For
					// example, first 10 and last 19 give 10.
					num+=(last-first);
					poiResult.setHasNextPage(pq.hasNextPage());
					poiResult.setTotalCount(resunum);
					poiResult.setPageCount(pageCount);
					// The engine's page index is converted to a 1-based page number for the
					// result.
					poiResult.setCurrentPage(pageNum+1);
					poiResult.setNoData(noData);
					noData = false;
					
					if(pq.getMode()>0){
						poiResult.setOffline(true);
					}else{
						poiResult.setOffline(false);
					}
					// The engine's special result appears only on the page that starts at index 0,
					// and is placed ahead of the regular rows and counted in pageSize.
					if(first == 0 ){
						PoiFavoriteInfo poiFavo = pq.getOnlineSpecialResult();
						if(poiFavo != null){
							POIObject poiobj = new POIObject();
							poiobj = Tools.dataToPOIObject(poiFavo);
							poiResult.addObject(poiobj);
							num++;
						}
					}
					poiResult.setPageSize(num);
					for (int i = first; i <= last; i++) {
						POIObject poiobj = new POIObject();
						PoiFavoriteInfo pfi = pq.getResultAsPoiFavoriteInfo(i);
						poiobj = Tools.dataToPOIObject(pfi);
						poiResult.addObject(poiobj);
					}
	
					// Forwarded only when LISTENER is 1, 2 or 4. Other codes drop the page
					// silently.
					onResult(onResultListener,LISTENER,poiResult);
	        	}
				
				break;
			case PoiQuery.Event.reverseGeocodeSucc:
				ReverseGeocoderDetail reverseGeocoder = PoiQuery.getInstance().getReverseGeocoderDetail();
				// A lookup that succeeds but returns an empty or null city is treated like a
				// failure for fallback purposes, so it can be retried online once.
				if(SearchManager.OFFLINE == true && ( reverseGeocoder.city == null||reverseGeocoder.city.length() == 0 ) && main.inOnline){
		    		main.inOnline = false;
		    		if(main.myMust){
		    			getGeocoding(main,main.myPoint,main.inOnline);
		    			break;
		    		}
		    	}
				
				InverseGeocodeObject igobj = new InverseGeocodeObject();
				igobj.setCountry("");
				igobj.setProvince(reverseGeocoder.province);//省
				igobj.setCity(reverseGeocoder.city);//市
				igobj.setArea(reverseGeocoder.area);//区
				igobj.setType(reverseGeocoder.typeName);
				igobj.setDistance(reverseGeocoder.distance);//距离
				igobj.setPoiDirection(reverseGeocoder.poiDirection);//poi方位
				igobj.setPoiArea(reverseGeocoder.poiArea);//poi的所在地区
				igobj.setPoiCity(reverseGeocoder.poiCity);//poi所在城市
				igobj.setPoiName(reverseGeocoder.poiName);//poi名称
				igobj.setPoiAddress(reverseGeocoder.poiAddress);//poi地址
				// The engine point stores longitude in x and latitude in y, the same order used
				// when query points are built.
				Point point = reverseGeocoder.pos;
				igobj.setLon(point.x);
				igobj.setLat(point.y);
				if(onResultListener != null)
					onResultListener.onResult(igobj, 201, 200);
				break;
			case PoiQuery.Event.reverseGeocodeFailed:
				int error = errResult;
				InverseGeocodeObject igobj2 = null;
				if(SearchManager.OFFLINE == true && main.inOnline){
		    		main.inOnline = false;
		    		if(main.myMust){
		    			getGeocoding(main,main.myPoint,main.inOnline);
		    			break;
		    		}
		    	}
				
		    	int state = 200;
		    	if(error == PoiQuery.Error.netError){
		    		state = 500;
		    	}
		    	if(onResultListener != null)
		    		onResultListener.onResult(igobj2, 201, state);
				break;
			case PoiQuery.Event.pageFailed:
				// Page-load failures never trigger a fallback. They report an empty result for
				// codes 1, 2 and 4 only, with status 500 for a network error and 200 otherwise.
				switch (LISTENER) {
				case 1:
					POISearchResult poiResult1 = new POISearchResult();
	    			int state1 = 200;
	    			if(errResult == PoiQuery.Error.netError){
	    	    		state1 = 500;
	    	    	}
	    			if(onResultListener != null)
	    				onResultListener.onResult(poiResult1, 1, state1);
	    			break;
				case 2:
					POISearchResult poiResult2 = new POISearchResult();
	    			int state2 = 200;
	    			if(errResult == PoiQuery.Error.netError){
	    	    		state2 = 500;
	    	    	}
	    			if(onResultListener != null)
	    				onResultListener.onResult(poiResult2, 2, state2);
	    			break;
				case 4:
					POISearchResult poiResult3 = new POISearchResult();
	    			int state3 = 200;
	    			if(errResult == PoiQuery.Error.netError){
	    	    		state3 = 500;
	    	    	}
	    			if(onResultListener != null)
	    				onResultListener.onResult(poiResult3, 4, state3);
	    			break;
		    	}
				break;
    	}
		
		
	}
    /**
     * Sends a loaded page to the listener with status 200, keyed by the query kind.
     */
    private void onResult(SearcherListener onResultListener,int listener,POISearchResult poiResult){
    	
    	switch (listener) {
		case 1:
			if(onResultListener != null)
    			onResultListener.onResult(poiResult, 1, 200);
			break;
		case 2:
			if(onResultListener != null)
				onResultListener.onResult(poiResult, 2, 200);
			break;
		case 4:
			if(onResultListener != null)
				onResultListener.onResult(poiResult, 4, 200);
			break;
    	}
    	
    }

    /**
     * 得到城市列表<br/>
     */
	public void searchCityList() {
		WorldManager wmr = WorldManager.getInstance();
		// Builds the city list from the root region of the WorldManager hierarchy and reports it
		// under result code 237.
		List<PoiCityObj> cityList = MPoiSearcher.getCity(wmr.getRoot());
		if(searcherListener != null){
			searcherListener.onResult(cityList, 237, 200);
		}
		
	}
	/**
	 * 获得字母索引城市列表
	 */
	public void searchAlphabetCityList() {
		List<PoiCityObj> cityList = MPoiSearcher.getAlphabetCityList();
		if(searcherListener != null){
			searcherListener.onResult(cityList, 241, 200);
		}
		
	}
	/**
	 *  得到周边POI 的typeList
	 */
	public void searchNearTypeList() {
		// The list is returned through the listener under result code 240. This local variable
		// hides the static typeList, which is left unchanged.
		List<InfoTypeObject> typeList = MPoiSearcher.getTypeList();
	
		if(searcherListener != null){
			searcherListener.onResult(typeList, 240, 200);
		}
	
	}
	
	/**
	 * 根据城市名称或拼音查询城市列表
	 * @param abc 城市名称或拼音
	 */
	public void searchCityID(String abc) {
		WorldManager wmr = WorldManager.getInstance();
		// Each returned id becomes a WmrObject, whose id, name, position and special-admin flag
		// are copied into a PoiCityObj. The list is reported under result code 242, even when it
		// is empty.
		int[] id = wmr.queryByKeywordOrPY(0, abc, 100,8);
		List<PoiCityObj> cityList = new ArrayList<PoiCityObj>();
		for (int i = 0; i < id.length; i++) {
			WmrObject wmrObj = new  WmrObject(id[i]);
			PoiCityObj cityObj = new PoiCityObj();
			cityObj.setCityCode(wmrObj.getId());//城市id
			cityObj.setName(wmrObj.chsName);
			cityObj.setPoint(wmrObj.pos);
			cityObj.setSpecialAdmin(wmrObj.specialAdmin);
			cityList.add(cityObj);
		}
		if(searcherListener != null){
			searcherListener.onResult(cityList, 242, 200);
		}
	}
	
	private void setCancel(CancelListener cancel){
		cancelListener = cancel;
	}
	/**
	 * 取消检索
	 */
	public void cancel(){
		if(cancelListener != null){
			cancelListener.cancel();
		}
	}
	/**
	 * 设置查询参数
	 * @param type
	 * @param value
	 */
	public void setParams(int type,int value){
		// The two range settings below are applied after the caller's value. For example,
		// setParams(offlineRange, 500) still leaves the offline range at 10000.
		PoiQuery pq = PoiQuery.getInstance();
		pq.setQueryParams(type, value);
		pq.setQueryParams(PoiQuery.PoiQueryParamsType.offlineRange, 10000);
		pq.setQueryParams(PoiQuery.PoiQueryParamsType.onlineRange, 0); 
		// Each call registers a new searcher as the engine callback. Results are still delivered
		// to the searcher passed as query data, but the noData flag lives on this new instance.
		pq.setCallback(new POISearcherImpl(context));
	}
	/**
	 * 得到poi检索的url
	 * @return String POIUrl
	 */
	public String searchGetUrl(){
		PoiQuery pq = PoiQuery.getInstance();
		// Reads the query host URL currently held by the PoiQuery singleton.
		String url = pq.getHostUrl(PoiQuery.HostType.query);
		return url;
	}
	/**
	 * 设置poi检索的url
	 */
	public void searchSetUrl(String url){
		PoiQuery pq = PoiQuery.getInstance();
		// Changes the host for every later query made through the shared PoiQuery instance, not
		// only this searcher's queries.
		pq.setHostUrl(PoiQuery.HostType.query, url);
	}
	
}
