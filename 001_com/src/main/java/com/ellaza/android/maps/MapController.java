/*
 * Renderer that adds animated zoom and centering, a reversed zoom scale and a blocking screenshot
 * to the base map renderer. Public zoom values count down from the top of the engine's zoom range,
 * so getZoomLevel and setZoomLevel convert in both directions. A screenshot request sets a flag,
 * asks the view to render, and waits on the target bitmap. onDrawFrame, called from MMapView on
 * the GL thread, reads the pixels through OpenGLHelper, clears the flag and wakes the caller.
 */
package com.ellaza.android.maps;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.mapdal.NaviCoreUtil;

import javax.microedition.khronos.opengles.GL10;

public class MapController extends MapRenderer{
	private MapView mMapView;
	private boolean bOnPause = false;
	private Bitmap snapshot = null;
	/**
	 * Shared between the calling thread and the GL thread: set by snapshot and cleared by
	 * trySnapShot while it holds the bitmap's monitor.
	 */
	private boolean bSnapshotNeeded = false;
	private boolean bSnapShotOk = false;
	
	public MapController(Rect viewRect, Listener listner, MapView mapView)
			throws Exception {
		super(viewRect, listner);
		mMapView = mapView;
	}
	
	public void zoomTo(float zoomLevel) {
		doZoom(zoomLevel);
	}
	
	public void zoomIn() {
		float zoom = getZoomLevel();
		doZoom(zoom + 1.0f);		
	}
	
	public void zoomOut() {
		float zoom = getZoomLevel();
		doZoom(zoom - 1.0f);
	}
	
	/**
	 * A running animation is cancelled first so the new target starts from the current state;
	 * animateTo and setZoomAndCenter commit with the same arguments.
	 */
	private void doZoom(float zoom) {
		if (isInAnimation()) {
			cancelAnimations();
		}
		beginAnimations();
		setZoomLevel(zoom);
		commitAnimations(200, 0);
	}

	public void setMapCenter(Point ptCenter) {
		setWorldCenter(ptCenter);
	}
	
	public Point getMapCenter() {
		return getWorldCenter();
	}
	
	public void setOffCenterRatio(float ratioRightToCenter, 
			float ratioBelowCenter) {
		// The view shift takes twice the given ratio, e.g. 0.25 to the right becomes 0.5.
		setViewShiftXY(2 * ratioRightToCenter, 2 * ratioBelowCenter);
	}
	
	public float getZoomLevel(){
		// E.g. a range top of 18 and an engine value of 5 give 13, so zoomIn's +1 lowers the
		// engine value by one.
		return getMaxZoomLevel() - super.getZoomLevel();
	}
	
	public void setZoomLevel(float zoomLevel){
		super.setZoomLevel(getMaxZoomLevel() - zoomLevel);
	}
	
	public float getMaxZoomLevel(){
		return this.getZoomLevelRange().getY();
	}
	
	public int distance(Point ptE1, Point ptE2) {
		return NaviCoreUtil.distance(ptE1, ptE2);
	}
	
	public void animateTo(Point ptCenter) {
		if (isInAnimation()) {
			cancelAnimations();
		}
		beginAnimations();
		setWorldCenter(ptCenter);
		commitAnimations(200 , 0);
	}

	public boolean is3DView() {
		// Any rotation, or a tilt away from 90 degrees, counts as 3D; heading 0 with elevation 90
		// is the flat view.
		return getHeading() != 0 || getElevation() != 90;
	}
	
	public void setZoomAndCenter(float zoomLevel, Point ptCenter) {
		if (isInAnimation()) {
			cancelAnimations();
		}
		beginAnimations();
		setZoomLevel(zoomLevel);
		setWorldCenter(ptCenter);
		commitAnimations(200, 0);
	}
	
	public void setTraffic(boolean bEnable) {
		enableTmc(bEnable);
		
	}
	
	public boolean isTraffic() {
		return isTmcEnabled();
	}
	
	/*
	 * help func
	 * */
	private void trySnapShot(GL10 gl) {
		// Runs on the GL thread. It wakes the waiting caller even if the read fails or throws.
		try {
			if (bSnapshotNeeded && snapshot != null) {
				
				synchronized (snapshot) {
					bSnapShotOk = false;
					try {
						bSnapShotOk = OpenGLHelper.snapshot(gl, snapshot);
					} finally {
						bSnapshotNeeded = false;
						snapshot.notify();
					}
				}
				
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must not run on the GL thread, because trySnapShot runs there and the untimed wait would
	 * never be woken.
	 */
	private boolean snapshot(Bitmap bmp) {
		boolean bOK = false;
		try {
			snapshot = bmp;
			
			bSnapshotNeeded = true;
			
			if (bOnPause) {
				mMapView.onResume();
			}
			mMapView.requestRender();
			
			// The wait has no timeout; it returns only when trySnapShot has handled the
			// request.
			synchronized (snapshot) {
				while (bSnapshotNeeded) {
					snapshot.wait();
				}
			}
			
			
			if (bOnPause) {
				mMapView.onPause();
			}
			bOK = bSnapShotOk;
			bSnapshotNeeded = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bOK;
	}	
	
	public Bitmap getScreenshot() {
		return getScreenshot(mMapView.getWidth(), mMapView.getHeight());
	}
	
	public Bitmap getScreenshot(int width, int height) {
		Bitmap bmp = null;
		try {
			// RGB_565 matches the 16-bit red/blue swap in OpenGLHelper; a zero width or height
			// makes createBitmap throw, which is caught and yields null.
			bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			boolean bOK = snapshot(bmp);
			if (!bOK) bmp = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	
	public Point getMapPoint(Point pt){
		return NaviCoreUtil.encryptPoint(pt);
	}
	
	/*
	 * Callback
	 * */
	void onDrawFrame(GL10 gl) {
		trySnapShot(gl);
	}
}
