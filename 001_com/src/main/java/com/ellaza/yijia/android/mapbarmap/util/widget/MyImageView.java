/*
 * Image view that remembers which URL it should show, so ImageCache can skip a late download meant
 * for an earlier URL.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 网络图片控件：记住要显示的图片地址，由 ImageCache 取图后填入
 */
public class MyImageView extends ImageView {
	private ImageCache mImageCache;
	private String mUrl;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置图片缓存和要显示的图片地址；地址变了，之前还在取的图片就不再填入
	 */
	public void setImageCache(ImageCache imageCache, String url) {
		mImageCache = imageCache;
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * 释放显示的图片
	 */
	public void recycle() {
		// Clears the shown image; mUrl stays as it was.
		setImageDrawable(null);
	}
}
