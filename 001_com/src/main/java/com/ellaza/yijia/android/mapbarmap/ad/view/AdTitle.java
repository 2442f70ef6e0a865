/*
 * Title bar view that inflates the route_title layout into itself when built, from code or from
 * XML, and lets a caller attach a listener to the back button.
 */
package com.ellaza.yijia.android.mapbarmap.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellaza.yijia.android.mapbarmap.R;

public class AdTitle extends RelativeLayout{

	public Context mContext = null;
	public AdTitle(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public AdTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public void addBackBtnListener(OnClickListener btnBackListener){
		// Relies on init having added the layout, which both constructors ensure; if
		// route_btn_left is missing, findViewById returns null and this throws.
		findViewById(R.id.route_btn_left).setOnClickListener(btnBackListener);
	}
	
	public void init() {
		LayoutInflater inflater = (LayoutInflater)(mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View titleView = inflater.inflate(R.layout.route_title, null);
		
		addView(titleView);
	}

	
}
