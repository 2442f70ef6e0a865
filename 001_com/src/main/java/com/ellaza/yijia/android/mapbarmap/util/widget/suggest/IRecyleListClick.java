/*
 * Extends IRecyle with three list-event callbacks, one taking adapter, view, value and position,
 * plus view clicks.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget.suggest;

import android.view.View;

import com.ellaza.yijia.android.mapbarmap.util.widget.BaseAdapterAbs;

public  interface IRecyleListClick extends IRecyle{
	void listEventA(int pos);
	void listEventB(BaseAdapterAbs adapter, View view, String value, int pos);
	void listEventC();
	void onClick(View v);
}
