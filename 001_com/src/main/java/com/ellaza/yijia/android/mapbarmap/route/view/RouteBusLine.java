/*
 * An AbsLinearLayout whose init and reflash overrides are empty, so beyond the two view
 * constructors it adds no child views or behaviour of its own.
 */
package com.ellaza.yijia.android.mapbarmap.route.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ellaza.yijia.android.mapbarmap.route.view.absobject.AbsLinearLayout;

public class RouteBusLine extends  AbsLinearLayout{

	
	
	public RouteBusLine(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public RouteBusLine(Context context) {
		super(context);
		
	}
	@Override
	public void init() {
		
	}

	@Override
	public void reflash() {
		
	}

}
