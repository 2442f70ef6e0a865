/*
 * Transparent overlay that draws one red rectangle and a green text line holding two numbers. The
 * listener callback scales camera-frame coordinates to this view's size and stores them and the
 * two numbers in fields. It then requests a redraw, and draw reads the fields back.
 */
package com.ellaza.yijia.android.mapbarmap.tachograph.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * 在画面上绘制车辆位置框的组件
 *
 */
public class AhdDrawView extends View implements CarPositionChangedListener {
	/**
	 * Rectangle as left, top, right, bottom in view pixels.
	 */
	int[] position = new int[4];
	long size = 0;
	long time = 0;

	public AhdDrawView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	}
	
	public AhdDrawView(Context context, AttributeSet attrs) {
	     super(context, attrs);
	}
	
	public AhdDrawView(Context context) {
	     super(context);
	}
	
	@Override
    public void draw(Canvas canvas) {		
		Paint paint = new Paint();
		
		canvas.save();
		canvas.drawColor(Color.TRANSPARENT);
	    paint.setColor(Color.RED); //设置红色
	    paint.setStyle(Paint.Style.STROKE);//设置空心
	    paint.setStrokeWidth(4);
	    paint.setAntiAlias(true);  //消除锯齿
	    
	    Log.d("AHD",""+this.getWidth()+"-"+this.getHeight());
	    
	    canvas.drawRect(position[0], position[1], 
	    				position[2],position[3], paint);
	    Log.i("AHD", String.format("%d,%d,%d, %d", position[0],position[1],
	    		position[2],position[3]));
	    
    	paint.setStrokeWidth(1);
    	paint.setColor(Color.GREEN);
    	canvas.drawText("距离："+size+"--"+"延时："+time, 200, 200, paint);
	    
	    canvas.restore();

    }
	
	@Override
	public void CarPositionChanged(long aFaces[], Camera.Size baseSize) {
		//将相机画面坐标换算为视图坐标
		position[0] = (int)(aFaces[1]) * this.getWidth() / (baseSize.width);
		position[1] = (int)(aFaces[2]) * this.getHeight()/ (baseSize.height);
		position[2] = (int)(aFaces[1] + aFaces[3]) * this.getWidth() / (baseSize.width);
		position[3] = (int)(aFaces[2] + aFaces[4]) * this.getHeight() / (baseSize.height);
		size = aFaces[5];
		time = aFaces[6];
		Log.i("AHD", String.format("Act Car%d: %d,%d, %dx%d", aFaces[0], aFaces[1],
				aFaces[2],aFaces[3], aFaces[4]));
		// postInvalidate may be called from any thread and queues the redraw on the UI thread.
		this.postInvalidate();
	}
	
};
