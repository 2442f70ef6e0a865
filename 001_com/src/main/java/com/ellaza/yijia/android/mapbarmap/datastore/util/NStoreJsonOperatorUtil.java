/*
 * Loads the shop shelf data into the NStoreJson singleton and asks the server for changes at most
 * about once a day. parserStoreJson takes the cached JSON from shared data, or the bundled asset
 * when there is none, and parses it with parserShopJson. When the stored refresh time is more than
 * a day old, it calls updateStoreJson. That method's HttpHandler callback handles a changed
 * response: it clones the singleton into NStoreJson's update instance, merges the server's areas
 * into it by id, and caches storeJsonToString of the result, so the next parserStoreJson call
 * reads the merged copy. parserShopJson and storeJsonToString must agree on the nested _content
 * layout.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreContinuePay;
import com.ellaza.yijia.android.mapbarmap.datastore.module.data.NStoreJson;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.MapbarLog;
import com.ellaza.yijia.android.mapbarmap.util.URLConfigs;
import com.ellaza.yijia.android.mapbarmap.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NStoreJsonOperatorUtil {

	/**
	 * Asset read when shared data holds no cached copy for the current app version.
	 */
	private static final String mNStoreJsonAssertPath = "data/nstorejson.json";
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds.
	 */
	private static final long ONE_DAY = 24 * 60 *60 * 1000;
	/**
	 * Key prefix with the app version name appended, so each app version keeps its own cached copy
	 * and a new version starts again from the asset.
	 */
	private static final String STORE_JSON = "store_json";
	/**
	 * Not version-keyed, unlike STORE_JSON, so the daily limit carries across app upgrades.
	 */
	private static final String UPDATE_STORE_TIME = "update_store_time";
	
	/**
	 * JSON key names used both when reading and when writing the shelf data; _CONTENT and
	 * _UPDATE_TIME are only used inside this class.
	 */
	private final static String _CONTENT = "_content";
	public final static String _GOLD_COIN = "_gold_coin";
	public final static String _ID = "_id";
	public final static String _CODE = "_code";
	public final static String _STYLE = "_style";
	public final static String _DESC = "_desc";
	public final static String _NAME  = "_name";
	public final static String _CREATE_TIME = "_create_time";
	private final static String _UPDATE_TIME = "_update_time";
	public final static String _MONEY_TYPE = "_money_type";
	public final static String _DISPLAY = "_display";
	public final static String _PRICE = "_price";
	public final static String _CONTINUE_PAY = "_continue_pay";
	public final static String _BACKGROUND_URL = "_background_url";
	public final static String _INCLUDE_ID = "_include_id";
	public final static String _DATA_ID = "_data_id";
	public final static String _COIN_NUM = "_coin_num";
	public final static String _LIST_SORT = "_list_sort";
	public final static String _TIMELONG_LIMIT = "_timelong_limit";
	public final static String _VERSION_FLAG = "_version_flag";
	public final static String _BUY_COUNT = "_buy_count";
	public final static String _PHOTO_URL = "_photo_url";
	public final static String _STATUS = "_status";
	public final static String _DISCOUNT = "_discount";
	public final static String _STATE = "_state";
	public static final String _END_TIME = "_end_time";
	public static final String _START_TIME = "_start_time";
	public static final String _COIN = "_coin";
	public static final String _SPECIAL_COIN = "_special_coin";
	public static final String _SPECIAL_PRICE = "_special_price";
	
	/**
	 * 读入商品数据，本地没有时，读取本地assets文件中静态的
	 * @param context
	 */
	public static void parserStoreJson(Context context){
		//取出存储的商品数据
		String str_store_json = FrameHelper.readSharedData(context,STORE_JSON + AndroidUtil.getAppVersionName(context));
		// The asset text is saved back at once, so later calls for this app version read shared
		// data instead of the asset.
		if (StringUtil.isNull(str_store_json)) {
			str_store_json = Utils.getDataFromLoacl(context, mNStoreJsonAssertPath);
			//保存存储的商品数据
			FrameHelper.saveSharedData(context,STORE_JSON + AndroidUtil.getAppVersionName(context), str_store_json);
		}
		parserShopJson(str_store_json,NStoreJson.getInstance());
		long _store_update_time = FrameHelper.readSharedLong(context,UPDATE_STORE_TIME);
		long _now_update_time = System.currentTimeMillis();
		// The time is saved before the request is sent, so a failed or non-200 request still
		// blocks another attempt until a day has passed.
		if (_now_update_time - _store_update_time > ONE_DAY) {
			//保存最新更新时间
			FrameHelper.saveSharedLong(context,UPDATE_STORE_TIME, System.currentTimeMillis());
			updateStoreJson(context);
		}
			
	}
	
	/**
	 * 更新商品数据
	 * @param context
	 */
	private static void updateStoreJson(final Context context){
		// The singleton's _update_time is appended to the URL, so parserShopJson must have filled
		// it first; any space in that text becomes %20 to keep the URL valid.
		String store_url = URLConfigs.SERVER_STORE_URL.concat(NStoreJson.getInstance().get_update_time()).replaceAll(" ", "%20");
		MapbarLog.i("更新货架url为"+store_url);
		HttpHandler mHttpHandler = new MapHttpHandler(context);
		mHttpHandler.setRequest(store_url, HttpHandler.HttpRequestType.GET);
		mHttpHandler.setCache(HttpHandler.CacheType.ONE_DAY);
		mHttpHandler.setGzip(false);
		mHttpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {
			@Override
			public void onResponse(int responseStatus, String statusLine,
					final byte[] data) {
				// Any other status is ignored and leaves the update instance untouched.
				if (responseStatus == 200) {
					try {
						//收到的json格式形同上述描述，主要是update_time json解析用到
						//"{"_state": "ok","_code":200}"
						String str = new String(data, "UTF-8");
						JSONObject jobj = new JSONObject(str);
						// A missing _code leaves responseCode at 0, which matches neither branch
						// below, so the response is ignored.
						int responseCode = 0;
						String responseState = null;
						if (jobj.has(_STATE)) {
							responseState = jobj.getString(_STATE);
						}
						if (jobj.has(_CODE)) {
							responseCode = jobj.getInt(_CODE);
						}
						// ok together with code 200 means nothing changed; code 200 with any other
						// _state is read as a shelf payload to merge.
						if ("ok".equals(responseState)&&responseCode == 200) {//只有当返回的"_state": "ok","_code":200时，才更新
							//直接使用原有数据，不需要更改
							NStoreJson.getUpdateInstance().setUpdateState(NStoreJson.UpdateState.UNNEEDED);//该标志位存放是否更新
						} else if (responseCode == 200) {// 数据需要更新
							// 克隆原有数据，到UpdateInstance中，并解析更新数据，作相应操作后
							// 更新到本地文件中，同时将更新后的数据并入到内存中
							// 克隆原实例
							try {
								// The update state goes to UNUPDATED before merging and to UPDATED
								// only after the merged JSON is saved, so readers can tell when
								// the update instance is complete.
								MapbarLog.i("------拷贝NStoreJson前时间为--------"+System.currentTimeMillis());
								NStoreJson.setUpdateInstance((NStoreJson) (NStoreJson
										.getInstance().clone()));
								MapbarLog.i("------拷贝NStoreJson后时间为--------"+System.currentTimeMillis());
								// 将克隆的数据初始化，准备进行更新操作
								NStoreJson.getUpdateInstance().init();
								// 表示当前正在进行数据更新
								NStoreJson.getUpdateInstance().setUpdateState(NStoreJson.UpdateState.UNUPDATED);
								//将更新来的数据解析成独立的一个商品数据类
								NStoreJson _update_storeJson = new NStoreJson();
								// parserShopJson also marks the singleton as initialised, not only
								// this fresh instance.
								parserShopJson(str, _update_storeJson);
								// 将更新来的数据合并到原有数据中
								NStoreJson.getUpdateInstance().set_code(_update_storeJson.get_code());
								// The server's update time replaces the old one, so the next
								// updateStoreJson sends this newer value.
								NStoreJson.getUpdateInstance().set_update_time(_update_storeJson.get_update_time());
								List<NStoreArea> _update_AreaList = _update_storeJson.get_content();
								// Example: local areas [A1, A2, A3] and update areas [A2', A4]
								// give [A1, A3, A2', A4]; a replaced area moves to the end instead
								// of keeping its place.
								for (NStoreArea _update_area : _update_AreaList) {
									// 先在本地_store_json中找，如果本地已存在则删除本地已存在的数据，加入新的数据，否则直接加到后面
									NStoreArea _storeArea = NStoreJson.getUpdateInstance().getStoreAreaById(_update_area.get_id());
									if (_storeArea != null) {
										// 找到就删除以前的,然后加
										NStoreJson.getUpdateInstance().get_content().remove(_storeArea);
										NStoreJson.getUpdateInstance().get_content().add(_update_area);
									} else {
										// 找不到直接插入
										NStoreJson.getUpdateInstance().get_content().add(_update_area);
									}
								}
								// 保存更新过的文件到本地
								FrameHelper.saveSharedData(context,STORE_JSON + AndroidUtil.getAppVersionName(context), storeJsonToString(NStoreJson.getUpdateInstance()));
								//写入表示更新完成
								NStoreJson.getUpdateInstance().setUpdateState(NStoreJson.UpdateState.UPDATED);//该标志位置为更新完成
							} catch (CloneNotSupportedException e) {
								// If cloning fails, nothing is merged or saved and the update
								// state stays as it was.
								e.printStackTrace();
							}
						}
	                } catch (UnsupportedEncodingException e){ 
	                } catch (JSONException e) {
						// A JSONException from storeJsonToString also lands here, after the merge
						// but before saving, which leaves the cache unchanged and the state at
						// UNUPDATED; an encoding failure is dropped silently.
						e.printStackTrace();
					}
				} 
			}
		});
		mHttpHandler.execute();
	}
	
	/**
	 * 将商店JSON数据转换成存储实例
	 * @param JsonString
	 * @param mNstoreJson
	 */
	public static void parserShopJson(String JsonString,NStoreJson mNstoreJson){
		try {
			// Expected shape: {"_code":int,"_update_time":string,"_content":[X]}, where the first
			// element X holds the area array either as a JSON array or as its text, which is how
			// storeJsonToString writes it; toString of either gives parseable array text.
			JSONObject jobj = new JSONObject(JsonString);
			// getInt and getString throw JSONException when a key is missing, which ends parsing
			// before any area is added.
			int _code = jobj.getInt(_CODE);
			String _update_time = jobj.getString(_UPDATE_TIME);
			mNstoreJson.set_update_time(_update_time);
			mNstoreJson.set_code(_code);
			String _content = jobj.getJSONArray(_CONTENT)
					.get(0).toString();
			//此处获取到的字符串_content则为一个JSONArray
			//json解析
			Gson gson = new Gson();
			JSONArray jAreas = new JSONArray(_content);
			int areaSize = jAreas.length();
			// Areas are appended to the instance's list, so parsing into an instance that already
			// has areas adds to them.
			for (int i = 0; i < areaSize; i++) {
				Object objj = jAreas.get(i);
				// Gson maps each area object onto NStoreArea by field name. A JsonSyntaxException
				// here is swallowed: the areas parsed before it are kept, and setStoreInitted is
				// skipped.
				NStoreArea aArea = gson.fromJson(objj.toString(), NStoreArea.class);
				mNstoreJson.getDataArea().add(aArea);
			}
			// The flag is set on the singleton whichever instance was passed in, and only once
			// every area has parsed.
			NStoreJson.getInstance().setStoreInitted(true);
		} catch (JsonSyntaxException e) {
		} catch (JSONException e) {
			e.printStackTrace();
		}

	} 
	
	/**
	 * 将NStoreJson类转换成规定的Json格式
	 * @param storeJson
	 * @return
	 * @throws JSONException
	 */
	public static String storeJsonToString(NStoreJson storeJson) throws JSONException {
		JSONObject json = new JSONObject();
		List<NStoreArea> nStoreAreas = storeJson.get_content();
		//content
		int nStoreAreaSize = nStoreAreas.size();
		// Each area is turned into text first because all areas are written as one string element
		// of _content, not as nested JSON objects.
		List<String> jsonAreasList = new LinkedList<String>();
		for (int i = 0; i < nStoreAreaSize; i++) {
			NStoreArea nStoreArea = nStoreAreas.get(i);
			JSONObject jsonArea = new JSONObject();
			jsonArea.put(_STYLE, nStoreArea.get_style());
			jsonArea.put(_DESC, nStoreArea.get_desc());
			jsonArea.put(_NAME, nStoreArea.get_name());
			jsonArea.put(_CREATE_TIME, nStoreArea.get_create_time());
			jsonArea.put(_UPDATE_TIME, nStoreArea.get_update_time());
			jsonArea.put(_MONEY_TYPE, nStoreArea.get_money_type());
			jsonArea.put(_DISPLAY, nStoreArea.get_display());
			jsonArea.put(_PRICE, nStoreArea.get_price());
			
			// 连续打赏
			JSONArray jsonContinuePays = new JSONArray();
			List<NStoreContinuePay> nStoreContinuePays = nStoreArea.get_continue_pay();
			for (NStoreContinuePay np2 : nStoreContinuePays) {
				JSONObject jsonContinuePay = new JSONObject();
				jsonContinuePay.put(_ID, np2.get_id());
				jsonContinuePay.put(_TIMELONG_LIMIT, np2.get_timelong_limit());
				jsonContinuePay.put(_COIN, np2.get_coin());
				jsonContinuePay.put(_PRICE, np2.get_price());
				jsonContinuePay.put(_SPECIAL_PRICE, np2.get_special_price());
				jsonContinuePay.put(_SPECIAL_COIN, np2.get_special_coin());
				jsonContinuePays.put(jsonContinuePay);
			}
			jsonArea.put(_CONTINUE_PAY, jsonContinuePays);// 连续打赏
			
			jsonArea.put(_BACKGROUND_URL, nStoreArea.get_background_url());
			jsonArea.put(_INCLUDE_ID, nStoreArea.get_include_id());
			jsonArea.put(_ID, nStoreArea.get_id());
			jsonArea.put(_DATA_ID, nStoreArea.get_data_id());
			jsonArea.put(_COIN_NUM, nStoreArea.get_coin_num());
			jsonArea.put(_LIST_SORT, nStoreArea.get_list_sort());
			jsonArea.put(_TIMELONG_LIMIT, nStoreArea.get_timelong_limit());
			jsonArea.put(_VERSION_FLAG, nStoreArea.get_version_flag());
			jsonArea.put(_BUY_COUNT, nStoreArea.get_buy_count());
			
			jsonArea.put(_PHOTO_URL, nStoreArea.get_photo_url());
			jsonArea.put(_STATUS, nStoreArea.get_status());
			
			// A null discount leaves the _discount key out entirely.
			if (nStoreArea.get_discount()!=null) {
				JSONObject jsonDiscount = new JSONObject();
				jsonDiscount.put(_GOLD_COIN, nStoreArea.get_discount().get_gold_coin());
				jsonDiscount.put(_PRICE, nStoreArea.get_discount().get_price());
				jsonDiscount.put(_DESC, nStoreArea.get_discount().get_desc());
				jsonDiscount.put(_END_TIME, nStoreArea.get_discount().get_end_time());
				jsonDiscount.put(_PHOTO_URL, nStoreArea.get_discount().get_photo_url());
				jsonDiscount.put(_START_TIME, nStoreArea.get_discount().get_start_time());
				jsonArea.put(_DISCOUNT, jsonDiscount);// 活动折扣
			}
			jsonAreasList.add(jsonArea.toString());//在这里变成了String
		}
		
		// 拼接合取JSONObject的toString和return后的JSONArray的toString
		StringBuffer stringBufferArray = new StringBuffer();
		stringBufferArray.append("[");
		int jsonAreasLength = jsonAreasList.size();
		for (int i = 0; i < jsonAreasLength; i++) {
			stringBufferArray.append(jsonAreasList.get(i)).append(",");
		}
		String contString = stringBufferArray.toString();
		// 去掉末尾多余的逗号
		if (jsonAreasLength > 0) {
			contString = contString.substring(0, contString.length() - 1);
		}
		contString = contString + "]";
		JSONArray jsonAreas = new JSONArray();
		// The whole array text goes in as a single string, so the output is
		// {"_content":["[{...}]"],...} with the inner JSON escaped; parserShopJson's
		// get(0).toString() relies on this.
		jsonAreas.put(contString);
		
		json.put(_UPDATE_TIME, storeJson.get_update_time());
		json.put(_CODE, storeJson.get_code());
		json.put(_CONTENT, jsonAreas);
		return json.toString();
	}
}
