/*
 * Builds the phonebook view: only the two-argument createView produces anything, inflating the
 * phonebooks layout for the contacts-view action type and returning null for any other type, while
 * the other overloads always return null.
 */
package com.ellaza.yijia.android.mapbarmap.phone.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.yijia.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.phone.action.PhoneAction;

public class PhoneViewFactory extends ViewFactoryAbs {

	@Override
	public View createView(Context context, ViewPara para) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null ;
		switch(para.actionType){
		case PhoneAction.PHONE_CONTACTS_VIEW:
			// Inflated without a parent; PhoneViewHandle casts this root to PhoneView.
			view = inflater.inflate(R.layout.layout_phonebooks, null) ;
			break ;
		}
		return view ;
	}

	@Override
	public View createView(Context context, ViewGroup parentView,
			ViewPara para) {
		return null ;
	}

	@Override
	public View createView(Context context, ViewPara para, Object obj) {
		return null ;
	}

}
