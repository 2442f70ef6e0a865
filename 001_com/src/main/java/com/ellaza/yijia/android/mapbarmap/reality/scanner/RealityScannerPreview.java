/*
 * Sizes a SurfaceView to a fixed width-to-height ratio inside the space offered, or measures
 * normally when the ratio is DONT_CARE.
 */
package com.ellaza.yijia.android.mapbarmap.reality.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 实景摄像头预览，可按宽高比调整大小，DONT_CARE表示不限制比例
 */
public class RealityScannerPreview extends SurfaceView {

	public static final float DONT_CARE = 0.0f;

	private float mAspectRatio = DONT_CARE;

	public RealityScannerPreview(Context context) {
		super(context);
	}

	public RealityScannerPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAspectRatio(float aspectRatio) {
		if (mAspectRatio != aspectRatio) {
			mAspectRatio = aspectRatio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mAspectRatio != DONT_CARE) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = MeasureSpec.getSize(heightMeasureSpec);
			// The side that is too long is shrunk. At ratio 1.5, an offered 1000x600 gives 900x600
			// and an offered 600x1000 gives 600x400. Measure-spec modes are not consulted.
			if (width > height * mAspectRatio) {
				width = (int) (height * mAspectRatio);
			} else {
				height = (int) (width / mAspectRatio);
			}
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
