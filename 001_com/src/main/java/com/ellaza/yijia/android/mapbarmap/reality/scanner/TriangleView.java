/*
 * Draws a radar-style dial of nearby points around a centre location, rotates it with the heading,
 * and reports the points inside a 90-degree upward cone. setMyLocalPoint sets the centre and
 * clears all derived state. setPois then hands the list to analyzePoi, which picks a zoom step,
 * keeps the points within the ring and sorts them by screen distance. Each heading from
 * onRotateChanged goes through setVisionPoi, which flags points per whole degree and caches the
 * flags; onResult sends changed sets to the ResultListener. Because toX and toY read the centre,
 * setMyLocalPoint must come before setPois, and calling it afterwards discards the points.
 */
package com.ellaza.yijia.android.mapbarmap.reality.scanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.MPoiObject;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

public class TriangleView extends View implements RotateListener {

	/**
	 * setup reads this once, in the constructor, and scales every size against a base of 480, so
	 * it must be set before the view is built.
	 */
	public static int SCREEN_WIDTH = 480;
	
	private Shader mShader;
	private Paint mPaint;
	private float mRotate;
	private Matrix mMatrix;
	private int mWidth;
	private int mHeight;
	
	/**
	 * Index shared by LngLatSteps and ZoomLevels, kept in 0..7; a larger index uses a smaller step
	 * and so magnifies.
	 */
	private int mCurrentZm = 0;  // 当前半径的缩放级别
	private Paint fillPaint = new Paint();        //新建一个画笔 
	private Paint circlePaint = new Paint();       //新建一个画笔 
	private Paint pointPaint = new Paint();
	
	private Paint clinePaint = new Paint();       // 新建一个画笔
	private Paint blinePaint = new Paint();       // 新建一个画笔
	private Paint mInVisionPaint = new Paint();  // 新建一个画笔
	private Paint mOutVisionPaint = new Paint();  // 新建一个画笔
	private Paint mTouchItemPaint = new Paint();  // 新建一个画笔
	private Paint mVisionBgPaint = new Paint();  // 新建一个画笔
	private RectF oval1;                            //器射弧定义 
	
	/**
	 * Canvas angles run clockwise from east, so a start of -45 swept by -90 fills the wedge from
	 * up-right to up-left, the same cone setVisionPoi treats as in vision.
	 */
	private int start = -45;                         //器射弧开始的角度 
	private int nAcr = -90;                     //器射弧扫过角度 
	private int radius = 180; 
	
	/**
	 * -1 means no heading has been applied yet; it also serves as a key into mHtPoiContainer.
	 */
	private int mCurrentAngle = -1;
	private int mTextAreaWidth = 80;
	private int mScaleFontSize = 20;
	private int mDirectFontSize = 25;
	private int mVisionFontSize = 18;
	private int mInCircleR = 14;
	private int mOutCircleR = 10;
	private int mNumTextOffset = 6;
	
	/**
	 * Paired by index with ZoomLevels: the step divides the coordinate difference in toX and toY,
	 * and the matching level is the label drawn nearest the rim.
	 */
	private static int[] LngLatSteps = new int[] {
		10000,
		7500,
		5000,
		2500,
		1000,
		500,
		250,
		100,
	};
	private static int[] ZoomLevels = new int[] {
		6000,
		4500,
		3000,
		1500,
		600,
		300,
		150,
		60,
	};
	
	
	/**
	 * Centre in the same integer units as MPoiObject getLon and getLat; -1 until setMyLocalPoint
	 * is called.
	 */
	private int mCtrLat = -1;
	private int mCtrLng = -1;
	
	/**
	 * Cache keyed by whole-degree heading; each vector runs parallel to vPoiItems, and
	 * MViewPoi.mIndex indexes vPoiItems, so the cache must be cleared whenever vPoiItems is
	 * rebuilt.
	 */
	private Hashtable<Integer, Vector<MViewPoi>> mHtPoiContainer = new Hashtable<Integer, Vector<MViewPoi>>();
	private Vector<MPoiObject> vPois;
	/**
	 * Points kept on the dial, sorted nearest first; each mIndex points back into vPois.
	 */
	private Vector<MPoiItem> vPoiItems;
	/**
	 * Last list sent to the listener; onResult compares against it to avoid repeat notifications.
	 */
	private Vector<MPoiObject> vResults = new Vector<MPoiObject>();
	
	private ResultListener mResultListener;
	
	
	public TriangleView(Context context) {
		this(context, null);
	}
	
	public TriangleView(Context context, AttributeSet attr) {
		super(context, attr);
		setup();
	}
	
	private void setup() {
		// Multiplying before dividing keeps integer precision; with SCREEN_WIDTH 720, radius
		// becomes 180*720/480 = 270.
		radius = SCREEN_WIDTH * radius / 480;
		mTextAreaWidth = SCREEN_WIDTH * mTextAreaWidth / 480;
		mScaleFontSize = SCREEN_WIDTH * mScaleFontSize / 480;
		mDirectFontSize = SCREEN_WIDTH * mDirectFontSize / 480;
		mVisionFontSize = SCREEN_WIDTH * mVisionFontSize / 480;
		mInCircleR = SCREEN_WIDTH * mInCircleR / 480;
		mOutCircleR = SCREEN_WIDTH * mOutCircleR / 480;
		mNumTextOffset = SCREEN_WIDTH * mNumTextOffset / 480;
		
		// The view is square: diameter plus a 2-pixel margin each side plus room for compass
		// letters; at width 480 this is 360+4+80 = 444.
		mWidth = radius * 2 + 4 + mTextAreaWidth;
		mHeight = radius * 2 + 4 + mTextAreaWidth;
        
		fillPaint.setARGB(80, 0, 70, 245);
		fillPaint.setStyle(Style.FILL_AND_STROKE);
		pointPaint.setARGB(80, 255, 255, 255);
		pointPaint.setStyle(Style.FILL_AND_STROKE);
		circlePaint.setARGB(100, 52, 76, 76);
		circlePaint.setStyle(Style.FILL_AND_STROKE);
		
		clinePaint.setStrokeWidth(3); // 设置画笔宽度
		clinePaint.setARGB(80, 255, 255, 255);  // 设置圆的颜色
		clinePaint.setStyle(Style.STROKE);    // 设置空心
		clinePaint.setAntiAlias(true);        // 消除锯齿

		blinePaint.setStrokeWidth(5); // 设置画笔宽度
		blinePaint.setARGB(80, 255, 255, 255);  // 设置圆的颜色
		blinePaint.setStyle(Style.STROKE);    // 设置空心
		blinePaint.setAntiAlias(true);        // 消除锯齿

		// 形成圆弧的整个区域
		oval1 = new RectF(mTextAreaWidth / 2 + 2, mTextAreaWidth / 2 
				+ 2, radius * 2 + 2 + mTextAreaWidth / 2, radius * 2 + 2 + mTextAreaWidth / 2);
		
		vPois = new Vector<MPoiObject>();
		
		mInVisionPaint.setStrokeWidth(2);
		mInVisionPaint.setStyle(Style.STROKE);    //设置空心 
		mInVisionPaint.setAntiAlias(true);    //消除锯齿       
		mInVisionPaint.setColor(Color.WHITE);
		mInVisionPaint.setTextAlign(Align.CENTER);
		mInVisionPaint.setTextSize(mVisionFontSize);
		
		mOutVisionPaint.setStrokeWidth(2);
		mOutVisionPaint.setStyle(Style.FILL_AND_STROKE);
		mOutVisionPaint.setAntiAlias(true);    //消除锯齿       
		mOutVisionPaint.setColor(Color.YELLOW);
		mOutVisionPaint.setTextAlign(Align.CENTER);
		mOutVisionPaint.setTextSize(mVisionFontSize);
		mOutVisionPaint.setAlpha(80);
		
		mTouchItemPaint.setStyle(Style.FILL_AND_STROKE);
		mTouchItemPaint.setAntiAlias(true);    //消除锯齿       
		mTouchItemPaint.setColor(Color.RED);
		mTouchItemPaint.setTextAlign(Align.CENTER);
		mTouchItemPaint.setAlpha(90);
		
		mVisionBgPaint.setStyle(Style.FILL_AND_STROKE);
		mVisionBgPaint.setAntiAlias(true);    //消除锯齿       
		mVisionBgPaint.setColor(Color.GREEN);
		mVisionBgPaint.setTextAlign(Align.CENTER);
		mVisionBgPaint.setAlpha(90);
		
		setTag("MAPVAR_SCANNER_ANGLE_VIEW");
		
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    mMatrix = new Matrix();
		
	    float x = mWidth / 2;
	    float y = mHeight / 2;
	    // The gradient runs from transparent to green around the centre; drawRadar rotates its
	    // local matrix to sweep it.
	    mShader = new SweepGradient(x, y, 0, Color.GREEN);
	    mPaint.setShader(mShader);
	    mPaint.setAlpha(80);
	}
	
	// 画搜索效果
	private void drawRadar(Canvas canvas) {
		Paint paint = mPaint;
	    final float x = mWidth / 2;
	    final float y = mHeight / 2;
	    // Turns 3 degrees per frame and wraps at 360; the invalidate call below asks for another
	    // frame, so the sweep keeps redrawing as long as onDraw keeps calling this.
	    mMatrix.setRotate(mRotate, x, y);
	    mShader.setLocalMatrix(mMatrix);
	    mRotate += 3;
       	if (mRotate >= 360) {
       		mRotate = 0;
       	}
	    invalidate();
	    // 画略图
        canvas.drawCircle(x, y, radius, paint);
	}
	
	public void setOnResultListener(ResultListener listener) {
		mResultListener = listener;
	}
	
	public void setPois(Vector<MPoiObject> vPois) {
		this.vPois = vPois;
		// For a null or empty list, items from an earlier list stay as they were, but isEmpty()
		// then keeps drawing, rotation and touch from using them.
		if(this.vPois != null && !this.vPois.isEmpty()) {
			analyzePoi(this.vPois);
		}
	}
	
	boolean isEmpty() {
		return vPois == null || vPois.isEmpty();
	}
	
	@Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);  
        // Uses the fixed size from setup whatever the parent asks for.
        setMeasuredDimension(mWidth, mHeight);  
    }  
	
	// 地图坐标转为屏幕坐标
	public int toX(int lng) {
		// Folds the difference into -18000000..18000000 so the shorter way round the wrap is used.
		lng = (lng - mCtrLng) % 36000000;
		if(lng > 18000000) {
			lng -= 36000000;
		}
		if(lng < -18000000) {
			lng += 36000000;
		}
		int zm = LngLatSteps[mCurrentZm];
		// Scales by the current step. For example, at the base width of 480 a difference of 5000
		// at step 10000 gives 5000*300/10000 = 150 pixels right of centre.
		int x = lng * (300 * radius / 180) / zm + radius;
		return x + mTextAreaWidth / 2 + 2;
	}
	
	// 地图坐标转为屏幕坐标
	public int toY(int lat) {
		int zm = LngLatSteps[mCurrentZm];
		// Screen y grows downward, so a larger latitude is placed above the centre; unlike toX
		// there is no folding here.
		int y = radius - (lat - mCtrLat) % 36000000 * (300 * radius / 180) / zm;
		return y + mTextAreaWidth / 2 + 2;
	}
	
	public Point getMyLocalPoint() {
		return new Point(mCtrLng, mCtrLat);
	}
	
	public void setMyLocalPoint(Point pt) {
		mCtrLng = pt.x;
		mCtrLat = pt.y;
		// Screen positions depend on the centre, so the old points are dropped and setPois must be
		// called again.
		this.vPois = null;
		mHtPoiContainer.clear();
		vPoiItems = null;
		vPoiItems = new Vector<MPoiItem>();
		// With the heading reset to -1, the next setVisionPoi treats any degree as a change and
		// reports.
		mCurrentAngle = -1;
		// The listener hears about the clearing only when something had been reported.
		if(!vResults.isEmpty()) {
			vResults.clear();
			if(mResultListener != null) {
				mResultListener.onResultChanged(vResults);
			}
			invalidate();
		}
	}
	
	// 选定缩放级别, 把半径内的点按距离排序
	private synchronized void analyzePoi(Vector<MPoiObject> pois) {
		// Cached flags index into vPoiItems, which is rebuilt below, so the cache cannot outlive
		// it.
		mHtPoiContainer.clear();
		vPoiItems = null;
		vPoiItems = new Vector<MPoiItem>();
		if(pois == null || pois.isEmpty()) {
			return;
		}
		
		int size = pois.size();
		
		mCurrentZm = 0;
		int maxDis = -1;
		int maxDisIndex = 0;
		// 找出最远点
		for(int i = 0; i < size; i++) {
			// Reads the field vPois rather than the parameter; setPois passes that same vector.
			MPoiObject mPoi = vPois.elementAt(i);
			int x = toX(mPoi.getLon());
			int y = toY(mPoi.getLat());
			// Adds 10 pixels of margin to the distance from centre, so a point counts as outside
			// slightly before its centre crosses the rim.
			int xyDis = distance(x, y, mWidth / 2, mHeight / 2) + 10;
			
			if(xyDis > maxDis) {
				maxDis = xyDis;
				maxDisIndex = i;
			}
		}
		
		// 估算缩放极别
		if(maxDis != -1) {
			// Steps to finer zooms while the farthest point stays inside the ring. Example at
			// radius 180: a raw distance of 90 gives 100 at step 0, about 130 at step 1 and about
			// 190 at step 2, so the loop stops at 2. If the point is already past the rim at step
			// 0, the loop never runs.
			while(maxDis < radius) {
				mCurrentZm++;
				if(mCurrentZm > 7) break;
				
				MPoiObject mPoi = vPois.elementAt(maxDisIndex);
				int x = toX(mPoi.getLon());
				int y = toY(mPoi.getLat());
				int xyDis = distance(x, y, mWidth / 2, mHeight / 2) + 10;
				maxDis = xyDis;
			}
			
			// Backs off one step when it ran past the last step or the last step pushed the
			// farthest point outside, so in the example above it settles on step 1.
			if(mCurrentZm > 7 || (mCurrentZm > 0 && maxDis > radius)) {
				mCurrentZm--;
			}
		}
		
		// 录入有效点
		for(int i = 0; i < size; i++) {
			MPoiObject mPoi = vPois.elementAt(i);
			int x = toX(mPoi.getLon());
			int y = toY(mPoi.getLat());
			int xyDis = distance(x, y, mWidth / 2, mHeight / 2) + 10;
			
			// Points within 20 pixels of the centre or beyond the radius are not shown.
			if(xyDis <= radius && xyDis >= 20) { // 过滤太远和太近的点
				MPoiItem mPoiItem = new MPoiItem();
				mPoiItem.mIndex = i;
				mPoiItem.mDistance = xyDis;
				mPoiItem.mPosition = new Point(x, y);
				vPoiItems.add(mPoiItem);
			}
		}
		
		// Sorted by mDistance ascending, so the numbers drawn in drawPois count outward from the
		// centre.
		Collections.sort(vPoiItems);
		// Rebuilds the flags for the current heading, which is -1 right after setMyLocalPoint.
		setVisionPoi(mCurrentAngle);
	}
	
	private void setVisionPoi(int degree) {
		if(vPoiItems == null || vPoiItems.isEmpty()) {
			return;
		}
		
		// Flags are computed once per whole degree and reused on later visits.
		if(!mHtPoiContainer.containsKey(degree)) {
			int size = vPoiItems.size();
			Vector<MViewPoi> viewPois = new Vector<MViewPoi>();
			for(int i = 0; i < size; i++) {
				MPoiItem mPoi = vPoiItems.get(i);
				// Bearing measured counterclockwise from east, relative to the heading. Example:
				// heading 30 and a point at 100 degrees gives 70, which lies in the 45-135 cone
				// and so is in vision.
				float angle = toAngle(mWidth / 2, mHeight / 2, mPoi.mPosition.x, mPoi.mPosition.y) - degree;
				if(angle < 0)  angle += 360;
				float maxA = 45;
				float minA = 135;
				MViewPoi mViewPoi = new MViewPoi(i, false);
				if(angle > maxA && angle < minA) {
					mViewPoi.isInVision = true;
				}
				viewPois.add(mViewPoi);
			}
			
			mHtPoiContainer.put(degree, viewPois);
		}
		
		// On a new heading it reports, stores it, clears the touch selection and redraws.
		if(mCurrentAngle != degree) {
			onResult(degree);
			mCurrentAngle = degree;
			mCurrentTouchIndex = -1;
			invalidate();
		} else if(vResults.isEmpty()) {
			onResult(degree);
			invalidate();
		}
	}
	
	private void onResult(int degree) {
		if(mResultListener == null) return;
		Vector<MViewPoi> viewPois = mHtPoiContainer.get(degree);
		Vector<MPoiObject> pois = new Vector<MPoiObject>();
		if(viewPois != null && !viewPois.isEmpty()) {
			int size = viewPois.size();
			for(int i = 0; i < size; i++) {
				MViewPoi viewPoi = viewPois.get(i);
				if(viewPoi.isInVision) {
					// Two-step lookup: view entry to vPoiItems, then to the original MPoiObject in
					// vPois.
					MPoiItem mPoi = vPoiItems.get(viewPoi.mIndex);
					// 加入可视点
					pois.add(vPois.get(mPoi.mIndex));
				}
			}
		}
		
		// Vector.equals compares elements in order, so the listener hears only when the set or its
		// order changes.
		if(!vResults.equals(pois)) {
			vResults = pois;
			mResultListener.onResultChanged(pois);
		}
	}
	
	private void drawScale(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setTextSize(mScaleFontSize);
		paint.setTextAlign(Align.CENTER);
		paint.setAlpha(80);
		
		// Labels sit midway across each ring band and show a third, two thirds and all of the
		// level; at step 0 they read 2000, 4000, 6000.
		int scale = ZoomLevels[mCurrentZm];
        canvas.drawText(formatScale(scale / 3), mWidth / 2 + radius / 6, mHeight / 2 + 5, paint);
        canvas.drawText(formatScale(scale * 2 / 3), mWidth / 2 + radius / 2, mHeight / 2 + 5, paint);
        canvas.drawText(formatScale(scale), mWidth / 2 + radius * 5 / 6, mHeight / 2 + 5, paint);
	}
	
	private String formatScale(int scale) {
		return scale + "";
	}
	
	private void drawPois(Canvas canvas) {
		if(!mHtPoiContainer.containsKey(mCurrentAngle)) {
			return;
		}
		
		drawScale(canvas);
		
		Vector<MViewPoi> viewPois = mHtPoiContainer.get(mCurrentAngle);
		float[] ptsSrc;
        float[] ptsRet;
		int size = viewPois.size();
		// Points are stored unrotated; drawCircle rotates the canvas for each disc, while the
		// number's position is mapped through this matrix so the text stays upright.
		Matrix mMatrixCam = new Matrix();
        mMatrixCam.setRotate(mCurrentAngle, mWidth / 2, mHeight / 2);
		int num = 0;
		for(int i = 0; i < size; i++) {
			MViewPoi viewPoi = viewPois.get(i);
			MPoiItem mPoi = vPoiItems.get(viewPoi.mIndex);
			if(viewPoi.isInVision) {
				// num counts only points in vision, in sorted order, so 1 is the nearest visible
				// point.
				num++;
				// mCurrentTouchIndex is a position in viewPois, the same list index onTouchItem
				// records.
				if(i == mCurrentTouchIndex) {
					drawCircle(canvas, mPoi.mPosition.x, mPoi.mPosition.y, mInCircleR, mCurrentAngle, mTouchItemPaint);
				} else {
					drawCircle(canvas, mPoi.mPosition.x, mPoi.mPosition.y, mInCircleR, mCurrentAngle, mVisionBgPaint);
				}
				drawCircle(canvas, mPoi.mPosition.x, mPoi.mPosition.y, mInCircleR, mCurrentAngle, mInVisionPaint);
				ptsSrc = new float[]{mPoi.mPosition.x, mPoi.mPosition.y};
				ptsRet = new float[2];
				mMatrixCam.mapPoints(ptsRet, ptsSrc);
				canvas.drawText("" + num, ptsRet[0], ptsRet[1] + mNumTextOffset, mInVisionPaint);
			} else {
				drawCircle(canvas, mPoi.mPosition.x, mPoi.mPosition.y, mOutCircleR, mCurrentAngle, mOutVisionPaint);
			}
		}
	}
	
	private void drawCircle(Canvas canvas, float cx, float cy, float r, float angle, Paint paint) {
		canvas.save();
		canvas.rotate(angle, mWidth / 2, mHeight / 2);
        canvas.drawCircle(cx, cy, r, paint);
        canvas.restore();
	}
	
	private void drawCompass(Canvas canvas, float angle) {
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setTextSize(mDirectFontSize);
		paint.setTextAlign(Align.CENTER);
		paint.setAlpha(80);
		canvas.save();
		// Turns the letters with the heading, about the view centre.
		canvas.rotate(angle, mWidth / 2, mHeight / 2);
	    canvas.drawText("E", mWidth - mTextAreaWidth / 2 + 12, mHeight / 2 + 10, paint);
        canvas.drawText("S", mWidth / 2, mHeight - mTextAreaWidth / 2 + 20, paint);
        canvas.drawText("W", mTextAreaWidth / 2 - 12, mHeight / 2 + 10, paint);
        canvas.drawText("N", mWidth / 2, mTextAreaWidth / 2 - 2, paint);
        canvas.restore();
	}
	
    public static int distance(long x,long y,long x1,long y1)
    {
        int nDeltaY = (int)Math.abs(y-y1);
        int nDeltaX = (int)Math.abs(x-x1);
        int maxDelta = Math.max(nDeltaY,nDeltaX);
        int minDelta = Math.min(nDeltaY,nDeltaX);
        // Integer approximation of straight-line length with no square root: when one delta is at
        // least three times the other it is max + min/8, otherwise (7*max + 4*min)/8. Example:
        // deltas 3 and 4 give (28+12)/8 = 5.
        return (maxDelta >= (3*minDelta))?(maxDelta*8+minDelta)/8:(7*maxDelta+4*minDelta)/8;
    }
	
	//-----------------两点之间的角度换算------------------
	public static float toAngle(float x1,float y1, float x2, float y2){
		// The default 90 covers points straight above and the same point; values fall in (0, 360],
		// with a point due east giving 360.
		double ori = 90;
		if(x1 != x2){
			double x = Math.abs(x1-x2);
			double y = Math.abs(y1-y2);
			if(x2>=x1){
                if(y2 < y1){
                    ori = Math.atan(y/x)/Math.PI*180;
                }else{
                	ori = 360-Math.atan(y/x)/Math.PI*180;
                }
			}else{                               
				if(y2 < y1){                         
					ori = 180-Math.atan(y/x)/Math.PI*180;
				}else{	
					ori = 180 + Math.atan(y/x)/Math.PI*180;                                             
				}
			}                                                                  
        }else if(y2 > y1){
        	ori = 270;
        }
		return (float)ori;                                                                                                                                      
    }                                            
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(oval1 != null){ 
			// The radar is drawn first so the disc, wedge and rings are painted over it.
			if(isEmpty()) {
				// 画顶部搜索效果
				drawRadar(canvas);
			}
        	canvas.drawCircle(mWidth / 2, mHeight / 2, radius, circlePaint);
        	canvas.drawArc(oval1, start, nAcr, true, fillPaint);
        	canvas.drawCircle(mWidth / 2, mHeight / 2, radius, blinePaint);
        	// Inner rings at one and two thirds of the radius, matching the scale labels.
        	for(int i = 1; i < 3; i++) {
        		canvas.drawCircle(mWidth / 2, mHeight / 2, radius * (i) / 3, clinePaint);
        	}
        	if(!isEmpty()) {
        		drawPois(canvas);
        	}
        	// Drawn last so the letters sit on top; before any heading arrives it uses -1.
        	drawCompass(canvas, mCurrentAngle);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onRotateChanged(float degree) {
		if(!isEmpty()) {
			// Truncating to whole degrees bounds the cache to one entry per degree seen.
			setVisionPoi((int)degree);
		}
	}
	
	private MPoiObject mTapPoi;
	private int mCurrentTouchIndex = -1;
	
	private void onTouchItem(float tx, float ty) {
		mTapPoi = null;
		if(!mHtPoiContainer.containsKey(mCurrentAngle)) {
			return;
		}
		Vector<MViewPoi> viewPois = mHtPoiContainer.get(mCurrentAngle);
		int size = viewPois.size();
        float[] ptsSrc;
        float[] ptsRet;
        Matrix mMatrixCam = new Matrix();
        mMatrixCam.setRotate(mCurrentAngle, mWidth / 2, mHeight / 2);
		mCurrentTouchIndex = -1;
		for(int i = 0; i < size; i++) {
			MViewPoi viewPoi = viewPois.get(i);
			if(viewPoi.isInVision) {
				MPoiItem mPoi = vPoiItems.get(viewPoi.mIndex);
		        ptsSrc = new float[]{mPoi.mPosition.x, mPoi.mPosition.y};
		        ptsRet = new float[2];
		        // Hit testing uses the rotated position because the discs are drawn rotated.
		        mMatrixCam.mapPoints(ptsRet, ptsSrc);
		        int x = (int)ptsRet[0];
		        int y = (int)ptsRet[1];
				// A square box of side 2*mInCircleR around the disc centre approximates the disc.
				Rect r = new Rect(x - mInCircleR, y - mInCircleR, x + mInCircleR, y + mInCircleR);
		        if(r.contains((int)tx, (int)ty)) {
		        	// The first hit in sorted order wins, so overlapping discs favour the nearer
		        	// point.
		        	mCurrentTouchIndex = i;
		        	mTapPoi = vPois.get(mPoi.mIndex);
		        	break;
		        }
			}
		}
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled;
		if(mResultListener != null && !isEmpty()) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				onTouchItem(event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_UP:
				// Reports the point chosen by the last ACTION_DOWN; the next ACTION_DOWN clears or
				// replaces it.
				if(mTapPoi != null) {
					mResultListener.onTapToItem(mTapPoi);
				}
				break;
			}

			// Redraws so the touched disc shows in mTouchItemPaint, and consumes every event while
			// a listener and points are present.
			invalidate();
			handled = true;
		} else {
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	/**
	 * In-vision flag for one vPoiItems entry at one heading.
	 */
	private class MViewPoi {
		public int mIndex = -1;
		public boolean isInVision = false;
		
		public MViewPoi(int index, boolean inVision) {
			mIndex = index;
			isInVision = inVision;
		}
	}
	
	private class MPoiItem implements Comparable<MPoiItem> {
		public int mIndex = -1;
		public Point mPosition;
		public int mDistance = 999999;
		
		@Override
		public int compareTo(MPoiItem another) {
			// Subtraction is safe because kept distances lie between 20 and radius.
			return mDistance - another.mDistance;
		}
	}
}
