/*
 * Scrolls one line of text leftward, one pixel per frame, when its measured width is greater than
 * the view width. Otherwise it draws normally through TextView. onSizeChanged and setTextSize
 * measure the text and set the scroll range. onDraw moves the offset and invalidates itself again.
 * pauseMarquee holds the text still at both ends before it moves on or wraps back to the start.
 */
package com.ellaza.yijia.android.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoRunTextView extends TextView{

	private static Handler uiThreadHandler = new Handler();
	
	private int mCWidth;//可绘制文字区域宽度
	private int mCHeight;//可绘制文字区域高度
	private int mTextWidth;
	private int mTextHeight;
	private String mText;//要滚动的控件内String对象，即控件中的名字
	private Paint mTextPaint;//滚动控件内容的Paint对象
	private int mMarqueeLength;//滚动文字长度
	private boolean isMarquee;//是否滚动（若字符串内容的长度大于显示控件的大小则滚动）
	boolean isPauseMarquee = false;
	private  long mPauseTime = 2000;//滚动一次的停顿间隔
	private int mDy = 0;//滚动的距离的累加值，向左滚动，实际为偏移距离的负值
	private Rect mTextBounds = new Rect();//文字测量类
	private boolean canMarquee = false;
	
	public AutoRunTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public AutoRunTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AutoRunTextView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(isMarquee){
			// Baseline that centres the measured text height. For example, height 40 and text
			// height 20 give 10 + 20 - 2 = 28.
			int y = ((mCHeight - mTextHeight) / 2) + mTextHeight - 2;
			
			canvas.drawText(mText, -mDy, y, mTextPaint);
			
			if (canMarquee) {
				//实现自动滚动效果，因为需要向左滚动所以x的值取负数
				if(mDy == 0){
					pauseMarquee();
				}else if(mDy > mMarqueeLength){
					pauseMarquee();
				}else{
					mDy++;
					invalidate();
				}
			}
		}else{
			super.onDraw(canvas);
		}
	}

	public void pauseMarquee() {
		// The flag stops repeated redraws during a pause from posting extra runnables.
		if (!isPauseMarquee) {
			isPauseMarquee = true;
			// After mPauseTime the offset steps once, and past the range it wraps to 0. For
			// example, range 100 pauses at 0, scrolls 1 to 101, pauses, then jumps back to 0 and
			// pauses again.
			uiThreadHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mDy++;
					if(mDy > mMarqueeLength){
						mDy = 0;
					}
					isPauseMarquee = false;
					invalidate();
				}
			}, mPauseTime);
		}
	}
	
	public void reset() {
		mDy = 0;
	}
	
	public void setParentHeight(int parentHeight) {
	}
	
	/**
	 * 设置滚动字体颜色
	 */
	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		// In scrolling mode onDraw draws with this same paint, so the colour has to be set on it
		// too.
		getPaint().setColor(color);
	}
	
	/**
	 * 设置滚动字体大小
	 */
	@Override
	public void setTextSize(float size) {
		float previousSize = getPaint().getTextSize();
		super.setTextSize(size);
		if (size != previousSize) {
			mText = this.getText().toString();
			mTextPaint = this.getPaint();
			mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
			mTextHeight = mTextBounds.bottom - mTextBounds.top;
			mTextWidth = mTextBounds.right - mTextBounds.left;
			
			mMarqueeLength = mTextWidth - mCWidth;;
		
			if (mMarqueeLength > 0) {
	            isMarquee = true;
	            canMarquee = true;
	        }else{
	        	isMarquee = false;
	        	canMarquee = false;
	        }
		}
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCWidth = w;
		mCHeight = h;
		// The text is measured only on the first size change, and later sizes reuse that width.
		if(mTextPaint == null){
			mText = this.getText().toString();
			mTextPaint = this.getPaint();
			mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
			mTextHeight = mTextBounds.bottom - mTextBounds.top;
			mTextWidth = mTextBounds.right - mTextBounds.left;
		}
		mMarqueeLength = mTextWidth - mCWidth;;
		
		if (mMarqueeLength > 0) {
            isMarquee = true;
            canMarquee = true;
        }else{
        	isMarquee = false;
        	canMarquee = false;
        }
	}
	/**
	 * 停止滚动
	 */
	public void stopMarquee() {
		// onDraw keeps drawing at the current offset but stops moving and pausing; startMarquee
		// does not invalidate, so scrolling resumes on the next draw.
		canMarquee = false;
	}
	/**
	 * 开始滚动
	 */
	public void startMarquee() {
		canMarquee = true;
	}
	
}
