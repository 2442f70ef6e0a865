/*
 * Draws a ring of three concentric circles for the HUD compass, all in the hud_color resource: two
 * thin 1px outlines and a thicker 8px band between them. The circle bounds are fixed once in init
 * from the minimum size of the hud_compass drawable. onMeasure asks for that same size plus 10px,
 * so the rings fit inside the measured box.
 */
package com.ellaza.yijia.android.mapbarmap.map.view.hud;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellaza.yijia.android.mapbarmap.R;

public class CircleProgress extends LinearLayout {
	private float strokeWidth = 1;
	private Paint mPaint;
	private RectF mOval;
	private RectF mOval2;
	private RectF mOval3;
	private ImageView imageView;
	private Drawable mBackgroundPicture;
	private Paint progressPaint;

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	public CircleProgress(Context context) {
		super(context);
		this.init(context);
	}

	private void init(Context context) {
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
		this.mPaint.setStyle(Paint.Style.STROKE);
		this.mPaint.setStrokeWidth(strokeWidth);
		this.mPaint.setColor(context.getResources().getColor(R.color.hud_color)); // 设置圆弧的颜色

		this.progressPaint = new Paint();
		this.progressPaint.setAntiAlias(true);
		this.progressPaint.setStyle(Paint.Style.STROKE);
		this.progressPaint.setColor(context.getResources().getColor(R.color.hud_color)); // 设置圆弧的颜色
		this.progressPaint.setStrokeWidth(8); // 设置画笔宽度为8px

		Drawable background = getContext().getResources().getDrawable(
				R.drawable.hud_compass);
		// The insets nest the rings inside a box the drawable's size plus 10. For a 100x100
		// drawable, the inner circle spans 8..102, the outer 1..109 and the middle 4..105. The
		// middle circle's 8px stroke then reaches about 0..109.
		mOval = new RectF(8, 8,
				background.getMinimumWidth() + 2, background.getMinimumHeight() + 2); // 内圈
		mOval2 = new RectF(1, 1,
				background.getMinimumWidth() + 9, background.getMinimumHeight() + 9); // 外圈
		mOval3 = new RectF(4, 4,
				background.getMinimumWidth()+5,background.getMinimumHeight() + 5); // 中间的粗圈

		imageView = new ImageView(context);
		imageView.setBackgroundColor(Color.WHITE);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawArc(mOval, 0, 360, true, mPaint);
		canvas.drawArc(mOval2, 0, 360, true, mPaint);
		// The thick band is drawn last, so it paints over the thin outer outline where that
		// outline lies inside the band.
		canvas.drawArc(mOval3, 0, 360, false, progressPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		this.mBackgroundPicture = this.getContext().getResources()
				.getDrawable(R.drawable.hud_compass);
		// The desired size comes from the drawable, not from the spec. resolveSize then clamps it
		// to an AT_MOST limit or replaces it with an EXACTLY size.
		if (this.mBackgroundPicture != null) {
			width = this.mBackgroundPicture.getMinimumWidth() + 10;
			height =this.mBackgroundPicture.getMinimumHeight() + 10;
		}
		width = resolveSize(width, widthMeasureSpec);
		height = resolveSize(height, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

}
