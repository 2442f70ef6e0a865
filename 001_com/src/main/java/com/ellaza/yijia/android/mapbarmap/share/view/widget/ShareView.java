/*
 * Widget whose only work is inflating the share_home layout: its constructor calls initView, and
 * the find, style and register hooks have empty bodies.
 */
package com.ellaza.yijia.android.mapbarmap.share.view.widget;

import android.content.Context;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.util.widget.ViewWidgetAbs;

public class ShareView extends ViewWidgetAbs{
	
	public ShareView(Context context) {
		super(context);
		initView();
	}

	@Override
	protected void onCreateView() {
		createViewFromId(R.layout.share_home);
	}

	@Override
	protected void onFindView() {
		
	}

	@Override
	protected void onInitStyleView() {
		
	}

	@Override
	protected void onRegisterView() {
		
	}

}
