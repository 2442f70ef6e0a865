/*
 * Builds search widgets from the action type in a ViewPara, with each of the three constants
 * choosing one widget class. The two-argument form passes a null extra argument to the
 * three-argument form, which never reads it. The ViewGroup form handles only the condition and
 * result types, so the station/bus-line type yields null there.
 */
package com.ellaza.yijia.android.mapbarmap.search.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.yijia.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.search.view.widget.SCHConditionView;
import com.ellaza.yijia.android.mapbarmap.search.view.widget.SCHResultView;
import com.ellaza.yijia.android.mapbarmap.search.view.widget.SCHStationAndBusLineResultView;

public class SearchViewFactory extends ViewFactoryAbs {
	public static final int CREATE_CONDITION_VIEW_HD = 20001;
	public static final int CREATE_REUSLT_VIEW_HD = 20002;
	public static final int CREATE_STATION_BUSLINE_VIEW_HD = 20003;

	@Override
	public View createView(Context context, ViewPara viewPara) {
		return createView(context, viewPara, null);
	}

	@Override
	public View createView(Context context, ViewPara viewPara, Object para) {
		View v = null;
		// The context must be a MapViewActivity, or this cast throws ClassCastException before any
		// view is built.
		MapViewActivity element = (MapViewActivity) context;

		switch (viewPara.getActionType()) {
		case CREATE_CONDITION_VIEW_HD:
			v = new SCHConditionView(context);
			break;
		case CREATE_REUSLT_VIEW_HD:
			v = new SCHResultView(context);
			break;
		case CREATE_STATION_BUSLINE_VIEW_HD:
			v = new SCHStationAndBusLineResultView(context);
			break;
		// Unknown action types leave v null, so callers get null back and must check for it.
		default:
			break;
		}
		return v;
	}

	@Override
	public View createView(Context context, ViewGroup viewGroup,
			ViewPara viewPara) {
		View v = null;
		switch (viewPara.getActionType()) {
		case CREATE_CONDITION_VIEW_HD:
			v = new SCHConditionView(context);
			break;
		case CREATE_REUSLT_VIEW_HD:
			v = new SCHResultView(context);
			break;
		default:
			break;
		}
		return v;
	}

}
