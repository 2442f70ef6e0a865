/*
 * A Gallery whose onFling returns false without calling the superclass, so a fast swipe gets no
 * fling scroll and only the drag itself moves the images.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * POI详情的图片列表: 一次滑动只翻一张图片
 */
public class CustomGallery extends Gallery {

	public CustomGallery(Context context) {
		super(context);
	}

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
}
