/*
 * ListView that hooks its recycler, so each row view moved to the scrap heap is passed to the
 * adapter's recycle. This happens only when the adapter is an MListViewAdapter; other adapters are
 * left alone.
 */
package com.ellaza.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose MListViewAdapter rows are told to free what they hold when they leave the list.
 */
public class MListView extends ListView {

	private boolean allowFirstAnimate = true;
	private final MListViewHandler handler = new MListViewHandler(this);

	public MListView(Context context) {
		super(context);
		init();
	}

	public MListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setRecyclerListener(new RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				// The adapter is looked up again on every recycle, so a later setAdapter takes
				// effect without registering the listener again.
				ListAdapter adapter = getAdapter();
				if (adapter instanceof MListViewAdapter) {
					((MListViewAdapter) adapter).recycle(view);
				}
			}
		});
	}

	/** Drops the rows, as the data store's screens do on leaving (AdapterView's own refuses). */
	@Override
	public void removeAllViews() {
		// removeAllViewsInLayout drops the children without requesting a new layout pass.
		removeAllViewsInLayout();
	}

	/** whether the rows may animate in when the list first shows */
	public void setAllowFirstAnimate(boolean allow) {
		allowFirstAnimate = allow;
	}
}
