/*
 * Shows navigation data in a layout flipped 180 degrees: turn icon, next road, distance to the
 * turn, route progress, speed, and either a compass heading or a speed-limit badge. setVisibility
 * drives the life cycle, and each call re-inflates the orientation-specific layout through init.
 * Showing runs reverse, which hides the labels, blacks out auto_voice_area, starts the flip
 * animation and brings the labels back 300 ms later. The heading reaches value through a rotation
 * listener registered with NaviManager, and onNaviDataChange reads it on each refresh. The top bar
 * switches between the flipped and upright views and hides itself ten seconds after it opens.
 */
package com.ellaza.yijia.android.mapbarmap.map.view.hud;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.maps.listener.OnMapAttrsChangeListener;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.view.MNaviElements;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.navi.DistanceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 透明车机.
 */
public class MapHudView extends RelativeLayout implements View.OnClickListener {
	/**
	 * Each autoHideMenu call makes a new Timer. timeout holds the latest pending hide task, so the
	 * next call can cancel it.
	 */
	Timer mTimer;
	TimerTask timeout;
	private View parent;
	private View animParent;
	private ProgressBar progressBar;
	private TextView hud_leftdis;
	private TextView hud_road;
	private ImageView hud_turn;
	private ProgressBar hud_progress;
	private TextView hud_speed;
	private TextView hud_direction;
	private TextView compass_cmr;

	private Context mContext;
	/**
	 * True while the upright view set by showPositive is shown. reverse and destory clear it, and
	 * the top-right button label follows it.
	 */
	private boolean isPositive = false;
	/**
	 * Static, so only the first flip animation in the process lasts 50 ms. showAnimation and
	 * showPositive then set it to 0, and every later flip jumps straight to its end state.
	 */
	private static int showTime = 50;

	/** 翻转动画的中心点 */
	private float cX = 0;
	private float cY = 0;

	/**
	 * Last map heading in whole degrees, taken from the rotation callback or from the map
	 * controller. getHeading turns it into a compass label.
	 */
	private int value = 0;
	private List<OnMapAttrsChangeListener> simpleListeners = new ArrayList<OnMapAttrsChangeListener>();
	/**
	 * Records that this view switched the navi type from 0 to 1, so hiding the view switches it
	 * back.
	 */
	private boolean ifChanged = false;

	/**
	 * Asks the next rotation callback for a single data refresh, after setVisibility has switched
	 * the navi type.
	 */
	private boolean changed = false;

	/**
	 * Limits the windscreen hint toast to the first reverse on this instance.
	 */
	private boolean showed = false;

	private int nowIndex = 0;
	private View topControlView;
	private ImageView hud_top_back;
	private Button hud_top_right;
	/**
	 * Any message hides the top control bar. The timer thread posts here so that the change runs
	 * on the thread that created the view.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			topControlView.setVisibility(View.GONE);
		};
	};
	
	public MapHudView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public MapHudView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void showAnimation(View pview) {
		float x = pview.getRootView().getWidth() / 2f;
		float y = pview.getRootView().getHeight() / 2f;
		// The pivot is computed once, from the first call's root size. In landscape the axes are
		// stored swapped and swapped back when the animation is built below. For a 1920x1080
		// landscape root, cX=540 and cY=960, so the animation pivots at (960, 540).
		if(cX==0){
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				this.cX = x;
				this.cY = y;
			} else {
				this.cX = y;
				this.cY = x;
			}
		}
		Rotate3dAnimation animation = new Rotate3dAnimation(0, 180, cX, cY,
				0.0f, false);
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			animation = new Rotate3dAnimation(0, 180, cY, cX, 0.0f, false);
		}

		animation.setDuration(showTime);
		showTime = 0;
		animation.setInterpolator(new AccelerateInterpolator());
		// Fill-after holds the view at its 180-degree end state instead of snapping back.
		animation.setFillAfter(true);
		NaviManager.getNaviManager().getNaviMapView().postInvalidate();
		pview.startAnimation(animation);
		NaviManager.getNaviManager().getNaviMapView().postInvalidate();
		// Brings back the labels that reverse hid, 300 ms after the flip starts. This local
		// handler shadows the field of the same name that hides the top bar.
		Handler mHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				hud_road.setVisibility(View.VISIBLE);
				hud_turn.setVisibility(View.VISIBLE);
				parent.findViewById(R.id.hud_bottom).setVisibility(View.VISIBLE);
				hud_leftdis.setVisibility(View.VISIBLE);
			};
		};
		mHandler.sendEmptyMessageDelayed(0, 300);
		this.setClickable(true);
		// Tapping the HUD toggles the top bar, and showing the bar starts the ten-second
		// auto-hide.
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (topControlView.getVisibility() != View.VISIBLE) {
					topControlView.setVisibility(View.VISIBLE);
					autoHideMenu();
				}else{
					topControlView.setVisibility(View.GONE);
				}
				
			}
		});
		
		MapNaviAnalysis.onEvent(mContext, "navi_event", "HUD界面启动");

	}

	public void showPositive() {
		// Runs the flip backwards, from 180 to 0, around the pivot saved by showAnimation. It
		// therefore relies on an earlier showAnimation having set cX and cY.
		Rotate3dAnimation animation = new Rotate3dAnimation(0 + 180, 0, cX, cY,
				0.0f, false);
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			animation = new Rotate3dAnimation(0 + 180, 0, cY, cX, 0.0f, false);
		}

		animation.setDuration(showTime);
		showTime = 0;
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setFillAfter(true);
		NaviManager.getNaviManager().getNaviMapView().postInvalidate();
		animParent.startAnimation(animation);
		NaviManager.getNaviManager().getNaviMapView().postInvalidate();
		
		// Going upright also hides the bar and labels the button for returning to the flipped
		// view.
		topControlView.setVisibility(View.GONE);
		isPositive = true;
		
		hud_top_right.setText("反像");
	}

	public void autoHideMenu() {
		mTimer = new Timer();
		// Cancelling the previous task stops an older timer from hiding a bar that was reopened
		// later.
		if(timeout != null)
		timeout.cancel();
		timeout = new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		};
		mTimer.schedule(timeout, 10 * 1000);
		
	}
	
	public void init() {
		// Removing the earlier inflated layout before adding the new one keeps repeated init calls
		// from stacking copies. The layout file follows the current orientation.
		if (parent != null) {
			removeView(parent);
		}
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			parent = LayoutInflater.from(mContext).inflate(
					R.layout.map_hudview, null);
			animParent = parent.findViewById(R.id.parent);
		} else {
			parent = LayoutInflater.from(mContext).inflate(
					R.layout.map_hudview_land, null);
			animParent = parent.findViewById(R.id.parent);
		}
		
		// progressBar and hud_progress are bound to the same view id.
		progressBar = (ProgressBar) parent.findViewById(R.id.hud_progress);
		progressBar.setMax(100);
		hud_direction = (TextView) parent.findViewById(R.id.hud_direction);
		compass_cmr = (TextView) parent.findViewById(R.id.compass_cmr);
		hud_road = (TextView) parent.findViewById(R.id.hud_road);
		hud_turn = (ImageView) parent.findViewById(R.id.hud_turn);
		hud_leftdis = (TextView) parent.findViewById(R.id.hud_leftdis);
		hud_progress = (ProgressBar) parent.findViewById(R.id.hud_progress);
		hud_speed = (TextView) parent.findViewById(R.id.hud_speed);
		topControlView = parent.findViewById(R.id.hud_top_control);
		hud_top_back = (ImageView) parent.findViewById(R.id.iv_left);
		hud_top_right = (Button) parent.findViewById(R.id.btn_right);
		hud_top_back.setOnClickListener(this);
		hud_top_right.setOnClickListener(this);
		
		// The right button names the mode it switches to, based on isPositive.
		if(isPositive == true){
			hud_top_right.setText("反像");
		}else{
			hud_top_right.setText("正像");
		}
		
		// Only onRotationChanged does any work. A new listener instance is passed to NaviManager
		// each time init runs.
		NaviManager.getNaviManager().setMapAttrsListener(
				new OnMapAttrsChangeListener() {

					@Override
					public void onMoveChanged() {
					}

					@Override
					public void onMapZoomChanged(int zoom) {
					}

					@Override
					public void onMapSizeChanged(int height, int width) {
					}

					@Override
					public void onMapShowExpandView(boolean flag) {
					}

					@Override
					public void onMapScaleChanged(int scale) {
					}

					@Override
					public void onMapLockState(boolean locked) {
					}

					@Override
					public void onElevationChanged(float elevation) {
					}

					@Override
					public void onRotationChanged(float degree) {
						value = (int) degree;
						// When setVisibility has switched the navi type, the first rotation after
						// that refreshes the HUD with the new heading, then clears the flag.
						if (changed) {
							onNaviDataChange(NaviManager.getNaviManager()
									.getNaviData());
							changed = false;
						}
					}

					@Override
					public void onZoomChanged(float zoom, PointF focus) {
					}

					@Override
					public void onChangeStart() {
					}

					@Override
					public void onChangeStop() {
					}
				});
		addView(parent);
	}	

	public void setMapAttrsListener(OnMapAttrsChangeListener listener) {
		simpleListeners.add(listener);
	}

	/**
	 * Undoes what reverse did to auto_voice_area in the parent: it restores a translucent black
	 * background, hides the area and clears the upright flag.
	 */
	public void destory() {
		if ((View) getParent() != null) {
			((View) getParent()).findViewById(R.id.auto_voice_area)
					.setBackgroundColor(0x66000000);
			((View) getParent()).findViewById(R.id.auto_voice_area)
					.setVisibility(View.GONE);

		}
		isPositive = false;

	}

	/**
	 * Every call re-inflates the layout first, so the view references and the map listener are
	 * rebuilt each time. When shown with navi type 0, it switches to type 1 and waits for a
	 * rotation callback; otherwise it refreshes at once using the controller's heading. When
	 * hidden, it switches type 0 back only if this view changed it.
	 */
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		init();
		if (visibility == View.VISIBLE) {
			reverse();
			if (NaviManager.getNaviManager().getNaviController().getNaviType() == 0) {
				NaviManager.getNaviManager().getNaviController()
						.setNaviType(1);
				ifChanged = true;
				changed = true;
			} else {
				value = (int) NaviManager.getNaviManager().getNaviMapView()
						.getController().getHeading();
				onNaviDataChange(NaviManager.getNaviManager().getNaviData());
			}
		} else {
			destory();
			if (ifChanged) {
				NaviManager.getNaviManager().getNaviController()
						.setNaviType(0);
				ifChanged = false;
			}
		}
	}

	/**
	 * Hides the four data labels until showAnimation's delayed handler shows them again. It also
	 * turns auto_voice_area opaque black and gives it this view's visibility, then runs the flip.
	 */
	public void reverse() {
		hud_road.setVisibility(View.INVISIBLE);
		parent.findViewById(R.id.hud_bottom).setVisibility(View.INVISIBLE);
		hud_leftdis.setVisibility(View.INVISIBLE);
		hud_turn.setVisibility(View.INVISIBLE);
		getRootView().findViewById(R.id.auto_voice_area)
				.setBackgroundColor(0xFF000000);
		getRootView().findViewById(R.id.auto_voice_area).setVisibility(
				getVisibility());
		
		showAnimation(animParent);
		PreferenceManager.getDefaultSharedPreferences(mContext);
		if (showed == false) {
			showed = true;
			Toast.makeText(mContext, "请将手机放到挡风玻璃前", Toast.LENGTH_LONG).show();
			
		}
		isPositive = false;
		hud_top_right.setText("正像");
	}

	public void onNaviDataChange(NaviData naviData) {
		// Nothing changes when there is no data or no active route.
		if (naviData == null) {
			return;
		}
		if (!NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			return;
		}
		// Turn icon indices 0 and 1 leave the previous icon in place; larger values index the HUD
		// action images.
		if (naviData.mTurnImgIndex > 1) {
			hud_turn.setBackgroundResource(MNaviElements.imgActionsHud[naviData.mTurnImgIndex]);
		}
		// When StringUtil.isNull reports the name empty, the previous road name stays on screen.
		if (!StringUtil.isNull(naviData.mNextRoadName)) {
			hud_road.setText(naviData.mNextRoadName);
		}
		String navi_remadis = DistanceUtil
				.formatKM(naviData.mDistanceToNextTurn);
		hud_leftdis.setText(navi_remadis);

		// Progress is the distance covered: with a total of 10000 and 2500 to go, the bar shows
		// 7500 of 10000.
		hud_progress.setMax(naviData.mTotalDistance);
		hud_progress.setProgress(hud_progress.getMax()
				- naviData.mDistanceToEnd);
		nowIndex = naviData.mPoisitionForDetail;
		NaviApplication mApp = (NaviApplication) mContext
				.getApplicationContext();
		if (mApp.getLocation() != null) {
			// Location speed in metres per second times 3.6 gives km/h, truncated, so 12.5 m/s
			// shows 45.
			int currentSpeed = (int) (3.6f * mApp.getLocation().getSpeed());
			hud_speed.setText(currentSpeed + "");
		}
		// Without monitor info, the speed-limit badge is hidden and the text heading is shown
		// instead.
		if (naviData.mMonitorInfo == null) {
			findViewById(R.id.hud_compass_view).setVisibility(View.GONE);
			hud_direction.setVisibility(View.VISIBLE);
			int heading = value;
			String dir = getHeading(heading);
			hud_direction.setText(dir);
		} else {
			// A speed limit of 0, or one off the table (below 10, or 125 and up), leaves the previous
			// compass and direction state unchanged.
			int limitSpeed = naviData.mMonitorInfo.speedLimit;
			if (limitSpeed >= 10 && limitSpeed / 5 - 2 < MNaviElements.imgCMR.length) {
				// Maps limits in steps of 5 starting at 10 to array indices: 10 gives 0, 60 gives 10.
				int position = limitSpeed / 5 - 2;
				compass_cmr.setText(MNaviElements.imgCMR[position] + "");
				findViewById(R.id.hud_compass_view).setVisibility(View.VISIBLE);
				hud_direction.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Brings the value into 0..360, then picks one of eight sectors of about 45 degrees centred on
	 * north, east, south and west. For example, -30 becomes 330, which falls in 293..338 and gives
	 * 西北. Values below -360 stay negative after the one addition, match no sector and return the
	 * empty string.
	 */
	private String getHeading(int heading) {
		if (heading < 0) {
			heading = heading + 360;
		}
		if (heading > 360) {
			heading = heading % 360;
		}
		String re = "";
		if ((heading >= 0 && heading <= 23)
				|| ((heading <= 360) && heading > 338)) {
			re = "北";
		} else if (heading <= 68 && heading > 23) {
			re = "东北";
		} else if (heading <= 113 && heading > 68) {
			re = "东";
		} else if (heading <= 158 && heading > 113) {
			re = "东南";
		} else if (heading <= 203 && heading > 158) {
			re = "南";
		} else if (heading <= 248 && heading > 203) {
			re = "西南";
		} else if (heading <= 293 && heading > 248) {
			re = "西";
		} else if (heading <= 338 && heading > 293) {
			re = "西北";
		}
		return re;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back hides the HUD, which runs the hide path of setVisibility. It then sends view event
		// 46, and event 47 as well when the map is locked.
		case R.id.iv_left:
			this.setVisibility(View.GONE);
			NaviManager.getNaviManager().sendNaviViewEvents(46, true);
			if (NaviManager.getNaviManager().getNaviController().isLockMap()) {
				NaviManager.getNaviManager().sendNaviViewEvents(47, null);
			}

			break;
		case R.id.btn_right:
			// From the flipped view this switches to upright. From upright it shows the view
			// again, which re-inflates the layout and flips it once more.
			if (!isPositive) {
				showPositive();
			} else {
				this.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Reruns the flip only in flipped mode; upright mode is left as it is.
	 */
	public void switchOrientation() {
		if (!isPositive) {
			reverse();
		}
	}

}
