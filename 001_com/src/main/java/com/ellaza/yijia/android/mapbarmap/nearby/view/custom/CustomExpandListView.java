/*
 * Expandable list that draws a shadow strip over the first child and the last child of an expanded
 * group. The adapter records which child views are first and last while it builds them.
 * setExpandGroupFlag and collapseGroup turn drawing on or off. After the normal child drawing,
 * dispatchDraw positions each shadow from window coordinates relative to the list.
 */
package com.ellaza.yijia.android.mapbarmap.nearby.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.log.Log;

/**
 * Expandable list view that draws shadows above the first and below the last child of an expanded group.
 */
public class CustomExpandListView extends ExpandableListView {
	public static final String TAG = "CustomExpandListView";
	private Drawable firstDrawable;
	private Drawable lastDrawable;
	/**
	 * Holds the same adapter as super; the cast in setAdapter means any other adapter type throws
	 * ClassCastException.
	 */
	private CustomExpandListAdapter adapter ;
	private boolean isExpand;
	/**
	 * These location arrays and the Rect are reused on every draw instead of being allocated each
	 * frame.
	 */
	private int[] this_loc = new int[2];
	private Rect bounds = new Rect();
	private int[] location = new int[2];

	public CustomExpandListView(Context context) {
		super(context);
		init(context);
	}

	public CustomExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomExpandListView(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		firstDrawable = context.getResources().getDrawable(R.drawable.shadow_line);
		lastDrawable  = context.getResources().getDrawable(R.drawable.shadow_line_bottom);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = (CustomExpandListAdapter)adapter;
	}
	
	
	 
	/**
	 * Sets the expanded flag and clears the adapter's remembered first/last child views.
	 * @param isExpand 
	 */
	public void setExpandGroupFlag(boolean isExpand){
		this.isExpand = isExpand;
		// The adapter must already be set, or this call throws NullPointerException. Clearing the
		// remembered views stops shadows from being drawn on views of the previous group.
		adapter.clearChildView();
		Log.d(TAG,"isExpand:"+isExpand);
	}
	
	
	@Override
    public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadows are drawn after super, so they lie on top of the children.
		if(isExpand){
			getLocationInWindow(this_loc);
			if (adapter != null) {
				View view = adapter.getFirstChildView();
				canvas.save();
				// A view with no parent has been detached from the list, so its window position is
				// meaningless.
				if (view != null && view.getParent() != null) {
					view.getLocationInWindow(location);
					bounds.left = location[0] - this_loc[0];
					// Converts to list coordinates. Example: list at window y=100, child at y=160
					// gives top 58 (2 px above the child) and bottom 73, a 15 px strip.
					bounds.top = location[1] - this_loc[1]-2;
					bounds.right =  bounds.left+ getWidth();
					bounds.bottom = bounds.top+15;
					firstDrawable.setBounds(bounds);
					firstDrawable.draw(canvas);
				}

				view = adapter.getLastChildView();
				if (view != null  && view.getParent() != null ) {
					view.getLocationInWindow(location);
					bounds.left = location[0] - this_loc[0];
					// The strip covers the bottom 15 px of the last child. Example: child at y=400
					// with height 60, list at y=100: top 345, bottom 360.
					bounds.top = location[1]-this_loc[1] + view.getHeight()-15;
					bounds.right =  bounds.left + getWidth();
					bounds.bottom = bounds.top+15;
					lastDrawable.setBounds(bounds);
					lastDrawable.draw(canvas);
				}
				canvas.restore();
			}
		}
	}

	@Override
	public boolean collapseGroup(int groupPos) {
		// Clears the flag before collapsing so the next dispatchDraw skips the shadows.
		isExpand =false;
		return super.collapseGroup(groupPos);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.d(TAG,"onSizeChanged.w:"+w + " h:"+h+" oldw:"+oldw + " oldh:"+oldh);
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
