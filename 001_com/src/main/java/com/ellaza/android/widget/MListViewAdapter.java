package com.ellaza.android.widget;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * Adapter of an MListView: a row leaving the list is handed to recycle.
 */
public abstract class MListViewAdapter extends BaseAdapter {

	/** frees what the row view holds; adapters whose rows hold nothing keep this empty one */
	public void recycle(View view) {
	}
}
