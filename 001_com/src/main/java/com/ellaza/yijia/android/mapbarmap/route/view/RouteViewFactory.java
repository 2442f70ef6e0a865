/*
 * Builds the route screen's views by inflating one of three layouts chosen by the request's action
 * type. Only the two-argument createView produces a view; the other two overloads always return
 * null.
 */
package com.ellaza.yijia.android.mapbarmap.route.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.yijia.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;

public class RouteViewFactory extends ViewFactoryAbs {

	@Override
	public View createView(Context context, ViewPara viewPara, Object para) {
		return null;
	}

	/**
	 * 显示路线规划结果Activity视图
	 */
	@Override
	public View createView(Context context, ViewPara viewPara) {
		View routeView = null;
		LayoutInflater linflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Action type 393224 inflates route, 393223 inflates route_title and 393222 inflates
		// route_body. Any other value falls through to the default, so null is returned and
		// callers must handle a missing view.
		switch (viewPara.getActionType()) {
		case 393224:
			routeView = linflater.inflate(R.layout.route, null);
			break;
		case 393223:
			routeView = linflater.inflate(R.layout.route_title, null);
			break;
		case 393222:
			routeView = linflater.inflate(R.layout.route_body, null);
			break;
		default:
			break;
		}
		return routeView;
	}

	@Override
	public View createView(Context context, ViewGroup viewType,
			ViewPara viewPara) {
		return null;
	}
}
