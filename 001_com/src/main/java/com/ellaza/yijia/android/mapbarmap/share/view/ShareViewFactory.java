/*
 * Creates the share screen's root view for the view framework. All three short overloads forward
 * to the four-argument createView, passing null for the missing parent or extra object, and that
 * method ignores both. It looks only at the action type: 1024 gives a new ShareView, and any other
 * value returns null.
 */
package com.ellaza.yijia.android.mapbarmap.share.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.yijia.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.share.view.widget.ShareView;

/**
 * 
 * @Description 分享viewFactory
 */
public class ShareViewFactory extends ViewFactoryAbs {

	@Override
	public View createView(Context context, ViewPara viewPara) {
		return createView(context, null, viewPara, null);
	}

	@Override
	public View createView(Context context, ViewPara viewPara, Object obj) {
		return createView(context, null, viewPara, obj);
	}

	@Override
	public View createView(Context context, ViewGroup parent, ViewPara viewPara) {
		return createView(context, parent, viewPara, null);
	}

	public View createView(Context context, ViewGroup parent, ViewPara viewPara, Object obj) {
		View retView = null;
		// Callers get null for any action type other than 1024.
		switch (viewPara.getActionType()) {
		case 1024:
			retView = new ShareView(context);
			break;
		default:
			break;
		}
		return retView;
	}

}
