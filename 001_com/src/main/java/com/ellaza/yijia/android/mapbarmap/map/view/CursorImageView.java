/*
 * Draws its image as a cursor, rotated about the view centre to follow the line from the car's
 * screen position to that centre. getAngle projects the car point from NaviManager into screen
 * coordinates and measures the angle. onDraw shifts that angle by 90 degrees before rotating the
 * canvas.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ellaza.android.maps.MapController;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;

public class CursorImageView extends ImageView {
	private double rotate = 0.0;
	private int mHalfWidth;
	private int mHalfHeight;

	public void setRotate(double rotate) {
		this.rotate = rotate;
	}

	public CursorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public CursorImageView(Context context) {
		this(context, null, android.R.attr.mapViewStyle);
	}

	public CursorImageView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.mapViewStyle);
	}

	protected Drawable boundCenterMiddle(Drawable balloon) {
		int width = balloon.getIntrinsicWidth();
		final int w2 = width / 2;
		int height = balloon.getIntrinsicHeight();
		final int h2 = height / 2;
		// Centres the bounds on the origin to match the translate in onDraw. For width 31, w2 is
		// 15 and the bounds run from -15 to 16.
		balloon.setBounds(-w2, -h2, width - w2, height - h2);
		return balloon;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(mHalfWidth, mHalfHeight);
		boundCenterMiddle(getDrawable());
		canvas.rotate(getAngleOffset(getAngle(), 90));
		getDrawable().draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
		// Calculates width & height
		final int width = getDrawable().getIntrinsicWidth();
		final int height = getDrawable().getIntrinsicHeight();
		// Each side is raised to at least the drawable's intrinsic size, and the halves become the
		// centre that onDraw rotates about.
		final int myWidth = w < width ? width : w;
		final int myHeight = h < height ? height : h;

		mHalfWidth = myWidth / 2;
		mHalfHeight = myHeight / 2;

		super.onSizeChanged(myWidth, myHeight, oldw, oldh);
	}

	private float getAngleOffset(double angle, int offset) {
	    // Adding 360 keeps the result non-negative for angles down to -270. For example, 0 gives
	    // 270 and -90 gives 180.
	    return (float)((angle-offset+360) % 360);
	}
	
	public Point getCurrentPoint(){
		return new Point(0,0);
	}
	
	public double getAngle() {
		MapController projection = NaviManager.getNaviManager().getNaviMapView().getController();
		Point p = NaviManager.getNaviManager().getNaviController().getCarPoint();
		// A null car point becomes world (0,0).
		Point mypos = (p!= null&& (p.x!=p.y || p.x !=0) )? p : new Point(0,0);
		PointF point = projection.world2screen(mypos);
		int px1 = (int) point.x;
		int py1 = (int) point.y;
		int[] location = new int[2];
		this.getLocationInWindow(location);
		int px2 = location[0] + this.getWidth() / 2;
		int py2 = location[1] + this.getHeight() / 2;
		int x = px2 - px1;
		int y = py2 - py1;
		double hyp = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));// 斜边长度
		double cos = x / hyp;
		double rad = Math.acos(cos);
		double deg = 180 / (Math.PI / rad);
		// acos gives 0 to 180 degrees, and the sign of y extends this to -180..180. For example,
		// x=0 and y=-5 give hyp 5, 90 degrees, then -90.
		if (y < 0)
			deg = -deg;
		else if (y == 0 && x < 0)
			deg = 180;
		return deg;
	}
	
}
