/*
 * Holds the data for one share: message text, link, image scale type, and an image given either as
 * a bitmap or as a drawable resource id. ShareViewEvent uses the bitmap first and falls back to
 * the resource id only when it is positive.
 */
package com.ellaza.yijia.android.mapbarmap.share.model;

import android.graphics.Bitmap;
import android.widget.ImageView.ScaleType;

public class ShareModel {
	
	/**
	 * Defaults to CENTER, so a model whose scale type was never set still gives ImageView a valid
	 * value.
	 */
	private ScaleType mScaleType=ScaleType.CENTER;
	
	private String mName;
	
	private String mUrl;
	
    private Bitmap mImage;
	
	/**
	 * Zero, the int default, means no resource, because the share view only uses ids greater than
	 * zero.
	 */
	private int mResId;

	public String getmUrl() {
		return mUrl;
	}
	
	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public void setScaleType(ScaleType scaleType) {
		this.mScaleType=scaleType;
	}
	
	public ScaleType getScaleType() {
		return this.mScaleType;
	}
	
	public void setName(String name) {
		this.mName=name;
	}
	
	public String getName() {
		return this.mName;
	}
	
	public void setImage(Bitmap image) {
		this.mImage=image;
	}
	
	public Bitmap getImage() {
		return this.mImage;
	}
	
	public void  setResId(int resId) {
		this.mResId=resId;
	}
	
	public int getResId(){
		return this.mResId;
	}
	
}
