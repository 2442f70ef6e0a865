/*
 * Wraps a POI as a map Annotation and shapes its callout. The one-argument constructor uses icon
 * 1101 with a fixed pivot. The two-argument one takes the icon, pivots and optional label from a
 * GLAnnotIconInfo, sets title and subtitle from the POI, and places the callout anchor. The left
 * and right icon setters each read the callout style, change one field and pass it back to
 * setCalloutStyle.
 */
package com.ellaza.yijia.android.overlay;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;

import com.ellaza.map.Annotation;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.Vector2D;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

public class MMarker {
	
	public int mIndex;
	
	public POIObject mPoi;
	public Annotation mAnnot;
	
	public int offsetX;
	public int offsetY = -24;
	
	public int mFlag = -1;
	public int startPosition;
	
	public boolean mIsDetailTip = true;
	public boolean mIsAvailPhone = false;
	
	public MMarker(POIObject poi) {
		this.mPoi = poi;
        // Pivot is horizontally centered and 82% of the way down the icon.
        Vector2D pivot = new Vector2D(0.5f, 0.82f);
        this.mAnnot = new Annotation(2, poi.getPoint(), 1101, pivot);
	}
	
	public MMarker(POIObject poi, GLAnnotIconInfo info) {
		mPoi = poi;
		
		// info must not be null, since its fields are read here before any check.
		PointF iconPvoit = info.iconPvoit;
		if (iconPvoit == null) {
			// Icon 1101 defaults to a lower-middle pivot, other icons to bottom-center, so the point
			// sits at the icon's base.
			iconPvoit = info.iconId == 1101
					? new PointF(0.5f, 0.82f)
					: new PointF(0.5f, 1.0f);
		}
		
		mAnnot = new Annotation(2, poi.getPoint(), info.iconId, new Vector2D(iconPvoit.x, iconPvoit.y));
		mAnnot.setTitle(poi.getFitName());
		mAnnot.setSubtitle(poi.getAddress());
		
		if (info != null) {
			if (null != info.iconText) {
				int color = Color.WHITE;
				// A zero color falls back to white; colors with the alpha high bit set
				// are negative ints and are used as given.
				if (info.iconTextColor != 0) {
					color = info.iconTextColor;
				}
				
				// The label pivot defaults to (0.5, 0.4) unless iconTextPvoit is given.
				Vector2D iconTextPivot = new Vector2D(0.5f, 0.4f);
				if (null != info.iconTextPvoit)
				{
					iconTextPivot = new Vector2D(info.iconTextPvoit.x, info.iconTextPvoit.y);
				}
				
				mAnnot.setIconText(info.iconText, color, iconTextPivot);
			}
		}
		
		PointF tipPvoit = info.tipPvoit;
		// Without tipPvoit the callout anchor is (0.5, 0.0), horizontally centered.
		if (tipPvoit == null) {
			tipPvoit = new PointF(0.5f, 0.0f);
		}
		
		CalloutStyle calloutStyle = mAnnot.getCalloutStyle();
		calloutStyle.anchor.set(tipPvoit.x, tipPvoit.y);
		mAnnot.setCalloutStyle(calloutStyle);
	}
	
	/**
	 * Returns false and changes nothing when mAnnot is null. Both constructors set mAnnot, so this
	 * happens only if the public field is cleared later.
	 */
	public boolean setMMarkerIDLeft(int id) {
		if (mAnnot == null) {
			return false;
		}
		
		CalloutStyle calloutStyle = mAnnot.getCalloutStyle();
		calloutStyle.leftIcon = id;
		mAnnot.setCalloutStyle(calloutStyle);
		return true;
	}
	
	public boolean setMMarkerIDRight(int id) {
		if(mAnnot == null) {
			return false;
		}
		
		CalloutStyle calloutStyle = mAnnot.getCalloutStyle();
		calloutStyle.rightIcon = id;
		mAnnot.setCalloutStyle(calloutStyle);
		return true;
	}
	
	/**
	 * Returns mIndex, or 0 when there is no annotation. No constructor assigns mIndex, so it reads
	 * 0 until a caller sets it.
	 */
	public int getMMarkerId() {
		if(mAnnot == null) {
			return 0;
		}
		return this.mIndex;
	}
	
	public Annotation getAnnot() {
		return mAnnot;
	}
	
	public Point getPoint() {
		return mPoi.getPoint();
	}
	
	/**
	 * Unlike the setters there is no null check, so mAnnot must be set.
	 */
	public void setClickable(boolean clickable) {
		mAnnot.setClickable(clickable);
	}
	
}
