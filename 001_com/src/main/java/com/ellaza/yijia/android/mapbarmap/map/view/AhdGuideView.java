/*
 * Shows a swipe-through guide layout once per app version, and locks the screen to landscape while
 * it is up. init reads a preference key built from a fixed prefix and the application's version.
 * If the key is set, or isKilledGuide holds, the view hides itself and sets the shared
 * isGuideLoaded flag; otherwise it inflates the layout and loads four slide animations.
 * onTouchEvent compares the x positions of the press and release to page the ViewFlipper, tracking
 * the page in index.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;

/**
 * 
 * 1、实现类似于ihandy上的高德助手的滑动效果； <br>
 * 2、该类只是隐藏或者显示一个视图;无实际逻辑代码； <br>
 * 3、通过SharedPreferences记录引导页是否已显示 <br>
 * 
 * 
 */

public class AhdGuideView extends RelativeLayout {
	private Animation enter_lefttoright;
	private Animation enter_righttoleft;
	private Animation exit_lefttoright;
	private Animation exit_righttoleft;

	private float startX;
	private ViewFlipper viewFlipper;
	private Context mContext;
	public static boolean isGuideLoaded = false;
	/**
	 * Starts true and is not changed here, so init takes the hidden branch whatever the stored
	 * flag says.
	 */
	private boolean isKilledGuide = true;
	private int index = 0;
	public static int guideSize = 2;
	/**
	 * init appends the app version, so each new version gets its own key and shows the guide
	 * again.
	 */
	private String FLAG = "ahd_guideview_flag_update";
	private NaviApplication rmap;
	
	SharedPreferences setting;

	SharedPreferences.Editor editor;


	public AhdGuideView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public AhdGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * Locks landscape first. Here the lock is released only when the guide is skipped and the map
	 * is already initialized; otherwise onTouchEvent releases it after the last page.
	 */
	private void init(){
		((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		rmap = (NaviApplication)mContext.getApplicationContext();
		FLAG += rmap.getVersion();
		
		setting = PreferenceManager.getDefaultSharedPreferences(mContext);
		if (setting.getBoolean(FLAG, false)|| isKilledGuide) {
			this.setVisibility(View.GONE);
			isGuideLoaded = true;
			if(MapViewActivity.isMapInitialized)
				((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		} else{
			View view = null;
			
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.ahd_guide, null);
			
			this.addView(view);
			
			enter_lefttoright = AnimationUtils.loadAnimation(mContext,
					R.anim.enter_lefttoright);
			exit_lefttoright = AnimationUtils.loadAnimation(mContext, R.anim.exit_lefttoright);
			enter_righttoleft = AnimationUtils.loadAnimation(mContext, R.anim.enter_righttoleft);
			exit_righttoleft = AnimationUtils.loadAnimation(mContext, R.anim.exit_righttoleft);
			viewFlipper = (ViewFlipper) findViewById(R.id.ahd_flipper);
			
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// when user first touches the screen we get x coordinate
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = event.getX();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float endX = event.getX();
			// if left to right sweep event on screen
			if (endX > startX && index >0) {
				viewFlipper.setInAnimation(enter_lefttoright);
				viewFlipper.setOutAnimation(exit_lefttoright);
				viewFlipper.showPrevious();
				index--;
			}

			// if right to left
			if (endX <= startX) {
				// From index 0, two forward swipes raise index to guideSize (2). The third hides
				// the view, commits the flag and unlocks orientation, and the flipper still
				// advances after that.
				if (index==guideSize) {
					
					this.setVisibility(View.GONE);
					isGuideLoaded = true;
					
					editor = setting.edit();
					editor.putBoolean(FLAG, true);
					editor.commit();

					((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
				}
				
				viewFlipper.setInAnimation(enter_righttoleft);
				viewFlipper.setOutAnimation(exit_righttoleft);
				viewFlipper.showNext();
				index++;

			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
