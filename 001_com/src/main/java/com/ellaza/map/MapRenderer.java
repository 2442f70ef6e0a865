/*
 * Wraps a native map rendering engine in a Java object that holds one native handle, mMapRenderer,
 * which the constructor creates and clearAll or finalize releases. Apart from the constructor,
 * clearAll and finalize, each public method forwards to a static native function. It passes that
 * handle first and unpacks Android Rect, Point and PointF arguments into their int or float
 * fields. The nested classes hold int constants for parameters marked with a commented type name,
 * such as CameraSetting or PoiType, and the Listener given at construction is handed to
 * nativeCreate along with the initial viewport. NativeEnv must report itself initialized before an
 * instance is built, and only creation and destruction hold the NativeEnv.SyncObject lock.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

public class MapRenderer {
	
	/**
	 * Native handle returned by nativeCreate and passed as the first argument to the native calls;
	 * 0 means no native renderer exists, which is the value before the constructor assigns it and
	 * after clearAll.
	 */
	private long mMapRenderer = 0;
	private static final String TAG = "[MapRenderer]";
	
	/**
	 * Callback interface whose instance the constructor hands to nativeCreate; int parameters
	 * marked with a commented type name take the constants of the matching nested class, such as
	 * CameraSetting or TouchUpType.
	 */
	public interface Listener {
		void onNeedsDisplay();

	    /**
	     * cameraSetting takes CameraSetting values; because each constant is a distinct power of
	     * two, a value of 0x0003 tests true against both worldCenter (0x0001) and scale (0x0002)
	     * with a bitwise AND.
	     */
	    void onCameraChanged(int/*CameraSetting*/ cameraSetting);

	    void onOnlineDataVersionChecked(boolean isUpdated);

	    void onTileLoadingFinished();

	    void onCameraAnimationEnded();

	    void onAnnotationSelected(Annotation annotation);

	    void onAnnotationDeselected(Annotation annotation);

	    void onAnnotationClicked(Annotation annotation, int/*TouchUpType*/ touchUpType);

	    /**
	     * Overlay and POI events carry int x and y positions, while POI events identify the POI
	     * only by its string id rather than by a Java object.
	     */
	    void onOverlaySelected(Overlay overlay, int x, int y);

	    void onOverlayDeselected(Overlay overlay);

	    void onOverlayClicked(Overlay overlay, int/*TouchUpType*/ touchUpType);

	    void onPoiSelected(String poiId, int x, int y);

	    void onPoiDeselected(String poiId, int x, int y);
	}
	
	/**
	 * Consecutive codes, not bit flags: OR-ing singleClicked (1) and doubleClicked (2) gives 3,
	 * which matches no constant here.
	 */
	public class TouchUpType {
		public static final int others             = 0;
		public static final int singleClicked      = 1;
		public static final int doubleClicked      = 2;
	}
	
	/**
	 * Bit flags, each in its own bit from 0x0001 to 0x0080, so one int can carry several at once;
	 * for example heading | elevation gives 0x000C.
	 */
	public class CameraSetting {
		public static final int worldCenter = 0x0001;
		public static final int scale		= 0x0002;
		public static final int heading		= 0x0004;
		public static final int elevation	= 0x0008;
		public static final int viewport	= 0x0010;
		public static final int viewShift   = 0x0020;
		public static final int DpiFactor   = 0x0040;
		public static final int zoomLevel	= 0x0080;
	}
	
	/**
	 * Animation type codes for commitAnimations; linear is 0 and flyOver is the single bit 0x0001.
	 */
	public class Animation {
		public static final int linear           = 0;
		public static final int flyOver          = 0x0001;
	}
	
	public class DataMode {
		public static final int online  = 0;
	    public static final int offline = 1;
	    public static final int both    = 2;
	}
	
	/**
	 * Selects which data source setDataUrlPrefix changes; each call sets the prefix for one type,
	 * so configuring several sources takes one call per type.
	 */
	public class UrlType {
		public static final int basicMap       = 0;
		public static final int tmcRoadShape   = 1;
		public static final int model3d        = 2;
		public static final int panorama       = 3;
		public static final int tmcTraffic     = 4;
		public static final int tmcProvinceList = 5;
		public static final int satellite      = 6;
	}
	
	/**
	 * Bit mask of POI categories for setVisiblePoiTypes; single categories are OR-ed together, for
	 * example school | hospital gives 0x00000060.
	 */
	public class PoiType {
		public static final int none               = 0;
		public static final int railwayStation      = 0x00000001;
		public static final int airport             = 0x00000002;
		public static final int dock                = 0x00000004;
		public static final int subwayStation       = 0x00000008;

		public static final int community           = 0x00000010;
		public static final int school              = 0x00000020;
		public static final int hospital            = 0x00000040;
		public static final int park                = 0x00000080;
		public static final int hotel               = 0x00000100;
		public static final int seeingSite           = 0x00000200;
		public static final int toilet              = 0x00000400;
		public static final int gasStation          = 0x00000800;
		public static final int parkingLot          = 0x00001000;
		public static final int trafficLight        = 0x00002000;
		public static final int bank                = 0x00008000;

		public static final int chinaPost           = 0x00010000;
		public static final int McDonald            = 0x00020000;
		public static final int KFC                 = 0x00040000;
		
		// subway exit
		public static final int subwayExit          = 0x00080000;
		//特殊定义
		public static final int others              = 0x00100000;

		/**
		 * -1 in two's complement has all 32 bits set, so it covers every category above and any
		 * bit not named here; none (0) sets no bit.
		 */
		public static final int all                 = -1;
	}
	
	/**
	 * Codes for the renderMode argument of the POI visibility, text size factor and road name
	 * elevation setters and getters; map is 0 and navi is 1.
	 */
	public class RenderMode {
		public static final int map  = 0;
		public static final int navi = 1;
	}
	
	/**
	 * Quality levels for setRenderQuality start at 1, not 0, and rise from low to high.
	 */
	public class RenderQuality {
		public static final int low    = 1;
		public static final int medium = 2;
		public static final int high   = 3;
	}
	
	/**
	 * Throws InitializationException before any native call when NativeEnv is not initialized;
	 * otherwise creates the native renderer from the rect's left, top, right and bottom and keeps
	 * the returned handle. A null rect throws NullPointerException inside the lock, leaving the
	 * handle 0.
	 */
	public MapRenderer(Rect rect, Listener listener) throws Exception {
		if(NativeEnv.isInited() == false) {
			throw new InitializationException("NativeEnv is not initialized, so that MapRenderer cann't be initialized!");
		}
		// Creation holds NativeEnv.SyncObject, the same lock clearAll holds while destroying, so
		// creating one renderer and destroying another on different threads cannot overlap.
		synchronized (NativeEnv.SyncObject) {
			mMapRenderer = nativeCreate(rect.left,rect.top,rect.right,rect.bottom,listener);	
		}
	}

	/**
	 * Releases the native renderer; finalize also calls it, so the native side is released at
	 * garbage collection when the caller never does.
	 */
	public void clearAll() {
		// The guard turns a second call into a no-op, for example finalize running after an
		// explicit clearAll.
		if(mMapRenderer != 0) {
			synchronized (NativeEnv.SyncObject) {
				nativeDestroy(mMapRenderer);
			}
			// Zeroing after the destroy lets a later clearAll or finalize skip nativeDestroy
			// instead of destroying the same handle twice.
			mMapRenderer = 0;
		}
	}

	/**
	 * type takes a UrlType constant; the prefix string is passed to the native side as given.
	 */
	public void setDataUrlPrefix(/*UrlType*/int type, String prefix) { 
		nativeSetDataUrlPrefix(mMapRenderer, type, prefix);
	}

	public void draw() {
		nativeDraw(mMapRenderer);
	}
	
	public void enableNightMode(boolean enable) {
		nativeEnableNightMode(mMapRenderer, enable);
	}

	public boolean isNightMode() {
		return nativeIsNightMode(mMapRenderer);
	}

	public void enableNaviMode(boolean enable) { 
		nativeEnableNaviMode(mMapRenderer, enable);
	}

	public boolean isNaviMode() {
		return nativeIsNaviMode(mMapRenderer);
	}

	/**
	 * poiType is a PoiType bit mask and renderMode a RenderMode code, so map and navi visibility
	 * are set by separate calls; passing PoiType.all (-1) sets every bit.
	 */
	public void setVisiblePoiTypes(int/*RenderMode*/ renderMode, int/*PoiType*/ poiType) {
		nativeSetVisiblePoiTypes(mMapRenderer, renderMode, poiType);
	}
	
	public int getVisiblePoiTypes(int/*RenderMode*/ renderMode) {
		return nativeGetVisiblePoiTypes(mMapRenderer, renderMode);
	}

	/**
	 * The text size and road name setters take renderMode last, while setVisiblePoiTypes takes it
	 * first, so argument order differs between these setters.
	 */
	public void setTextSizeFactor(float factor, int/*RenderMode*/ renderMode) {
		nativeSetTextSizeFactor(mMapRenderer, factor, renderMode);
	}

	public float getTextSizeFactor(int/*RenderMode*/ renderMode) {
		return nativeGetTextSizeFactor(mMapRenderer, renderMode);
	}

	public void setMaxElevErectingRoadName(float factor, int/*RenderMode*/ renderMode) {
		nativeSetMaxElevErectingRoadName(mMapRenderer, factor, renderMode);
	}

	public float getMaxElevErectingRoadName(int/*RenderMode*/ renderMode) {
		return nativeGetMaxElevErectingRoadName(mMapRenderer, renderMode);
	}
	
	/**
	 * The one-argument form always animates: it forwards withAnim as true, the same as
	 * setViewport(viewport, true).
	 */
	public void setViewport(Rect viewport) {
		nativeSetViewport(mMapRenderer,viewport.left,viewport.top,viewport.right,viewport.bottom,true);
	}
	
	public void setViewport(Rect viewport, boolean withAnim) {
		nativeSetViewport(mMapRenderer,viewport.left,viewport.top,viewport.right,viewport.bottom, withAnim);
	}
	
	/**
	 * Reads the viewport Rect through nativeGetViewport; this class has no separate size query.
	 */
	public Rect getSize() {
		return nativeGetViewport(mMapRenderer);
	}

	/**
	 * pan passes pt as an offset (native dx, dy) while panTo passes a world position; both widen
	 * int coordinates to float, which is exact only up to 16777216 in magnitude.
	 */
	public void pan(Point pt) {
		nativePan(mMapRenderer, pt.x, pt.y);
	}
	
	public void panTo(Point worldPt) {
		nativePanTo(mMapRenderer, worldPt.x, worldPt.y);
	}

	public void setDpiFactor(float factor) {
		nativeSetDpiFactor(mMapRenderer, factor);
	}
	
	public float getDpiFactor() {
		return nativeGetDpiFactor(mMapRenderer);
	}
	
	/**
	 * World coordinates are ints here, matching getWorldCenter's Point, whereas screen positions
	 * use float PointF.
	 */
	public void setWorldCenter(Point worldCenter) {
		nativeSetCenter(mMapRenderer, worldCenter.x, worldCenter.y);
	}
	
	public Point getWorldCenter() {
		return nativeGetCenter(mMapRenderer);
	}
	
	public void setScale(float scale) {
		nativeSetScale(mMapRenderer,scale);
	}
	
	public float getScale() {
		return nativeGetScale(mMapRenderer);
	}
	
	public float getZoomLevel() {
		return nativeGetZoomLevel(mMapRenderer);
	}
	
	public void setZoomLevel(float zoomLevel) {
		nativeSetZoomLevel(mMapRenderer,zoomLevel);
	}
	
	/**
	 * Zoom level is a float with its range returned as a Vector2D, whereas the covering zoom level
	 * set by setMaxCoveringZoomLevel is an int.
	 */
	public Vector2D getZoomLevelRange() {
		return nativeGetZoomLevelRange(mMapRenderer);
	}
	
	public float getElevation() {
		return nativeGetElevation(mMapRenderer);
	}
	
	public void setElevation(float applevel) {
		nativeSetElevation(mMapRenderer,applevel);
	}
	
	public float getHeading() {
		return nativeGetHeading(mMapRenderer);
	}
	
	public void setHeading(float angle) {
		nativeSetHeading(mMapRenderer,angle);
	}
	
	public void fitWorldArea(Rect area) {
		nativeFitWorldArea(mMapRenderer,area.left,area.top,area.right,area.bottom);
	}

	/**
	 * Sends eight ints: the world area edges first, then the annotationRect edges, each in left,
	 * top, right, bottom order.
	 */
	public void fitWorldAreaToRect(Rect area,Rect annotationRect) {
		nativeFitWorldAreaToRect(mMapRenderer,area.left,area.top,area.right,area.bottom,
				annotationRect.left, annotationRect.top, annotationRect.right, annotationRect.bottom);
	}
	
	public void setViewShift(float viewShift) {
		nativeSetViewShift(mMapRenderer, viewShift);
	}
	
	public float getViewShift() {
		return nativeGetViewShift(mMapRenderer);
	}
	
	/**
	 * setViewShift takes one float and setViewShiftXY two, and they are read back as a float and a
	 * Vector2D respectively through separate native getters.
	 */
	public void setViewShiftXY(float viewShiftX, float viewShiftY) {
		nativeSetViewShiftXY(mMapRenderer, viewShiftX, viewShiftY);
	}
	
	public Vector2D getViewShiftXY() {
		return nativeGetViewShiftXY(mMapRenderer);
	}

	public Rect getWorldRect() {
		return nativeGetWorldRect(mMapRenderer);
	}
	
	public MapState getMapState() {
		return nativeGetMapState(mMapRenderer);
	}
	
	/**
	 * Flattens state into the native argument list in this order: center x and y, heading,
	 * zoomLevel, elevation, viewport left, top, right and bottom, then viewShift. A null state,
	 * worldCenter or viewport throws NullPointerException before any native call.
	 */
	public void setMapState(MapState state) {
		nativeSetMapState(mMapRenderer, state.worldCenter.x, state.worldCenter.y, 
						  state.heading, state.zoomLevel, state.elevation, 
						  state.viewport.left, state.viewport.top, state.viewport.right, state.viewport.bottom
						  ,state.viewShift);
	}
	
	public void beginAnimations() {
		nativeBeginAnimations(mMapRenderer);
	}

	/**
	 * A duration below 100 is raised to 100 before it reaches native code: 0 or 50 becomes 100,
	 * while 100 and 300 pass unchanged; animtionType takes an Animation constant.
	 */
	public void commitAnimations(int duration, int/*Animation*/ animtionType) {
		if(duration < 100) {
			duration = 100;
		}
		nativeCommitAnimations(mMapRenderer, duration, animtionType);
	}
	
	public void cancelAnimations() {
		nativeCancelAnimations(mMapRenderer);
	}
	
	public boolean isInAnimation() {
		return nativeIsInAnimation(mMapRenderer);
	}

	/**
	 * The touch methods pass count with three parallel arrays holding x, y and pointer id per
	 * touch; only onTouchDown returns the native result, and the other three return nothing.
	 */
	public boolean onTouchDown(int count, int[] x, int[] y, int[] id) {
		return nativeOnTouchDown(mMapRenderer, count, x, y, id);
	}

	public void onTouchMove(int count, int[] x, int[] y, int[] id) {
		nativeOnTouchMove(mMapRenderer, count, x, y, id);
	}

	public void onTouchUp(int count, int[] x, int[] y, int[] id) {
		nativeOnTouchUp(mMapRenderer, count, x, y, id);
	}

	public void onTouchCancelled(int count, int[] x, int[] y, int[] id) {
		nativeOnTouchCancelled(mMapRenderer, count, x, y, id);
	}
	
	/**
	 * Unlike the touch methods, onTap takes a single Point and widens its int x and y to the float
	 * native parameters.
	 */
	public void onTap(Point pt) 
	{
		nativeOnTap(mMapRenderer, pt.x, pt.y);
	}
	
	public void resetTouch() {
		nativeResetTouch(mMapRenderer);
	}
	
	/**
	 * screen2World takes a float screen point and returns an int Point, while world2screen takes
	 * int world coordinates and returns a float PointF.
	 */
	public Point screen2World(PointF screenPt) {
		return nativeScreen2World(mMapRenderer, screenPt.x,screenPt.y);
	}
	
	public PointF world2screen(Point worldPoint) {
		return nativeWorld2screen(mMapRenderer, worldPoint.x, worldPoint.y);
	}
	
	public boolean isPointVisible(Point worldPoint) {
		return nativeIsPointVisible(mMapRenderer, worldPoint.x, worldPoint.y);
	}

	public boolean isRectVisible(Rect worldRect) {
		return nativeIsRectVisible(mMapRenderer, worldRect.left, worldRect.top, worldRect.right, worldRect.bottom);
	}
	
	public float unitWorld2Screen(float val) {
		return nativeUnitWorld2Screen(mMapRenderer,val);
	}
	
	public float unitScreen2World(float val) {
		return nativeUnitScreen2World(mMapRenderer, val);
	}
	
	/**
	 * meter2Pixel works in whole numbers only: both the meter input and the pixel result are ints.
	 */
	public int meter2Pixel(int meter) {
		return nativeMeter2Pixel(mMapRenderer, meter);
	}
	
	/**
	 * Passes both the Java Annotation and the native handle from getAnnotation(); removeAnnotation
	 * sends the same pair, while selectAnnotation sends only the handle.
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
	 * Overlays follow the annotation pattern: add, insert and remove pass the Java object with its
	 * getOverlay() handle, while the reordering calls pass handles alone.
	 */
	public void addOverlay(Overlay overlay) {
		nativeAddOverlay(mMapRenderer, overlay, overlay.getOverlay());
	}

	/**
	 * index is forwarded as given, with no range check in Java.
	 */
	public void insertOverlayAtIndex(Overlay overlay, int index) {
		nativeInsertOverlayAtIndex(mMapRenderer, overlay, overlay.getOverlay(),index);
	}
	
	public void removeOverlay(Overlay overlay) {
		nativeRemoveOverlay(mMapRenderer, overlay, overlay.getOverlay());
	}

	public void bringOverlayToTop(Overlay overlay) {
		nativeBringOverlayToTop(mMapRenderer, overlay.getOverlay());
	}

	public void sendOverlayToBack(Overlay overlay) {
		nativeSendOverlayToBack(mMapRenderer, overlay.getOverlay());
	}
	
	/**
	 * Passes the two overlay handles in argument order; a null overlay throws NullPointerException
	 * before the native call.
	 */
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
	
	public void enableBasicMap(boolean enabled) {
		nativeEnableBasicMap(mMapRenderer, enabled);
	}
	
	public boolean isBasicMapEnabled() {
		return nativeIsBasicMapEnabled(mMapRenderer);
	}

	public void enableSatelliteMap(boolean enabled) {
		nativeEnableSatelliteMap(mMapRenderer, enabled);
	}

	public boolean isSatelliteMapEnabled() {
		return nativeIsSatelliteMapEnabled(mMapRenderer);
	}
	public void enableTmc(boolean enabled) {
		nativeEnableTmc(mMapRenderer, enabled);
	}
	
	public boolean isTmcEnabled() {
		return nativeIsTmcEnabled(mMapRenderer);
	}
	
	public int getTmcRefreshInterval() {
		return nativeGetTmcRefreshInterval(mMapRenderer);
	}

	public void setTmcRefreshInterval(int interval) {
		nativeSetTmcRefreshInterval(mMapRenderer, interval);
	}

	public void setDataMode(int/*DataMode*/ dataMode) {
		nativeSetDataMode(mMapRenderer, dataMode);
	}

	public int/*DataMode*/ getDataMode() {
		return nativeGetDataMode(mMapRenderer);
	}
	
	public void enableBuilding(boolean enabled) {
		nativeEnableBuilding(mMapRenderer, enabled);
	}
	
	public boolean isBuildingEnabled() {
		return nativeIsBuildingEnabled(mMapRenderer);
	}
	
	public int/*RenderQuality*/ getRenderQuality() {
		return nativeGetRenderQuality(mMapRenderer);
	}

	public void setRenderQuality(int/*RenderQuality*/ quality) {
		nativeSetRenderQuality(mMapRenderer, quality);
	}
	
	public void enablePanoramaMode(boolean enabled) {
		nativeEnablePanoramaMode(mMapRenderer, enabled);
	}

	public boolean isPanoramaMode() {
		return nativeIsPanoramaMode(mMapRenderer);
	}

	/**
	 * The short form fills the remaining native arguments with fixed values: image offset (0, 0),
	 * facade scale 2.0 and heading 90; the long form below takes them from the caller.
	 */
	public void setPanoramaSite(String siteID, String siteName, int type) {
		nativeSetPanoramaSite(mMapRenderer, siteID, siteName, type, 0, 0, 2.0f, 90);
	}

	/**
	 * imageOffSet must be non-null; its x and y go to the native offScrnX and offScrnY parameters.
	 */
	public void setPanoramaSite(String siteID, String siteName, int type, Point imageOffSet, 
			float facadeScale, int heading) {
		nativeSetPanoramaSite(mMapRenderer, siteID, siteName, type, imageOffSet.x,
				              imageOffSet.y, facadeScale, heading);
	}
	
	public void rotatePanorama(int deltaX, int deltaY) {
		nativeRotatePanorama(mMapRenderer, deltaX, deltaY);
	}

	public void zoomInPanorama(float scale) {
		nativeZoomInPanorama(mMapRenderer, scale);
	}

	/**
	 * Returns the native result directly; config, isLoadRenderRes and bForce are passed through
	 * unchanged.
	 */
	public boolean loadStyleConfig(String config, boolean isLoadRenderRes, boolean bForce) {
		return nativeLoadStyleConfig(mMapRenderer, config, isLoadRenderRes, bForce);
	}
	
	public void enableClearBackground(boolean enabled) {
		nativeEnableClearBackground(mMapRenderer, enabled);
	}
	
	public boolean isClearBackgroundEnabled() {
		return nativeIsClearBackgroundEnabled(mMapRenderer);
	}
	
	public void setMaxCoveringZoomLevel(int zoomLevel) {
		nativeSetMaxCoveringZoomLevel(mMapRenderer, zoomLevel);
	}
	
	public int getMaxCoveringZoomLevel() {
		return nativeGetMaxCoveringZoomLevel(mMapRenderer);
	}
	
	/**
	 * beginDrawTransaction and commitDrawTransaction are separate native calls with no Java-side
	 * state, so this class does not check that they are paired.
	 */
	public void beginDrawTransaction() {
		nativeBeginDrawTransaction(mMapRenderer);
	}

	public void commitDrawTransaction() {
		nativeCommitDrawTransaction(mMapRenderer);
	}
	
	/**
	 * Lets the garbage collector release the native renderer through clearAll, whose zero-handle
	 * guard stops a second destroy when the caller already called clearAll.
	 */
	@Override
	public void finalize() {
		clearAll();
	}
	
	
	
	/**
	 * Every native function is static and receives the handle as its first long argument instead
	 * of a reference to this object, except nativeCreate, which produces the handle, and
	 * nativeSetWindowHeight.
	 */
	private static native void nativeSetDataUrlPrefix(long mapRenderer,int type,String prefix);
	private static native void nativeSetWindowHeight(int winHeight);
	
	/**
	 * Returns the handle stored in mMapRenderer; takes the viewport edges as ints and the listener
	 * object itself.
	 */
	private static native long nativeCreate(int l,int t,int r,int b,Listener listener); 
	private static native void nativeDestroy(long mapRenderer);
	
	private static native void nativeDraw(long mapRenderer);
		
	private static native void nativeEnableNightMode(long mapRenderer,boolean enable);
	private static native boolean nativeIsNightMode(long mapRenderer);
	private static native void nativeEnableNaviMode(long mapRenderer,boolean enable);
	private static native boolean nativeIsNaviMode(long mapRenderer);
	private static native void nativeSetVisiblePoiTypes(long mapRenderer,int renderMode,int poiType);
	private static native int nativeGetVisiblePoiTypes(long mapRenderer, int renderMode);
	private static native void nativeSetTextSizeFactor(long mapRenderer,float factor,int renderMode);
	private static native float nativeGetTextSizeFactor(long mapRenderer,int renderMode);
	private static native void nativeSetMaxElevErectingRoadName(long mapRenderer, float factor, int renderMode);
	private static native float nativeGetMaxElevErectingRoadName(long mapRenderer,int renderMode);
	
	private static native void nativeSetDpiFactor(long mapRenderer, float factor);
	private static native void nativeSetViewport(long mapRenderer,final int l,final int t,final int r,final int b, boolean withAnim);
	private static native Rect nativeGetViewport(long mapRenderer);
	private static native void nativePan(long mapRenderer, float dx, float dy);
	private static native void nativePanTo(long mapRenderer, float worldX, float worldY);
	private static native float nativeGetDpiFactor(long mapRenderer);
	private static native void nativeSetCenter(long mapRenderer,int x,int y);
	private static native Point nativeGetCenter(long mapRenderer);
	
	private static native void nativeSetScale(long mapRenderer,final float scale);
	private static native float nativeGetScale(long mapRenderer);
	private static native float nativeGetZoomLevel(long mapRenderer);
	private static native void  nativeSetZoomLevel(long mapRenderer,final float level);
	private static native Vector2D nativeGetZoomLevelRange(long mapRenderer);

	private static native float nativeGetElevation(long mapRenderer);
	private static native void nativeSetElevation(long mapRenderer,float level);
	
	private static native float nativeGetHeading(long mapRenderer);
	private static native void nativeSetHeading(long mapRenderer,float angle);

	private static native void nativeFitWorldArea(long mapRenderer,int l,int t,int r,int b);
	private static native void nativeFitWorldAreaToRect(long mapRenderer, int l, int t, int r, int b, 
												 int l_annotation, int t_annotation, int r_annotation, int b_annotation);
	private static native void nativeSetViewShift(long mapRenderer, float viewShift);
	private static native float nativeGetViewShift(long mapRenderer);
	private static native void nativeSetViewShiftXY(long mapRenderer, float viewShiftX, float viewShiftY);
	private static native Vector2D nativeGetViewShiftXY(long mapRenderer);
	private static native Rect nativeGetWorldRect(long mapRenderer);
	private static native MapState nativeGetMapState(long mapRenderer);
	private static native void nativeSetMapState(long mapRenderer, int cx, int cy,float heading,float scale,float elev,int vl,int vt,int vr,int vb, float viewShift);

	private static native void nativeBeginAnimations(long mapRenderer);
	private static native void nativeCommitAnimations(long mapRenderer, int duration,int animationType);
	private static native void nativeCancelAnimations(long mapRenderer);
	private static native boolean nativeIsInAnimation(long mapRenderer);
	
	//touch 事件处理返回值为是否处理了触屏事件
	private static native boolean nativeOnTouchDown(long mapRenderer, int count,int[] x,int[] y,int[] id);
	private static native void nativeOnTouchMove(long mapRenderer, int count,int[] x,int[] y,int[] id);
	private static native void nativeOnTouchUp(long mapRenderer, int count,int[] x,int[] y,int[] id);
	private static native void nativeOnTouchCancelled(long mapRenderer, int count,int[] x,int[] y,int[] id);
	private static native void nativeOnTap(long mapRenderer, float x, float y);
	private static native void nativeResetTouch(long mapRenderer);
	
	private static native Point nativeScreen2World(long mapRenderer, float x,float y);
	private static native PointF nativeWorld2screen(long mapRenderer, int x,int y);
	private static native boolean nativeIsPointVisible(long mapRenderer, int worldX, int worldY);
	private static native boolean nativeIsRectVisible(long mapRenderer, int worldL, int worldT, int worldR, int worldB);
	
	private static native float nativeUnitWorld2Screen(long mapRenderer,float val);
	private static native float nativeUnitScreen2World(long mapRenderer,float val);
	private static native int nativeMeter2Pixel(long mapRenderer,int meter);

	private static native void nativeAddAnnotation(long mapRenderer,Annotation anno,long cvtctrlanno);
	private static native void nativeRemoveAnnotation(long mapRenderer,Annotation anno,long cvtctrlanno);
	private static native void nativeSelectAnnotation(long mapRenderer, long anno);

	private static native void nativeAddOverlay(long mapRenderer,Overlay overlay,long cvtctrloverlay);
	private static native void nativeInsertOverlayAtIndex(long mapRenderer,Overlay overlay,long cvtctrloverlay,int index);
	private static native void nativeRemoveOverlay(long mapRenderer,Overlay overlay,long cvtctrloverlay);
	private static native void nativeBringOverlayToTop(long mapRenderer,long cvtctrloverlay);
	private static native void nativeSendOverlayToBack(long mapRenderer,long cvtctrloverlay);
	private static native void nativeExchangeOverlayIndices(long mapRenderer, long overlay1, long overlay2);

	private static native void nativeRestoreGLContext(long mapRenderer);
	private static native void nativeReload(long mapRenderer);
	private static native void nativeClearCache(long mapRenderer);
	private static native void nativeCompactCache(long mapRenderer);

	private static native void nativeEnableBasicMap(long mapRenderer, boolean enabled);
	private static native boolean nativeIsBasicMapEnabled(long mapRenderer);

	private static native void nativeEnableSatelliteMap(long mapRenderer, boolean enabled);
	private static native boolean nativeIsSatelliteMapEnabled(long mapRenderer);
	
	private static native void nativeEnableTmc(long mapRenderer, boolean enabled);
	private static native boolean nativeIsTmcEnabled(long mapRenderer);
	
	private static native int nativeGetTmcRefreshInterval(long mapRenderer);
	private static native void nativeSetTmcRefreshInterval(long mapRenderer, int interval);
	
	private static native void nativeSetDataMode(long mapRenderer, int dataMode);
	private static native int nativeGetDataMode(long mapRenderer);
	
	private static native void nativeEnableBuilding(long mapRenderer, boolean enabled);
	private static native boolean nativeIsBuildingEnabled(long mapRenderer);

	private static native int nativeGetRenderQuality(long mapRenderer);
	private static native void nativeSetRenderQuality(long mapRenderer, int quality);
	
	private static native void nativeEnablePanoramaMode(long mapRenderer, boolean enable);
	private static native boolean nativeIsPanoramaMode(long mapRenderer);
	private static native void nativeSetPanoramaSite(long mapRenderer, String siteID, String siteName,int type, 
											 int offScrnX,int offScrnY, float facadeScale, int heading);
	private static native void nativeRotatePanorama(long mapRenderer, int screenDistX, int screenDistY);
	private static native void nativeZoomInPanorama(long mapRenderer, float zoomScale);

	private static native boolean nativeLoadStyleConfig(long mapRenderer, String config, boolean isLoadRenderRes, boolean bForce);

	private static native void nativeEnableClearBackground(long mapRenderer, boolean enable);
    private static native boolean nativeIsClearBackgroundEnabled(long mapRenderer);
    
    private static native void nativeSetMaxCoveringZoomLevel(long mapRenderer,int maxZoomLevel);
    private static native int  nativeGetMaxCoveringZoomLevel(long mapRenderer);
    
    private static native void nativeBeginDrawTransaction(long mapRenderer);
	private static native void nativeCommitDrawTransaction(long mapRenderer);
};
