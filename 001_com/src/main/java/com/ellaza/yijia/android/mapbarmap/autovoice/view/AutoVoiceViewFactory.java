/*
 * Builds views for the auto-voice screen. Only the two-argument createView returns a view,
 * inflating the autovoice_ui layout for INIT_ACTION; other actions and the other two overloads
 * return null.
 */
package com.ellaza.yijia.android.mapbarmap.autovoice.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.yijia.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.autovoice.action.AutoVoiceAction;

public class AutoVoiceViewFactory extends ViewFactoryAbs{

	@Override
	public View createView(Context context, ViewPara viewPara) {
		LayoutInflater linflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so whoever adds it supplies the layout params, as
		// showView does.
		if(viewPara.actionType == AutoVoiceAction.INIT_ACTION){
			return linflater.inflate(R.layout.autovoice_ui, null);
		}  
		return null;
	}

	@Override
	public View createView(Context context, ViewGroup parentView,ViewPara viewPara) {
		return null;
	}

	@Override
	public View createView(Context context, ViewPara viewPara, Object obj) {
		return null;
	}

	
}
