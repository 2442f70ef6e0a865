/*
 * Runs the car-violation lookup. doAsynchFunc maps numeric action codes to four jobs: fetch the
 * city authority list, send a violation query, parse a stored query result, or cancel the pending
 * request. Both requests are HTTP POSTs built in the shared http field. Each response listener
 * packs either a result or an error message into a FuncPara with a numeric action code, and
 * setAction forwards it to the view layer as a ViewPara. The flags in the city list decide which
 * optional car fields the later query sends.
 */
package com.ellaza.yijia.android.mapbarmap.checkviolation.module;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandler.CacheType;
import com.ellaza.android.net.HttpHandler.HttpHandlerListener;
import com.ellaza.android.net.HttpHandler.HttpRequestType;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.checkviolation.bean.CarInfoBean;
import com.ellaza.yijia.android.mapbarmap.checkviolation.bean.CarViolationsBean;
import com.ellaza.yijia.android.mapbarmap.checkviolation.bean.CityAuthorityBean;
import com.ellaza.yijia.android.mapbarmap.checkviolation.bean.ProvinceAuthorityBean;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

import java.net.HttpURLConnection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CVModule extends ModuleAbs implements OnCancelListener {

	/**
	 * Holds the raw body of the last query whose status was 0. It is static, so every CVModule
	 * instance shares it.
	 */
	public static String json = null;
	
	@Override
	public void init() {
		
	}

	@Override
	public void reset() {
		
	}

	@Override
	public Object doSyncTask(FuncPara aFuncPara) {
		return null;
	}
	

	@Override
	public void doAsynchFunc(FuncPara aFuncPara) {
		// Any action code not listed here is ignored.
		switch(aFuncPara.getActionType()){
		case 8192: // request city list
			getAuthorityJson();
			break;
			
		case 16384: // query violations
			// getViolationJson reads getCityAuthorityBean() without a null check, so the
			// CarInfoBean passed in must carry the city chosen from the list.
			getViolationJson((CarInfoBean)aFuncPara.getObj());
			break;
			
		case 24576: // parse violation result
			// Expects a body with the same layout as the one stored in json.
			analJson((String)aFuncPara.getObj());
			break;
		
		case 28672: // cancel request
			httpCancel();
			break;
			
		default :
			break;
		}
	}

	/**
	 * 获取 城市授权 Json
	 */
	HttpHandler http = null;
	/**
	 * Replies with action 12288 and a ProvinceAuthorityBean[] on success. It replies with 8193 and
	 * a message text on a non-200 status or a JSON error.
	 */
	public void getAuthorityJson(){
		http = new MapHttpHandler(context);
		http.setRequest("http://wireless.example/services/CityList", HttpRequestType.POST);
		http.setCache(CacheType.NOCACHE);
		http.setGzip(false);
		
		http.setHttpHandlerListener(new HttpHandlerListener() {

			@Override
			public void onResponse(int arg0, String arg1, byte[] arg2) {
				if(arg0 == HttpURLConnection.HTTP_OK){
					try
					{
						String str = new String(arg2);
						JSONObject obj = new JSONObject(str);
						FuncPara aFuncPara = new FuncPara();
						aFuncPara.setObj(analAuthorityJson(obj));
						aFuncPara.setActionType(12288);
						setAction(aFuncPara);
						// Returning here skips the reset of http below, so after a successful
						// parse the field still refers to this finished handler.
						return;
					} catch (JSONException e)
					{
						e.printStackTrace();
						//返回 错误
						FuncPara aFuncPara = new FuncPara();
						aFuncPara.setActionType(8193);
						aFuncPara.setObj("查询出错");
						setAction(aFuncPara);
					}
				} else{
					FuncPara aFuncPara = new FuncPara();
					aFuncPara.setActionType(8193);
					aFuncPara.setObj("网络连接错误");
					setAction(aFuncPara);
				}
				// After an error reply the field is cleared, and a later httpCancel then has
				// nothing to cancel.
				if(null != http){
					http = null;
				}
			}
		});
		http.execute();
	}

	/**
	 * Copies obj, arg1 to arg3 and the action type into a ViewPara, then calls sendAction from
	 * inside a newly started AsynchTask rather than directly from the caller.
	 */
	public void setAction(FuncPara aFuncPara) {
		new AsynchTask(this, context, aFuncPara) {

			@Override
			protected void doTask() {
				ViewPara aViewPara = new ViewPara();
				aViewPara.setObj(aFuncPara.obj);
				aViewPara.arg1 = aFuncPara.arg1;
				aViewPara.arg2 = aFuncPara.arg2;
				aViewPara.arg3 = aFuncPara.arg3;
				aViewPara.setActionType(aFuncPara.getActionType());
				sendAction(aViewPara);
			}
		}.start();
		
	}

	/**
	 * Expects a top-level object keyed by short province name, each holding "province" and a
	 * "citys" array. The result array is sized by obj.length() and filled in key iteration order,
	 * so keys "A" and "B" give two entries at indexes 0 and 1.
	 */
	public ProvinceAuthorityBean[] analAuthorityJson(JSONObject obj) throws JSONException
	{
		Iterator jsons = obj.keys();
		
		ProvinceAuthorityBean[] provinceAuthoritys = new ProvinceAuthorityBean[obj.length()];
		ProvinceAuthorityBean tpab = null;
		int n = 0;
		while(jsons.hasNext()){//遍历省份
			tpab = new ProvinceAuthorityBean();
			String key = jsons.next().toString();
			tpab.setShortProvince(key);
			JSONObject objCity = (JSONObject)obj.get(key);
			tpab.setProvince(objCity.get("province").toString());
			JSONArray citysObj = (JSONArray)objCity.get("citys");
			CityAuthorityBean[] citys = new CityAuthorityBean[citysObj.length()];
			CityAuthorityBean cab = null;
			for (int j = 0; j < citysObj.length(); j++)
			{ //遍历城市
					cab = new CityAuthorityBean();
					//遍历 获取哪些开启，以及 索引值
					JSONObject objCity2 = new JSONObject(citysObj.getString(j));
					cab.setCityCode(objCity2.getString("city_code"));
					cab.setCityName(objCity2.getString("city_name"));
					cab.setAddr(objCity2.getString("abbr"));
					// Only the value 1 sets a flag; 0 or 2 both give false. The matching length
					// field (engineno, classno, registno) is read only when its flag is 1,
					// otherwise the bean keeps its default.
					cab.setEngine(objCity2.getInt("engine") == 1 ? true : false);
					if(objCity2.getInt("engine") == 1)
					{
						cab.setEngineno(objCity2.getInt("engineno"));
					}
					cab.setClass_(objCity2.getInt("class") == 1 ? true : false);
					if(objCity2.getInt("class") == 1)
					{
						cab.setClassno(objCity2.getInt("classno"));
					}
					cab.setRegist(objCity2.getInt("regist") == 1 ? true : false);
					if(objCity2.getInt("regist") == 1)
					{
						cab.setRegistno(objCity2.getInt("registno"));
					}
					cab.setStatus(objCity2.getInt("status"));
					citys[j] = cab;

			}
			tpab.setCityAuthoritys(citys);
			provinceAuthoritys[n] = tpab;
			n++;
		}
		return provinceAuthoritys;
	}
		
	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * 开始查询
	 */
	private void getViolationJson(CarInfoBean obj)
	{
		
		http = new MapHttpHandler(context);
		http.setRequest("http://wireless.example/services/query?", HttpRequestType.POST);
		http.setCache(CacheType.NOCACHE);
		http.setGzip(false);
		// Plate number is the city abbreviation followed by the car number, so abbreviation "X"
		// and number "12345" give "X12345". hpzl gets a leading zero: type 2 becomes "02".
		String carnum = obj.getCityAuthorityBean().getAddr()+obj.getCarNum();
		http.addPostParamete("hphm", carnum);
		http.addPostParamete("city", obj.getCityAuthorityBean().getCityCode());
		http.addPostParamete("hpzl", "0"+obj.getCarType());
		
		// Each optional field is sent only when the selected city's flag was 1 in the city list.
		if(obj.getCityAuthorityBean().isClass_()){
			http.addPostParamete("classno", obj.getClassno());
		}
		if(obj.getCityAuthorityBean().isEngine()){
			http.addPostParamete("engineno", obj.getEngineno());
		}
		if(obj.getCityAuthorityBean().isRegist()){
			http.addPostParamete("registno", obj.getRegistno());
		}
		http.setHttpHandlerListener(new HttpHandlerListener() {
			
			@Override
			public void onResponse(int arg0, String arg1, byte[] arg2) {
				if(arg0 == HttpURLConnection.HTTP_OK){
					FuncPara aFuncPara = new FuncPara();
					//进行解析
					try
					{
						JSONObject obj = new JSONObject(new String(arg2,"UTF-8"));
						// Status routing: 0 saves the body to json and parses it. 1, 2, 5 and 7
						// send 16385 with arg1 = 2. 3 sends 16385 with arg1 left at its default. 4
						// and 6 send 16385 with arg1 = 1. Every 16385 reply carries the server's
						// message; any other status sends nothing.
						int status = obj.getInt("status");
						
						// Logs an analytics event whose label ends with the status number.
						MapNaviAnalysis.onEvent(context, "option_event", "车主服务-违章查询-查询结果"+String.valueOf(status));
						switch (status) {
						case 0:
							json = new String(arg2,"UTF-8");
							
							analJson(json);
							return;
						case 1:
						case 2:
						case 5:
						case 7:
							aFuncPara.setActionType(16385);
							aFuncPara.arg1 = 2;
							aFuncPara.setObj(obj.getString("message"));
							setAction(aFuncPara);
							return;
						case 3:
							aFuncPara.setActionType(16385);
							aFuncPara.setObj(obj.getString("message"));
							setAction(aFuncPara);
							return;
						case 4:
						case 6:
							aFuncPara.setActionType(16385);
							aFuncPara.arg1 = 1;
							aFuncPara.setObj(obj.getString("message"));
							setAction(aFuncPara);
							return;
							
						default:
							return;
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						//返回 错误
						aFuncPara.setActionType(16385);
						aFuncPara.arg1 = 2;
						aFuncPara.setObj("查询失败");
						setAction(aFuncPara);
					}
					
				} else{
					FuncPara aFuncPara = new FuncPara();
					aFuncPara.setActionType(16385);
					aFuncPara.setObj("网络连接失败，请稍后再试！");
					setAction(aFuncPara);
				}
				if(null != http){
					http = null;
				}
			} 
		});
		http.execute();
	}
	
	/**
	 * Reaches only the handler currently stored in http. Starting a new request replaces it, and
	 * an error reply clears it.
	 */
	public void httpCancel(){
		if(null != http){
			http.cancel(true);
		}
	}
	
	/**
	 * Sends 20480 with a CarViolationsBean on success. A JSON error instead produces 16385 with
	 * arg1 = 2, the same shape as a failed query.
	 */
	private void analJson(String json){
		FuncPara aFuncPara = new FuncPara();
		JSONObject obj;
		try
		{
			obj = new JSONObject(json);
			aFuncPara.setObj(
					analViolationJson(obj.getInt("count"), 
					obj.getJSONArray("lists") ,
					obj.getString("hphm"),
					obj.getString("time"),
					obj.getString("province"),
					obj.getString("city")));
			aFuncPara.setActionType(20480);
			setAction(aFuncPara);
		} catch (JSONException e)
		{
			e.printStackTrace();
			aFuncPara.setActionType(16385);
			aFuncPara.arg1 = 2;
			aFuncPara.setObj("解析错误");
			setAction(aFuncPara);
		}
	}

	/**
	 * Returns only the header fields (plate, time, province, city) when count is 0 or differs from
	 * the array length; for example, count 3 with 2 entries yields no rows. Keys missing from an
	 * entry stay null. Each row is passed with the total count and its index j.
	 */
	private CarViolationsBean analViolationJson(int count, JSONArray obj, String carnum, String datetime, String province, String city)  throws JSONException{
		JSONObject objTmp = null;
		CarViolationsBean carViolations =new CarViolationsBean(carnum, datetime, province, city);
		if(count != obj.length() || count == 0)
			return carViolations;
		for (int j = 0; j < count; j++)
		{
			String date = null,
					area = null,
					act = null,
					fen = null,
					money = null,
					unique = null,
					frequency = null,
					isparking = null;
			objTmp = obj.getJSONObject(j);
			if(objTmp.has("date")){
				date = objTmp.getString("date");
			}
			if(objTmp.has("area")){
				area = objTmp.getString("area");
			}
			if(objTmp.has("act")){
				act = objTmp.getString("act");
			}
			if(objTmp.has("fen")){
				fen = objTmp.getString("fen");
			}
			if(objTmp.has("money")){
				money = objTmp.getString("money");
			}
			
			if(objTmp.has("unique")){
				unique = objTmp.getString("unique");
			}
			if(objTmp.has("frequency")){
				frequency = objTmp.getString("frequency");
			}
			if(objTmp.has("isparking")){
				isparking = objTmp.getString("isparking");
			}
			
			carViolations.setCarviolations(
					count, 
					j, 
					date, 
					area, 
					act, 
					fen, 
					money,
					unique,
					frequency,
					isparking);
		}
		return carViolations;
	}
}
