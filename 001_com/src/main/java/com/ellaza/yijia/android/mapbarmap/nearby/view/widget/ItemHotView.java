/*
 * Row view for one hot entry, built on ViewWidgetAbs. onCreateView inflates
 * item_nearby_hot_layout, and onFindView looks up its image and name views. The constructor calls
 * initView, and HotAdapter fills the row through the two setters.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.view.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

public class ItemHotView extends ViewWidgetAbs {
	private ImageView mImageView;
	private TextView mNameView;

	public ItemHotView(Context context) {
		super(context);
		initView();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.item_nearby_hot_layout);

	}

	@Override
	protected void onFindView() {
		mImageView = (ImageView) findViewById(R.id.item_nearby_hot_layout_image_id);
		mNameView = (TextView) findViewById(R.id.item_nearby_hot_layout_name_id);
	}

	/**
	 * mImageView and mNameView are assigned only in onFindView, so both setters depend on it
	 * having run.
	 */
	public void setImageResId(int resId) {
		mImageView.setImageResource(resId);
	}

	public void setName(String name) {
		mNameView.setText(name);
	}

}
