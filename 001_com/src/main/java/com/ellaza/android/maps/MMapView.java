/*
 * Map view that installs MapController as its renderer and forwards engine callbacks to up to
 * three application listeners. The base class asks createMapRenderer for the controller; the first
 * onSurfaceCreated marks the view initialised, hands its size to Configs and reports
 * onInitialized. After that, onCameraChanged splits a bit mask into elevation, heading, move and
 * zoom/scale notifications. Each frame notifies the load listener and then lets the controller
 * serve a pending screenshot, and touch events pass to the touch listener, the gesture detector
 * and the base class in that order.
 */
package com.ellaza.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.android.maps.listener.OnLoadListener;
import com.ellaza.android.maps.listener.OnMapAttrsChangeListener;
import com.ellaza.android.maps.listener.OnMapTouchListener;
import com.ellaza.android.maps.util.Configs;
import com.ellaza.map.Annotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.map.Overlay;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MMapView extends MapView{
	private MapController mapController;
	
	private Context context;
	private boolean isInit;
	/**
	 * Last whole-number zoom that was reported, so onMapZoomChanged fires only when the integer
	 * part of the zoom changes.
	 */
	private int zoomLevel;
	
	private OnLoadListener loadListener;
	private OnMapAttrsChangeListener mapChangeListener;
	private OnMapTouchListener touchListener;
	/**
	 * Built with an empty SimpleOnGestureListener, whose callbacks answer false, so onTouch
	 * normally falls through to the base class.
	 */
	private GestureDetector mGestureDetector = new GestureDetector(getContext(),new GestureDetector.SimpleOnGestureListener(){  
		
    });
	
	public MMapView(Context context) {
		super(context);
		init(context);
	}
	
	public MMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	protected MapRenderer createMapRenderer(Rect rct, MapRenderer.Listener l) {
		try {
			mapController = new MapController(rct, l,this);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return mapController;
	}

	/**
	 * The context is kept for the Configs.setHighResolution call made when the surface is first
	 * created.
	 */
	private void init(Context context){
		this.context = context;
	}
	
	public MapController getController() {
		return mapController;
	}
	
	public int getMapWidth() {
		// Width in pixels of the view rectangle, e.g. left 0 and right 1080 give 1080.
		return getViewRect().right - getViewRect().left;
	}
	
	public int getMapHeight() {
		return getViewRect().bottom - getViewRect().top;
	}
	
	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}
	
	public void setOnMapAttrsChangeListener(OnMapAttrsChangeListener mapChangeListener){
		this.mapChangeListener=mapChangeListener;
	}
	
	public OnMapAttrsChangeListener getMapAttrsChangeListener() {
		return this.mapChangeListener;
	}
	
	public void setOnMapTouchListener(OnMapTouchListener touchListener){
		this.touchListener = touchListener;
	}
	
	/**
	 * The zoom is truncated and not reported during an animation, while the scale always is; e.g.
	 * an animation from 12.0 to 12.7 reports only scale, and onCameraAnimationEnded catches the
	 * final zoom. Both callers check that mapChangeListener is non-null first.
	 */
	private void onZoomAndScaleChanged(){
		int zoom = (int)mapController.getZoomLevel();
		if (!mapController.isInAnimation() && zoomLevel != zoom) {
			zoomLevel = zoom;
			mapChangeListener.onMapZoomChanged(zoom);
		}
		mapChangeListener.onMapScaleChanged((int)mapController.getScale());
	}
	
	@Override
	public void onCameraChanged(int attr) {
		super.onCameraChanged(attr);
		//用于监听地图属性发生的变化
		if (isInit && mapController != null) {
			// Several bits can be set together; e.g. attr 0x85 triggers heading, move and
			// zoom/scale in that order, and nothing fires before the surface exists because isInit
			// is still false.
			if (mapChangeListener != null) {
				// elevation
				if ((attr & 8) == 8) {
					mapChangeListener.onElevationChanged(mapController.getElevation());
				}
				// heading
				if ((attr & 4) == 4) {
					mapChangeListener.onRotationChanged(mapController.getHeading());
				}
				// location
				if ((attr & 1) == 1) {
					mapChangeListener.onMoveChanged();
				}
				// zoom
				if ((attr & 0x80) == 0x80) {
					onZoomAndScaleChanged();
				}
			}
		}
	}
	
	@Override
	public void onCameraAnimationEnded() {
		// Reports the settled zoom and scale, since zoom changes are suppressed while the
		// animation runs.
		super.onCameraAnimationEnded();
		if (mapController != null && mapChangeListener != null) {
			onZoomAndScaleChanged();
		}
	}
	
	@Override
	public void onAnnotationDeselected(Annotation annot) {
		super.onAnnotationDeselected(annot);
		annot.showCallout(false);
	}
		
	@Override
	public void onAnnotationClicked(Annotation annot, int part) {
		super.onAnnotationClicked(annot, part);
		// Only part 1 opens the callout; every part is still forwarded to the load listener.
		if (part == 1) {
			annot.showCallout(true);			
		} 
		if (loadListener != null) {
			loadListener.onAnnotationClicked(annot, part);
		}
	}
	
	@Override
	public void onPoiSelected(String s, int x, int y) {
		super.onPoiSelected(s, x, y);
		if (loadListener != null) {
			loadListener.onPoiSelected(s, x, y);
		}
	}
	
	@Override
	public void onOverlayDeselected(Overlay overlay) {
		super.onOverlayDeselected(overlay);
		overlay.showCallout(false);
	}
	
	@Override
	public void onOverlaySelected(Overlay overlay, int x, int y) {
		super.onOverlaySelected(overlay, x, y);
		overlay.showCallout(true);
	}
	
	@Override
	public void onOverlayClicked(Overlay overlay, int part) {
		super.onOverlayClicked(overlay, part);
		if (loadListener != null) {
			loadListener.onOverlayClicked(overlay, part);
		}
	}
	
	@Override
	public void onPoiDeselected(String s, int x, int y) {
		super.onPoiDeselected(s, x, y);
	}
		
	@Override
	public void onDrawFrame(GL10 gl) {
		super.onDrawFrame(gl);
		// Runs on the GL thread for each frame; the controller step comes after super.onDrawFrame,
		// so a pending snapshot reads back what that call left in the frame buffer.
		if (loadListener != null) {			
			loadListener.onMapRefreshed();
		}
		if (mapController != null) {			
			mapController.onDrawFrame(gl);
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		super.onSurfaceCreated(gl, config);
		// Guarded so a recreated surface neither repeats the resolution setup nor calls
		// onInitialized a second time.
		if (!isInit) {
			isInit = true;
			Configs.setHighResolution(context,getMapWidth(),getMapHeight());
			if (loadListener != null) {
				loadListener.onInitialized(true);
			}
		}
	}
	
	@Override
	public void onLongPressDown(Point pt) {
		super.onLongPressDown(pt);
		if (loadListener != null) {
			loadListener.onLongPressDown(pt);
		}
	}
	
	@Override
	public void onLongPressUp(Point pt) {
		super.onLongPressUp(pt);
		if (loadListener != null) {
			loadListener.onLongPressUp(pt);
		}
	}	
	
	@Override
	public void onDoubleClick(Point pt) {
		super.onDoubleClick(pt);
		// Animates one zoom level up from the current public zoom value.
		mapController.zoomIn();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The touch listener sees every event but cannot consume it; the return value comes from
		// the gesture detector or the base class.
		if (touchListener != null) {
			touchListener.onMapTouchEvent(event);
		}
		return  mGestureDetector.onTouchEvent(event)?true:super.onTouch(v, event);
	}
		
}
