/*
 * Callback contract through which a view reports a back action or a forward step carrying a
 * Bundle.
 */
package com.ellaza.yijia.android.mapbarmap.ad.view;

import android.os.Bundle;

public interface AdInsuranceInterface {
	public interface OnActionListener {
		void onBack();

		void onNext(Bundle bundle);
	}

	public void setOnActionListener(OnActionListener listener);

	public OnActionListener getOnActionListener();
}
