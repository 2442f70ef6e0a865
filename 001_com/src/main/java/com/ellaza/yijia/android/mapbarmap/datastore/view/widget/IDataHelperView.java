package com.ellaza.yijia.android.mapbarmap.datastore.view.widget;

/**
 * Contract for a view holding four key strings, whose listener hears of going back or of the four
 * keys being submitted for registration.
 */
public interface IDataHelperView {

	void setKeys(String key1, String key2, String key3, String key4);
	
	String[] getKeys();

	void setOnActionListener(OnActionListener listener);

	OnActionListener getOnActionListener();

	public interface OnActionListener {

		void onRegister(String key1, String key2, String key3, String key4);

		void onBack();

	}

}
