/*
 * A LinearLayout wraps an inflated layout with zoom-in and zoom-out buttons and a scale label.
 * Button taps go to the NaviManager's NaviController. At construction the bar registers itself
 * with NaviManager for zoom-level, scale and navi-view events, then starts hidden. From then on,
 * onNaviViewChangeEvent decides visibility, using the isAr and isNavi flags. Zoom changes clamp
 * the level and enable or disable the buttons, and the result is mirrored to an optional
 * MapBottomBar. Scale changes snap to the nearest MSCALES entry and are shown as kilometre or
 * metre text.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.navi.NaviController;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager.ScaleChanged;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager.ZoomChanged;
import com.ellaza.yijia.android.mapbarmap.util.Utility;

public class MapZoomBar extends LinearLayout implements OnClickListener, ZoomChanged, NaviViewEvents, ScaleChanged {
	private ImageButton imbtn_zoomup;
	private ImageButton imbtn_zoomout;
	private TextView tv_scale;
	private ImageView scale_icon;
	private LinearLayout re_scale;
	public static final String PRE_KEY_QUIT_MAPZOOM = "key_quit_mapzoom";
	/**
	 * Held in descending order, from 1000000 to 20. getNearestScale depends on this order for its
	 * bound checks and its pairwise search.
	 */
	private final int[] MSCALES = { 1000000, 500000, 200000, 100000, 50000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 20 };
	private View map_zoombar;
	
	/**
	 * Optional. Every use is guarded by a null check, so the bar works without a bottom bar.
	 */
	private MapBottomBar bottomBar;
	
	public void setBottomBar(MapBottomBar bottomBar) {
		this.bottomBar = bottomBar;
	}
	
	public MapZoomBar(Context context) {
		super(context);
		initView(context);
	}

	public MapZoomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private Context mContext;
	// 最大级别
	private int MAX_ZOOM_LEVEL = 14;
	// 最小级别
	private final int MIN_ZOOM_LEVEL = 0;

	private void initView(Context context) {
		mContext = context;
		// Inflating with a null root drops the XML root's layout params, so they are rebuilt
		// below.
		map_zoombar = LayoutInflater.from(mContext).inflate(R.layout.map_zoombar, null);
		imbtn_zoomup = (ImageButton) map_zoombar.findViewById(R.id.imbtn_zoomup);
		imbtn_zoomout = (ImageButton) map_zoombar.findViewById(R.id.imbtn_zoomout);
		// 比例尺
		tv_scale = (TextView) map_zoombar.findViewById(R.id.tv_scale);
		scale_icon = (ImageView) map_zoombar.findViewById(R.id.scale_icon);
		scale_icon.setVisibility(View.GONE);
		re_scale = (LinearLayout) map_zoombar.findViewById(R.id.re_scale);
		// -2 is WRAP_CONTENT. The 45dp bottom margin is the same as the portrait value set on
		// EVENT_SREEN_ORIENTATION; landscape uses 48dp.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
		lp.setMargins(0, 0, 0, Utility.dipTopx(mContext, 45));
		map_zoombar.setLayoutParams(lp);
		imbtn_zoomup.setOnClickListener(this);
		imbtn_zoomout.setOnClickListener(this);
		addView(map_zoombar);
		// Registers this instance on the shared NaviManager. The zoom, scale and view-event
		// callbacks below arrive through it.
		NaviManager.getNaviManager().setZoomChangedListener(this);
		NaviManager.getNaviManager().setScaleChangedListener(this);
		NaviManager.getNaviManager().addNaviViewControllers(this);
		updateScale4Oriention(getContext().getResources().getConfiguration());
		// Hidden until a view event such as EVENT_BOTTOMBAR_INDEX_VIEW or
		// EVENT_FUNCTION_VIEW_CHANGE shows it.
		setVisibility(View.GONE);
	}

	private void updateScale4Oriention(Configuration config) {
	}

	public void setZoomBarVisible(boolean flag) {
		if (flag) {
			imbtn_zoomup.setVisibility(View.GONE);
			imbtn_zoomout.setVisibility(View.GONE);
			re_scale.setVisibility(View.GONE);
		} else {
			imbtn_zoomup.setVisibility(View.GONE);
			imbtn_zoomout.setVisibility(View.GONE);
			re_scale.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.imbtn_zoomup:
			NaviManager.getNaviManager().getNaviController().zoomIn();
			// Broadcasts EVENT_NAVI_FULL_CHANGE with false after each zoom. This class's own
			// handler has no case for that code.
			NaviManager.getNaviManager().sendNaviViewEvents(EVENT_NAVI_FULL_CHANGE, false);
			// Only zooming in shows the button tip, which says 3D buildings appear below 200 m.
			NaviManager.getNaviManager().showButtonTip(paramView, "200米以下显示3D建筑");
			break;
		case R.id.imbtn_zoomout:
			NaviManager.getNaviManager().getNaviController().zoomOut();
			NaviManager.getNaviManager().sendNaviViewEvents(EVENT_NAVI_FULL_CHANGE, false);
			break;
		}
	}

	/**
	 * Reuses onClick with the real button, so EVENT_OPEN_ZOOM_IN behaves exactly like a tap: the
	 * broadcast and the tip happen too.
	 */
	private void zoomIn() {
		onClick(imbtn_zoomup);
	}

	private void zoomOut() {
		onClick(imbtn_zoomout);
	}

	@Override
	public void onZoomChanged(int zoomLevel) {
		updateZoomAndScaleState(zoomLevel);
	}

	public void updateZoomAndScaleState(int zoomLevel) {
		// Both buttons are re-enabled first, so moving off a bound restores the button that was
		// disabled there. The clamping only changes this local value, not the map's zoom. Example
		// with MAX 14: level 20 clamps to 14, zoom-up is disabled and the bottom bar gets (true,
		// false). Level 0 disables zoom-out and sends (false, true). Level 7 keeps both buttons
		// enabled and sends (true, true).
		imbtn_zoomout.setEnabled(true);
		imbtn_zoomup.setEnabled(true);
		if (zoomLevel > MAX_ZOOM_LEVEL) {
			zoomLevel = MAX_ZOOM_LEVEL;
		}
		if (zoomLevel < MIN_ZOOM_LEVEL) {
			zoomLevel = MIN_ZOOM_LEVEL;
		}
		if (zoomLevel == MIN_ZOOM_LEVEL) {
			imbtn_zoomout.setEnabled(false);
            if (bottomBar != null) {
                bottomBar.updateZoomState(false, true);
            }
		}
		if (zoomLevel == MAX_ZOOM_LEVEL) {
			imbtn_zoomup.setEnabled(false);
            if (bottomBar != null) {
                bottomBar.updateZoomState(true, false);
            }
		}
		if (zoomLevel != MAX_ZOOM_LEVEL && zoomLevel != MIN_ZOOM_LEVEL) {
            if (bottomBar != null) {
                bottomBar.updateZoomState(true, true);
            }
		}
	}

	/**
	 * 获取最接近的比例尺 （最大20m——最小1000km）
	 */
	private int getNearestScale(int paramInt) {
		// Worked example: 700000 lies between 1000000 and 500000, with distances 300000 and
		// 200000, so the result is 500000. On a tie, such as 750000, the strict < picks the
		// smaller value MSCALES[i + 1]. Inputs of 1000000 or more return 1000000, and inputs of 20
		// or less return 20.
		int scale;
		if (paramInt >= MSCALES[0]) {
			scale = MSCALES[0];
		} else if (paramInt <= MSCALES[MSCALES.length - 1]) {
			scale = MSCALES[MSCALES.length - 1];
		} else {
			for (int i = 0; i < MSCALES.length - 1; i++) {
				if (paramInt <= MSCALES[i] && paramInt >= MSCALES[i + 1]) {
					if (Math.abs(paramInt - MSCALES[i]) < Math.abs(paramInt - MSCALES[i + 1])) {
						scale = MSCALES[i];
						return scale;
					} else {
						scale = MSCALES[i + 1];
						return scale;
					}
				}
			}
			scale = paramInt;
		}
		return scale;
	}

	@Override
	public void onScaleChanged(int scaleValue) {
		int scale = getNearestScale(scaleValue);
		String scale_text = "";
		// Values are treated as metres. Because the scale is already snapped, any value of 1000 or
		// more is a multiple of 1000, so scale / 1000 is exact. For example, 2000 becomes 2 in the
		// kilometre string and 500 stays 500 in the metre string.
		if (scale >= 1000) {
			scale_text = String.format(mContext.getString(R.string.unit_kilometre), scale / 1000);
		} else {
			scale_text = String.format(mContext.getString(R.string.unit_meter), scale);
		}
		tv_scale.setText(scale_text);
		if (bottomBar != null) {
			bottomBar.setScaleText(scale_text);
		}
		// Converts the snapped scale to pixels. If it is wider than half the screen, the method
		// returns and leaves visibility as it is. Otherwise, or when no map view exists, the bar
		// is hidden.
		if (NaviManager.getNaviManager() != null && NaviManager.getNaviManager().getNaviMapView() != null) {
			float scalePix = NaviManager.getNaviManager().getNaviMapView().getController().meter2Pixel(scale);
			float halfScreenWidth = ((NaviApplication) mContext.getApplicationContext()).getScreenWidth() / 2;
			if (scalePix > halfScreenWidth) {
				return;
			}
		}
		setVisibility(View.GONE);
	}

	/**
	 * isAr is set by EVENT_NAVI_CHANGE_VIEW and stops several events from showing the bar. isNavi
	 * records whether a route exists or navigation view is active.
	 */
	private boolean isAr = false;
	private boolean isLandscape = false;
	private boolean isNavi = false;

	@Override
	public void onNaviViewChangeEvent(int eventType, Object obj) {
		LinearLayout.LayoutParams lp;
		switch (eventType) {
		case EVENT_ZOOM_LEVEL:
			// Refreshes the upper clamp bound, then zooms to the map's current level to resync the
			// controller.
			MAX_ZOOM_LEVEL = (int) NaviManager.getNaviManager().getNaviMapView().getController().getMaxZoomLevel();
			NaviController naviController = NaviManager.getNaviManager().getNaviController();
			if (naviController != null) {
				naviController.zoomTo((int) NaviManager.getNaviManager().getNaviMapView().getController().getZoomLevel());
			}
			break;
		case EVENT_BOTTOMBAR_SIMULATE_VIEW:
			setVisibility(View.GONE);
			// Simulation view hides the bar and zooms to level 13.
			NaviManager.getNaviManager().getNaviController().zoomTo(13);
			break;
		case EVENT_FUNCTION_VIEW_CHANGE:
			if (!isAr) {
				// obj must be a non-null Boolean. Any other type fails the cast, and null fails on
				// unboxing.
				setVisibility(((Boolean) obj) ? View.VISIBLE : View.GONE);
			}
			break;
		case EVENT_BOTTOMBAR_INDEX_VIEW:
		case EVENT_BOTTOMBAR_INDEX_VIEW_SHOW:
			// isNavi is recomputed from route existence. The bar is shown only when neither AR nor
			// a route is active, and this case never hides it.
			if (NaviManager.getNaviManager().getNaviController().isRouteExist()) {
				isNavi = true;
			} else {
				isNavi = false;
			}
			if (!isAr && !isNavi) {
				setVisibility(View.VISIBLE);
			}
			break;
		case EVENT_BOTTOMBAR_RUOTEINFO_VIEW:
		case EVENT_BOTTOMBAR_SIMULATE_STOP:
			if (!isAr) {
				setVisibility(View.VISIBLE);
			}
			break;
		case EVENT_BOTTOMBAR_NAVI_VIEW:
			setVisibility(View.GONE);
			isNavi = true;
			break;
		case EVENT_SREEN_ORIENTATION:
			// obj must be a Configuration. Orientations other than landscape and portrait keep the
			// zero margins of the new params.
			Configuration config = (Configuration) obj;
			lp = new LinearLayout.LayoutParams(-2, -2);
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				lp.setMargins(0, 0, 0, Utility.dipTopx(mContext, 48));
				isLandscape = true;
			} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
				lp.setMargins(0, 0, 0, Utility.dipTopx(mContext, 45));
				isLandscape = false;
			}
			map_zoombar.setLayoutParams(lp);
			updateScale4Oriention(config);
			break;
		case EVENT_NAVI_STARTING_LOCK_CHANGE:
			if (!isAr) {
				// A true flag hides the bar and false shows it, unless AR is active.
				boolean flag = (Boolean) obj;
				setVisibility(!flag ? View.VISIBLE : View.GONE);
			}
			break;
		case EVENT_VISIBILIT_GET_POINT:
			// Shows the bar regardless of isAr.
			if (getVisibility() != View.VISIBLE) {
				setVisibility(View.VISIBLE);
			}
			break;
		case EVENT_NAVI_CHANGE_VIEW:
			NaviManager.NaviViewType naviViewType = (NaviManager.NaviViewType) obj;
			// AR hides the bar and sets isAr. Leaving AR shows the bar only when the map is not
			// locked.
			if (naviViewType == NaviManager.NaviViewType.ar) {
				isAr = true;
				setVisibility(View.GONE);
			} else {
				isAr = false;
				if (NaviManager.getNaviManager().getNaviController().isLockMap()) {
					setVisibility(View.GONE);
				} else {
					setVisibility(View.VISIBLE);
				}
			}
			break;
		case EVENT_NAVI_VOICE_ACIONT:
			// Voice commands call the controller directly. Unlike EVENT_OPEN_ZOOM_IN, they send no
			// broadcast and show no tip. Voice types other than zoomin and zoomout are ignored.
			VoiceInstruction.VoiceType key = (VoiceInstruction.VoiceType) obj;
			switch (key) {
			case zoomin:
				NaviManager.getNaviManager().getNaviController().zoomIn();
				break;
			case zoomout:
				NaviManager.getNaviManager().getNaviController().zoomOut();
				break;
			}
			break;
		case EVENT_OPEN_ZOOM_IN:
			zoomIn();
			break;
		case EVENT_OPEN_ZOOM_OUT:
			zoomOut();
			break;
		default:
			break;
		}
	}
}
