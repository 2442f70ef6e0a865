/*
 * Relative layout that inflates the driving recorder layout into itself in every constructor;
 * distory empties it again.
 */
package com.ellaza.yijia.android.mapbarmap.tachograph.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ellaza.yijia.android.mapbarmap.R;

public class TGView extends RelativeLayout {

	
	public TGView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    initView(context);
	}
	
	public TGView(Context context, AttributeSet attrs) {
		super(context, attrs);
		  initView(context);
	}
	
	public TGView(Context context) {
		super(context);
		  initView(context);
	}

	private void initView(Context context) {
		  LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
				    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    // 添加行车记录仪的layout文件.
		    addView(inflater.inflate(R.layout.ahd_tachograph, null));
	}
	
	/**
	 * Removing all children also detaches the camera surface view that TGViewEvent adds to this
	 * layout.
	 */
	public void distory(){
		removeAllViews();
	}
	
}
