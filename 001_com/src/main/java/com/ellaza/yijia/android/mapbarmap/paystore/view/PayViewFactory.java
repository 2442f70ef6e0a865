/*
 * Builds the payment screen that matches a ViewPara's integer action type, passing the given
 * Context to the widget's constructor. Only the two-argument createView builds anything; the other
 * two overloads return null for any input.
 */
package com.ellaza.yijia.android.mapbarmap.paystore.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.yijia.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.MonthlyPayView;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.PayAlipayView;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.PayNetView;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.PayRefreshView;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.PayResultView;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.PerMonthPayView2;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.TelcomPayView;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.YeePayView1;
import com.ellaza.yijia.android.mapbarmap.paystore.view.widget.YeePayView2;

/**
 * 支付模块view工厂类
 */
public class PayViewFactory extends ViewFactoryAbs {
	
	@Override
	public View createView(Context context, ViewPara viewPara) {
		// Stays null, and is returned as null, when viewPara is null or its action type matches no
		// case below.
		View retView = null;
		if (viewPara != null) {
			// Example: action type 5002, sent by PayYeepayView1Event's next step, yields a
			// YeePayView2, and 1002, sent after a completed payment, yields a PayResultView.
			switch (viewPara.getActionType()) {
			case 1000:
				retView = new PayNetView(context);
				break;
				
			case 1001:
				retView = new PayAlipayView(context);
				break;
			case 5001:
				retView = new YeePayView1(context);
				break;
			case 5002:
				retView = new YeePayView2(context);
				break;
			case 1002:
				retView = new PayResultView(context);
				break;
			case 5003:
				retView = new PayRefreshView(context);
				break;
			// Codes 11000, 9002 and 8002 select the monthly, per-month and telecom payment
			// screens.
			case 11000:
				retView = new MonthlyPayView(context);
				break;
			case 9002:
				retView = new PerMonthPayView2(context);
				break;
			case 8002:
				retView = new TelcomPayView(context);
				break;
			
			}
		}
		return retView;
	}

	@Override
	public View createView(Context context, ViewGroup viewGroup,
			ViewPara viewPara) {

		// Returns null whatever the ViewGroup or ViewPara.
		return null;
	}

	@Override
	public View createView(Context context, ViewPara viewPara, Object obj) {
		// Returns null whatever the extra object.
		return null;
	}
}
