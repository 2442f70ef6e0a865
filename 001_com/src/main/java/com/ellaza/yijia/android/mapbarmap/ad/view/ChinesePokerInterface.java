package com.ellaza.yijia.android.mapbarmap.ad.view;

public interface ChinesePokerInterface {
	void setOnActionListener(OnActionListener l);

	OnActionListener getOnActionListener();

	public interface OnActionListener {
		void onBack();
	}
}
