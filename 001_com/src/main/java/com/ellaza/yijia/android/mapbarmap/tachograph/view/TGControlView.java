/*
 * Container that inflates the ahd_tachograph_control layout and adds it as a child. All three
 * constructors run the same initView, so the view looks the same whether it is built in code or
 * from XML.
 */
package com.ellaza.yijia.android.mapbarmap.tachograph.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ellaza.yijia.android.mapbarmap.R;

public class TGControlView extends RelativeLayout {
	
	public TGControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public TGControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TGControlView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(
				R.layout.ahd_tachograph_control, null);
		this.addView(layout);
	}
	

}
