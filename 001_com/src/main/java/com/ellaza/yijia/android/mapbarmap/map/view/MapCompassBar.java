/*
 * Renders a compass button plus two overlays inside this LinearLayout: a speed-camera warning
 * strip and a daily weather card, all driven by NaviManager. Map rotation and elevation callbacks
 * store angles in mValues, and updateCompass turns them into a CompassAnimation. Compass clicks
 * and numeric navi view events cycle the compass between normal, heading-up and 3D states; each
 * state sets a navi type on the NaviController and sends a location icon event. onNaviDataChange
 * fills the camera strip from each NaviData's monitor info. The weather card appears only when all
 * of these hold: the first location fix has led to a city, the weather and traffic-control replies
 * have reached mHandler, and checkWeather finds its three show flags set.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.maps.listener.OnMapAttrsChangeListener;
import com.ellaza.android.navi.NaviController;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.search.SearchManager;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.geocode.InverseGeocodeObject;
import com.ellaza.android.search.poi.POISearcher;
import com.ellaza.android.search.poi.POISearcherImpl;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.CompassAnimation;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.option.view.widget.OptionMainWebView;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.WeatherHttpHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * initView registers this instance with NaviManager both as a data-change listener and as a navi
 * view controller, so both callback paths reach the same object. It also receives inverse-geocode
 * results through onResult as a SearcherListener.
 */
public class MapCompassBar extends LinearLayout implements View.OnClickListener, NaviManager.NaviDataChange,
		NaviViewEvents, SearcherListener {
	private NaviController mNaviController;

	/**
	 * Index 0 holds the map rotation in degrees and index 1 the compass tilt derived from
	 * elevation. updateCompass reads both, so callers write here before calling it.
	 */
	private float[] mValues = { 0, 0 };
	private View eyeProgressView;
	private ProgressBar disProgress;
	private TextView eyeSpeed, disText;

	private Context mContext;
	Bitmap mBmp = null;
	/**
	 * Current compass state, one of COMPASS_STATE_NORMAL, COMPASS_STATE_TURN or COMPASS_STATE_3D.
	 * changeCompass picks the next state from this value.
	 */
	private int mCompassKey = 1;
	private LinearLayout imbtn_compass;
	private View map_compassbar;
	/**
	 * Cleared on the first event 22, so the weather lookup starts at most once per instance.
	 */
	private boolean firstLocation = true;

	private String mWeatherUrl = "http://weather-service.example/weather/";

	private String mTrafficControlUrl = "http://weather-service.example/search/?tp=46_1&ch=gbk";

	private ViewEventAbs mViewEvent;

	/**
	 * checkWeather dereferences mViewEvent once its other checks pass, so this must be called
	 * before the weather flags can all be set.
	 */
	public void setViewEvent(ViewEventAbs mViewEvent) {
		this.mViewEvent = mViewEvent;
	}

	SharedPreferences sp;

	public static final int CHANGE_NIGHT_MODE_TIME = 180000;
	public static final int CHANGE_TODAY_MODE_TIME = 60000;
	public static final int MODE_DAY = 1;
	public static final int MODE_NIGHT = 2;
	public static final int MODE_AUTO = 3;
	public static final int COMPASS_STATE_NORMAL = 1;
	public static final int COMPASS_STATE_TURN = 2;
	/**
	 * The values 1, 2 and 4 are also the Integer payloads that events 29 and 291 switch on to pick
	 * a draw method.
	 */
	public static final int COMPASS_STATE_3D = 4;
	public static final int COMPASS_ID_MAP = 1;
	public static final int COMPASS_ID_VIEW = 2;
	/**
	 * initView appends the app version name to this, giving one key per version.
	 */
	private String FIRST_APPSTART_EVENT = "FIRST_APPSTART_EVENT_ELEEYE_NEW";
	private CompassAnimation myAni;

	public MapCompassBar(Context context) {
		super(context);
		myAni = new CompassAnimation();
		initView(context);
	}

	public MapCompassBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		myAni = new CompassAnimation();
		initView(context);
	}

	boolean show = true;

	/**
	 * Both constructors share this setup. It inflates the layout and adds it as this bar's only
	 * child, binds the child views, hooks the map attribute callbacks, and registers with
	 * NaviManager. It also creates the inverse geocoder, whose results arrive in onResult.
	 */
	private void initView(Context c) {
		this.mContext = c;
		sp = PreferenceManager.getDefaultSharedPreferences(mContext);
		FIRST_APPSTART_EVENT += AndroidUtil.getAppVersionName(c);
		map_compassbar = LayoutInflater.from(mContext).inflate(
				R.layout.map_compassbar, null);
		imbtn_compass = (LinearLayout) map_compassbar
				.findViewById(R.id.imbtn_compass);
		eyeProgressView = map_compassbar.findViewById(R.id.rl_eye_info);
		eyeSpeed = (TextView) map_compassbar.findViewById(R.id.eye_speed);
		disProgress = (ProgressBar) map_compassbar
				.findViewById(R.id.eye_progress);
		disText = (TextView) map_compassbar.findViewById(R.id.eye_dis);

		mBmp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.btn_compass);
		mNaviController = NaviManager.getNaviManager().getNaviController();
		imbtn_compass.setOnClickListener(this);
		NaviManager.getNaviManager().setMapAttrsListener(
				new OnMapAttrsChangeListener() {

					@Override
					public void onZoomChanged(float zoom, PointF point) {
					}

					@Override
					public void onMoveChanged() {

					}

					@Override
					public void onMapZoomChanged(int level) {
					}

					@Override
					public void onMapShowExpandView(boolean isShowExpand) {

					}

					@Override
					public void onMapSizeChanged(int width, int height) {

					}

					@Override
					public void onMapScaleChanged(int meter) {

					}

					@Override
					public void onMapLockState(boolean lock) {
					}

					@Override
					public void onElevationChanged(float elevation) {
						// An elevation of 90 gives a tilt of 0; an elevation of 30 gives (90 - 30)
						// / 2 = 30.
						mValues[1] = (90 - elevation) / 2;
						updateCompass();
						// Any elevation other than 90 asks to show the bar, but the setVisibility
						// override still ignores that request unless a route exists or the
						// rotation is nonzero.
						if (elevation != 90) {
							setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onRotationChanged(float rotation) {
						// The bar is shown when the map is rotated or when navigation, real or
						// simulated, is running, unless event 27 has flagged the expand view as
						// open. The button tip is shown only when no route exists.
						if (rotation != 0.0
								|| NaviManager.getNaviManager()
										.getNaviController().isRealNaving()
								|| NaviManager.getNaviManager()
										.getNaviController().isSimulating()) {
							if (!ifExpandShow) {
								setVisibility(View.VISIBLE);
								imbtn_compass.setVisibility(View.VISIBLE);
								if (!NaviManager.getNaviManager()
										.getNaviController().isRouteExist()) {
									NaviManager.getNaviManager()
											.showButtonTip(imbtn_compass,
													"点击恢复2D平面角度正北向上");
								}
							}
						}
						// The rotation is stored and animated even when visibility does not
						// change, so the compass tracks every rotation callback.
						mValues[0] = rotation;
						updateCompass();
					}

					@Override
					public void onChangeStop() {
					}

					@Override
					public void onChangeStart() {
					}
				});

		map_compassbar.findViewById(R.id.btn_weather_cancel)
				.setOnClickListener(this);
		map_compassbar.findViewById(R.id.rl_weather).setOnClickListener(this);
		NaviManager.getNaviManager().addDataChangeListener(this);
		NaviManager.getNaviManager().addNaviViewControllers(this);
		addView(map_compassbar);
		inverseGeocodeSearcher = new POISearcherImpl(c);
		inverseGeocodeSearcher.setOnResultListener(this);
	}

	/**
	 * Pushes both stored angles into the single shared CompassAnimation and restarts it on the
	 * compass button.
	 */
	public void updateCompass() {
		myAni.setElevationDegree(mValues[1]);
		myAni.setRotationDegree(mValues[0]);
		imbtn_compass.startAnimation(myAni);

	}

	/**
	 * A VISIBLE request (0) is honoured only when a route exists or the stored rotation is
	 * nonzero; GONE and INVISIBLE always pass. Every setVisibility(View.VISIBLE) call in this
	 * class goes through this gate.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == 0) {
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()
					|| mValues[0] != 0) {
				super.setVisibility(visibility);
			}
		} else {
			super.setVisibility(visibility);
		}
	}

	/**
	 * Three views route here. The weather close button stops speech and slides the card out. The
	 * weather card opens the option screen with action type 15 and web view type 1. The compass
	 * button either forwards event 58 or resets the map to the normal state.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_weather_cancel:
			NaviSpeaker.stop();
			showWeather(false);
			break;
		case R.id.rl_weather:
			ViewPara vp = new ViewPara();
			vp.setActionType(15);
			OptionMainWebView.WEBVIEW_TYPE = 1;
			NaviManager.getNaviManager().getMapViewEvent()
					.sendActionAndPushHistory(vp, OptionAction.class);
			break;
		case R.id.imbtn_compass:
			// changeObj is set only by event 32. Clearing it means a later drawCompass3D sees no
			// ImageButton and skips the compass-3D tip.
			changeObj = null;
			MapNaviAnalysis.onEvent(getContext(), "other_event",
					"指南针");
			// This is the same route and map-operation-type check that case 58 applies before
			// calling changeCompass(true, false). Without a route, or with a nonzero operation
			// type, the map returns to normal and gets the mylocation_my icon.
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()
					&& NaviManager.getNaviManager().getNaviController()
							.getMapOperationType() == 0) {
				NaviManager.getNaviManager().sendNaviViewEvents(58);
			} else {
				drawCompassNormal(false);
				NaviManager.getNaviManager().sendNaviViewEvents(36,
						R.drawable.mylocation_my);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * changeCompass acts only while this equals COMPASS_ID_MAP; after setCompassId with any other
	 * id, it does nothing.
	 */
	private int compassId = COMPASS_ID_MAP;

	private NaviManager.NaviViewType naviViewType = NaviManager.NaviViewType.maps;// 地图类型

	public void setCompassId(int id) {
		compassId = id;
	}

	/**
	 * isNavi is set by events 4 and 7 and cleared by events 13 and 34; event 5 acts only while it
	 * is false. isRouteView is written by several events but not read in this class.
	 */
	private boolean isNavi = false, isRouteView = false;

	/**
	 * Without a route, a click or showNormal leaves the cycle: showNormal resets to normal, while
	 * a click sends event 32 and enables location. Otherwise NORMAL goes to 3D without a route or
	 * to TURN with one, 3D goes to NORMAL, and TURN goes to 3D. Example with a route: NORMAL, then
	 * TURN, then 3D, then NORMAL again.
	 */
	private void changeCompass(boolean compassClick, boolean showNormal) {
		if (compassId == COMPASS_ID_MAP) {
			if (!NaviManager.getNaviManager().getNaviController().isRouteExist()
					&& (compassClick || showNormal)) {
				if (showNormal) {
					drawCompassNormal(false);
				} else {
					NaviManager.getNaviManager().sendNaviViewEvents(32);
					NaviManager.getNaviManager().enableLoc();
				}
			} else {
				if (mCompassKey == COMPASS_STATE_NORMAL) {
					// Rotation is zeroed before switching, so the updateCompass call below
					// animates a rotation of 0.
					mValues[0] = 0;
					if (!NaviManager.getNaviManager().getNaviController()
							.isRouteExist()) {
						drawCompass3D(false);
						MapNaviAnalysis.onEvent(mContext,
								"navi_event", "正北变3D");
					} else {
						drawCompassTurn(NaviManager.getNaviManager()
								.getNaviController().isRouteExist());
						MapNaviAnalysis.onEvent(mContext,
								"navi_event", "正北变车头");
					}
				} else if (mCompassKey == COMPASS_STATE_3D) {
					drawCompassNormal(NaviManager.getNaviManager()
							.getNaviController().isRouteExist());
					MapNaviAnalysis.onEvent(mContext,
							"navi_event", "3D变正北");
				} else {
					// Leaving heading-up zeroes the stored tilt before entering 3D.
					mValues[1] = 0;
					drawCompass3D(NaviManager.getNaviManager()
							.getNaviController().isRouteExist());
					MapNaviAnalysis.onEvent(mContext,
							"navi_event", "车头变3D");
				}
			}
			updateCompass();

		}
	}

	/**
	 * When isSyn is true and no route exists, it returns before changing state. When isSyn is true
	 * and a route exists, it also writes display mode 1 to the application. It then turns compass
	 * 3D off and sends event 36 with the normal location icon.
	 */
	private void drawCompassNormal(boolean isSyn) {
		if (isSyn && !mNaviController.isRouteExist()) {
			return;
		}
		mCompassKey = COMPASS_STATE_NORMAL;
		if (mNaviController == null)
			mNaviController = NaviManager.getNaviManager().getNaviController();
		mNaviController.setNaviType(0);

		if (mNaviController.isRouteExist() && isSyn)
			((NaviApplication) mContext.getApplicationContext())
					.setDisplayMode(mContext, 1);
		unregisterListener();
		NaviManager.getNaviManager().sendNaviViewEvents(36,
				R.drawable.mylocation_normal);
	}

	/**
	 * Uses the same isSyn gating as the other draw methods, with navi type 2 and display mode 4.
	 * Compass 3D and its tip are enabled only when changeObj is an ImageButton, no simulation is
	 * running and the map operation type is nonzero.
	 */
	private void drawCompass3D(boolean isSyn) {
		if (isSyn && !mNaviController.isRouteExist()) {
			return;
		}
		mCompassKey = COMPASS_STATE_3D;

		if (mNaviController != null) {
			mNaviController.setNaviType(2);

			if (mNaviController.isRouteExist() && isSyn)
				((NaviApplication) mContext.getApplicationContext())
						.setDisplayMode(mContext, 4);

			setVisibility(View.VISIBLE);

			if (changeObj instanceof ImageButton && !NaviManager.getNaviManager().getNaviController().isSimulating()&&NaviManager.getNaviManager().getNaviController().getMapOperationType()!=0) {
				NaviManager.getNaviManager().getNaviLocation().enableCompass3D();
				NaviManager.getNaviManager().showButtonTip((View) changeObj,
						"再次点击退出罗盘模式");
			}

			NaviManager.getNaviManager().sendNaviViewEvents(36,
					R.drawable.mylocation_3d);
		}
	}

	/**
	 * Called by the normal and heading-up draws and by events 1, 4, 7 and 17, so any state except
	 * 3D leaves compass 3D disabled.
	 */
	public void unregisterListener() {
		NaviManager.getNaviManager().getNaviLocation().disEnableCompass3D();
	}

	/**
	 * Follows the same pattern as drawCompassNormal but uses navi type 1, display mode 2, and a
	 * visibility request before disabling compass 3D.
	 */
	private void drawCompassTurn(boolean isSyn) {
		if (mNaviController != null) {
			if (isSyn && !mNaviController.isRouteExist()) {
				return;
			}
			mCompassKey = COMPASS_STATE_TURN;

			mNaviController.setNaviType(1);

			if (mNaviController.isRouteExist() && isSyn)
				((NaviApplication) mContext.getApplicationContext())
						.setDisplayMode(mContext, 2);

			setVisibility(View.VISIBLE);

			unregisterListener();

			NaviManager.getNaviManager().sendNaviViewEvents(36,
					R.drawable.mylocation_normal);
		}
	}

	/**
	 * Holds the payload of the last event 32. drawCompass3D uses it as the view to anchor the tip
	 * on.
	 */
	private Object changeObj;

	/**
	 * The payload type depends on the event: a Location for 22, a NaviViewType for 20, a Boolean
	 * for 27, an Integer for 29 and 291, an optional Boolean for 32, and an ActivityState for 38.
	 */
	@Override
	public void onNaviViewChangeEvent(int eventType, Object obj) {
		// Set only by event 29, which falls through into 291, so the chosen draw method also syncs
		// the display mode with the application.
		boolean isSynSystemSetting = false;
		switch (eventType) {
		case 1:
		case 17:
			eyeProgressView.setVisibility(View.GONE);
			unregisterListener();
			isRouteView = true;
			break;
		case 4:
			changePos4Navi();
			unregisterListener();
			setVisibility(View.VISIBLE);
			imbtn_compass.setVisibility(View.VISIBLE);
			isRouteView = false;
			break;
		case 5:
			// Acts only outside navigation and simulation. It resets the top-position flag, shows
			// the parent and this bar, hides the camera strip and retries the weather card.
			if (!isNavi
					&& !NaviManager.getNaviManager().getNaviController()
							.isSimulating()) {
				isNavi = false;
				isTopPos = true;
				((ViewGroup) getParent()).setVisibility(View.VISIBLE);
				setVisibility(View.VISIBLE);
				eyeProgressView.setVisibility(View.GONE);
				isRouteView = false;
				checkWeather();
			}
			break;
		case 6:
			updateCompass();
			isTopPos = true;
			isRouteView = false;
			break;
		case 7:
			isNavi = true;
			unregisterListener();
			imbtn_compass.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
			isRouteView = false;
			break;
		case 13:
			isNavi = false;
			eyeProgressView.setVisibility(View.GONE);
			isRouteView = true;
			break;
		case 15:
			showWeather(false);
			break;
		case 20:
			naviViewType = (NaviManager.NaviViewType) obj;
			// In the ar view the whole inflated bar is hidden; in any other view it is shown,
			// whatever the orientation.
			if (naviViewType == NaviManager.NaviViewType.ar) {
				map_compassbar.setVisibility(View.GONE);
			} else {

				Configuration config = mContext.getResources()
						.getConfiguration();
				map_compassbar.setVisibility(View.VISIBLE);
				if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏

				} else {// 竖屏

				}
			}

			break;
		case 22:
			if (mNaviController == null) {
				mNaviController = NaviManager.getNaviManager()
						.getNaviController();
			}
			if (mNaviController != null && mNaviController.isSimulating()) {
				updateCompass();
			}
			// Only the first fix reaches the weather lookup; later fixes only refresh the compass
			// during simulation.
			if (firstLocation) {
				firstLocation = !firstLocation;
				Location location = (Location) obj;
				// A fix from the cell provider may carry the city in its extras, which lets the
				// lookup skip reverse geocoding.
				if (location.getExtras() != null
						&& "cell".equals(location
								.getProvider())) {
					mCity = location.getExtras().getString("city");
				}
				// A setting of 2 skips the lookup. A setting of 1 skips it when showWeatherDate,
				// written by showWeather(true), equals today's yyyy-MM-dd. Any other value
				// requests on every first fix. Example: setting 1 with a saved date of today sends
				// nothing.
				int weatherControlType = sp.getInt("SETTINGWEATHER", 0);
				String savedDay = sp.getString("showWeatherDate", "");
				SimpleDateFormat mDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				Date today = new Date();
				String mday = mDateFormat.format(today).toString();
				if (weatherControlType != 2
						&& !(weatherControlType == 1 && savedDay
								.equalsIgnoreCase(mday))) {
					// With no city yet, the fix is reverse-geocoded in offline mode and onResult
					// continues the flow. Coordinates are scaled by 100000 and truncated, so
					// longitude 116.39748 becomes 11639748.
					if (StringUtil.isNull(mCity)) {
						SearchManager.OFFLINE = true;
						Point point = new Point(
								(int) (location.getLongitude() * 100000d),
								(int) (location.getLatitude() * 100000d));
						inverseGeocodeSearcher.getInverseGeocoding(point, true);
					} else {
						// Cities in citys get both requests. Other cities get weather only, plus a
						// what=1 message that marks the traffic step done so mHandler can proceed
						// once weather arrives.
						if (checkSupportCity(mCity)) {
							requestTrafficControl();
							requestWeather();
						} else {
							requestWeather();
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					}
				}
			}
			break;
		case 27:
			// While the expand view is open, rotation callbacks also stop showing the bar, because
			// they check this flag.
			ifExpandShow = (Boolean) obj;
			if (ifExpandShow) {
				setVisibility(View.GONE);
			} else {
				setVisibility(View.VISIBLE);
			}
			break;
		case 29:
			isSynSystemSetting = true;
			// 与系统设置同步，继续按291处理
		case 291:
			// Any exception, such as a non-Integer payload failing the cast, is swallowed and the
			// event is dropped.
			try {
				if (obj != null) {
					switch ((Integer) obj) {
					case COMPASS_STATE_NORMAL:
						drawCompassNormal(isSynSystemSetting);
						break;
					case COMPASS_STATE_TURN:
						drawCompassTurn(isSynSystemSetting);
						break;
					case COMPASS_STATE_3D:
						drawCompass3D(isSynSystemSetting);
						break;
					default:
						break;
					}
					// updateCompass runs for any non-null payload, even a state value outside the
					// three listed.
					updateCompass();
				}
			} catch (Exception e) {
			}
			break;
		case 32:
			// The payload is kept for drawCompass3D. A Boolean payload becomes showNormal; any
			// other payload passes false.
			changeObj = obj;
			if(obj instanceof Boolean){
				changeCompass(false, (Boolean) obj);
			}else{
				changeCompass(false, false);
			}
			break;
		case 34:
			isNavi = false;
			break;
		case 38:
			// Only a pause state acts, and only when the application has both a sensor and a
			// sensor manager; it turns compass 3D off.
			if (obj == null || !(obj instanceof NaviManager.ActivityState)) {
				return;
			}
			NaviApplication app = (NaviApplication) this.mContext
					.getApplicationContext();
			if (app.getSensor() == null || app.getSensorMgr() == null) {
				return;
			}
			switch ((NaviManager.ActivityState) obj) {
			case pause:
				if (NaviManager.getNaviManager().getNaviLocation() != null) {
					NaviManager.getNaviManager().getNaviLocation()
							.disEnableCompass3D();
				}

				break;
			default:
				break;
			}
			break;
		case 39:
			NaviManager.getNaviManager().showButtonTip(imbtn_compass, "点击切换车头方向");
			break;
		case 56:
			// Event 56 and event 60 each set one of the show flags and retry checkWeather, so the
			// card can appear after the network replies and these events arrive in any order.
			mainViewCanShow = true;
			checkWeather();
			break;
		case 58:
			// Same condition as the compass click, so a forwarded click cycles the state only
			// while a route exists and the map operation type is 0.
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()
					&& NaviManager.getNaviManager().getNaviController()
							.getMapOperationType() == 0) {
				changeCompass(true, false);
			}
			break;
		case 60:
			weatherCheckCanShow = true;
			checkWeather();
			break;
		default:
			break;
		}
	}

	/**
	 * Only sets isNavi.
	 */
	private void changePos4Navi() {
		isNavi = true;

	};

	/**
	 * Set true by events 5 and 6 and cleared the first time onNaviDataChange sees a simulation, so
	 * changePos4Navi runs once after each reset.
	 */
	private boolean isTopPos = true;
	/**
	 * Largest camera distance seen so far; it is used as the progress bar maximum. Example: a
	 * first report of 400 sets max 400 and progress 0; a later report of 150 gives progress 250.
	 */
	private int cmr_distance = 0;

	@Override
	public void onNaviDataChange(NaviData naviData) {
		eyeSpeed.setText("");
		if (mNaviController == null) {
			mNaviController = NaviManager.getNaviManager().getNaviController();
		}
		if (mNaviController != null && mNaviController.isSimulating()) {
			updateCompass();
		}
		if (isTopPos && mNaviController != null
				&& mNaviController.isSimulating()) {
			changePos4Navi();
			isTopPos = false;
		}
		// The strip is hidden when there is no monitor info or the camera is more than 500 away.
		if (naviData.mMonitorInfo == null) {
			eyeSpeed.setText("");
			eyeProgressView.setVisibility(View.GONE);
			return;
		} else if (naviData.mMonitorInfo.distance > 500) {
			eyeProgressView.setVisibility(View.GONE);
			return;
		} else {
			if (naviData.mMonitorInfo.distance > cmr_distance) {
				disProgress.setMax(naviData.mMonitorInfo.distance);
				cmr_distance = naviData.mMonitorInfo.distance;
			}
			disProgress.setProgress(cmr_distance
					- naviData.mMonitorInfo.distance);

			// measure(0, 0) asks for an unspecified size, and the bar is then sized from the
			// label's height. A measured height of 40 gives a bar 40 high and 90 wide.
			eyeSpeed.measure(0, 0);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) disProgress.getLayoutParams();
			lp.height = eyeSpeed.getMeasuredHeight();
			lp.width = (int) (eyeSpeed.getMeasuredHeight() * (2.25));
			disProgress.setLayoutParams(lp);

			// A negative distance shows blank text while the strip stays up.
			if (naviData.mMonitorInfo.distance >= 0) {
				disText.setText(String.valueOf(naviData.mMonitorInfo.distance)
						+ "m");
			} else {
				disText.setText("");
			}
			int cm = naviData.mMonitorInfo.speedLimit;
			if (cm >= 10 && cm / 5 - 2 < MNaviElements.imgCMR.length) {
				// Maps a speed limit to an index in steps of 5 starting at 10: 60 gives 10. A limit
				// off the table (below 10, or 125 and up) shows the camera's type, as no limit does.
				int d = cm / 5 - 2;
				eyeProgressView.setVisibility(View.VISIBLE);
				eyeSpeed.setText(MNaviElements.imgCMR[d] + "");
				eyeSpeed.setBackgroundResource(R.drawable.ic_limited_speed);
			} else {
				// Without a usable speed limit, the camera type picks the icon. An unlisted type
				// hides the strip and clears both texts.
				int temptype = naviData.mMonitorInfo.type;
				switch (temptype) {
				case 1:
				case 4:
				case 6:
				case 8:
				case 12:
					eyeProgressView.setVisibility(View.VISIBLE);
					eyeSpeed.setBackgroundResource(R.drawable.measure_speed);
					break;
				case 2:
					eyeProgressView.setVisibility(View.VISIBLE);
					eyeSpeed.setBackgroundResource(R.drawable.red_light);
					break;
				case 128:
				case 132:
					eyeProgressView.setVisibility(View.VISIBLE);
					eyeSpeed.setBackgroundResource(R.drawable.camera_warning);
					break;
				case 15:
					eyeProgressView.setVisibility(View.VISIBLE);
					eyeSpeed.setBackgroundResource(R.drawable.charge_station);
					break;
				case 16:
					eyeProgressView.setVisibility(View.VISIBLE);
					eyeSpeed.setBackgroundResource(R.drawable.pass_tunnel);
					break;
				case 51:
					eyeProgressView.setVisibility(View.VISIBLE);
					eyeSpeed.setBackgroundResource(R.drawable.diming_message);
					break;
				default:
					eyeProgressView.setVisibility(View.GONE);
					eyeSpeed.setText("");
					disText.setText("");
					break;
				}
			}
		}
	}

	/**
	 * Set by event 27; while true, rotation callbacks leave the bar hidden.
	 */
	private boolean ifExpandShow = false;

	/**
	 * netGettedCanShow is set by mHandler once both replies are done and is cleared after the card
	 * shows. mainViewCanShow and weatherCheckCanShow are set by events 56 and 60 and are not
	 * cleared in this class.
	 */
	boolean netGettedCanShow = false;
	boolean mainViewCanShow = false;
	boolean weatherCheckCanShow = false;

	/**
	 * Beyond the three flags, no route may exist and the view event must report no top views.
	 */
	private void checkWeather() {
		if (netGettedCanShow && mainViewCanShow && weatherCheckCanShow
				&& !NaviManager.getNaviManager().getNaviController().isRouteExist()
				&& mViewEvent.getTopViewEventCount() <= 0) {
			setWeatherInfo();
		}
	}

	/**
	 * Runs only while the card is not visible. It reads fields that praseWeather stored in
	 * weatherMap, builds the spoken text and card labels, speaks, shows the card and clears
	 * netGettedCanShow.
	 */
	private void setWeatherInfo() {
		if (findViewById(R.id.rl_weather).getVisibility() != VISIBLE) {
			TypedArray weatherArrIcons = mContext.getResources()
					.obtainTypedArray(R.array.weather_icon);
			String[] weatherArr = mContext.getResources().getStringArray(
					R.array.weather_string);
			String weather = weatherMap.get("1,天气");
			String temperature = weatherMap.get("1,气温");
			String s = weatherMap.get("1,风力");
			String s1 = weatherMap.get("1,紫外线");
			String img = weatherMap.get("3,图片");
			String pm = weatherMap.get("1,pm2.5");
			String pmIndex = weatherMap.get("1,PM指标");
			String carWash = weatherMap.get("1,洗车指数");
			String nowTemp = weatherMap.get("nowDayTemperature");
			// The temperature value is split on '/', and its second part is spoken first: "28/19"
			// becomes 19 to 28.
			String temps[] = temperature.split("\\/");
			String startTemp = temps[1];
			String endTemp = temps[0];
			playWeatherText += "现在播报天气，气温" + startTemp + "到" + endTemp
					+ "，" + weather;
			if (!StringUtil.isNull(carWash)) {
				playWeatherText += "，" + carWash + "洗车";
			}
			if (!StringUtil.isNull(pm)) {
				playWeatherText += "，PM2.5指数" + pm + "，" + pmIndex;
			}

			((TextView) findViewById(R.id.weather_city)).setText(mCity);
			((TextView) findViewById(R.id.now_temp)).setText(nowTemp + "℃");
			((TextView) findViewById(R.id.temp)).setText(weather + "  "
					+ startTemp + "~" + endTemp);
			if (StringUtil.isNull(trafficControl)) {
				findViewById(R.id.car_control).setVisibility(GONE);
				findViewById(R.id.car_control_line).setVisibility(GONE);
			} else {
				findViewById(R.id.car_control).setVisibility(VISIBLE);
				findViewById(R.id.car_control_line).setVisibility(VISIBLE);

				if (trafficControl.equalsIgnoreCase("无停驶尾号")) {
					((TextView) findViewById(R.id.car_control_text))
							.setText("不限行");
				} else {
					((TextView) findViewById(R.id.car_control_text))
							.setText(trafficControl);
				}
			}
			if (StringUtil.isNull(carWash)) {
				findViewById(R.id.rl_washcar).setVisibility(GONE);
				findViewById(R.id.car_wash_line).setVisibility(GONE);
			} else {
				findViewById(R.id.rl_washcar).setVisibility(VISIBLE);
				findViewById(R.id.car_wash_line).setVisibility(VISIBLE);

				((TextView) findViewById(R.id.wash_car_text)).setText("洗车指数"
						+ "    " + carWash);
			}
			if (StringUtil.isNull(pm)) {
				findViewById(R.id.rl_pm25).setVisibility(GONE);
				findViewById(R.id.car_pm_line).setVisibility(GONE);
			} else {
				findViewById(R.id.rl_pm25).setVisibility(VISIBLE);
				findViewById(R.id.car_pm_line).setVisibility(VISIBLE);

				((TextView) findViewById(R.id.pm_text)).setText("PM2.5=" + pm
						+ " " + pmIndex);
			}

			// weather_string and weather_icon are parallel arrays, so a match at index i picks the
			// icon at i. With no match, the icon stays unchanged.
			for (int i = 0; i < weatherArr.length; i++) {
				if (img.equalsIgnoreCase(weatherArr[i])) {
					((ImageView) findViewById(R.id.weather_icon))
							.setImageResource(weatherArrIcons.getResourceId(i,
									0));
					break;
				}
			}

			// Only the spoken text is rewritten; the card labels were already set above.
			if (playWeatherText.contains("重度污染")) {
				playWeatherText = playWeatherText.replace("重度污染", "众度污染");
			}

			playWeather(playWeatherText);
			// The traffic text is spoken separately. The trafficControl field itself is rewritten
			// to this spoken form after the card label has used it.
			if (!StringUtil.isNull(trafficControl)) {
				if (!trafficControl.equalsIgnoreCase("无停驶尾号")) {
					trafficControl = "，限型尾号" + trafficControl;
				} else {
					trafficControl += "，今天不限行";
				}
				playWeather(trafficControl);
			}

			showWeather(true);
			netGettedCanShow = false;

		}
	}

	private void playWeather(String playWeatherText) {
		NaviManager.getNaviManager().getNaviController()
				.playText(playWeatherText);
	}

	private String mCity = "";

	private POISearcher inverseGeocodeSearcher;

	/**
	 * Matches by substring. On a hit, mCity is replaced by the full list entry, so a geocoded 北京
	 * becomes 北京市, which requestTrafficControl then compares against.
	 */
	private boolean checkSupportCity(String city) {
		for (String myCity : citys) {
			if (myCity.contains(city)) {
				mCity = myCity;
				return true;
			}
		}
		return false;
	}

	/**
	 * Showing stores today's date under showWeatherDate, slides the card in from one width to the
	 * left over 200 ms, and schedules a what=0 message after 20000 ms that hides it. Hiding slides
	 * the card left and sets it GONE when the animation ends; it does nothing if the card is
	 * already GONE.
	 */
	public void showWeather(boolean show) {
		if (show) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date today = new Date();
			String mday = sdf.format(today).toString();
			SharedPreferences.Editor mEditor = sp.edit();
			mEditor.putString("showWeatherDate", mday);
			mEditor.commit();
			TranslateAnimation a = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, 0);
			a.setDuration(200);
			findViewById(R.id.rl_weather).setVisibility(VISIBLE);
			findViewById(R.id.rl_weather).startAnimation(a);
			// Timer(true) runs on a daemon thread; the task only posts to mHandler, so the hide
			// itself runs on the handler's thread.
			Timer timer = new Timer(true);
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			}, 20000);
		} else {
			if (findViewById(R.id.rl_weather).getVisibility() != GONE) {
				TranslateAnimation a = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, -1,
						Animation.RELATIVE_TO_SELF, 0,
						Animation.RELATIVE_TO_SELF, 0);
				a.setDuration(200);
				a.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						findViewById(R.id.rl_weather).setVisibility(GONE);
					}
				});
				findViewById(R.id.rl_weather).startAnimation(a);
			}
		}
	}

	/**
	 * what 0 hides the card, 1 marks traffic control done and 2 marks weather done. Each
	 * completion clears its own pending flag and checks the other, so whichever arrives second
	 * sets netGettedCanShow and calls checkWeather.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				showWeather(false);
				break;
			case 1:
				getTrafficControling = false;
				if (!getWeathering) {
					netGettedCanShow = true;
					checkWeather();
				}
				break;
			case 2:
				getWeathering = false;
				if (!getTrafficControling) {
					netGettedCanShow = true;
					checkWeather();
				}
				break;
			}
		}
	};
	private String[] citys = { "北京市", "南昌市", "贵阳市", "成都市", "杭州市" };
	private String trafficControl = "";

	/**
	 * Cities other than 北京市 add a ct query parameter. The gbk reply is split on '|' and its
	 * second-to-last field is kept: "a|b|X|c" gives X. A failed or empty reply leaves
	 * trafficControl unchanged, but the what=1 message is sent either way.
	 */
	public void requestTrafficControl() {
		HttpHandler http = new WeatherHttpHandler(mContext);
		http.setCache(HttpHandler.CacheType.NOCACHE);
		if (!mCity.equalsIgnoreCase("北京市")) {
			mTrafficControlUrl += "&ct=" + mCity;
		}

		http.setRequest(mTrafficControlUrl, HttpHandler.HttpRequestType.POST);

		http.setGzip(false);
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int responseCode, String responseStatusLine,
					byte[] result) {
				try {
					if (responseCode == 200 && result.length != 0) {
						String data = new String(result, "gbk");
						String[] str1 = data.split("\\|");
						trafficControl = str1[str1.length - 2];
					}
				} catch (Exception e) {
				}
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
		http.execute();

		return;
	}

	public void getCity() {
		((NaviApplication) mContext.getApplicationContext())
				.getCenterPoi();
	}

	/**
	 * The city is URL-encoded as UTF-8 into ct, and time carries the current epoch milliseconds.
	 * Unlike traffic control, what=2 is sent only after a 200 reply with a body parses without
	 * throwing, so a failed weather reply leaves the card unshown.
	 */
	public void requestWeather() {
		HttpHandler http = new WeatherHttpHandler(mContext);
		http.setCache(HttpHandler.CacheType.NOCACHE);

		String cc = "";
		try {
			cc = URLEncoder.encode(mCity, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		http.setRequest(mWeatherUrl, HttpHandler.HttpRequestType.POST);
		http.addPostParamete("ct", cc);
		http.addPostParamete("ch", "utf-8");
		http.addPostParamete("tp", "121_2");
		http.addPostParamete("day", "1");
		http.addPostParamete("ten", "1");
		http.addPostParamete("time", String.valueOf(new Date().getTime()));
		http.setGzip(false);
		http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int responseCode, String responseStatusLine,
					byte[] result) {
				try {
					if (responseCode == 200 && result.length != 0) {
						String data = new String(result, "utf-8");
						praseWeather(data);
						Message msg = mHandler.obtainMessage();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}
		});
		http.execute();

		return;
	}

	/**
	 * Continues the first-location flow after reverse geocoding, with the same fallback message
	 * for unsupported cities. An empty city stops the flow.
	 */
	@Override
	public void onResult(Object object, int arg1, int arg2) {
		if (object != null) {
			InverseGeocodeObject inverseDetail = (InverseGeocodeObject) object;
			if (inverseDetail != null) {
				mCity = inverseDetail.getCity();
				if (!StringUtil.isNull(mCity)) {
					if (checkSupportCity(mCity)) {
						requestWeather();
						requestTrafficControl();
					} else {
						requestWeather();
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * Both start as pending (true); mHandler clears each as its reply completes.
	 */
	private boolean getTrafficControling = true;
	private boolean getWeathering = true;
	private HashMap<String, String> weatherMap = new HashMap<String, String>();

	/**
	 * Skips the first five '|' fields and the last one, then reads a count n. The next n fields
	 * are keys, paired in order with the n fields after them as values, and nowDayTemperature is
	 * the entry at index 2n+3. Example with n=2 and list [2,k1,k2,v1,v2,x,y,t]: k1 maps to v1, k2
	 * maps to v2, and index 7 gives t.
	 */
	private void praseWeather(String data) {
		String[] str1 = data.split("\\|");
		ArrayList<String> array = new ArrayList<String>();
		for (int i = 5; i < str1.length - 1; i++) {
			array.add(str1[i]);
		}
		int mapLength = Integer.valueOf(array.get(0));
		for (int i = 1; i <= mapLength; i++) {
			weatherMap.put(array.get(i), array.get(mapLength + i));
		}
		weatherMap.put("nowDayTemperature", array.get(mapLength * 2 + 3));
	}

	private String playWeatherText = "";
}
