/*
 * Reads SIM details from TelephonyManager. getOperator maps the SIM operator code to OPERATOR,
 * with null or any unlisted code giving UNKNOWN. getPhoneNum returns the line number unchanged,
 * which may be null.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class MobileInfoUtil {
	public static enum OPERATOR {MOBILE,TELECOM,UNICOM,UNKNOWN};
	public static OPERATOR getOperator(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telManager.getSimOperator();
		// With no SIM the code may be null or empty. Both cases end as UNKNOWN: null is caught
		// here, and an empty string matches no case below.
		if( operator == null )
			return OPERATOR.UNKNOWN;
		else if ( operator.equals("46000") 
				|| operator.equals("46002") )
			return OPERATOR.MOBILE;//中国移动
		else if ( operator.equals("46001") )
			return OPERATOR.UNICOM;//中国联通
		else if ( operator.equals("46003") )
			return OPERATOR.TELECOM;//中国电信
		
		return OPERATOR.UNKNOWN;
	}
	/**
	 * 取用户电话号码，可能为null
	 */
	public static String getPhoneNum(Context context){
		TelephonyManager telManager = (TelephonyManager) context
		.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getLine1Number();
	}
}
