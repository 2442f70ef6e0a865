/*
 * Wraps a native map rendering engine in a Java object that holds one opaque handle, mMapRenderer.
 * The constructor checks that NativeEnv is initialized. It then creates the native renderer under
 * the NativeEnv.SyncObject lock, passing the initial viewport edges and a Listener for native code
 * to call back. Nearly every public method forwards to a static native function, with the handle
 * as the first argument and Rect, Point and MapState values unpacked into primitives. clearAll,
 * which finalize also runs, destroys the native renderer under the same lock and sets the handle
 * to 0. The other methods do not test the handle, so after clearAll they pass 0 to native code.
 * The nested classes at the end hold integer constants that callers pass as mode, flag and type
 * arguments.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

/**
 * One instance owns one native renderer from construction until clearAll or finalization.
 */
public class MapRenderer {
	/**
	 * Callbacks for the native side, which receives this listener once in nativeCreate; no Java
	 * code in this class calls these methods itself.
	 */
	public interface Listener {
		void onNeedsDisplay();

		void onCameraChanged(int cameraSettings);

		void onCameraAnimationEnded();

		void onPoiSelected(String name, int x, int y);

		void onPoiDeselected(String name, int x, int y);

		void onAnnotationSelected(Annotation annotation);

		void onAnnotationDeselected(Annotation annotation);

		void onOverlaySelected(Overlay overlay, int x, int y);

		void onOverlayDeselected(Overlay overlay);

		void onAnnotationClicked(Annotation annotation, int touchUpType);

		void onOverlayClicked(Overlay overlay, int touchUpType);

		void onOnlineDataVersionChecked(boolean hasNewerVersion);

		void onTileLoadingFinished();
	}

	/**
	 * Returns the native handle that every other native call takes first; the Rect is passed as
	 * its four edges, in the order left, top, right, bottom.
	 */
	private static native long nativeCreate(int left, int top, int right,
			int bottom, Listener listener);

	private static native void nativeDestroy(long p);

	private static native void nativeDraw(long p);

	private static native void nativeSetVisiblePoiTypes(long p, int renderMode,
			int poiTypes);

	private static native int nativeGetVisiblePoiTypes(long p, int renderMode);

	private static native void nativeSetTextSizeFactor(long p, float factor,int renderMode);
	
	private static native float nativeGetTextSizeFactor(long p, int renderMode);
	
	private static native void nativeSetMaxElevErectingRoadName(long p, float maxElevation,int renderMode);
	
	private static native float nativeGetMaxElevErectingRoadName(long p, int renderMode);

	private static native void nativeEnableNaviMode(long p,
			boolean isNaviMode);

	private static native void nativeEnableNightMode(long p,
			boolean isNightMode);

	private static native void nativeEnableTmc(long p, boolean enable);

	private static native void nativeEnableBuilding(long p, boolean enable);

	private static native void nativeEnableBuildingOpaque(long p, boolean opaque,int renderMode);

	private static native void nativeEnablePanoramaMode(long p,
			boolean enablePanoramaMode);

	private static native int nativeGetTmcRefreshInterval(long p);

	private static native int nativeGetDataMode(long p);

	private static native float nativeGetViewShift(long p);

	private static native boolean nativeIsNightMode(long p);

	private static native boolean nativeIsNaviMode(long p);

	private static native boolean nativeIsTmcEnabled(long p);

	private static native boolean nativeIsPanoramaMode(long p);

	private static native boolean nativeIsBuildingEnabled(long p);

	private static native boolean nativeIsBuildingOpaque(long p,int renderMode);

	private static native void nativeSetViewShift(long p, float viewShift);

	private static native void nativeSetViewShiftXY(long p, float x, float y);

	private static native void nativeSetTmcRefreshInterval(long p,
			int intervalInSeconds);

	private static native void nativeSetDataMode(long p, int mode);

	private static native void nativeSetDataUrlPrefix(long p, int urlType, String url);

	private static native void nativeResetTouch(long p);

	private static native boolean nativeIsInAnimation(long p);

	private static native void nativeBringOverlayToTop(long p, long overlay);

	private static native void nativeSendOverlayToBack(long p, long overlay);

	/**
	 * Takes both the Java Overlay and its native pointer, as add and remove do, while the
	 * reordering calls take only the pointer.
	 */
	private static native void nativeInsertOverlayAtIndex(long p,
			Overlay overlayRef, long overlay, int index);

	private static native void nativeExchangeOverlayIndices(long p,
			long overlay1, long overlay2);
	
	private static native boolean nativeLoadStyleConfig(long p, String json, boolean needsRebuildIndex, boolean needsReloadTile, boolean needClearAllCache);

	private static native void nativeSetViewport(long p, int left, int top,
			int right, int bottom, boolean indicatingAnimated);

	private static native Rect nativeGetViewport(long p);

	private static native void nativeSetCenter(long p, int x, int y);

	private static native Point nativeGetCenter(long p);

	private static native void nativeSetScale(long p, float scale);

	private static native void nativeSetDpiFactor(long p, float dpiFactor);

	private static native float nativeGetDpiFactor(long p);

	private static native Rect nativeGetWorldRect(long p);

	private static native float nativeGetScale(long p);

	private static native float nativeGetZoomLevel(long p);

	private static native void nativeSetZoomLevel(long p, float zoomLevel);

	private static native Vector2D nativeGetZoomLevelRange(long p);

	private static native float nativeGetElevation(long p);

	private static native void nativeSetElevation(long p, float elevation);

	private static native float nativeGetHeading(long p);

	private static native void nativeSetHeading(long p, float heading);

	private static native void nativeReload(long p);

	private static native void nativeClearCache(long p);

	private static native void nativeCompactCache(long p);

	private native static MapState nativeGetMapState(long p);

	/**
	 * MapState is flattened into primitives here: world center, heading, zoom, elevation, viewport
	 * edges and view shift, in that order.
	 */
	private static native void nativeSetMapState(long p, int worldCenterX,
			int worldCenterY, float heading, float zoomLevel, float elevation,
			int viewportLeft, int viewportTop, int viewportRight,
			int viewportBottom, float viewShift);

	private static native void nativeSetRenderQuality(long p, int quality);

	private static native void nativePan(long p, float dx, float dy);

	private static native void nativePanTo(long p, float x, float y);

	private static native void nativeFitWorldArea(long p, int left, int top,
			int right, int bottom);

	private static native void nativeFitWorldAreaToRect(long p, int left,
			int top, int right, int bottom, int wLeft, int wTop, int wRight,
			int wBottom);

	private static native boolean nativeIsPointVisible(long p, int x, int y);

	private static native boolean nativeIsRectVisible(long p, int left,
			int top, int right, int bottom);

	private static native Vector2D nativeGetViewShiftXY(long p);

	private static native int nativeGetRenderQuality(long p);

	private static native PointF nativeWorld2screen(long p, int x, int y);

	private static native Point nativeScreen2World(long p, float x, float y);

	private static native float nativeUnitWorld2Screen(long p, float units);

	private static native float nativeUnitScreen2World(long p, float units);

	private static native int nativeMeter2Pixel(long p, int meters);

	private static native void nativeBeginAnimations(long p);

	private static native void nativeCommitAnimations(long p,
			int durationInMilliseconds, int animation);

	private static native void nativeCancelAnimations(long p);

	private static native void nativeAddAnnotation(long p,
			Annotation annotationRef, long annotation);

	private static native void nativeRemoveAnnotation(long p,
			Annotation annotationRef, long annotation);

	private static native void nativeSelectAnnotation(long p, long annotation);

	private static native void nativeAddOverlay(long p, Overlay overlayRef,
			long overlay);

	private static native void nativeRemoveOverlay(long p, Overlay overlayRef,
			long overlay);

	private static native void nativeEnableBasicMap(long p, boolean enable);

	private static native boolean nativeIsBasicMapEnabled(long p);

	private static native void nativeEnableSatelliteMap(long p, boolean enable);

	private static native boolean nativeIsSatelliteMapEnabled(long p);

	private static native boolean nativeOnTouchDown(long p, int count,
			int[] ids, int[] x, int[] y);

	private static native void nativeOnTouchMove(long p, int count, int[] ids,
			int[] x, int[] y);

	private static native void nativeOnTouchUp(long p, int count, int[] ids,
			int[] x, int[] y);

	private static native void nativeOnTouchCancelled(long p, int count,
			int[] ids, int[] x, int[] y);

	private static native void nativeOnTap(long p, float x, float y);

	/**
	 * Static and takes no handle, so it acts independently of any particular renderer instance.
	 */
	private static native void nativeSetWindowHeight(int height);

	private static native void nativeRestoreGLContext(long p);

	private static native void nativeSetPanoramaSite(long p, String siteId,
			String siteName, int siteType, int x, int y, float scale, int level);

	private static native void nativeRotatePanorama(long p, int dx, int dy);

	private static native void nativeZoomInPanorama(long p, float multiple);
	
	private static native void nativeEnableClearBackground(long p, boolean enable);
	
	private static native boolean nativeIsClearBackgroundEnabled(long p);
	
	private static native void nativeSetMaxCoveringZoomLevel(long p, int maxCoveringZoomLevel);
	
	private static native int nativeGetMaxCoveringZoomLevel(long p);
	
	private static native void nativeBeginDrawTransaction(long p);
	
	private static native void nativeCommitDrawTransaction(long p);

	/**
	 * Log tag used by clearAll and finalize.
	 */
	private static final String TAG = "[MapRenderer]";
	/**
	 * Native handle. 0 means no renderer exists, either because nativeCreate has not yet returned
	 * or because clearAll has already destroyed it.
	 */
	private long mMapRenderer = 0;

	/**
	 * Throws InitializationException before touching native code if NativeEnv is not initialized,
	 * so a failed construction never leaves a handle behind.
	 */
	public MapRenderer(Rect size, Listener listener) throws Exception {
		if(false == NativeEnv.isInited())
		{
			throw new InitializationException("NativeEnv is not initialized, so that MapRenderer cann't be initialized!");
		}
		
		// Creation takes the same NativeEnv.SyncObject lock as destruction in clearAll, so the two
		// never overlap with each other or with other code that locks this object.
		synchronized(NativeEnv.SyncObject) 
		{
		mMapRenderer = nativeCreate(size.left, size.top, size.right,
				size.bottom, listener);
		}
	}
	
	/**
	 * Can be called more than once: the handle test makes the second and later calls do nothing,
	 * which lets finalize call this safely after an explicit clearAll.
	 */
	public void clearAll(){
		if(mMapRenderer != 0){
			Log.d(TAG, "Before - nativeDestroy");
			synchronized(NativeEnv.SyncObject) 
			{
				nativeDestroy(mMapRenderer);
			}
			Log.d(TAG, "After - nativeDestroy");
			// Cleared only after nativeDestroy returns, so the guard above stops a later call from
			// destroying the same handle twice.
			mMapRenderer = 0;
		}
	}

	/**
	 * The type argument takes a UrlType constant, for example UrlType.satellite (6), and the URL
	 * string is passed unchanged.
	 */
	public void setDataUrlPrefix(int type, String url) {
		nativeSetDataUrlPrefix(mMapRenderer, type, url);
	}

	public void draw() {
		nativeDraw(mMapRenderer);
	}

	public void enableNightMode(boolean isNightMode) {
		nativeEnableNightMode(mMapRenderer, isNightMode);
	}

	public boolean isNightMode() {
		return nativeIsNightMode(mMapRenderer);
	}

	public void enableNaviMode(boolean isNaviMode) {
		nativeEnableNaviMode(mMapRenderer, isNaviMode);
	}

	public boolean isNaviMode() {
		return nativeIsNaviMode(mMapRenderer);
	}

	/**
	 * PoiType flags can be OR'd into poiTypes, for example airport | hotel = 2 | 256 = 258; the
	 * setting is kept per renderMode value, such as RenderMode.map (0) or RenderMode.navi (1).
	 */
	public void setVisiblePoiTypes(int renderMode, int poiTypes) {
		nativeSetVisiblePoiTypes(mMapRenderer, renderMode, poiTypes);
	}

	public int getVisiblePoiTypes(int renderMode) {
		return nativeGetVisiblePoiTypes(mMapRenderer, renderMode);
	}
	
	/**
	 * Like the other renderMode getters and setters below, this reads and writes one value per
	 * render mode, so setting it for one mode leaves the other unchanged.
	 */
	public void setTextSizeFactor(float factor, int renderMode) {
		nativeSetTextSizeFactor(mMapRenderer, factor, renderMode);
	}
	
	public float getTextSizeFactor(int renderMode) {
		return nativeGetTextSizeFactor(mMapRenderer, renderMode);
	}
	
	public void setMaxElevErectingRoadName(float maxElevation, int renderMode){
		nativeSetMaxElevErectingRoadName(mMapRenderer, maxElevation, renderMode);		
	}
	
	public float getMaxElevErectingRoadName(int renderMode){
		return nativeGetMaxElevErectingRoadName(mMapRenderer, renderMode);		
	}

	// 设置视口大小
	public void setViewport(Rect size) {
		// This one-argument overload always passes indicatingAnimated as true; use the
		// two-argument overload to pass false.
		nativeSetViewport(mMapRenderer, size.left, size.top, size.right,
				size.bottom, true);
	}

	public void setViewport(Rect size, boolean indicatingAnimated) {
		nativeSetViewport(mMapRenderer, size.left, size.top, size.right,
				size.bottom, indicatingAnimated);
	}

	// 获得视口大小
	public Rect getSize() {
		return nativeGetViewport(mMapRenderer);
	}

	/**
	 * The integer components of direction widen to float for nativePan.
	 */
	public void pan(Point direction) {
		nativePan(mMapRenderer, direction.x, direction.y);
	}

	/**
	 * Unlike pan, the point is a world position; its integer coordinates also widen to float.
	 */
	public void panTo(Point worldPos) {
		nativePanTo(mMapRenderer, worldPos.x, worldPos.y);
	}

	public void setDpiFactor(float dpiFactor) {
		nativeSetDpiFactor(mMapRenderer, dpiFactor);
	}

	public float getDpiFactor() {
		return nativeGetDpiFactor(mMapRenderer);
	}

	public void setWorldCenter(Point aWorldPos) {
		nativeSetCenter(mMapRenderer, aWorldPos.x, aWorldPos.y);
	}

	public Point getWorldCenter() {
		return nativeGetCenter(mMapRenderer);
	}

	public void setScale(float aScale) {
		nativeSetScale(mMapRenderer, aScale);
	}

	public float getScale() {
		return nativeGetScale(mMapRenderer);
	}

	public float getZoomLevel() {
		return nativeGetZoomLevel(mMapRenderer);
	}

	public void setZoomLevel(float aZoomLevel) {
		nativeSetZoomLevel(mMapRenderer, aZoomLevel);
	}

	public Vector2D getZoomLevelRange() {
		return nativeGetZoomLevelRange(mMapRenderer);
	}

	public float getElevation() {
		return nativeGetElevation(mMapRenderer);
	}

	public void setElevation(float aElevation) {
		nativeSetElevation(mMapRenderer, aElevation);
	}

	public float getHeading() {
		return nativeGetHeading(mMapRenderer);
	}

	public void setHeading(float aHeading) {
		nativeSetHeading(mMapRenderer, aHeading);
	}

	/**
	 * The Rect is in world coordinates and is passed as four edges.
	 */
	public void fitWorldArea(Rect worldRect) {
		nativeFitWorldArea(mMapRenderer, worldRect.left, worldRect.top,
				worldRect.right, worldRect.bottom);
	}

	/**
	 * Passes eight ints, the world rectangle first and then the screen rectangle the world area
	 * should fit into.
	 */
	public void fitWorldAreaToRect(Rect worldRect, Rect screenRect) {
		nativeFitWorldAreaToRect(mMapRenderer, worldRect.left, worldRect.top,
				worldRect.right, worldRect.bottom, screenRect.left,
				screenRect.top, screenRect.right, screenRect.bottom);
	}

	public void setViewShift(float viewShift) {
		nativeSetViewShift(mMapRenderer, viewShift);
	}

	public float getViewShift() {
		return nativeGetViewShift(mMapRenderer);
	}

	public void setViewShiftXY(float x, float y) {
		nativeSetViewShiftXY(mMapRenderer, x, y);
	}

	public Vector2D getViewShiftXY() {
		return nativeGetViewShiftXY(mMapRenderer);
	}

	public Rect getWorldRect() {
		return nativeGetWorldRect(mMapRenderer);
	}

	// 获取地图状态
	public MapState getMapState() {
		return nativeGetMapState(mMapRenderer);
	}

	// 设置地图状态
	public void setMapState(MapState mapState) {
		// Reads mapState.worldCenter and mapState.viewport directly, so a null mapState or a null
		// field throws NullPointerException before any native call is made.
		nativeSetMapState(mMapRenderer, mapState.worldCenter.x,
				mapState.worldCenter.y, mapState.heading, mapState.zoomLevel,
				mapState.elevation, mapState.viewport.left,
				mapState.viewport.top, mapState.viewport.right,
				mapState.viewport.bottom, mapState.viewShift);
	}

	/**
	 * Paired with commitAnimations, which supplies the duration and the Animation constant, and
	 * with cancelAnimations.
	 */
	public void beginAnimations() {
		nativeBeginAnimations(mMapRenderer);
	}

	public void commitAnimations(int duration, int animation) {
		// animations last at least 100 ms
		if (duration < 100) {
			duration = 100;
		}
		// The animation argument takes an Animation constant: linear (0) or flyOver (1).
		nativeCommitAnimations(mMapRenderer, duration, animation);
	}

	public void cancelAnimations() {
		nativeCancelAnimations(mMapRenderer);
	}

	public boolean isInAnimation() {
		return nativeIsInAnimation(mMapRenderer);
	}

	/**
	 * The count and the three arrays are forwarded without checks or copying; only touch-down
	 * returns a native result to the caller.
	 */
	public boolean onTouchDown(int pointerCount, int[] pointerIds,
			int[] pointerXs, int[] pointerYs) {
		return nativeOnTouchDown(mMapRenderer, pointerCount, pointerIds,
				pointerXs, pointerYs);
	}

	public void onTouchMove(int pointerCount, int[] pointerIds,
			int[] pointerXs, int[] pointerYs) {
		nativeOnTouchMove(mMapRenderer, pointerCount, pointerIds, pointerXs,
				pointerYs);
	}

	public void onTouchUp(int pointerCount, int[] pointerIds, int[] pointerXs,
			int[] pointerYs) {
		nativeOnTouchUp(mMapRenderer, pointerCount, pointerIds, pointerXs,
				pointerYs);
	}

	public void onTouchCancelled(int pointerCount, int[] pointerIds,
			int[] pointerXs, int[] pointerYs) {
		nativeOnTouchCancelled(mMapRenderer, pointerCount, pointerIds,
				pointerXs, pointerYs);
	}

	/**
	 * The integer screen coordinates widen to float for nativeOnTap.
	 */
	public void onTap(Point screenPos) {
		nativeOnTap(mMapRenderer, screenPos.x, screenPos.y);
	}

	public void resetTouch() {
		nativeResetTouch(mMapRenderer);
	}

	/**
	 * Converts a float screen position to an integer world Point; world2screen below goes the
	 * other way.
	 */
	public Point screen2World(PointF screenPos) {
		return nativeScreen2World(mMapRenderer, screenPos.x, screenPos.y);
	}

	public PointF world2screen(Point worldPos) {
		return nativeWorld2screen(mMapRenderer, worldPos.x, worldPos.y);
	}

	/**
	 * Takes a world position, not a screen position.
	 */
	public boolean isPointVisible(Point worldPos) {
		return nativeIsPointVisible(mMapRenderer, worldPos.x, worldPos.y);
	}

	public boolean isRectVisible(Rect worldRect) {
		return nativeIsRectVisible(mMapRenderer, worldRect.left,
				worldRect.top, worldRect.right, worldRect.bottom);
	}

	public float unitWorld2Screen(float units) {
		return nativeUnitWorld2Screen(mMapRenderer, units);
	}

	public float unitScreen2World(float units) {
		return nativeUnitScreen2World(mMapRenderer, units);
	}

	public int meter2Pixel(int meter) {
		return nativeMeter2Pixel(mMapRenderer, meter);
	}

	/**
	 * Passes both the Java Annotation and the native pointer from getAnnotation();
	 * removeAnnotation uses the same pair, and selectAnnotation uses only the pointer.
	 */
	public void addAnnotation(Annotation annotation) {
		nativeAddAnnotation(mMapRenderer, annotation, annotation.getAnnotation());
	}

	public void removeAnnotation(Annotation annotation) {
		nativeRemoveAnnotation(mMapRenderer, annotation, annotation.getAnnotation());
	}

	public void selectAnnotation(Annotation annotation) {
		nativeSelectAnnotation(mMapRenderer, annotation.getAnnotation());
	}

	/**
	 * Like addAnnotation, passes the Java object together with the native pointer from
	 * getOverlay().
	 */
	public void addOverlay(Overlay overlay) {
		nativeAddOverlay(mMapRenderer, overlay, overlay.getOverlay());
	}

	/**
	 * Unlike addOverlay, this passes a caller-chosen index to native code without any range check.
	 */
	public void insertOverlayAtIndex(Overlay overlay, int index) {
		nativeInsertOverlayAtIndex(mMapRenderer, overlay, overlay.getOverlay(), index);
	}

	public void removeOverlay(Overlay overlay) {
		nativeRemoveOverlay(mMapRenderer, overlay, overlay.getOverlay());
	}

	/**
	 * bringOverlayToTop, sendOverlayToBack and exchangeOverlayIndices each pass only native
	 * pointers, not the Java Overlay objects.
	 */
	public void bringOverlayToTop(Overlay overlay) {
		nativeBringOverlayToTop(mMapRenderer, overlay.getOverlay());
	}

	public void sendOverlayToBack(Overlay overlay) {
		nativeSendOverlayToBack(mMapRenderer, overlay.getOverlay());
	}

	public void exchangeOverlayIndices(Overlay overlay1, Overlay overlay2) {
		nativeExchangeOverlayIndices(mMapRenderer, overlay1.getOverlay(), overlay2.getOverlay());
	}

	public void restoreGLContext() {
		nativeRestoreGLContext(mMapRenderer);
	}

	public void reload() {
		nativeReload(mMapRenderer);
	}

	public void clearCache() {
		nativeClearCache(mMapRenderer);
	}

	public void compactCache() {
		nativeCompactCache(mMapRenderer);
	}

	public void enableBasicMap(boolean enable) {
		nativeEnableBasicMap(mMapRenderer, enable);
	}

	public boolean isBasicMapEnabled() {
		return nativeIsBasicMapEnabled(mMapRenderer);
	}

	public void enableSatelliteMap(boolean enable) {
		nativeEnableSatelliteMap(mMapRenderer, enable);
	}

	public boolean isSatelliteMapEnabled() {
		return nativeIsSatelliteMapEnabled(mMapRenderer);
	}

	public void enableTmc(boolean enable) {
		nativeEnableTmc(mMapRenderer, enable);
	}

	public boolean isTmcEnabled() {
		return nativeIsTmcEnabled(mMapRenderer);
	}

	public int getTmcRefreshInterval() {
		return nativeGetTmcRefreshInterval(mMapRenderer);
	}

	public void setTmcRefreshInterval(int intervalInSeconds) {
		nativeSetTmcRefreshInterval(mMapRenderer, intervalInSeconds);
	}

	/**
	 * Takes a DataMode constant: online (0), offline (1) or both (2).
	 */
	public void setDataMode(int dataMode) {
		nativeSetDataMode(mMapRenderer, dataMode);
	}

	public int getDataMode() {
		return nativeGetDataMode(mMapRenderer);
	}

	public void enableBuilding(boolean enable) {
		nativeEnableBuilding(mMapRenderer, enable);
	}

	public boolean isBuildingEnabled() {
		return nativeIsBuildingEnabled(mMapRenderer);
	}

	/**
	 * Opacity is kept per renderMode value, while enableBuilding and isBuildingEnabled take no
	 * render mode.
	 */
	public void enableBuildingOpaque(boolean opaque, int renderMode) {
		nativeEnableBuildingOpaque(mMapRenderer, opaque,renderMode);
	}

	public boolean isBuildingOpaque(int renderMode) {
		return nativeIsBuildingOpaque(mMapRenderer,renderMode);
	}
	
	public int getRenderQuality(){
		return nativeGetRenderQuality(mMapRenderer);
	}
	
	/**
	 * Takes a RenderQuality constant, from 1 (low) to 3 (high).
	 */
	public void setRenderQuality(int renderQuality){
		nativeSetRenderQuality(mMapRenderer, renderQuality);
	}

	public void enablePanoramaMode(boolean enablePanoramaMode) {
		nativeEnablePanoramaMode(mMapRenderer, enablePanoramaMode);
	}

	public boolean isPanoramaMode() {
		return nativeIsPanoramaMode(mMapRenderer);
	}

	/**
	 * Fills the last four native arguments with fixed values: screen x and y of 0, a scale
	 * multiple of 2 and a level of 90. The overload below lets the caller supply them.
	 */
	public void setPanoramaSite(String siteId, String siteName, int siteType) {
		nativeSetPanoramaSite(mMapRenderer, siteId, siteName, siteType, 0, 0, 2, 90);
	}

	/**
	 * screenPos.x and screenPos.y are sent as ints, and multiple and level are passed through
	 * unchanged.
	 */
	public void setPanoramaSite(String siteId, String siteName, int siteType, Point screenPos, float multiple, int level) {
		nativeSetPanoramaSite(mMapRenderer, siteId, siteName, siteType, screenPos.x, screenPos.y, multiple, level);
	}

	public void rotatePanorama(int dx, int dy) {
		nativeRotatePanorama(mMapRenderer, dx, dy);
	}

	public void zoomInPanorama(float multiple) {
		nativeZoomInPanorama(mMapRenderer, multiple);
	}
	
	/**
	 * Returns whatever nativeLoadStyleConfig reports; the three flags are forwarded unchanged.
	 */
	public boolean loadStyleConfig(String json, boolean needsRebuildIndex, boolean needsReloadTile, boolean needClearAllCache){
		return nativeLoadStyleConfig(mMapRenderer, json, needsRebuildIndex, needsReloadTile, needClearAllCache);
	}

	public boolean loadStyleConfig(String json, boolean needsRebuildIndex, boolean needsReloadTile){
		// The shorter overload always passes false for needClearAllCache.
		return loadStyleConfig(json, needsRebuildIndex, needsReloadTile, false);
	}

	public void enableClearBackground(boolean enable) {
		nativeEnableClearBackground(mMapRenderer, enable);
	}
	
	public boolean isClearBackgroundEnabled() {
		return nativeIsClearBackgroundEnabled(mMapRenderer);
	}
	
	public void setMaxCoveringZoomLevel(int maxCoveringZoomLevel) {
		nativeSetMaxCoveringZoomLevel(mMapRenderer, maxCoveringZoomLevel);
	}
	
	public int getMaxCoveringZoomLevel() {
		return nativeGetMaxCoveringZoomLevel(mMapRenderer);
	}
	
	/**
	 * Paired with commitDrawTransaction; both forward only the handle.
	 */
	public void beginDrawTransaction(){
		nativeBeginDrawTransaction(mMapRenderer);
	}
	
	public void commitDrawTransaction(){
		nativeCommitDrawTransaction(mMapRenderer);
	}
	
	/**
	 * Runs on the garbage collector's finalizer thread and takes NativeEnv.SyncObject there
	 * through clearAll. If clearAll was already called, the zero handle makes this call do
	 * nothing.
	 */
	@Override
	public void finalize() {
		android.util.Log.d(TAG,"finalize");
		clearAll();
	}

	/**
	 * Values for setDataMode and getDataMode.
	 */
	public class DataMode {
		public static final int online = 0;
		public static final int offline = 1;
		public static final int both = 2;
	}

	/**
	 * Values for the animation argument of commitAnimations.
	 */
	public class Animation {
		public static final int linear = 0;
		public static final int flyOver = 1;
	}

	/**
	 * Each constant is a distinct single bit from 1 to 128, so several can be OR'd into one int;
	 * for example, worldCenter | zoomLevel = 1 | 128 = 129.
	 */
	public class CameraSetting {
		public static final int worldCenter = (1 << 0);
		public static final int scale = (1 << 1);
		public static final int heading = (1 << 2);
		public static final int elevation = (1 << 3);
		public static final int viewport = (1 << 4);
		public static final int viewShift = (1 << 5);
		public static final int DpiFactor = (1 << 6);
		public static final int zoomLevel = (1 << 7);
	}

	/**
	 * Single-bit flags for setVisiblePoiTypes. Bits 0 to 13 and 15 to 20 each name one type, and
	 * bit 14 names none.
	 */
	public class PoiType {
		public static final int none = 0;
		/**
		 * 0xffffffff is -1 as a Java int; it sets all 32 bits, including bits that no constant
		 * below names.
		 */
		public static final int all = 0xffffffff;

		public static final int railwayStation = (1 << 0);
		public static final int airport = (1 << 1);
		public static final int dock = (1 << 2);
		public static final int subwayStation = (1 << 3);

		public static final int community = (1 << 4);
		public static final int school = (1 << 5);
		public static final int hospital = (1 << 6);
		public static final int park = (1 << 7);
		public static final int hotel = (1 << 8);
		public static final int seeingSite = (1 << 9);
		public static final int toilet = (1 << 10);
		public static final int gasStation = (1 << 11);
		public static final int parkingLot = (1 << 12);
		public static final int trafficLight = (1 << 13);

		public static final int McDonald = (1 << 17);
		public static final int KFC = (1 << 18);
		public static final int chinaPost = (1 << 16);
		public static final int bank = (1 << 15);

		public static final int subwayExit = (1 << 19);
		public static final int others = (1 << 20);
	}

	/**
	 * Values for the touchUpType argument of the click callbacks: others (0), singleClicked (1)
	 * and doubleClicked (2).
	 */
	public class TouchUpType {
		public static final int others = 0;
		public static final int singleClicked = 1;
		public static final int doubleClicked = 2;
	}

	/**
	 * Values for the type argument of setDataUrlPrefix, numbered 0 to 6.
	 */
	public class UrlType {
		public static final int basicMap = 0;
		public static final int tmcRoadShape = 1;
		public static final int model3d = 2;
		public static final int panorama = 3;
		public static final int tmcTraffic = 4;
		public static final int tmcProvinceList = 5;
		public static final int satellite = 6;
	}

	/**
	 * Selects which mode's copy of a per-mode setting, such as POI types, text size or building
	 * opacity, a call reads or writes.
	 */
	public class RenderMode {
		public static final int map = 0;
		public static final int navi = 1;
	}

	/**
	 * Numbering starts at 1, so 0 names no level here.
	 */
	public class RenderQuality {
		public static final int low = 1;
		public static final int medium = 2;
		public static final int high = 3;
	}
}
