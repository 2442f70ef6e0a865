/*
 * Opens the phonebook screen by building a ViewPara tagged with the contacts-view action type and
 * having the view event send it to PhoneAction while pushing a history entry.
 */
package com.ellaza.yijia.android.mapbarmap.phone.util;

import android.content.Context;

import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.phone.action.PhoneAction;

/**
 * 	电话号码工具类
 */
public class PhoneUtil {
	public static void phoneContactsInfo(Context context,ViewEventAbs viewEvent){
		ViewPara viewPara = new ViewPara() ;
		viewPara.setActionType(PhoneAction.PHONE_CONTACTS_VIEW) ;
		viewEvent.sendActionAndPushHistory(viewPara, PhoneAction.class) ;
	}
}
