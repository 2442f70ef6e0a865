/*
 * Icon settings for a map annotation: id, pivots, optional label and color.
 */
package com.ellaza.yijia.android.overlay;

import android.graphics.PointF;

public class GLAnnotIconInfo {
	public int iconId;
	public PointF iconPvoit;
	public PointF tipPvoit;
	public String iconText;
	
	public int iconTextColor;
	
	public PointF iconTextPvoit;
}
