/*
 * Base for search beans that keeps the ISearchBean fields in plain members; subclasses add their
 * own lists and fields.
 */
package com.ellaza.yijia.android.mapbarmap.search.bean;

import android.os.Bundle;

import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;

public abstract class SearchBean  implements ISearchBean{
	
	/*
	 * 序列号
	 */
	private int mSerial = 0;
	
	private Object mTag; 
	
	private Bundle mExtras;
	
	private ActPara mPara;
	
	/**
	 * Extras starts as an empty Bundle, so getExtras() is non-null until setExtras replaces it.
	 * The serial is drawn from FrameHelper once here and has no setter, so it stays fixed for the
	 * bean's life.
	 */
	public SearchBean(){
		mExtras = new Bundle();
		mSerial = FrameHelper.getSerial();
	}

	@Override
	public Bundle getExtras() {
		return mExtras;
	}

	@Override
	public void setExtras(Bundle extras) {
		mExtras = extras;
	}

	@Override
	public int getSerial() {
		return mSerial;
	}

	@Override
	public Object getTag() {
		return mTag;
	}

	@Override
	public void setTag(Object tag) {
		mTag = tag;
	}

	@Override
	public void setPara(ActPara para) {
		mPara = para;
	}

	@Override
	public ActPara getPara() {
		return mPara;
	}
}
