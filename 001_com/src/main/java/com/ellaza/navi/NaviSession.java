/*
 * Keeps one process-wide navigation session as a thin Java front over a native navigation core,
 * with routing, guidance, simulation and GPS replay controls. init must come after NativeEnv is
 * ready. It brings up TTSManager, GpsTracker, WorldManager and finally nativeInit, and sets the
 * shared mInited flag only once all of them succeed. Every public wrapper checks mInited first
 * and, before init or after cleanup, returns a fixed default instead of calling native code.
 * Location callbacks from the app are passed on to GpsTracker. When init ran in GPS debug mode, a
 * GpsDebugger exists, real fixes are held back and the GPSDebugger* methods drive it instead.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;

import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.app.Navi;

//所有路线导航都保存在NaviSession中，是其成员变量
public class NaviSession
{
	
	private static final String TAG = "[NaviSession]";
	/**
	 * Lazily created singleton; all session state lives in static fields, so it is shared no
	 * matter how the instance was obtained.
	 */
	private static NaviSession mNaviSession = null;
	/**
	 * Gate checked by every wrapper: true only between a fully successful init and the next
	 * cleanup.
	 */
	private static boolean mInited = false;
	/**
	 * Non-null only when init ran with params.debugGPSMode; its presence switches location
	 * handling into debug mode and enables the GPSDebugger* methods.
	 */
	private static GpsDebugger mGpsDebugger = null;
	private static Navi mNavi = null;

	private NaviSession()
	{
	}
	
	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static NaviSession getInstance()
	{
		if (mNaviSession == null)
			mNaviSession = new NaviSession();
		return mNaviSession;
	}
	
	/**
	 * init hands this handler only to nativeInit; the event codes it is given match the values in
	 * Event.
	 */
	public static interface EventHandler
	{
		public void onNaviSessionEvent(int event, Object param);
	}
	
	/**
	 * Throws InitializationException if NativeEnv is not ready; params must be non-null because
	 * its fields are read directly. A second call while already inited does nothing, so new params
	 * are ignored until cleanup runs.
	 */
	public void init(Context appContext, EventHandler eventHandler, NaviSessionParams params) throws Exception
	{
		//必须先初始化NativeEnv
		if (!NativeEnv.isInited())
			throw new InitializationException("NativeEnv is not initialized, so that NaviSession cann't be initialized!");
		if (mInited == false)
		{
			
		    //android服务的初始化
			TTSManager.init((AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE));
			// The debugger is created before GpsTracker.init because the next line's choice
			// depends on whether it exists.
			if (params.debugGPSMode)
				mGpsDebugger = new GpsDebugger();
			// Debug mode forces core GPS on; for example, with debugGPSMode=true and
			// useNaviCoreGPS=false, GpsTracker still gets true.
			final boolean enableNaviCoreGps = mGpsDebugger == null ? params.useNaviCoreGPS : true;//在gps调试模式下为true，否则是UI发的初始参数参数
			GpsTracker.init((LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE), 
					enableNaviCoreGps, params.debugGPSMode);
			
			// WorldManager may already be inited elsewhere, so it is only started when needed and
			// must be ready before nativeInit.
			if (!WorldManager.getInstance().isInited())
				WorldManager.getInstance().init();
			
			//把所有参数传到核心层进行初始化
			nativeInit(eventHandler, params.modules, params.autoTakeRoute, params.autoReroute, params.autoRemoveRoute,
					params.allowManualStartMode, params.allowTunnelGpsPredicting, params.expandViewWidth, params.expandViewHeight,
					params.expandViewSmallFontSize, params.expandViewBigFontSize, params.expandViewSuperDigitFont, params.voiceFeedback,
					params.debugGPSMode);
			// Set only once WorldManager and nativeInit have run, so if either throws, the session
			// stays uninited and a later init tries again.
			mInited = true;
		}
	}
	
	/**
	 * Calling this when not inited is a no-op, so repeated cleanup is harmless.
	 */
	public void cleanup()
	{
		if (mInited)
		{
			// The flag is cleared first, so any wrapper called during teardown returns its default
			// instead of reaching the native core.
			mInited = false;
			mNavi = null;
			// Releases in roughly the reverse of init's order: native core, then WorldManager,
			// then the GPS debugger and GpsTracker, then TTSManager last. Unlike init, it cleans
			// WorldManager even if that was started by someone else.
			nativeCleanup();
			if (WorldManager.getInstance().isInited())
				WorldManager.getInstance().cleanup();
			if (mGpsDebugger != null)
			{
				mGpsDebugger.stop();
				mGpsDebugger = null;
			}
			GpsTracker.cleanup();
			TTSManager.cleanup();
		}
	}
	
	public boolean isInited()
	{
		return mInited;
	}
	
	/**
	 * Bit flags for params.modules and enableModule; values can be OR-ed together.
	 */
	public class Module
	{
		public final static int cameraWarning		= 0x1;
		public final static int expandView			= 0x2;
		public final static int arrowRenderer		= 0x4;
		public final static int highwayGuide		= 0x8;
		public final static int speedLimitWarning	= 0x10;
		public final static int adminSpeaker        = 0x20;
		/**
		 * 0x3F is 0x1|0x2|0x4|0x8|0x10|0x20, so it selects all six modules above.
		 */
		public final static int all					= 0x3F;
	}
	
	/**
	 * Like the wrappers below, it forwards to native only while inited; otherwise setters do
	 * nothing and getters return a fixed default.
	 */
	public void enableModule(int module, boolean flag)
	{
		if (mInited)
			nativeEnableModule(module, flag);
	}
	
	public boolean isModuleEnabled(int module)
	{
		if (mInited)
			return nativeIsModuleEnabled(module);
		return false;
	}
	
	public class Mode
	{
		public final static int offline	= 0;
		public final static int online	= 1;
		public final static int auto	= 2;
	}

	public void setNaviMode(int mode)
	{
		if (mInited)
			nativeSetNaviMode(mode);
	}
	
	public int getNaviMode()
	{
		if (mInited)
			return nativeGetNaviMode();
		// Before init the reported mode is auto, not offline.
		return Mode.auto;
	}
	
	//路线算路方式
	public class RouteMethod
	{
		public final static int single = 0;
		public final static int multipleRule = 1;
		public final static int multipleResult = 2;
	}
	
	/**
	 * Passes the plan's native handle from getRoutePlan(); routePlan must be non-null when inited.
	 * routeMethod takes a RouteMethod value.
	 */
	public void startRoute(RoutePlan routePlan, int routeMethod)
	{
		if (mInited)
			nativeStartRoute(routePlan.getRoutePlan(), routeMethod);
	}
	
	public void cancelRouting()
	{
		if (mInited)
			nativeCancelRouting();
	}
	
	/**
	 * Wraps the native result: a RouteBase whose getRouteBase() handle is 0 means no current route
	 * and becomes null here.
	 */
	public RouteBase getRoute()
	{
		if (mInited)
		{
			RouteBase route = nativeGetRoute();
			if (route.getRouteBase() != 0)
				return route;
			else
				return null;
		}
		return null;
	}
	
	public RoutePlan getPlan()
	{
		if (mInited)
			return nativeGetPlan();
		return null;
	}
	
	/**
	 * Hands the route's native handle to the core; route must be non-null when inited.
	 */
	public void takeRoute(RouteBase route)
	{
		if (mInited)
			nativeTakeRoute(route.getRouteBase());
	}
	
	public void removeRoute()
	{
		if (mInited)
			nativeRemoveRoute();
	}
	
	public boolean isRouting()
	{
		if (mInited)
			return nativeIsRouting();
		return false;
	}
	
	public int getStepCounter()
	{
	    if (mInited)
            return nativeGetStepCounter();
	    return 0;
	}

	/**
	 * A handle of 0 asks the core without a specific plan.
	 */
	public boolean canResumeNavigation()
	{
		if (mInited)
			return nativeCanResumeNavigation(0);
		return false;
	}
	
	public boolean canResumeNavigation(RoutePlan routePlan)
	{
		// A null plan is sent as handle 0, which matches the no-argument overload above.
		if (mInited)
			return routePlan == null ? nativeCanResumeNavigation(0) : nativeCanResumeNavigation(routePlan.getRoutePlan());
		return false;
	}
	
	public void resumeNavigation()
	{
		if (mInited)
			nativeResumeNavigation();
	}
	
	//算路避开道路类型
	public class AvoidRoadType
	{
		public final static int none = 0;//不避开
		public final static int highway = 0x1;//高速公路
		public final static int toll = 0x2;//收费公路
		public final static int sailingRoute = 0x4;//轮渡航线
		/**
		 * -1 has every bit set, so as a mask it covers highway, toll and sailingRoute together.
		 */
		public final static int max = -1;//全部避开
	}
	
	//设置全局变量偏好
	public void addAvoidRoadType(int type)
	{
		if (mInited)
			nativeAddAvoidRoadType(type);
	}
	
	public void removeAvoidRoadType(int type)
	{
		if (mInited)
			nativeRemoveAvoidRoadType(type);
	}
	
	public boolean isAvoidRoadType(int type)
	{
		if (mInited)
			return nativeIsAvoidRoadType(type);
		return false;
	}
	//算路选项的重置、保存与恢复
	public void resetRouteOption()
	{
		if (mInited)
			nativeResetRouteOption();
	}
	
	public void saveRouteOption()
	{
		if (mInited)
			nativeSaveRouteOption();
	}
	
	public void restoreRouteOption()
	{
		if (mInited)
			nativeRestoreRouteOption();
	}
	
	public String getErrorStr()
	{
		if (mInited)
			return nativeGetErrorStr();
		return null;
	}
	
	public boolean isPositionFixed()
	{
		if (mInited)
			return nativeIsPositionFixed();
		return false;
	}
	
	public NaviSessionData getNaviData()
	{
		if (mInited)
			return nativeGetNaviData();
		return null;
	}
	//开始仿真导航
	public void startSimulation()
	{
		if (mInited)
			nativeStartSimulation();
	}
	//按指定路线规划开始仿真导航
	public void startSimulationWithPlan(RoutePlan plan)
	{
		// Uses the plan's native handle, so plan must be non-null when inited.
		if (mInited)
			nativeStartSimulationWithPlan(plan.getRoutePlan());
	}
	
	public void endSimulation()
	{
		if (mInited)
			nativeEndSimulation();
	}
	
	public boolean isInSimulation()
	{
		if (mInited)
			return nativeIsInSimulation();
		return false;
	}
	
	public void pauseSimulation()
	{
		if (mInited)
			nativePauseSimulation();
	}
	
	public void resumeSimulation()
	{
		if (mInited)
			nativeResumeSimulation();
	}
	
	public boolean isSimulationPaused()
	{
		if (mInited)
			return nativeIsSimulationPaused();
		return false;
	}
	
	public void setSimulationSpeed(float speed)
	{
		if (mInited)
			nativeSetSimulationSpeed(speed);
	}
	
	public float getSimulationSpeed()
	{
		if (mInited)
			return nativeGetSimulationSpeed();
		return 0;
	}
	
	public void enableRepeatSimulation(boolean flag)
	{
		if (mInited)
			nativeEnableRepeatSimulation(flag);
	}
	
	public boolean isRepeatSimulationEnabled()
	{
		if (mInited)
			return nativeIsRepeatSimulationEnabled();
		return false;
	}
	
	public void setSimulationInterval(int ms)
	{
		if (mInited)
			nativeSetSimulationInterval(ms);
	}
	
	public void startRouteOverview()
	{
		if (mInited)
			nativeStartRouteOverview();
	}
	
	public void endRouteOverview()
	{
		if (mInited)
			nativeEndRouteOverview();
	}
	
	public void pauseNavi()
	{
		if (mInited)
			nativePauseNavi();
	}
	
	public void resumeNavi()
	{
		if (mInited)
			nativeResumeNavi();
	}
	
	public boolean isNaviPaused()
	{
		if (mInited)
			return nativeIsNaviPaused();
		return false;
	}
	
	public boolean isInManualStartState()
	{
		if (mInited)
			return nativeIsInManualStartState();
		return false;
	}
	
	public void endManeualStartState()
	{
		if (mInited)
			nativeEndManeualStartState();
	}
	
	public void setNightMode(boolean flag)
	{
		if (mInited)
			nativeSetNightMode(flag);
	}
	
	public boolean getNightMode()
	{
		if (mInited)
			return nativeGetNightMode();
		return false;
	}
	
	public class NaviStartVoiceMode
	{
		public final static int detailed = 0;//详细
		public final static int brief = 1;//简洁
	}
	
	public void setNaviStartVoiceMode(int mode)
	{
		if (mInited)
			nativeSetNaviStartVoiceMode(mode);
	}
	
	public int getNaviStartVoiceMode()
	{
		if (mInited)
			return nativeGetNaviStartVoiceMode();
		// Before init this reports brief.
		return NaviStartVoiceMode.brief;
	}
	
	/**
	 * pos.x and pos.y are passed as the native Mercator x and y coordinates, and radius is
	 * narrowed to the native short argument.
	 */
	public boolean tryGrabSegments(Point pos, short radius)
	{
		if (mInited)
			return nativeTryGrabSegments(pos.x, pos.y, radius);
		return false;
	}
	
	public void setRouteUrlBase(String urlBase)
	{
		if (mInited)
			nativeSetRouteUrlBase(urlBase);
	}
	
	public class GuidanceMode
	{
		public final static int concise = 0;
		public final static int standard = 1;
		public final static int safe = 2;
	}
	
	public void setGuidanceMode(int mode)
	{
		if (mInited)
			nativeSetGuidanceMode(mode);
	}
	
	public void setTrafficMode(boolean trafficMode)
	{
		if (mInited)
			nativeSetTrafficMode(trafficMode);
	}
	
	public boolean getTrafficMode()
	{
		if (mInited)
			return nativeGetTrafficMode();
		return false;
	}
	
	public void enableSound(boolean flag)
	{
		if (mInited)
			nativeEnableSound(flag);
	}
	
	public boolean isSoundEnabled()
	{
		if (mInited)
			return nativeIsSoundEnabled();
		return false;
	}
	
	public void disableOfflineCameraData()
	{
		if (mInited)
			nativeDisableOfflineCameraData();
	}
	//查询电子眼权限，未初始化时返回9
	public int getCameraAuthError()
	{
		if (mInited)
			return nativeGetCameraAuthError();
		return 9;
	}
	
	public void enableDestinationOrientation(boolean flag)
	{
		if (mInited)
			nativeEnableDestinationOrientation(flag);
	}
	
	public boolean isDestinationOrientationEnabled()
	{
		if (mInited)
			return nativeIsDestinationOrientationEnabled();
		return false;
	}
	
	public class CameraDataState
	{
		public final static int none = 0;
		public final static int vip = 1;
		public final static int normal = 2;
	}
	
	public int getCameraDataState()
	{
		if (mInited)
			return nativeGetCameraDataState();
		// Before init this reports none.
		return CameraDataState.none;
	}
	
	public class Event
	{
		public final static int routeStarted = 1;
		public final static int rerouteStarted = 2;
		public final static int routeComplete = 3;
		public final static int rerouteComplete = 4;
		public final static int routeFailed = 5;
		public final static int rerouteFailed = 6;
		public final static int destArrived = 7;
		public final static int tracking = 8;
		public final static int routing = 9;
		public final static int routeCancelled = 10;
		public final static int rerouteCancelled = 11;
		public final static int manualStartStateBegin = 12;	// 手动开始状态开始。
		public final static int manualStartStateEnd = 13;	// 手动开始状态结束。
		public final static int newRouteTaken = 14;
		public final static int needsReroute = 15;
		public final static int simNaviBegin = 16;		// 仿真导航开始。
		public final static int simNaviEnd = 17;			// 仿真导航结束。
		public final static int cameraAuthFailed = 18;
		public final static int wayPointArrived = 19;		// 到达途经点。
		public final static int naviBegin = 20;           // 开始导航
		public final static int soundBegin = 21;          // 开始播音
		public final static int soundEnd = 22;            // 结束播音
		public final static int routeRemoved = 25;
	}
	
	/**
	 * Real fixes reach GpsTracker only when no GPS debugger exists, so in debug mode device
	 * locations are dropped here.
	 */
	public void onLocationChanged(Location location, boolean outer)
	{
		if (mInited && mGpsDebugger == null)
			GpsTracker.onLocationChanged(location, outer);
	}
	
	/**
	 * Unlike onLocationChanged, invalid-location and status notices still reach GpsTracker in
	 * debug mode.
	 */
	public void onInvalidLocationChanged()
	{
		if (mInited)
			GpsTracker.onInvalidLocationChanged();
	}
	
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		if (mInited)
			GpsTracker.onStatusChanged(provider, status, extras);
	}
	
	//////////TTS/////////////////////
	public TTSRoleDescription[] TTSEnumRoles()
	{
		if (mInited)
			return TTSManager.enumTTSRoles();
		return null;
	}
	
	public TTSRoleDescription TTSGetRole()
	{
		if (mInited)
			return TTSManager.getRole();
		return null;
	}
	
	public void TTSSetRole(TTSRoleDescription role)
	{
		if (mInited)
			TTSManager.setRole(role);
	}
	
	/**************** GPS debug functions **************************/
	public boolean GPSIsInDebugMode()
	{
		// True only when init ran with debugGPSMode and cleanup has not run since.
		return mInited && mGpsDebugger != null;
	}
	
	/**
	 * Each GPSDebugger* method needs both the session inited and a debugger present; otherwise it
	 * does nothing or returns false or 0.
	 */
	public boolean GPSDebuggerLoad(String filename)
	{
		if (mInited && mGpsDebugger != null)
			return mGpsDebugger.load(filename);
		return false;
	}
	
	public int GPSDebuggerGetFrameNumber()
	{
		if (mInited && mGpsDebugger != null)
			return mGpsDebugger.getFrameNumber();
		return 0;
	}
	
	public void GPSDebuggerSetFrameByIndex(int index)
	{
		if (mInited && mGpsDebugger != null)
			mGpsDebugger.setFrameByIndex(index);
	}
	
	public void GPSDebuggerPlay()
	{
		if (mInited && mGpsDebugger != null)
			mGpsDebugger.play();
	}
	
	public void GPSDebuggerPause()
	{
		if (mInited && mGpsDebugger != null)
			mGpsDebugger.pause();
	}
	
	public void GPSDebuggerStop()
	{
		if (mInited && mGpsDebugger != null)
			mGpsDebugger.stop();
	}
	
	public void GPSDebuggerSetSpeed(int speed)
	{
		if (mInited && mGpsDebugger != null)
			mGpsDebugger.setSpeed(speed);
	}
	

	///////////// AUTO GEN DECLARE NATIVE BEGIN ///////////////////
	
	/**
	 * 	autoTakeRoute:控制是否自动上路,默认(true)
		autoReroute:如果为true则自动重算路线,默认(true)
	 	autoRemoveRoute:自动删除路线,默认(true)
		allowManualStartMode:允许手动开始模式,默认(true)
		allowTunnelGpsPredicting:允许隧道内GPS推算,默认(true)
		expandViewWidth:放大图宽，默认(512)
		expandViewHeight:放大图高,默认(512)
		expandViewSmallFontSize:放大图小字体尺寸,默认(22)
		expandViewBigFontSize:放大图大字体尺寸,默认(30)
		expandViewSuperDigitFont:默认(32)
		voiceFeedback:导航播音,默认(true)
	 */
	private static native void nativeInit(EventHandler eventHandler, 
			int modules, boolean autoTakeRoute, boolean autoReroute, boolean autoRemoveRoute,
			boolean allowManualStartMode, boolean allowTunnelGpsPredicting, 
			int expandViewWidth, int expandViewHeight, int expandViewSmallFontSize, 
			int expandViewBigFontSize, int expandViewSuperDigitFont, boolean voiceFeedback,
			boolean debugGpsMode);
	/**
	 * All natives are static, so the core keeps a single session state no matter which Java
	 * instance calls it.
	 */
	private static native void nativeCleanup();
	private static native void nativeEnableModule(int module, boolean flag);
	private static native boolean nativeIsModuleEnabled(int module);
	private static native void nativeSetNaviMode(int mode);
	private static native int nativeGetNaviMode();
	private static native void nativeStartRoute(long routePlanPtr, int routeMethod);
	private static native void nativeCancelRouting();
	private static native RouteBase nativeGetRoute();
	private static native RoutePlan nativeGetPlan();
	private static native void nativeTakeRoute(long routePtr);
	private static native void nativeRemoveRoute();
	private static native boolean nativeIsRouting();
	private static native int nativeGetStepCounter();
	private static native boolean nativeCanResumeNavigation(long routePlanPtr);
	private static native void nativeResumeNavigation();
	private static native void nativeAddAvoidRoadType(int type);
	private static native void nativeRemoveAvoidRoadType(int type);
	private static native boolean nativeIsAvoidRoadType(int type);
	private static native void nativeResetRouteOption();
	private static native void nativeSaveRouteOption();
	private static native void nativeRestoreRouteOption();
	private static native String nativeGetErrorStr();
	private static native boolean nativeIsPositionFixed();
	private static native NaviSessionData nativeGetNaviData();
	private static native void nativeStartSimulation();
	private static native void nativeEndSimulation();
	private static native boolean nativeIsInSimulation();
	private static native void nativePauseSimulation();
	private static native void nativeResumeSimulation();
	private static native boolean nativeIsSimulationPaused();
	private static native void nativeSetSimulationSpeed(float speed);
	private static native float nativeGetSimulationSpeed();
	private static native void nativeEnableRepeatSimulation(boolean flag);
	private static native boolean nativeIsRepeatSimulationEnabled();
	private static native void nativeSetSimulationInterval(int ms);
	private static native void nativeStartRouteOverview();
	private static native void nativeEndRouteOverview();
	private static native void nativePauseNavi();
	private static native void nativeResumeNavi();
	private static native boolean nativeIsNaviPaused();
	private static native boolean nativeIsInManualStartState();
	private static native void nativeEndManeualStartState();
	private static native void nativeSetNightMode(boolean flag);
	private static native boolean nativeGetNightMode();
	private static native void nativeStartSimulationWithPlan(long planPrt);
	private static native void nativeSetNaviStartVoiceMode(int mode);
	private static native int nativeGetNaviStartVoiceMode();
	private static native boolean nativeTryGrabSegments(int xMercator, int yMercator, short ori);
	private static native void nativeSetRouteUrlBase(String urlBase);
	private static native void nativeSetGuidanceMode(int guideMode);
	private static native void nativeSetTrafficMode(boolean flag);
	private static native boolean	nativeGetTrafficMode();
	private static native void nativeEnableSound(boolean flag);
	private static native boolean nativeIsSoundEnabled();
	private static native void nativeDisableOfflineCameraData();
	private static native int nativeGetCameraAuthError();
	private static native void nativeEnableDestinationOrientation(boolean flag);
	private static native boolean nativeIsDestinationOrientationEnabled();
	private static native int nativeGetCameraDataState();

	/////////////////////// AUTO GEN DECLARE NATIVE END///////////////////
	
}
