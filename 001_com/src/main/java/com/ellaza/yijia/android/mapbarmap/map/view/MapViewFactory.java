/*
 * Inflates a map view chosen by the integer actionType on a ViewPara, using the LayoutInflater
 * taken from the given context. Only the two-argument createView builds anything. The other two
 * overloads return null, and so does this one when no actionType matches.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellaza.yijia.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;

/**
 * 地图相关视图的ViewPara实现类
 */
public class MapViewFactory extends ViewFactoryAbs {

	/**
	 * Codes compared with viewPara.actionType in createView. The codes 1000, 1021 and 1003 are
	 * matched there as bare literals.
	 */
	public static final int MAP_BUBBLE = 2021;
	public static final int MAP_INFO_BUBBLE = 2022;
	public static final int MAP_BUBBLE_LEFT_RIGHT = 2023;
	@Override
	public View createView(Context context, ViewPara viewPara) {
		View view = null;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (viewPara.actionType == 1000){
			// Each inflate call passes a null root with attachToRoot false, so the returned view
			// has no parent and the caller must add it to a container.
			view = inflater.inflate(R.layout.map_splash, null, false);
		}else if (viewPara.actionType == 1021){
			view = inflater.inflate(R.layout.map, null, false);
		}else if(viewPara.actionType == MAP_BUBBLE){
			view = inflater.inflate(R.layout.map_bubble_left, null, false);
		}else if(viewPara.actionType == MAP_INFO_BUBBLE){
			view = inflater.inflate(R.layout.map_bubble, null, false);
		}else if(viewPara.actionType == 1003){
			// 只取出相机预览的SurfaceView
			LinearLayout camera_view = (LinearLayout) inflater.inflate(R.layout.map_ar_camera, null, false);
			// The SurfaceView is detached from the inflated LinearLayout before it is returned.
			// Android refuses to add a view that already has a parent to another container.
			SurfaceView preview = (SurfaceView) camera_view.findViewById(R.id.surface_camera);
			camera_view.removeView(preview);
			view = preview;
		}else if(viewPara.actionType == MAP_BUBBLE_LEFT_RIGHT){
			view = inflater.inflate(R.layout.map_bubble_left_right, null, false);
		}
		// Stays null when actionType matches none of the branches above.
		return view;
	}

	@Override
	public View createView(Context context, ViewPara viewPara, Object object) {
		return null;
	}

	@Override
	public View createView(Context context, ViewGroup viewGroup,
			ViewPara viewPara) {
		return null;
	}
}
