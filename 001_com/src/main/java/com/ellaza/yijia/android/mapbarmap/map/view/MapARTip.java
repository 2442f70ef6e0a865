/*
 * Shows the next turn during navigation as a turn icon, the distance to it, and a bar that fills
 * as that distance shrinks. Each instance inflates map_ar_tip on construction and registers itself
 * with NaviManager both for navigation data and for view-type changes. onNaviDataChange draws only
 * while the view type is not maps and a route exists. onNaviViewChangeEvent updates that type,
 * hiding the panel for maps and otherwise redrawing at once from NaviManager's current data.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.naviengine.NaviData;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.util.navi.DistanceUtil;

/**
 * 导航转向显示页面
 * 
 */
public class MapARTip extends RelativeLayout implements
		NaviManager.NaviDataChange, NaviViewEvents {

	private Context mContext;

	private View map_ar_tip;

	private RelativeLayout rl_navi_ar;
	private Button btn_navi_title_pic_ar;
	private TextView btn_navi_bottom_dis_ar;

	private ProgressBar progressbar_updown_ar;
	private NaviManager.NaviViewType mType;
	/**
	 * Detail position seen on the previous update; a change marks a new segment and resets the
	 * progress maximum.
	 */
	private int nowIndex;

	public MapARTip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MapARTip(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MapARTip(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		map_ar_tip = LayoutInflater.from(mContext).inflate(R.layout.map_ar_tip,
				null);
		rl_navi_ar = (RelativeLayout) map_ar_tip.findViewById(R.id.rl_navi_ar);
		btn_navi_title_pic_ar = (Button) map_ar_tip
				.findViewById(R.id.btn_navi_title_pic_ar);
		btn_navi_bottom_dis_ar = (TextView) map_ar_tip
				.findViewById(R.id.btn_navi_bottom_dis_ar);
		progressbar_updown_ar = (ProgressBar) map_ar_tip
				.findViewById(R.id.progressbar_updown_ar);
		// Registration happens in every constructor, so each inflated instance receives data and
		// view-type events from the start.
		NaviManager.getNaviManager().addDataChangeListener(this);
		NaviManager.getNaviManager().addNaviViewControllers(this);
		addView(map_ar_tip);
	}

	@Override
	public void onNaviDataChange(NaviData naviData) {
		if (naviData != null && mType != NaviManager.NaviViewType.maps
				&& NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			if (rl_navi_ar.getVisibility() != View.VISIBLE) {
				rl_navi_ar.setVisibility(View.VISIBLE);
				btn_navi_title_pic_ar.setVisibility(View.VISIBLE);
			}
			// The background from imgActions is replaced right away by the arActions entry keyed
			// by the turn index as a string, or by ar_straight if there is none.
			btn_navi_title_pic_ar
					.setBackgroundResource(MNaviElements.imgActions[naviData.mTurnImgIndex]);
			if (MNaviElements.arActions.containsKey(naviData.mTurnImgIndex + "")) {
				btn_navi_title_pic_ar
						.setBackgroundResource(MNaviElements.arActions
								.get(naviData.mTurnImgIndex + ""));
			} else {
				btn_navi_title_pic_ar.setBackgroundResource(R.drawable.ar_straight);
			}
			btn_navi_bottom_dis_ar.setText(DistanceUtil
					.formatKM(naviData.mDistanceToNextTurn));
			// 更新进度条
			if (nowIndex != naviData.mPoisitionForDetail) {
				// On a new segment the maximum becomes the distance then left, so progress starts
				// at 0 and rises: with a maximum of 500 and 200 left, progress is 300.
				progressbar_updown_ar.setMax(naviData.mDistanceToNextTurn);
			}
			progressbar_updown_ar.setProgress(progressbar_updown_ar.getMax()
					- naviData.mDistanceToNextTurn);
			nowIndex = naviData.mPoisitionForDetail;
		}

	}

	@Override
	public void onNaviViewChangeEvent(int eventType, Object viewType) {
		switch (eventType) {
		// Event 20 carries the new view type; all other events are ignored.
		case 20:
			mType = (NaviManager.NaviViewType) viewType;
			if (mType == NaviManager.NaviViewType.maps) {
				rl_navi_ar.setVisibility(View.GONE);
			} else {
				onNaviDataChange(NaviManager.getNaviManager().getNaviData());
			}
			break;
		default:
			break;
		}

	}

}
