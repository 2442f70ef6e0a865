package com.ellaza.android.machine.widget;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * List adapter whose rows can be told to free what they hold.
 */
public abstract class MListViewAdapter extends BaseAdapter {

	/**
	 * Frees what the row view holds when it leaves the list.
	 */
	public abstract void recycle(View view);
}
