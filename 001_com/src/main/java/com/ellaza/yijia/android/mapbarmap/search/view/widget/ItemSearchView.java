/*
 * List item widget that builds item_search_normal_layout and shows an icon and a name.
 */
package com.ellaza.yijia.android.mapbarmap.search.view.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

public class ItemSearchView extends ViewWidgetAbs {

	private ImageView mImageView;
	private TextView mNameView;

	public ItemSearchView(Context context) {
		super(context);
		// The setters below dereference the fields assigned in onFindView. If that lookup has not
		// run, they throw NullPointerException.
		initView();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.item_search_normal_layout);
	}

	@Override
	protected void onFindView() {
		mImageView = (ImageView) findViewById(R.id.item_nearby_hot_layout_image_id);
		mNameView = (TextView) findViewById(R.id.item_nearby_hot_layout_name_id);
	}

	/**
	 * resId must be a drawable resource id, because it is passed straight to
	 * ImageView.setImageResource.
	 */
	public void setImageResId(int resId) {
		mImageView.setImageResource(resId);
	}

	public void setName(String name) {
		mNameView.setText(name);
	}

}
