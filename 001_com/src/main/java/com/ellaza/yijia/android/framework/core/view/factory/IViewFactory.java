/*
 * Creates a View for a ViewPara, either inside a given parent group, standalone, or with an extra
 * object.
 */
package com.ellaza.yijia.android.framework.core.view.factory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.yijia.android.framework.struct.ViewPara;

public interface IViewFactory {
	
	public View createView(Context context, ViewGroup view_base, ViewPara viewPara);

	public View createView(Context context, ViewPara viewPara);

	public View createView(Context context, ViewPara viewPara,Object obj);
}
