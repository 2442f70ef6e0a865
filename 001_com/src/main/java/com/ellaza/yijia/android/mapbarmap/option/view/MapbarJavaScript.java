/*
 * Exposes app functions to the option page's scripts through @JavascriptInterface methods. History
 * and back requests go to OptionWebViewEvent; the other methods dial a number, return device info
 * as JSON, open the city picker, and keep the weather city list through SuggestionProviderUtil.
 * The static useAndroidGoBack flag is shared by every instance. MyWebViewClient also resets it to
 * BACKBYANDROID on each in-site load and on each error, so a page's setting lasts only until the
 * next navigation. mOptionWebView decides whether the device number is handed out.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.city.CityActivity;
import com.ellaza.yijia.android.mapbarmap.pojo.CityInfo;
import com.ellaza.yijia.android.mapbarmap.util.DialogUtil;
import com.ellaza.yijia.android.mapbarmap.util.db.SuggestionProviderUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选项页网页(OptionWebView)中 "mapbar" 对象的脚本接口
 */
public class MapbarJavaScript {
	public static final int BACKBYANDROID = 0;
	public static final int BACKBYJS = 1;
	public static int useAndroidGoBack = BACKBYANDROID;
	private NaviApplication app ;
	/**
	 * 页面加载web页面控制
	 */
	OptionWebView mOptionWebView;
	private OptionWebViewEvent mOptionWebViewEvent;
	private Context mContext;

	public MapbarJavaScript(OptionWebViewEvent optionWebViewEvent,
			OptionWebView optionWebView, Context context) {
		super();
		this.mOptionWebViewEvent = optionWebViewEvent;
		this.mOptionWebView = optionWebView;
		this.mContext = context;
	}

	@JavascriptInterface
	public int getUseAndroidGoBack() {
		return useAndroidGoBack;
	}

	@JavascriptInterface
	public void setUseAndroidGoBack(int useAndroidGoBack) {
		MapbarJavaScript.useAndroidGoBack = useAndroidGoBack;
	}

	@JavascriptInterface
	public void goWebViewHis() {
		mOptionWebViewEvent.goBack();
	}

	@JavascriptInterface
	public void goBack() {
		mOptionWebViewEvent.back();
	}

	/**
	 * 拨打特定电话功能
	 */
	@JavascriptInterface
	public void tel(String phoneNum) {
		// A null number is ignored. ACTION_DIAL only opens the dialer with the number filled in;
		// it places no call.
		if (phoneNum != null) {
			Intent myIntentDial = new Intent(Intent.ACTION_DIAL, Uri
					.parse("tel:" + phoneNum));
			mContext.startActivity(myIntentDial);
		}
	}
	
	/**
	 * 
	 * @Title: getTelInfo
	 * @Description:获取手机信息
	 * @return String
	 */
	@JavascriptInterface
	public String getTelInfo(){
		 app=(NaviApplication) mContext.getApplicationContext();
		JSONObject json=new JSONObject();
		try {
			json.put("version",StringUtil.isNull(app.getVersion()) ? "" : app.getVersion());
			json.put("width",StringUtil.isNull(app.getScreenWidth()) ? "" : app.getScreenWidth());
			// The key is kept as spelled here, and renaming it changes the JSON the page receives.
			// Each value becomes "" when StringUtil.isNull reports it.
			json.put("heigth",StringUtil.isNull(app.getScreenHeight()) ? "" : app.getScreenHeight());
			// 设备号只给本站页面, 经链接载入的其他站点页面得到空串
			json.put("imei",StringUtil.isNull(app.getIMEI()) || !mOptionWebView.isOwnPage() ? "" : app.getIMEI());
		} catch (JSONException e) {
			// On a JSONException, the keys put so far are still returned.
			e.printStackTrace();
		}
		return json.toString();
	}
	 
	/**
	 * FunctionName:gatCityList
	 * Description :列表跳转用到
	 */
	@JavascriptInterface
	public void gatCityList(String url_) {
		// url_ is ignored. mContext must be an Activity for the cast, and the city result arrives
		// in that Activity's onActivityResult with request code 16.
		Intent intent = new Intent(mContext, CityActivity.class);
		((Activity) mContext).startActivityForResult(intent, 16);
	}
	@JavascriptInterface
	public String getCityForWeather(){
		List<CityInfo> list=SuggestionProviderUtil.getHistoryCityList(mContext,
				"weather_flag");
		String result ="";
		// Joins the names with commas and no trailing comma: [北京, 上海] gives "北京,上海", and an empty
		// history gives "".
		for(int i=0;i<list.size();i++){
			result+=list.get(i).getName();
			if(i!=list.size()-1){
				result+=",";
			}
		}
		return result;
	}
	@JavascriptInterface
	public String setWeatherCity(String cityName){
		// Stored under type 6, the same value delWeatherCity deletes by. The updated comma list is
		// then returned from getCityForWeather.
		SuggestionProviderUtil.insertSuggestion(mContext, cityName,
    			  6, null);
		DialogUtil.showToast(mContext,
				R.string.favorite_collection_successful);
		return getCityForWeather();
	}
	@JavascriptInterface
	public void delWeatherCity(String cityName){
		SuggestionProviderUtil.deleteSuggestion(mContext, cityName, 6);
		DialogUtil.showToast(mContext, R.string.weather_city_delete_success);
	}
}
