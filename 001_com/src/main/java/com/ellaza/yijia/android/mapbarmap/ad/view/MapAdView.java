/*
 * Shows a row of buttons over the map (a voice entry, an ecar entry and a remotely configured
 * activity icon) and keeps their visibility in step with navigation view events. Construction
 * inflates the bar and registers it with NaviManager so that onNaviViewChangeEvent receives
 * events. It then refreshes each button. If more than 24 hours have passed since the last stored
 * response, it also posts to CHECK_AD_URL and stores the returned switch and time in default
 * SharedPreferences. Voice and activity clicks go through the ViewEventAbs given to setViewEvent.
 * Positioning assumes a RelativeLayout parent that holds bottombar_btn_group.
 */
package com.ellaza.yijia.android.mapbarmap.ad.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.Configs;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.PhoneActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.ad.action.AdAction;
import com.ellaza.yijia.android.mapbarmap.autovoice.action.AutoVoiceAction;
import com.ellaza.yijia.android.mapbarmap.ecar.util.EcarUtil;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.view.NaviViewEvents;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.URLConfigs;
import com.ellaza.yijia.android.mapbarmap.util.Utility;

public class MapAdView extends LinearLayout implements View.OnClickListener, NaviViewEvents {
	private Context mContext;
	/**
	 * Receives the voice and ad actions; it stays null until setViewEvent is called, so openVoice
	 * and the activity click fail if they run first.
	 */
	private ViewEventAbs mViewEvent;
	private View map_adview;

	private ImageButton voiceView;
	private ImageButton ecarView;
	private ImageButton activityView;

	/**
	 * Default SharedPreferences holding MAP_AD_SWITCH and MAP_AD_SAVE_TIME.
	 */
	private SharedPreferences sp = null;

	public MapAdView(Context context) {
		super(context);
		initView(context);
	}

	public MapAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Inflated without a parent and then added below as this layout's child.
		map_adview = LayoutInflater.from(mContext).inflate(R.layout.map_top_adbar, null);

		voiceView = (ImageButton) map_adview.findViewById(R.id.voice_on_map);
		ecarView = (ImageButton) map_adview.findViewById(R.id.ecar_on_map);
		activityView = (ImageButton) map_adview.findViewById(R.id.activity_on_map);

		voiceView.setOnClickListener(this);
		ecarView.setOnClickListener(this);
		activityView.setOnClickListener(this);

		// Registering subscribes this view to the events handled in onNaviViewChangeEvent, such as
		// 10001 sent by MapVoiceButtonSetter.
		NaviManager.getNaviManager().addNaviViewControllers(this);

		addView(map_adview);

		updateAllViewAndShowThis();

		// 86400000 ms is 24 hours. With no stored time, getSwitchTime returns 0, so the first run
		// always checks. A failed or non-200 check saves nothing, so the check repeats at the next
		// construction.
		if (System.currentTimeMillis() > 86400000L + getSwitchTime()) {
			// 在没有必要的情况下，每天只访问一次接口
			checkGone();
		}
	}

	/**
	 * Re-reads all three button sources and forces the bar visible; it is used at start and
	 * whenever a no-route state returns.
	 */
	private void updateAllViewAndShowThis() {
		updateVoiceView();
		updateEcarView();
		updateActivityView();

		setVisibility(View.VISIBLE);
	}

	private void updateActivityView() {
		// When shown, the icon only appears after showActivityView's download finishes.
		boolean activityShow = MapActivityButtonSetter.isShow();
		if (activityShow) {
			showActivityView();
		} else {
			hideActivityView();
		}
	}

	private void updateEcarView() {
		setEcarIconVisibility(EcarUtil.getEcarIconVisibility(mContext));
	}

	private void updateVoiceView() {
		boolean voiceShow = MapVoiceButtonSetter.check();
		if (voiceShow) {
			voiceView.setVisibility(View.VISIBLE);
		} else {
			voiceView.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests to hide apply directly, but a request to show applies only if EcarUtil also reports
	 * VISIBLE. For example, event 54 asking for VISIBLE while EcarUtil gives GONE leaves the icon
	 * unchanged.
	 */
	private void setEcarIconVisibility(int ecarIconVisibility) {
		if (ecarIconVisibility != View.VISIBLE || (EcarUtil.getEcarIconVisibility(mContext) == View.VISIBLE)) {
			ecarView.setVisibility(ecarIconVisibility);
		}
	}

	public void setViewEvent(ViewEventAbs mViewEvent) {
		this.mViewEvent = mViewEvent;
	}

	@Override
	public void onClick(View v) {
		// The activity button has no case here, because showActivityView gives it its own listener
		// once its image loads.
		switch (v.getId()) {
		case R.id.voice_on_map:
			openVoice();
			break;
		case R.id.ecar_on_map:
			// Offline taps only show a toast and open nothing.
			if (!NetInfoUtil.getInstance().isNetLinked()) {
				Toast.makeText(mContext, "网络暂时无法连接，请稍候再试", Toast.LENGTH_SHORT).show();
				return;
			}
			MapNaviAnalysis.onEvent(getContext(), "ecar_event", "点击主页面人工导航");
			Intent inten = new Intent();
			inten.setClass(mContext, PhoneActivity.class);
			mContext.startActivity(inten);
			break;
		}

	}

	private void openVoice() {
		// Clears Configs.boo_voece before pushing AutoVoiceAction with actionType 1 onto the
		// history.
		Configs.boo_voece = false;
		MapNaviAnalysis.onEvent(getContext(), "other_event", "地图界面-语音入口");
		ViewPara ap = new ViewPara();
		ap.actionType = 1;
		mViewEvent.sendActionAndPushHistory(ap, AutoVoiceAction.class);
	}

	@Override
	public void onNaviViewChangeEvent(int type, Object obj) {
		// Events 1, 4, 7, 14 and 15 hide the bar. Events 5 and 6 refresh and show it only while no
		// route exists. Events 69 and 70 replay taps on the voice and ecar buttons, and 10001 and
		// 10002 refresh a single button.
		switch (type) {
		case 1:
			setVisibility(View.GONE);
			break;

		case 4:
			setVisibility(View.GONE);
			break;

		case 7:
			setVisibility(View.GONE);
			break;

		case 5:
			if (!NaviManager.getNaviManager().getNaviController().isRouteExist()) {// 还没有路线
				updateAllViewAndShowThis();
			} else {
				setVisibility(View.GONE);
			}

			break;
		case 6:
			if (!NaviManager.getNaviManager().getNaviController().isRouteExist()) {// 还没有路线
				updateAllViewAndShowThis();
			} else {
				setVisibility(View.GONE);
			}

			break;
		case 14:
		case 15:
			setVisibility(View.GONE);
			break;
		case 19:
			// 屏幕方向变化
			Configuration configuration = mContext.getResources().getConfiguration();
			// Portrait uses style 2 (no right margin); any other orientation uses style 1.
			if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
				switchViewStype(2);
			} else {
				switchViewStype(1);
			}

			break;
		case 54:
			// The ecar icon may reappear only without an active route, and setEcarIconVisibility
			// still requires EcarUtil to allow it.
			if (!NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				setEcarIconVisibility(View.VISIBLE);
			}
			break;

		case 55:
			setEcarIconVisibility(View.GONE);
			break;
		case 69:
			onClick(voiceView);
			break;
		case 70:
			onClick(ecarView);
			break;
		case 10001:
			updateVoiceView();
			break;
		case 10002:
			updateActivityView();
			break;
		default:
			break;
		}
	}

	/**
	 * Style 1 sets the right margin to the smaller side of the parent's bottombar_btn_group; for
	 * example, a 120x80 px group gives 80. Style 2 sets it to 0, and other values do nothing. The
	 * parent must contain that id.
	 */
	private void switchViewStype(int orType) {
		ViewGroup bar_group = (ViewGroup) getParent();
		View v;
		int mradius;
		switch (orType) {
		case 1:// 横屏
			v = bar_group.findViewById(R.id.bottombar_btn_group);
			// measure(0, 0) passes UNSPECIFIED specs, so the group reports its natural size even
			// before layout.
			v.measure(0, 0);
			mradius = Math.min(v.getMeasuredWidth(), v.getMeasuredHeight());

			setRelativePosition(Utility.dipTopx(mContext, 0), mradius);
			break;
		case 2:
			setRelativePosition(Utility.dipTopx(mContext, 0), 0);
			break;

		default:
			break;
		}

	}

	public void setRelativePosition(int top, int right) {
		// Requires a RelativeLayout parent with layout params already set; setLayoutParams
		// reapplies them so the new margins take effect.
		RelativeLayout.LayoutParams viewParams = (RelativeLayout.LayoutParams) getLayoutParams();
		viewParams.rightMargin = right;
		viewParams.topMargin = top;
		setLayoutParams(viewParams);
	}

	private void checkGone() {
		final HttpHandler http = new MapHttpHandler(mContext);
		http.setRequest(URLConfigs.CHECK_AD_URL, HttpHandler.HttpRequestType.POST);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		http.setGzip(false);
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int resCode, String responseStatusLine, byte[] buffer) {

				try {
					if (resCode == 200) {
						// The body is decoded as GBK and split on '|', and the second-to-last
						// field decides the switch: "a|1|b" gives "1" and saves true. A
						// single-field body indexes -1 and throws, and the empty catch then saves
						// nothing.
						String s = new String(buffer, "gbk");
						if (s != null && !s.equalsIgnoreCase("")) {
							String strarray[] = s.split("\\|");
							if (strarray[strarray.length - 2].equalsIgnoreCase("1")) {
								saveSwitch(true, System.currentTimeMillis());
							} else {
								saveSwitch(false, System.currentTimeMillis());
							}
						}
					}
				} catch (Exception e) {
				}

			}

		});

		http.execute();
	}

	/**
	 * commit writes synchronously, and the time stored here is what initView compares against.
	 */
	private void saveSwitch(boolean defaultSwitch, long saveTime) {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("MAP_AD_SWITCH", defaultSwitch);
		editor.putLong("MAP_AD_SAVE_TIME", saveTime);
		editor.commit();
	}

	private long getSwitchTime() {
		return sp.getLong("MAP_AD_SAVE_TIME", 0);

	}

	public void showActivityView() {
		final HttpHandler http = new MapHttpHandler(NaviApplication.getInstance());
		// The image URL comes from MapActivityButtonSetter's configuration, and the one-month
		// cache lets repeat calls reuse the image.
		http.setRequest(MapActivityButtonSetter.getConfigurationContent().getImageUrl(), HttpHandler.HttpRequestType.GET);
		http.setCache(HttpHandler.CacheType.ONE_MONTH);
		http.setGzip(false);
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int httpCode, String statusLine, final byte[] responseData) {
				if (responseData != null)
					if (Log.isLoggable("ActivityConfig", 3)) {
						Log.i("ActivityConfig", "onResponse() httpCode=" + httpCode + ",str=" + statusLine + ",dataLength=" + responseData.length);
					}

				// Only a 200 reply shows the button; other codes leave its earlier state. The
				// bitmap is decoded in the callback, and the view work is posted to the
				// application handler.
				if (httpCode == org.apache.http.HttpStatus.SC_OK) {
					final byte[] data = responseData;
					Bitmap icon = BitmapFactory.decodeByteArray(data, 0, data.length);
					final Bitmap bitmap = icon;
					NaviApplication.getHandler().post(new Runnable() {

						@Override
						public void run() {
							activityView.setBackgroundDrawable(new BitmapDrawable(getContext().getResources(), bitmap));
							// Replaces the listener set in initView, so taps open AdAction with
							// actionType 7 and the current configuration instead of reaching
							// onClick.
							activityView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									MapNaviAnalysis.onEvent(mContext, "option_event", "在地图点击活动按钮");
									ViewPara viewPara = new ViewPara();
									viewPara.actionType = 7;
									viewPara.setObj(MapActivityButtonSetter.getConfigurationContent());
									mViewEvent.sendActionAndPushHistory(viewPara, AdAction.class);
								}

							});
							activityView.setVisibility(View.VISIBLE);
						}
					});

				}
			}
		});
		http.execute();
	}

	/**
	 * Hiding does not cancel a pending download, so its reply can still make the button visible.
	 */
	public void hideActivityView() {
		activityView.setVisibility(View.GONE);
	}

}
