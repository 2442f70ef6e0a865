/*
 * Data holder for one hot entry: a drawable resource id and a name, which HotAdapter binds into
 * ItemHotView, plus an enumHotType tag.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.view.widget;

public class ItemHotModel {
	private int mImageResId;
	private String mName;
	private enumHotType mType;

	public void setType(enumHotType mType) {
		this.mType = mType;
	}

	public enumHotType getType() {
		return mType;
	}

	public void setImageResId(int mImageResId) {
		this.mImageResId = mImageResId;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public int getImageResId() {
		return mImageResId;
	}

	public String getName() {
		return mName;
	}


}
