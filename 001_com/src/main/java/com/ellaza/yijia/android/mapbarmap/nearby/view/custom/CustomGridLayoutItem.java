/*
 * Grid cell that swaps the image of its itemImage child between two resources as its pressed state
 * changes.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.yijia.android.mapbarmap.R;

public class CustomGridLayoutItem extends LinearLayout {
	private int textNormalColor  = 0xFF000000;
	private int textPressColor = 0xFFFFFFFF;
	private int normalBg;
	private int pressBg;

	public CustomGridLayoutItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomGridLayoutItem(Context context) {
		super(context);
	}
	
	/**
	 * Must be called before the item can be pressed; until then both resource fields are 0.
	 */
	public void setResoure(int normalBg,int pressBg){
		this.normalBg = normalBg;
		this.pressBg = pressBg;
	}
	
	@Override
	public void setPressed(boolean pressed) {
		// Requires a child with id itemImage, otherwise the cast and call throw
		// NullPointerException.
		if(pressed){
			((ImageView)findViewById(R.id.itemImage)).setImageResource(pressBg);
		}else{
			((ImageView)findViewById(R.id.itemImage)).setImageResource(normalBg);
		}
		super.setPressed(pressed);
	}
}
