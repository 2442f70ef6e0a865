/*
 * Handles events on the search-condition screen. It installs a listener on the ISCHConditionView,
 * turns a keyword into a search request, and handles results and city changes passed back through
 * refreshView. A search runs onSearch, then doSearch, which records a new task key and start time
 * before sending. refreshData accepts only an answer carrying that key, and cancelling the
 * progress dialog sets the key to -1. The static cityname is written by refreshCity and
 * refreshView and is the city every search actually uses.
 */
package com.ellaza.yijia.android.mapbarmap.search.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.maps.MapController;
import com.ellaza.android.search.SearchManager;
import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.pojo.CityInfo;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.search.module.constants.SearchConstants;
import com.ellaza.yijia.android.mapbarmap.search.module.constants.SearchConstantsInternal;
import com.ellaza.yijia.android.mapbarmap.search.module.constants.SearchConstantsValue;
import com.ellaza.yijia.android.mapbarmap.search.module.constants.SearchDataConstants;
import com.ellaza.yijia.android.mapbarmap.search.view.widget.ISCHConditionView;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.db.SuggestionProviderUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SCHConditionViewEvent extends SearchViewEventAbs  implements  DialogInterface.OnCancelListener  {
	
	/**
	 * Installed on the view in registerListener; registerListener must run before any method that
	 * touches mParentView.
	 */
	private ISCHConditionView.OnActionListener mActionListener = new ViewOnActionListener();
	/**
	 * Offset, in screen units, that getCursorPostion moves the centre point.
	 */
	private int mRadious=30;
	private ProgressDialog searchPro;
	/**
	 * Static, so one toast is shared by all instances; showToast changes its text instead of
	 * stacking new toasts.
	 */
	private static Toast unDeleteToast;
	/**
	 * onSearch always sets 2001, which doSearch treats as offline.
	 */
	private int searchType; //区分是在线还是离线数据
    List<Map<String,String>> historyList;
	private List<POIObject> itemList;
	/**
	 * Static default shared by all instances; refreshCity and refreshView case 1007 overwrite it.
	 */
	private static String cityname="北京市";
	private ISCHConditionView mParentView;
	/**
	 * Key of the outstanding search; onCancel sets it to -1 so no answer matches.
	 */
	private int aTask_key;
	
	public SCHConditionViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy context) {
		super(tag, viewPara, context);
	}
	
	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		this.mParentView = (ISCHConditionView) v;
		mParentView.setOnActionListener(this.mActionListener);
	}

	@Override
	public boolean keyBack() {
		FrameHelper.hideSoftKeyword(context, mParentView.getCurrentEditText());
		hideProgressbar();
		if(!mParentView.getGOBackDirect()){
			mParentView.setGOBackDirect(true);
		}else{
			MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchActivity");
			if (viewPara.arg1 == 4001) {
				ViewPara para = new ViewPara();
				para.arg1 = 4003;
				para.arg2 = viewPara.arg2; 
				para.arg3=viewPara.arg3;
				goBack(para,false);
				
			} else{
				goBack();
			}
		}
		return true;
	}
	
	private class ViewOnActionListener implements ISCHConditionView.OnActionListener {
		
		@Override
		public void onBack() {
			keyBack();
		}

		@Override
		public void onSearch(String city, String key) {
			if(city!=null&&!"".equals(city.trim())){
				if (key==null||"".equals(key.trim())) {
					return ;
				}
			}else{
				return ;
			}
			// The dialog is shown before sending, so cancelling it reaches onCancel while the
			// request runs.
			showProgressBar(context.getString(R.string.newsearch_dialogmes) + key);
			searchType=2001;
			
			doSearch(cityname ,key,searchType);
		}
		
		@Override
		public void startNavi(POIObject obj) {
			ViewPara vp = new ViewPara();
			vp.setActionType(1073742825);
			vp.arg1=1002;
			POIObject[] poiObjs = new POIObject[1];
			poiObjs[0] = obj;
			vp.setObj(poiObjs);
			vp.arg2=3001;
			sendActionAndPushHistory(vp,MapAction.class);
			((NaviApplication)context.getApplicationContext()).
			setTrackMode(false);
			MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchActivity");
		}
		
		@Override
		public void onItemToMap(POIObject obj) {
			ViewPara poiPara = new ViewPara();
			poiPara.actionType = 1073742825;
			poiPara.arg1 = 1004;
			List<POIObject> poiList = new ArrayList<POIObject>();
			poiList.add(obj);
			poiPara.obj = new Object[] { poiList, 0 };
			((NaviApplication)context.getApplicationContext()).
			setTrackMode(false);
			sendActionAndPushHistory(poiPara, MapAction.class);
			MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchActivity");
		}

		@Override
		public void goTONearby() {
			ViewPara ap = new ViewPara();
			ap.setObj(checkCenterPoi());
			ap.actionType = 1073741826;
			sendActionAndPushHistory(ap,NearbyAction.class);
			MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchActivity");
		}

		@Override
		public void goTOOffenAdress() {
			SharedPreferences shared = PreferenceManager
					.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = shared.edit();
			editor.putInt("saved_option_currentview",
					2);
			editor.commit();

			ViewPara optionPara = new ViewPara();
			optionPara.actionType = 1073741915;
			sendActionAndPushHistory(optionPara, OptionAction.class);
		}
		
	}
	
	/**
	 * Returns the user's position when the cursor is centred, else the map point 90 degrees from
	 * the screen's centre and stores it as the centre POI.
	 */
	private POIObject checkCenterPoi(){
		POIObject poiObj;
		if(NaviManager.getNaviManager().isCursorCener()){
			poiObj =  ((NaviApplication)context.getApplicationContext()).getMyPosPoi();
		}else{
		Point starti = getCursorPostion(
					new Point(((NaviApplication)context.getApplicationContext())
							.getScreenWidth() / 2, ((NaviApplication)
									context.getApplicationContext()).getScreenHeight() / 2),
									90, NaviManager.getNaviManager().getNaviMapView().getController());
			poiObj = new POIObject();
			poiObj.setLon(starti.x);
			poiObj.setLat(starti.y);
			((NaviApplication)context.getApplicationContext()).setCenterPoi(poiObj);
		}
		return poiObj;
	}
	
	/**
	 * Moves center in place by mRadious in the direction given by angle, then converts that screen
	 * point to world coordinates through proj. For angle >= 0, d = 180 − angle and y is
	 * subtracted, because screen y grows downward. For negative angles, d = 180 + angle and y is
	 * added. Example: angle 90 gives d = 90, so (240,400) becomes (240,370).
	 */
	public Point getCursorPostion(Point center, double angle, MapController proj) {

		if (angle >= 0) {
			double d = 180 - angle;
			double angle2 = Math.PI * d / 180;
			double x = Math.cos(angle2) * mRadious;
			double y = Math.sin(angle2) * mRadious;
			if (d == 0)
				center.x += mRadious;
			else if (d == 90)
				center.y -= mRadious;
			else if (d == 180)
				center.x -= mRadious;
			else {
				// The int cast truncates toward zero, so an offset of 21.7 moves the point 21.
				center.x = (int) (center.x + x);
				center.y = (int) (center.y - y);
			}

		} else {

			double d = 180 + angle;
			double angle2 = Math.PI * d / 180;
			double x = Math.cos(angle2) * mRadious;
			double y = Math.sin(angle2) * mRadious;
			if (d == 0)
				center.x += mRadious;
			else if (d == 90)
				center.y += mRadious;
			else if (d == 180)
				center.x -= mRadious;
			else {
				center.x = (int) (center.x + x);
				center.y = (int) (center.y + y);
			}

		}

		return proj.screen2World(new PointF(center.x, center.y));

	}
	/**
	 * Static start time of the newest search; refreshData checks against it for the 30-second
	 * limit.
	 */
	private static long onlineSearchTimeStart;
	
	private String key;
	/**
	 * Builds the request bundle and sends it with the given action type and arg1 5001. Type 2001
	 * sets the global SearchManager.OFFLINE flag and SEARCH_TYPE to true; any other type clears
	 * both. Each call creates a new task key that replaces the old one, so only the newest
	 * search's answer is shown.
	 */
	private void doSearch(String city, String key, int type) {
		this.key=key;
		Bundle bundle = new Bundle();
		FuncPara para = new FuncPara();
		if(type==2001){
			SearchManager.OFFLINE = true;
			bundle.putBoolean(SearchConstants.SEARCH_TYPE,
					true);
		}else{
			SearchManager.OFFLINE = false;
			bundle.putBoolean(SearchConstants.SEARCH_TYPE,
					false);
		}

		// Recorded before sending, so the timeout counts from the request.
		onlineSearchTimeStart = System.currentTimeMillis();
		para.setActionType(type);
		aTask_key = Global.generateATaskKey();
		para.setaTask_key(aTask_key);
		bundle.putInt(SearchConstantsInternal.SERIAL,
				FrameHelper.getSerial());
		bundle.putInt(SearchConstantsInternal.PAGE_SIZE,
				SearchConstantsValue.PAGE_OFFLINE_SIZE_DEFAULT);
		bundle.putInt(SearchConstantsInternal.PAGE_INDEX,
				SearchConstantsValue.PAGE_STARTINDEX_DEFAULT);
		bundle.putInt(SearchConstants.TYPE, 1);
		bundle.putString(SearchConstantsInternal.CITY, city);
		bundle.putString(SearchConstantsInternal.KEY, key);
		POIObject centerPOI = ((NaviApplication) context.getApplicationContext())
				.getMyPosPoi();
		// The own position is used only when both coordinates are positive; otherwise fixed
		// fallback coordinates are sent.
		if (centerPOI != null && centerPOI.getLat() > 0
				&& centerPOI.getLon() > 0) {
			bundle.putInt(SearchConstants.LATITUDE, centerPOI.getLat());
			bundle.putInt(SearchConstants.LONTITUDE, centerPOI.getLon());
		} else {
			bundle.putInt(SearchConstants.LATITUDE, 3990850);
			bundle.putInt(SearchConstants.LONTITUDE, 11639750);
		}
		if (isOil(key)) {// 判断是否是油站
			bundle.putInt(SearchConstants.SEARCH_GASPOI_PRICE, 1);
		} else {
			bundle.putInt(SearchConstants.SEARCH_GASPOI_PRICE, 0);
		}
		para.arg1 = 5001;
		para.setObj(bundle);
		sendAction(para);
		// 写入关键字提示数据库
		SuggestionProviderUtil.insertSuggestion(context, key, 5, city);

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// The check uses cityname but stores city; from onSearch the two are the same value.
		if (!StringUtil.isequals(cityname)) {
			editor.putString("lastlocationcity", city);// 量最后定位城市
			editor.commit();
		}
		FrameHelper.hideSoftKeyword(context, mParentView.getCurrentEditText());
	}
	
	private boolean isOil(String key) {
		// key is never null here, because onSearch returns early on a null keyword.
		return key.contains(context.getString(R.string.add_oil)) || key.contains(context.getString(R.string.add_air));
	}

	@Override
	public void refreshView(int viewType, Object obj) {
		// viewType 1000 carries search results, 1003 the first entry, 1002 a changed centre, 1007
		// a new city name, and 1001 a request to search again.
		switch (viewType) {
		case 1000:
			refreshData((ViewPara)obj);
			break;
		case 1003:// 第一次进入 自共享中读取保存的城市名
			refreshFirstView((ViewPara) obj);
			break;
		case 1002: // 更改中心点 刷新当前界面 周边重新搜索
			mParentView.refresh();
			MapNaviAnalysis.onResume(context, "com.ellaza.yijia.android.mapbarmap.SearchActivity");
			refreshCity((ViewPara) obj);
			break;
		case 1007:
			ViewPara vp = (ViewPara) obj;
			cityname = vp.getObj().toString();
			// Names longer than three characters show their first two characters followed by
			// "...", so a five-character name shows two characters.
			if (cityname.length() > 3) {
				mParentView.setCity(cityname.substring(0, 2) + "...");
				break;
			}
			mParentView.setCity(cityname);
			break;
		case 1001: // 重新搜索
			// Clearing focus and then requesting it again makes the edit text take focus anew.
			mParentView.getCurrentEditText().clearFocus();
			mParentView.getCurrentEditText().requestFocus();
			MapNaviAnalysis.onResume(context, "com.ellaza.yijia.android.mapbarmap.SearchActivity");
			mParentView.refreshCurrentView();
			break;
		default:
		}
	}
	private void refreshFirstView(ViewPara para){
		// With arg1 4001, the edit text gets focus and the keyboard at once, and the flag becomes
		// false. Otherwise the cursor stays hidden until the first touch-up, which focuses the
		// field and shows the keyboard.
		boolean isSearchModule = true;
		final EditText et = (EditText) mParentView.getCurrentEditText();
		final View suggestLay = mParentView.getSuggestLay();
		if (viewPara.arg1 == 4001) {
			et.clearFocus();
			et.requestFocus();
			et.setCursorVisible(true);
			suggestLay.setFocusable(true);

			FrameHelper.showSoftKeyword(context, et);
			isSearchModule = false;
		} else {
			et.clearFocus();
			et.setCursorVisible(false);
			et.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						et.clearFocus();
						et.requestFocus();
						et.setCursorVisible(true);
						suggestLay.setFocusable(true);

						FrameHelper.showSoftKeyword(context, et);
					}
					// Returning false lets the EditText still handle the touch itself.
					return false;
				}
			});
		}

		mParentView.setCurrentView(isSearchModule);
		// A null argument makes refreshCity choose the city from the centre point or the own
		// position.
		refreshCity(null);
	}
	private void refreshData(ViewPara para) {
		// 刷新当前界面
		
		hideProgressbar();
		if(para.arg2==aTask_key){
			// An answer arriving more than 30000 ms after the search began counts as a failure,
			// even when it carries data.
			if (System.currentTimeMillis() - onlineSearchTimeStart > 30000) {
				showToast(context, "加载失败,请稍候再试");
			} else {
				Bundle bundle = (Bundle) para.getObj();
				itemList =(List<POIObject>)bundle.getSerializable("data");
				if (itemList != null && itemList.size() != 0) {
					// A non-empty list goes forward with action 10002 and this screen's arg1 to
					// arg3. An empty list shows "no results" when the result code is 200, and a
					// network error otherwise.
					ViewPara para1 = new ViewPara();
					para1.setActionType(10002);
					para1.arg1 =viewPara.arg1;
					para1.arg2 = viewPara.arg2;
					para1.arg3 = viewPara.arg3;
					para1.setObj(bundle);
					sendActionAndPushHistory(para1);
					MapNaviAnalysis.onPause(context, "com.ellaza.yijia.android.mapbarmap.SearchActivity");
				} else {
					int results = bundle.getInt(SearchDataConstants.RESULT);
					if (results == 200) {
						showToast(context, "查询无结果，请更换搜索词");
					} else {
						showToast(context, "搜索失败，请检查网络连接");
					}
				}
			}
		}

	}
	
	private void refreshCity(ViewPara obj) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		// The city comes from the centre POI first, then from the own position. With neither, it
		// falls back to the saved "lastlocationcity", defaulting to "北京市". When the own position
		// has no city, the saved value is used and action 6001 is sent with that POI.
		if (obj == null) {// 周边搜索查询
			//获取中心点所在城市
			POIObject centerPOI = ((NaviApplication) context
					.getApplicationContext()).getCenterPoi();
			if (centerPOI != null && !StringUtil.isNull(centerPOI.getCity())) {
				cityname = centerPOI.getCity().trim();
				if (!StringUtil.isequals(cityname)) {
					editor.putString("lastlocationcity", cityname);// 量最后定位城市
					editor.commit();
				}
			} else {
				POIObject myPoi = ((NaviApplication) context
						.getApplicationContext()).getMyPosPoi();
				if(myPoi==null){
					//读取最后搜索城市
					cityname = sp.getString("lastlocationcity", "北京市");
				}else{
					if (StringUtil.isNull(myPoi.getCity())) {
						cityname = sp.getString("lastlocationcity", "北京市");
						FuncPara para = new FuncPara();
						para.setActionType(6001);
						para.setObj(myPoi);
						sendAction(para);
					}else{
						cityname = myPoi.getCity();
					}
				}
			}
		} else {

			// A null Intent returns before the label is updated.
			Intent i = (Intent) obj.getObj();
			if (i == null)
				return;
			CityInfo cityInfo = (CityInfo) i
					.getSerializableExtra("cityResult");
			if (!StringUtil.isNull(cityInfo.getLocation())
					&& !StringUtil.isequals(cityInfo.getName())) {

				try {

					// The location has the form "lat,lon". Each part is scaled by 100000 and cast
					// to int, so "30.5,114.25" gives lat 3050000 and lon 11425000. The map then
					// zooms to level 9, moves there and takes this point as the new centre.
					String[] latlon = cityInfo.getLocation().split(",");
					Point gp = new Point((int) (Double
							.parseDouble(latlon[1]) * 100000), (int) (Double
							.parseDouble(latlon[0]) * 100000));
					NaviManager.getNaviManager().getNaviController().zoomTo(9);
					NaviManager.getNaviManager().animateTo(gp);
					POIObject poiObject = new POIObject();
					poiObject.setCity(cityInfo.getName());
					poiObject.setLon((int) (Double.parseDouble(latlon[1]) * 100000));
					poiObject.setLat((int) (Double.parseDouble(latlon[0]) * 100000));
					((NaviApplication) context.getApplicationContext())
							.setCenterPoi(poiObject);
					NaviManager.getNaviManager().getCenterPoiGenCodeing();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			// Taken even when the location was empty, so the label always follows the chosen city.
			cityname = cityInfo.getName();
			if (!StringUtil.isequals(cityname)) {
				editor.putString("lastlocationcity", cityname);// 量最后定位城市
				editor.commit();
			}
		}

		// Trimmed before the length check, so surrounding spaces don't cause a name to be cut.
		cityname = cityname.trim();
		if (cityname.length() > 3) {
			mParentView.setCity(cityname.substring(0, 2) + "...");
		} else {
			mParentView.setCity(cityname);
		}
	}
	
	private void showProgressBar(String message){
		// The previous dialog is dismissed, so at most one progress dialog is held in searchPro.
		if(searchPro!=null){
			searchPro.dismiss();
		}
		searchPro = new ProgressDialog(context);
		searchPro.setMessage(message);
		// This class is the cancel listener, so backing out of the dialog cancels the search
		// through onCancel.
		searchPro.setOnCancelListener(this);
		searchPro.show();
		
	}
	
	
	private void hideProgressbar(){
		if(null != searchPro){
			searchPro.dismiss();
			// Nulling the field makes later calls to this method, and to setProgressbarText, do
			// nothing.
			searchPro=null;
		}
	}
	private void setProgressbarText(String text){
		// Acts only while a progress dialog exists: it dismisses that dialog and shows an alert
		// with text and a confirm button that closes the alert.
		if(null != searchPro){
			searchPro.dismiss();
			AlertDialog.Builder ab= new AlertDialog.Builder(context);
			ab.setTitle("提示");
			ab.setMessage(text);
			ab.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			ab.create().show();
		}
	}

	public void showToast(Context context, String s) {
		// The shared toast is reused when present; its context stays the one from the first call.
		if (unDeleteToast != null) {
			unDeleteToast.setText(s);
			unDeleteToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			unDeleteToast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
		}
		unDeleteToast.show();
	}
	
@Override
	public void onCancel(DialogInterface dialog) {
		// Sends cancel action 5005 to SearchAction with the current task key. Setting the key to
		// -1 afterwards makes refreshData ignore any late answer.
		FuncPara fp = new FuncPara();
		fp.actionType = 5005;
		fp.setaTask_key(this.aTask_key);
		sendAction(fp,SearchAction.class);
		aTask_key = -1;
	}
}
