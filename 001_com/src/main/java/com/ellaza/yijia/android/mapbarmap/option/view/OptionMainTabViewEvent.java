/*
 * Runs a four-tab options screen. registerListener must run before setViewData: it binds the title
 * bar, tab header and four panels, and turns their callbacks into tab switches or navigation to
 * other screens. setViewData opens the tab given by the caller, or else the last saved one, and
 * back or keyBack save currentView before leaving. refreshView handles a return to this screen: a
 * city change (type 123), web panel data (type 19), or often-address updates. Boolean preference
 * flags keep the data and web tabs' "new" badges visible until each tab is first opened.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.OutCallActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.yijia.android.mapbarmap.datastore.view.MyDataViewEvent;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.option.view.widget.OptionMainDataView;
import com.ellaza.yijia.android.mapbarmap.option.view.widget.OptionMainHeaderView;
import com.ellaza.yijia.android.mapbarmap.option.view.widget.OptionMainSettingView;
import com.ellaza.yijia.android.mapbarmap.option.view.widget.OptionMainSoftView;
import com.ellaza.yijia.android.mapbarmap.option.view.widget.OptionMainWebView;
import com.ellaza.yijia.android.mapbarmap.pojo.CityInfo;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.yijia.android.mapbarmap.util.db.OftenAddressSetter;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

import java.util.Vector;

public class OptionMainTabViewEvent extends ViewEventAbs {
	/**
	 * Static, so every instance shares one Toast; showToast reuses it, and a new message replaces
	 * the one on screen instead of queuing behind it.
	 */
	private static Toast unDeleteToast;
	private OptionMainHeaderView headerView;
	private OptionMainSettingView mSettingView;
	private OptionMainDataView mDataView;
	private OptionMainSoftView mSoftView;
	private OptionMainWebView mWebView;

	private ImageView option_data_new;
	private ImageView option_webview_new;
	/**保存当前所在标签页的键*/
	private String SAVED_OPTION_CURRENTVIEW = "saved_option_currentview"; 

	private TitleBar titleBar;
	/**
	 * Preference key for the web tab's first-visit flag. The flag reads true until setFourthView
	 * stores false.
	 */
	private String WEBVIEW_FIRST_CLICK = "webview_first_click";
	/**
	 * Tab index from 1 to 4. Each setXView method sets it, and savdCurrentView stores it under
	 * SAVED_OPTION_CURRENTVIEW.
	 */
	private int currentView = 1;
	/**
	 * Preference key for the data tab's first-visit flag, cleared by setSecondView.
	 */
	private String DATA_FIRST_CLICK = "option_data_first_click";

	public OptionMainTabViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
	}

	@Override
	public void registerListener(Dialog dlg) {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void registerListener(View v) {
		this.parentView = v;
		titleBar = ((TitleBar) v.findViewById(R.id.option_top_layout));
		headerView = (OptionMainHeaderView) v
				.findViewById(R.id.option_main_header_layout);
		headerView.initView();
		mSettingView = (OptionMainSettingView) v
				.findViewById(R.id.option_setting_lay);
		mSettingView.setSettingViewEvent(this);

		mDataView = (OptionMainDataView) v.findViewById(R.id.option_data_lay);
		mDataView.setOptionViewEvent(this);

		mSoftView = (OptionMainSoftView) v.findViewById(R.id.option_soft_lay);
		mSoftView.setOptionViewEvent(this);

		mWebView = (OptionMainWebView) v.findViewById(R.id.option_webview_lay);
		mWebView.setViewEvent(this);

		option_webview_new = (ImageView) v.findViewById(R.id.option_webview_new);

		option_data_new = (ImageView) v.findViewById(R.id.option_data_new);
		// The flags default to true, so on a fresh install both badges show until their tabs are
		// opened.
		if (isFirstClick(WEBVIEW_FIRST_CLICK)) {
			option_webview_new.setVisibility(View.VISIBLE);
		} else {
			option_webview_new.setVisibility(View.GONE);
		}

		if (isFirstClick(DATA_FIRST_CLICK)) {
			option_data_new.setVisibility(View.VISIBLE);
		} else {
			option_data_new.setVisibility(View.GONE);
		}

		titleBar.setOnActionListener(new TitleBar.OnActionListener() {
			@Override
			public void onClickLeft() {
				// 返回事件
				 back();
			}

			@Override
			public void onClickRight() {
			}
		});
		headerView.setOnActionListener(new OptionMainHeaderView.OnActionListener() {
			@Override
			public void clickThirdView() {
				setThirdView();
			}

			@Override
			public void clickSecondView() {
				setSecondView();
			}

			@Override
			public void clickFourthView() {
				setFourthView();
			}

			@Override
			public void clickFirstView() {
				setFirstView();
			}
		});
		mSettingView.setOnActionListener(new OptionMainSettingView.OnActionListener() {

			@Override
			public void goTODataView() {
				// Both data-store callbacks send action type 1001 to DataStoreAction and push this
				// screen onto history. The eye variant differs only in first setting the static
				// MyDataViewEvent.openCmrDetail flag.
				ViewPara para = new ViewPara();
				para.setActionType(1001);
				sendActionAndPushHistory(para, DataStoreAction.class);
			}

			@Override
			public void goTOEyeDataView() {
				MyDataViewEvent.openCmrDetail=true;
				ViewPara para = new ViewPara();
				para.setActionType(1001);
				sendActionAndPushHistory(para, DataStoreAction.class);
				
			}
		});
		mDataView.setOnActionListener(new OptionMainDataView.OnActionListener() {
			@Override
			public void goToFavoriteDataView() {
				MapNaviAnalysis.onEvent(context,
						"option_event",
						"查看我的收藏");
				// onPause for the OptionActivity page name is paired with the onResume that
				// refreshView sends with the same name when this screen comes back.
				MapNaviAnalysis.onPause(context,
						"com.ellaza.yijia.android.mapbarmap.OptionActivity");
				ViewPara optionPara = new ViewPara();
				// Action type 3 here and type 2 below go through sendActionAndPushHistory with no
				// target class; pushing history lets back return to this screen.
				optionPara.setActionType(3);
				sendActionAndPushHistory(optionPara);
			}

			@Override
			public void goToHistoryDataView() {
				MapNaviAnalysis.onPause(context,
						"com.ellaza.yijia.android.mapbarmap.OptionActivity");
				MapNaviAnalysis.onEvent(context,
						"option_event",
						"查看历史目的地");
				ViewPara optionPara = new ViewPara();
				optionPara.setActionType(2);
				sendActionAndPushHistory(optionPara);
			}
		});
	}
	

	public void setViewData(Object obj) {
		titleBar.setTitle(context.getString(R.string.option_function));
		SharedPreferences share = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A non-null obj must print as an integer, or parseInt throws NumberFormatException. For
		// example, "2" opens the data tab.
		if (obj != null) {
			currentView = Integer.parseInt(obj.toString());
		}else{
			currentView = share.getInt(SAVED_OPTION_CURRENTVIEW, 4);
		}
		// Any value other than 1, 2 or 3 falls through to the fourth tab. A saved 7 therefore
		// opens the web tab, as does the default 4 when nothing was saved.
		if (currentView == 1) {
			setFirstView();
		} else if (currentView == 2) {
			setSecondView();
		} else if (currentView == 3) {
			setThirdView();
		} else
			setFourthView();
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public boolean keyBack() {
		// Same steps as back(), but returns true to report that the key was handled.
		MapNaviAnalysis.onPause(context,
				"com.ellaza.yijia.android.mapbarmap.OptionActivity");
		savdCurrentView();
		goBack();
		return true;
	}

	public void back() {
		MapNaviAnalysis.onPause(context,
				"com.ellaza.yijia.android.mapbarmap.OptionActivity");
		savdCurrentView();
		goBack();
	}
	
	/**
	 * 存sp
	 */
	private void savdCurrentView() {
		SharedPreferences share = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = share.edit();
		edit.putInt(SAVED_OPTION_CURRENTVIEW, currentView);
		// commit writes synchronously, so the tab is stored before goBack leaves the screen.
		edit.commit();
	}
	
	/**展示Toast（不能重复显示）*/
	public void showToast(Context cx, String message) {
		// The shared toast gets the new text and a short duration reset, so repeated calls do not
		// stack toasts.
		if (unDeleteToast != null) {
			unDeleteToast.setText(message);
			unDeleteToast.setDuration(Toast.LENGTH_SHORT);
		} else {
			unDeleteToast = Toast.makeText(cx, message, Toast.LENGTH_SHORT);
		}
		unDeleteToast.show();
	}

	@Override
	public void refreshView(int type, Object obj) {
		MapNaviAnalysis.onResume(context,
				"com.ellaza.yijia.android.mapbarmap.OptionActivity");
		// Refreshes the web panel's list if it has an adapter.
		if (mWebView.getAdapter() != null) {
			mWebView.getAdapter().notifyDataSetChanged();
		}
		NaviManager.getNaviManager().cleanOverlay();
		ViewPara objPara = (ViewPara) obj;
		MapNaviAnalysis.onResume(context,
				"com.ellaza.yijia.android.mapbarmap.OftenAddressActivity");
		// type is checked first (123 city result, 19 web data). The later branches test the
		// inherited viewPara field, not obj: arg1 4003 shows a warning, a POIObject payload opens
		// the often-address dialog, and anything else reloads the often-address list.
		if (type == 123) {
			setCityName((ViewPara) obj);
		} else if (type == 19) {
			mWebView
					.setEDriveDataView((ViewPara) obj);
		} else if (viewPara.arg1 ==4003){
			showToast(context, "没有选中POI点");
		} else if(viewPara.getObj() instanceof POIObject) {
			final POIObject p = (POIObject)viewPara.getObj();
			// The slot passed is OptionMainDataView.selectedItem plus one. The callback always
			// reloads often addresses into viewPara. On result code 0 it also refreshes the panel
			// and, if the POI has a custom name and the "push_switch" preference (default true) is
			// on, adds a home-screen shortcut with plan 1.
			OftenAddressSetter.dialogStrategy2(context , p, OptionMainDataView.selectedItem+1, new OftenAddressSetter.OftenAddressDialogListener(){
				@Override
				public void onComplete(OftenAddressSetter.DialogResult result) {
					Vector<POIObject> curretnOftenAddress = FavoriteProviderUtil.queryOfenAddresses(context, false);
					viewPara.setObj(curretnOftenAddress);
					if(result.getOperationResultCode()==0) {
						mDataView.updateOftenAddressData(curretnOftenAddress);
						String customName = result.getCheckResult().getTrenchPOI().getCustomName();
						boolean isAdd = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("push_switch", true);
						if(!StringUtil.isNull(customName) && isAdd) {
							addShortCut(customName,1);
						} 
					}
				}
			});
		}else {
			Vector<POIObject> curretnOftenAddress = null;
			curretnOftenAddress = FavoriteProviderUtil.queryOfenAddresses(context, false);
			mDataView.updateOftenAddressData(curretnOftenAddress);
		}
	}

	/**
	 * Each setXView method shows exactly one of the four panels, records its index in currentView
	 * and moves the header highlight to match.
	 */
	public void setFirstView() {
		mSettingView.setVisibility(View.VISIBLE);
		mDataView.setVisibility(View.GONE);
		mSoftView.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
		currentView = 1;
		headerView.setFirstView();
	}

	public void setSecondView() {
		mSettingView.setVisibility(View.GONE);
		mDataView.setVisibility(View.VISIBLE);
		mSoftView.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
		currentView = 2;
		headerView.setSecondView();

		// On the first visit the badge is hidden and the flag is stored as false, so the badge
		// stays hidden on later launches.
		if (isFirstClick(DATA_FIRST_CLICK)) {
			option_data_new.setVisibility(View.GONE);
			setClicked(DATA_FIRST_CLICK);
		}
		// 同步数据溢出时清除标记并弹出提示
		if (UserInfoStorage.isSynchroOverflow()) {
			// The overflow mark is erased before the dialog is shown, so it appears once per
			// overflow.
			UserInfoStorage.eraseSynchroOverflow();
			OptionMainDataView.dailg(context, new Handler());
		}
	}

	public void setThirdView() {
		mSettingView.setVisibility(View.GONE);
		mDataView.setVisibility(View.GONE);
		mSoftView.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
		currentView = 3;
		headerView.setThirdView();
	}

	public void setFourthView() {
		mSettingView.setVisibility(View.GONE);
		mDataView.setVisibility(View.GONE);
		mSoftView.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
		currentView = 4;
		headerView.setFourthView();
		if (isFirstClick(WEBVIEW_FIRST_CLICK)) {
			option_webview_new.setVisibility(View.GONE);
			setClicked(WEBVIEW_FIRST_CLICK);
		}
	}

	/**
	 * With a null obj, the city comes from the application's center POI, which is saved as
	 * "lastlocationcity". If the POI has no city, the saved value is used, defaulting to "北京市".
	 * Otherwise obj carries an Intent whose "cityResult" CityInfo recenters the map.
	 */
	private void setCityName(ViewPara obj) {
		// 切换城市
		CityInfo cityInfo;
		String cityname = null;
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		if (obj == null) {
			POIObject centerPOI = ((NaviApplication) context.getApplicationContext()).getCenterPoi();
			if(centerPOI != null && !StringUtil.isNull(centerPOI.getCity())) {
				cityname = ((NaviApplication) context.getApplicationContext()).getCenterPoi().getCity();
				if (!StringUtil.isequals(cityname)) {
					editor.putString("lastlocationcity", cityname);
					editor.commit();
				}
			} else {
				cityname = sp.getString("lastlocationcity", "北京市");
			}
			
		} else {
			// A ViewPara without an Intent ends the method with no changes.
			Intent i = (Intent) obj.getObj();
			if (i == null) {
				return;
			}
			cityInfo = (CityInfo) i.getSerializableExtra("cityResult");
			if (!StringUtil.isNull(cityInfo.getLocation()) && !StringUtil.isequals(cityInfo.getName())) {
					try {
						// The location is split on the comma. The second part, times 100000,
						// becomes x and longitude; the first part becomes y and latitude. For
						// example, "39.5,116.5" gives Point(11650000, 3950000).
						String[] latlon = cityInfo.getLocation().split(",");
						Point gp = new Point(
								(int) (Double.parseDouble(latlon[1]) * 100000), 
								(int) (Double.parseDouble(latlon[0]) * 100000));
						// Zooms to level 9 and turns off track mode before animating, then stores
						// the new center POI and requests its geocoding.
						NaviManager.getNaviManager().onMapZoomChanged(9);
						((NaviApplication) context.getApplicationContext()).setTrackMode(false);
						NaviManager
								.getNaviManager()
								.animateTo(
										gp);
						POIObject poiObject = new POIObject();
						poiObject.setCity(cityInfo.getName());
						poiObject.setLon((int) (Double
								.parseDouble(latlon[1]) * 100000));
						poiObject.setLat((int) (Double
								.parseDouble(latlon[0]) * 100000));
						((NaviApplication) context
								.getApplicationContext())
								.setCenterPoi(poiObject);
						NaviManager.getNaviManager().getCenterPoiGenCodeing();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
			}
			
			//更新保存的城市名
			cityname = ((NaviApplication) context.getApplicationContext()).getCenterPoi().getCity().trim();
			if(!StringUtil.isequals(cityname)){
				editor.putString("lastlocationcity", cityname);
				editor.commit();
			}
			
			// With "returnmap" set, this screen's history is truncated and goBack returns past it
			// to the map.
			if (i.getBooleanExtra("returnmap", false)) {
				truncateHistoryWithoutCheck(tag);
				goBack();				
			}
		}
	
		cityname.trim();
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	private boolean isFirstClick(String id) {
		// Absent keys read as true, so an unvisited tab counts as a first click.
		Boolean isFirst = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(id, true);
		return isFirst;
	}

	private void setClicked(String id) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(id, false);
		editor.commit();
	}

	/**
	 * 添加快捷方式到桌面
	 * 
	 * @param name
	 * @param plan
	 */
	private void addShortCut(String name, int plan) {
		// Wraps an OutCallActivity intent (action navishortcut, extras "name" and "flag") in the
		// launcher's INSTALL_SHORTCUT broadcast. The label is the trimmed name plus a resource
		// suffix, and "duplicate" false asks the launcher not to add a second copy. The success
		// toast shows once the broadcast is sent, without confirmation from the launcher; any
		// exception shows the failure toast instead.
		try {
			// name为快捷方式显示的名，plan为常用地址的类型标记
			Intent intent = new Intent(context, OutCallActivity.class);
			intent.setAction("com.ellaza.yijia.android.mapbarmap.navishortcut");
			intent.putExtra("name", name);
			intent.putExtra("flag", plan);
			Intent shortcutIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name.trim()
					+ context.getResources().getString(R.string.navi_shortcut_name));
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context, R.drawable.shortcut_icon));
			shortcutIntent.putExtra("duplicate", false);
			context.sendBroadcast(shortcutIntent);
			showToast(context,
					context.getResources().getString(R.string.toast_navi_shortcut));
		} catch (Exception e) {
			showToast(context, context.getResources().getString(R.string.navi_shortcut_fail));
			e.printStackTrace();
		}
	}

}
