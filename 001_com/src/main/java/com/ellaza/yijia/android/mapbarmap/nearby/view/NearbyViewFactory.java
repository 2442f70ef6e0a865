/*
 * Builds the view for the nearby screen. Only the two-argument createView produces anything: it
 * inflates nearby_moreinfo_ui when the action type is 1073741826. Every other action type, and
 * both other overloads, return null. NearbyViewHandler creates this factory in init and uses it to
 * show the more-info screen.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.yijia.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;

public class NearbyViewFactory extends ViewFactoryAbs {
	
	@Override
	public View createView(Context context, ViewPara viewPara) {
		LayoutInflater linflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = null;
		// Inflated with a null root, so the view is detached and the caller must attach it, as
		// FrameHelper.showView does in the handler.
		if(viewPara.actionType == 1073741826){
			v = linflater.inflate(R.layout.nearby_moreinfo_ui, null);
		}
		return v;
	}
	
	@Override
	public View createView(Context context, ViewGroup parent, ViewPara viewPara) {
		return null;
	}

	@Override
	public View createView(Context context, ViewPara viewPara, Object obj) {
		return null;
	}
}
