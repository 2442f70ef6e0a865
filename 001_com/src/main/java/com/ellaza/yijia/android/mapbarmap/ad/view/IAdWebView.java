/*
 * Contract for a view that holds one OnActionListener and can call its onBack.
 */
package com.ellaza.yijia.android.mapbarmap.ad.view;

public interface IAdWebView {
	void setOnActionListener(OnActionListener l);

	OnActionListener getOnActionListener();

	public interface OnActionListener {
		void onBack();
	}
}
