/*
 * A title bar that inflates route_title into itself in both constructors and lets callers attach a
 * listener to its left button. Because init always runs in construction, route_btn_left exists
 * before addBackBtnListener can be called.
 */
package com.ellaza.yijia.android.mapbarmap.route.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellaza.yijia.android.mapbarmap.R;

public class RouteTitle extends RelativeLayout {
	public Context mContext = null;
	
	public RouteTitle(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	public RouteTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public void addBackBtnListener(OnClickListener btnBackListener){
		// The button id comes from the inflated route_title layout.
		this.findViewById(R.id.route_btn_left).setOnClickListener(btnBackListener);
	}
	public void init() {
		LayoutInflater layoutInflater = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View view = layoutInflater
				.inflate(R.layout.route_title, null);
		
		addView(view);
	}
}
