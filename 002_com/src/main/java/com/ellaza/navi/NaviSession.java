/*
 * Wraps a native navigation engine behind one process-wide object that callers reach through
 * getInstance. init brings up the TTS engine, the GPS tracker (optionally driven by a
 * GpsDebugger), the world manager and finally the native core, and only then sets the static
 * mInited flag; cleanup takes them down again. Almost every other public method checks that flag
 * and forwards to a matching static native method or to GpsTracker, TTSManager or the debugger.
 * When the flag is not set it logs an error and returns a fixed fallback such as false, 0 or null.
 * The nested classes hold the integer codes that these methods pass across the native boundary.
 */
package com.ellaza.navi;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.ellaza.mapdal.GPSManager;
import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.mapdal.WorldManager;

public class NaviSession
{
	/**
	 * No code in this class reads these codes. Values 1 to 26 run without gaps, while performance
	 * stands apart at 500, so a range check over 1..26 would not cover it.
	 */
	public class Event
	{
		public final static int routeStarted          = 1;
		public final static int rerouteStarted        = 2;
		public final static int routeComplete         = 3;
		public final static int rerouteComplete       = 4;
		
		public final static int routeFailed           = 5;
		public final static int rerouteFailed         = 6;
		
		public final static int destArrived           = 7;
		
		public final static int tracking              = 8;
		public final static int routing               = 9;
		
		public final static int routeCancelled        = 10;
		public final static int rerouteCancelled      = 11;
		
		public final static int manualStartStateBegin = 12;
		public final static int manualStartStateEnd   = 13;
    
		public final static int newRouteTaken         = 14;
		
		public final static int needsReroute          = 15;
        
		public final static int simNaviBegin          = 16;
		public final static int simNaviEnd            = 17;
		// 合法性验证
		public final static int cameraAuthFailed      = 18;
		
		public final static int wayPointArrived       = 19;
		
		public final static int naviBegin             = 20;
		
		// 声音相关
		public final static int soundBegin            = 21;
		public final static int soundEnd              = 22;
		
		// TMC相关
		public final static int newTmcRoute           = 23;
		public final static int tmcReported           = 24;
		public final static int routeRemoved          = 25;
		public final static int tmcError              = 26;
		
		// 性能
		public final static int performance           = 500;
	}
	
	// 摄像头数据状态
	public class CameraDataState
	{
		/**
		 * none is also what getCameraDataState returns when the session is not initialized.
		 */
		public static final int none   = 0; // 没有摄像头提醒
		public static final int vip    = 1; // VIP 摄像头提醒
		public static final int normal = 2; // 普通 摄像头提醒
	}
	
    // 模块
	public class Module
	{
		/**
		 * Each value is a distinct power of two, so several combine with | without overlapping;
		 * for example cameraWarning | tmcReport is 1 + 64 = 65.
		 */
		public static final int cameraWarning   = 1;
		public static final int expandView      = 2;
		public static final int arrowRenderer   = 4;
		public static final int highwayGuide    = 8;
		public static final int speedLimitWarning = 16;
		public static final int adminSpeaker    = 32;
		public static final int tmcReport       = 64;
		public static final int tmcCollector    = 128;
		/**
		 * The OR of all eight flags is 1+2+4+8+16+32+64+128 = 255. A new module must be added to
		 * this expression too, or all will not include it.
		 */
		public static final int all             = cameraWarning | expandView | arrowRenderer | highwayGuide | speedLimitWarning | adminSpeaker | tmcReport | tmcCollector;
	}
	
	public class Mode
	{
		public static final int offline  = 0;
		public static final int online   = 1;
		public static final int auto     = 2;
	}
	
	public class RouteMethod
	{
		/**
		 * startRoute passes these codes unchanged, as its method argument, to nativeStartRoute.
		 */
		public static final int single         = 0; // 单路线
		public static final int multipleRule   = 1; // 多路线
		public static final int multipleResult = 2; // 多路线。规划结果的方式
	}
	
	public class AvoidRoadType
	{
		/**
		 * none is 0 and the named types are powers of two, so highway | toll is 3. max is -1,
		 * which in two's complement has every bit set, so unlike the others it is not a single
		 * flag.
		 */
		public static final int none          = 0;
		public static final int highway       = 1;
		public static final int toll          = 2;
		public static final int sailingRoute  = 4;
		public static final int max           = -1;
	}
	
	// 引导方式
	public class GuidanceMode
	{
		/**
		 * setGuidanceMode passes these as they are; the class has no matching getter, so the
		 * current mode cannot be read back here.
		 */
		public static final int concise       = 0;
		public static final int standard      = 1;
		public static final int safe          = 2;
	}
	
	// 禁止掉头设置
	public class AvoidUTurnMode 
	{
		/**
		 * setAvoidUTurnMode forwards these values unchanged to native code.
		 */
		public static final int disable       = 0;  // 禁止掉头
		public static final int auto          = 1;  // 系统基本设置
		public static final int always        = 2;  // 可以掉头
	}
	// 导航开始时语音内容的级别
	public class NaviStartVoiceMode
	{
		public static final int detailed      = 0; 
		/**
		 * brief is what getNaviStartVoiceMode returns when the session is not initialized.
		 */
		public static final int brief         = 1; 
	}
	
	public class TmcRequest
	{
		/**
		 * These are bit flags. all is 1 | 2 | 4 = 7, so it must be updated if another flag is
		 * added.
		 */
		public static final int routeUpdate   = 1; // 请求路线更新包
		public static final int report        = 2; // 请求TMC上报包
		public static final int reroute       = 4; // 在满足条件的情况下，向导航核心发起一次重算
		public static final int all           = 7;
	}
	
	// TMC错误
	public class TmcError
	{
		public static final int reportNetFailed  = 0; // 上报TMC时 网络错误
		public static final int reportTurning    = 1; // 转向过大不上报
	}
	
	/**
	 * Nothing in this class calls onNaviSessionEvent; the handler is only handed to nativeInit. An
	 * init call made while already initialized returns early, so the handler it carries is never
	 * passed on.
	 */
	public static interface EventHandler
	{
		void onNaviSessionEvent(int eventType, Object param);
	}
	
	/**
	 * Created lazily. The constructor is private, so getInstance is the only way to get a
	 * NaviSession.
	 */
	private static NaviSession mNaviSession = null;
	
	private static final String TAG = "[NaviSession]";

	
	/**
	 * Static, so the initialized state belongs to the class rather than to an instance. init and
	 * cleanup are its only writers, and every public method except getInstance reads it before
	 * doing work.
	 */
	private static boolean mInited = false;
	
	/**
	 * Non-null only between an init with params.debugGPSMode set and the next cleanup.
	 * GPSIsInDebugMode reports whether it exists, and while it does onLocationChanged drops device
	 * fixes.
	 */
	private static GpsDebugger mGpsDebugger = null;
	
	private NaviSession()
	{
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static NaviSession getInstance()
	{
		if(mNaviSession == null)
			mNaviSession = new NaviSession();
		
		return mNaviSession;
	}

	/**
	 * Runs in a fixed order: check the native environment, then set up TTS, GPS tracking and the
	 * world manager, and only then hand the event handler and the unpacked params fields to
	 * nativeInit. A second call while initialized logs and returns, and its context, handler and
	 * params are not applied.
	 */
	public void init(Context context, EventHandler eventHandler, NaviSessionParams params)
			throws Exception
	{
		// Unlike the other guards in this class, this one throws InitializationException, so the
		// caller learns of the failure and none of the setup below runs.
		if(!NativeEnv.isInited())
			throw new InitializationException("NativeEnv is not initialized, so that NaviSession cann't be initialized!");
		
		if(mInited)
		{
			Log.e(TAG, "Has been initialized somewhere!");
			return;
		}
		
		// 初始化TTS引擎
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// TTSManager receives the system AudioManager here; it is released again as the last step
		// of cleanup.
		TTSManager.init(audioManager);
		// 初始化GPS管理器
		if(params.debugGPSMode)
		{
			// The debugger is created only in GPS debug mode, and GPSManager is told to use its
			// GPS log at the same moment.
			mGpsDebugger = new GpsDebugger();
			GPSManager.useGpsLog(true);
		}
		// When a debugger exists, the core GPS path is forced on no matter what
		// params.useNaviCoreGPS says; otherwise that flag decides. Example: debugGPSMode true with
		// useNaviCoreGPS false still gives useCoreGps true.
		boolean useCoreGps = (mGpsDebugger != null) ? true : params.useNaviCoreGPS;
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// GpsTracker is a shared singleton and receives the system LocationManager and the debug
		// flag here. The location callbacks and GPS policy setters further down all go to this
		// same instance.
		GpsTracker.getInstance().init(locationManager, useCoreGps, params.debugGPSMode);
		// 初始化世界管理器
		if(!WorldManager.getInstance().isInited())
			WorldManager.getInstance().init();
		
		// The argument order must match the nativeInit declaration at the end of the class
		// exactly. Only primitive fields of params are sent, not the params object, so changing
		// params after init has no effect on the native side.
		nativeInit(
				eventHandler, params.modules, 
				params.autoTakeRoute, params.autoReroute, 
				params.autoRemoveRoute,params.allowManualStartMode, 
				params.allowTunnelGpsPredicting,params.expandViewWidth, 
				params.expandViewHeight,params.expandViewSmallFontSize, 
				params.expandViewBigFontSize, params.expandViewSuperDigitFont,
				params.voiceFeedback, params.debugGPSMode, params.usePacketInApk 
				);
		// The flag is set only after nativeInit, so if nativeInit throws, the session stays
		// uninitialized, no wrapper reaches native code and a later init tries again.
		mInited = true;
	}
	
	/**
	 * Takes things down in roughly the reverse of init: native core, world manager, GPS debugger,
	 * GPS tracker, then TTS. Calling it while uninitialized only logs.
	 */
	public void cleanup()
	{
		if(mInited)
		{
			// The flag is cleared before any teardown, so any wrapper called after this point sees
			// the session as uninitialized and stays away from the native core being released.
			mInited = false;
			nativeCleanup();
			// 清理世界管理器
			if(WorldManager.getInstance().isInited())
				WorldManager.getInstance().cleanup();
			// 停止GPS模拟器
			if(mGpsDebugger != null)
			{
				// The debugger is stopped and dropped, so a later init without debug mode starts
				// with no debugger and device fixes are forwarded again.
				mGpsDebugger.stop();
				mGpsDebugger = null;
			}
			// 清理GPS管理器
			GpsTracker.getInstance().cleanup();
			// 清理TTS引擎
			TTSManager.cleanup();
		}
		else
		{
			Log.e(TAG, "[cleanup] -> Uninitialized!");
		}
	}
	
	public boolean isInited()
	{
		return mInited;
	}
	
	public void enableModule(int module, boolean enable)
	{
		if(mInited)
			nativeEnableModule(module, enable);
		else
			Log.e(TAG, "[enableModule] -> Uninitialized!");
		
	}
	
	public boolean isModuleEnabled(int module)
	{
		if(mInited)
			return nativeIsModuleEnabled(module);
		else
		Log.e(TAG, "[isModuleEnabled] -> Uninitialized!");
		return false;
	}

	public void setNaviMode(int naviMode)
	{
		if(mInited)
			nativeSetNaviMode(naviMode);
		else
			Log.e(TAG, "[setNaviMode] -> Uninitialized!");
	}
	
	/**
	 * Falls back to Mode.auto when uninitialized. A result of auto therefore does not prove that
	 * the native core was asked.
	 */
	public int getNaviMode()
	{
		if(mInited)
			return nativeGetNaviMode();
		else
			Log.e(TAG, "[getNaviMode] -> Uninitialized!");
		return Mode.auto;
	}
	
	/**
	 * plan must be non-null. Only its native handle from getRoutePlan crosses to nativeStartRoute,
	 * together with a RouteMethod code.
	 */
	public void startRoute(RoutePlan plan, int method)
	{
		if(mInited)
			nativeStartRoute(plan.getRoutePlan(), method);
		else
			Log.e(TAG, "[startRoute] -> Uninitialized!");
	}
	
	public void cancelRouting()
	{
		if(mInited)
			nativeCancelRouting();
		else
			Log.e(TAG, "[cancelRouting] -> Uninitialized!");
	}
	
	/**
	 * nativeGetRoute yields a RouteBase wrapper. A handle of 0L inside it means there is no route,
	 * and that case is turned into null here so callers need only test for null.
	 */
	public RouteBase getRoute()
	{
		if(mInited)
		{
			RouteBase routeBase = nativeGetRoute();
			return routeBase.getRouteBase() == 0L ? null : routeBase;
		}
		else
		{
			Log.e(TAG, "[getRoute] -> Uninitialized!");
			return null;
		}
	}
	
	public RoutePlan getPlan()
	{
		if(mInited)
			return nativeGetPlan();
		else
			Log.e(TAG, "[getPlan] -> Uninitialized!");
		return null;
	}
	
	/**
	 * Sends only the native handle of route, so route must be non-null.
	 */
	public void takeRoute(RouteBase route)
	{
		if(mInited)
			nativeTakeRoute(route.getRouteBase());
		else 
			Log.e(TAG, "[takeRoute] -> Uninitialized!");
	}
	
	public void removeRoute()
	{
		if(mInited)
			nativeRemoveRoute();
		else
			Log.e(TAG, "[removeRoute] -> Uninitialized!");
	}
	
	public boolean isRouting()
	{
		if (mInited)
			return nativeIsRouting();
		else
			Log.e(TAG, "[isRouting] -> Uninitialized!");
		
		return false;
	}
	
	public int getStepCounter()
	{
		if (mInited)
			return nativeGetStepCounter();
		else
			Log.e(TAG, "[getStepCounter] -> Uninitialized!");
		return 0;
	}
	
	/**
	 * Passes 0L as the plan handle, the same value the overload below sends for a null plan, so
	 * canResumeNavigation() and canResumeNavigation(null) behave alike.
	 */
	public boolean canResumeNavigation()
	{
		if (mInited)
			return nativeCanResumeNavigation(0L);
		else
			Log.e(TAG, "[canResumeNavigation] -> Uninitialized!");
		return false;
	}
	
	public boolean canResumeNavigation(RoutePlan plan)
	{
		if (mInited)
			return plan == null ? nativeCanResumeNavigation(0L) :
				nativeCanResumeNavigation(plan.getRoutePlan());
		else
			Log.e(TAG, "[canResumeNavigation] -> Uninitialized!");
		return false;
	}
	
	public void resumeNavigation()
	{
		if (mInited)
			nativeResumeNavigation();
		else
			Log.e(TAG, "[resumeNavigation] -> Uninitialized!");
	}
	
	public void setReroutePreferExisting(boolean preferExisting)
	{
		if (mInited)
			nativeSetReroutePreferExisting(preferExisting);
		else
			Log.e(TAG, "[setReroutePreferExisting] -> Uninitialized!");
	}
	
	public void setAvoidUTurnMode(int avoidUTurnMode)
	{
		if(mInited)
			nativeSetAvoidUTurnMode(avoidUTurnMode);
		else
			Log.e(TAG, "[setAvoidUTurnMode] -> Uninitialized!");
	}
	
	public void addAvoidRoadType(int avoidRoadType)
	{
		if(mInited)
			nativeAddAvoidRoadType(avoidRoadType);
		else
			Log.e(TAG, "[addAvoidRoadType] -> Uninitialized!");
	}

	public void removeAvoidRoadType(int avoidRoadType)
	{
		if(mInited)
			nativeRemoveAvoidRoadType(avoidRoadType);
		else
			Log.e(TAG, "[removeAvoidRoadType] -> Uninitialized!");
	}
	
	public boolean isAvoidRoadType(int avoidRoadType)
	{
		if(mInited)
			return nativeIsAvoidRoadType(avoidRoadType);
		else
			Log.e(TAG, "[isAvoidRoadType] -> Uninitialized!");
		
		return false;
	}
	
	/**
	 * The area is split into four ints in left, top, right, bottom order to match
	 * nativeAddAvoidArea, so info and info.area must be non-null. false is returned both when
	 * native code returns false and when the session is uninitialized.
	 */
	public boolean addAvoidArea(AvoidAreaInfo info)
	{
		if(mInited)
			return nativeAddAvoidArea(info.name, 
									info.area.left, 
									info.area.top, 
									info.area.right, 
									info.area.bottom);
		else
			Log.e(TAG, "[addAvoidArea] -> Uninitialized!");
		
		return false;
	}
	
	public int getAvoidAreaNum()
	{
		if(mInited)
			return nativeGetAvoidAreaNum();
		else
			Log.e(TAG, "[getAvoidAreaNum] -> Uninitialized!");
		
		return 0;
	}
	
	/**
	 * Asks native code for the one-element range index..index and reads slot 0. An entry whose id
	 * is -1 marks an empty result and yields null. Example: for index 3, a stored area is returned
	 * as it is, while an id of -1 logs and returns null.
	 */
	public AvoidAreaInfo getAvoidArea(int index)
	{
		AvoidAreaInfo info = null;
		if(mInited)
		{
			AvoidAreaInfo[] infos = nativeGetAvoidArea(index, index);
			if(infos[0].id == -1)
				Log.e(TAG, "[getAvoidArea] -> AvoidAreaInfo is null");
			else
				info = infos[0];
		}
		else
			Log.e(TAG, "[getAvoidArea] -> Uninitialized!");
	
		return info;
	}
	
	/**
	 * Returns null when uninitialized or when startIndex is greater than endIndex. Otherwise it
	 * returns the array built by nativeGetAvoidArea with every entry whose id is -1 replaced by
	 * null. Example: native ids 5, -1, 8 come back as area 5, null, area 8, so callers must
	 * null-check each element.
	 */
	public AvoidAreaInfo[] getAvoidArea(int startIndex, int endIndex)
	{
		AvoidAreaInfo infos[] = null;
		if(mInited)
		{
			if(startIndex > endIndex)
			{
				Log.e(TAG, "[getAvoidArea] -> Index error, start is " + startIndex + ", end is " + endIndex);
			}
			else
			{
				infos = nativeGetAvoidArea(startIndex, endIndex);
				// 把地图核心返回的id为-1的信息变为null
				for(int i = 0; i < infos.length; i++)
				{
					if(infos[i].id == -1)
						infos[i] = null;
				}
			}
			
		}
		else
			Log.e(TAG, "[getAvoidArea] -> Uninitialized!");
	
		return infos;
	}
	
	public void removeAvoidAreaById(int id)
	{
		if(mInited)
			nativeRemoveAvoidAreaById(id);
		else
			Log.e(TAG, "[removeAvoidAreaById] -> Uninitialized!");
	}
	
	public void enableAvoid(boolean enable)
	{
		if(mInited)
			nativeEnableAvoid(enable);
		else
			Log.e(TAG, "[enableAvoid] -> Uninitialized!");
	}
	
	/** 
	 * 方法用途描述:把躲避信息保存到硬盘
	 * @return 成功则返回true 否则返回false
	 * 
	 */
	public boolean saveAvoidInfo2File()
	{
		if(mInited)
			return nativeSaveAvoidInfo2File();
		else
			Log.e(TAG, "[saveAvoidInfo2File] -> Uninitialized!");
		
		return false;
	}
	
	/**
	 * Reset, save and restore take no arguments; the route options they act on are held entirely
	 * in native code, and nothing is cached in Java.
	 */
	public void resetRouteOption()
	{
		if(mInited)
			nativeResetRouteOption();
		else
			Log.e(TAG, "[resetRouteOption] -> Uninitialized!");
	}
	
	public void saveRouteOption()
	{
		if(mInited)
			nativeSaveRouteOption();
		else
			Log.e(TAG, "[saveRouteOption] -> Uninitialized!");
	}
	
	public void restoreRouteOption()
	{
		if(mInited)
			nativeRestoreRouteOption();
		else
			Log.e(TAG, "[restoreRouteOption] -> Uninitialized!");
	}
	
	// 获得导航内部的错误信息
	public String getErrorStr()
	{
		if(mInited)
			return nativeGetErrorStr();
		else
			Log.e(TAG, "[getErrorStr] -> Uninitialized!");

		return null;
	}
	
	// 当前位置是否已经位于道路上
	public boolean isPositionFixed()
	{
		if(mInited)
			return nativeIsPositionFixed();
		else
			Log.e(TAG, "[isPositionFixed] -> Uninitialized!");
		return false;
	}
	
	// 获得导航数据
	public NaviSessionData getNaviData()
	{
		// Has the same null fallback as getErrorStr; otherwise the data object is whatever
		// nativeGetNaviData returns.
		if(mInited)
			return nativeGetNaviData();
		else
			Log.e(TAG, "[getNaviData] -> Uninitialized!");
		return null;
	}
	
	// 开始模拟
	public void startSimulation()
	{
		if(mInited)
			nativeStartSimulation();
		else
			Log.e(TAG, "[startSimulation] -> Uninitialized!");
	}
	
	// 开始指定路线的模拟
	public void startSimulationWithPlan(RoutePlan plan)
	{
		// Like startRoute, this sends only the plan's native handle, so plan must be non-null.
		if(mInited)
			nativeStartSimulationWithPlan(plan.getRoutePlan());
		else
			Log.e(TAG, "[startSimulationWithPlan] -> Uninitialized!");
	}
	
	// 结束模拟
	public void endSimulation()
	{
		if(mInited)
			nativeEndSimulation();
		else
			Log.e(TAG, "[endSimulation] -> Uninitialized!");
	}
	
	// 是否正在模拟状态
	public boolean isInSimulation()
	{
		if(mInited)
			return nativeIsInSimulation();
		else
			Log.e(TAG, "[isInSimulation] -> Uninitialized!");
		return false;	
	}
	
	// 暂停模拟
	public void pauseSimulation()
	{
		if(mInited)
			nativePauseSimulation();
		else
			Log.e(TAG, "[pauseSimulation] -> Uninitialized!");
	}
	
	// 继续模拟
	public void resumeSimulation()
	{
		if(mInited)
			nativeResumeSimulation();
		else
			Log.e(TAG, "[resumeSimulation] -> Uninitialized!");
	}
	
	// 是否在模拟暂停中
	public boolean isSimulationPaused()
	{
		if(mInited)
			return nativeIsSimulationPaused();
		else
			Log.e(TAG, "[isSimulationPaused] -> Uninitialized!");
		return false;
	}
	
	// 设置模拟时的速度
	public void setSimulationSpeed(float speed)
	{
		if(mInited)
			nativeSetSimulationSpeed(speed);
		else
			Log.e(TAG, "[setSimulationSpeed] -> Uninitialized!");
	}
	
	// 获取当前模拟时速度
	public float getSimulationSpeed()
	{
		// A result of 0.0f can mean either an uninitialized session or a speed of zero reported by
		// native code.
		if(mInited)
			return nativeGetSimulationSpeed();
		else
			Log.e(TAG, "[getSimulationSpeed] -> Uninitialized!");
		return 0.0f;
	}
	
	// 开启、关闭模拟重复功能
	public void enableRepeatSimulation(boolean enableRepeatSimulation)
	{
		if(mInited)
			nativeEnableRepeatSimulation(enableRepeatSimulation);
		else
			Log.e(TAG, "[enableRepeatSimulation] -> Uninitialized!");
	}
	
	// 得到模拟重复功能开启状态
	public boolean isRepeatSimulationEnabled()
	{
		if(mInited)
			return nativeIsRepeatSimulationEnabled();
		else
			Log.e(TAG, "[isRepeatSimulationEnabled] -> Uninitialized!");
		return false;
	}
	
	public void setSimulationInterval(int interval)
	{
		if(mInited)
			nativeSetSimulationInterval(interval);
		else
			Log.e(TAG, "[setSimulationInterval] -> Uninitialized!");
	}
	
	public void startRouteOverview()
	{
		if(mInited)
			nativeStartRouteOverview();
		else
			Log.e(TAG, "[startRouteOverview] -> Uninitialized!");
	}
	
	public void endRouteOverview()
	{
		if(mInited)
			nativeEndRouteOverview();
		else
			Log.e(TAG, "[endRouteOverview] -> Uninitialized!");
	}
	
	/**
	 * pauseNavi and resumeNavi call different natives from pauseSimulation and resumeSimulation,
	 * and each pair has its own state query.
	 */
	public void pauseNavi()
	{
		if(mInited)
			nativePauseNavi();
		else
			Log.e(TAG, "[pauseNavi] -> Uninitialized!");
	}
	
	public void resumeNavi()
	{
		if(mInited)
			nativeResumeNavi();
		else
			Log.e(TAG, "[resumeNavi] -> Uninitialized!");
	}
	
	public boolean isNaviPaused() {
		if(mInited)
			return nativeIsNaviPaused();
		else
			Log.e(TAG, "[isNaviPaused] -> Uninitialized!");
		return false;
	}

	public boolean isInManualStartState()
	{
		if(mInited)
			return nativeIsInManualStartState();
		else
			Log.e(TAG, "[isInManualStartState] -> Uninitialized!");
		return false;
	}
	
	public void endManeualStartState()
	{
		if(mInited)
			nativeEndManeualStartState();
		else
			Log.e(TAG, "[endManeualStartState] -> Uninitialized!");
	}
	
	public void setNightMode(boolean isNightMode)
	{
		if(mInited)
			nativeSetNightMode(isNightMode);
		else
			Log.e(TAG, "[setNightMode] -> Uninitialized!");
	}
	
	public boolean getNightMode()
	{
		if(mInited)
			return nativeGetNightMode();
		else
			Log.e(TAG, "[getNightMode] -> Uninitialized!");
		return false;
	}
	
	public void setNaviStartVoiceMode(int naviStartVoiceMode)
	{
		if(mInited)
			nativeSetNaviStartVoiceMode(naviStartVoiceMode);
		else
			Log.e(TAG, "[setNaviStartVoiceMode] -> Uninitialized!");
	}
	
	public int getNaviStartVoiceMode()
	{ 
		if(mInited)
			return nativeGetNaviStartVoiceMode();
		else
			Log.e(TAG, "[getNaviStartVoiceMode] -> Uninitialized!");
		return NaviStartVoiceMode.brief;
	}
	
	/**
	 * Only the x and y of leftTop are sent, as xMin and yMin, together with scale, so leftTop must
	 * be non-null.
	 */
	public boolean tryGrabSegments(Point leftTop, short scale)
	{
		if(mInited)
			return nativeTryGrabSegments(leftTop.x, leftTop.y, scale);
		else
			Log.e(TAG, "[tryGrabSegments] -> Uninitialized!");
		return false;
	}
	
	
	public void setRouteUrlBase(String routeUrlBase)
	{
		if(mInited)
			nativeSetRouteUrlBase(routeUrlBase);
		else
			Log.e(TAG, "[setRouteUrlBase] -> Uninitialized!");
	}
	
    public void setGuidanceMode(int guidanceMode)
    {
    	if(mInited)
    		nativeSetGuidanceMode(guidanceMode);
    	else
    		Log.e(TAG, "[setGuidanceMode] -> Uninitialized!");
    }
    
    // TMC
    public void setTrafficMode(boolean enable)
    {
    	if(mInited)
    		nativeSetTrafficMode(enable);
    	else
    		Log.e(TAG, "[setTrafficMode] -> Uninitialized!");
    }
    
    public void acceptNewTmcRoute(boolean accepted)
    {
    	if(mInited)
    		nativeAcceptNewTmcRoute(accepted);
    	else
    		Log.e(TAG, "[acceptNewTmcRoute] -> Uninitialized!");
    }
    
    /**
     * Fields map by position: routeUpdateInterval fills the native requestInterval parameter, and
     * the other three go to the parameters with matching names. options must be non-null.
     */
    public void setTmcOptions(TmcOptions options)
    {
    	if(mInited)
    		nativeSetTmcOptions(options.enableTmcReroute, 
    						 options.rerouteInterval, 
    						 options.routeUpdateInterval, 
    						 options.reportInterval);
    	else
    		Log.e(TAG, "[setTmcOptions] -> Uninitialized!");
    }
    
    /**
     * Null when uninitialized; otherwise the TmcOptions object comes straight from
     * nativeGetTmcOptions.
     */
    public TmcOptions getTmcOptions()
    {
    	TmcOptions options = null;
    	if(mInited)
    		options = nativeGetTmcOptions();
    	else
    		Log.e(TAG, "[getTmcOptions] -> Uninitialized!");
    
    	return options;
    }
    
    /**
     * TmcRequest values are bit flags, so routeUpdate | report gives 3 and all gives 7. The int is
     * passed to native code unchanged.
     */
    public void requestTmcUpdate(int requestOptions)
    {
    	if(mInited)
    		nativeRequestTmcUpdate(requestOptions);
    	else
    		Log.e(TAG, "[requestTmcUpdate] -> Uninitialized!");
    }
    
    public boolean getTrafficMode()
    {
    	if(mInited)
    		return nativeGetTrafficMode();
    	else
    		Log.e(TAG, "[getTrafficMode] -> Uninitialized!");
    	
    	return false;
    }
	
    // 声音
    public void enableSound(boolean enable)
    {
    	if(mInited)
    		nativeEnableSound(enable);
    	else
    		Log.e(TAG, "[enableSound] -> Uninitialized!");
    }
    
    public boolean isSoundEnabled()
    {
    	if(mInited)
    		return nativeIsSoundEnabled();
    	else
    		Log.e(TAG, "[isSoundEnabled] -> Uninitialized!");
    	
    	return false;
    }
    
    // 电子眼
    public void disableOfflineCameraData()
    {
    	if(mInited)
    		nativeDisableOfflineCameraData();
    	else
    		Log.e(TAG, "[disableOfflineCameraData] -> Uninitialized!");
    }
    
    /**
     * When uninitialized this returns the fixed value 9 instead of a code read from native code.
     */
    public int getCameraAuthError()
    {
    	if(mInited)
    		return nativeGetCameraAuthError();
    	else
    		Log.e(TAG, "[getCameraAuthError] -> Uninitialized!");
    	
    	return 9;
    }

    // 目的地摆正
    public void enableDestinationOrientation(boolean enable)
    {
    	if(mInited)
    		nativeEnableDestinationOrientation(enable);
    	else
    		Log.e(TAG, "[enableDestinationOrientation] -> Uninitialized!");
    }
    
    public boolean isDestinationOrientationEnabled()
    {
    	if(mInited)
    		return nativeIsDestinationOrientationEnabled();
    	else
    		Log.e(TAG, "[isDestinationOrientationEnabled] -> Uninitialized!");
    	
    	return false;
    }
    
    // 电子眼
    public int getCameraDataState()
    {
    	// Falls back to CameraDataState.none, so an uninitialized session cannot be told apart
    	// from one whose native state is none.
    	if(mInited)
    		return nativeGetCameraDataState();
    	else
    		Log.e(TAG, "[getCameraDataState] -> Uninitialized!");
    	
    	return CameraDataState.none; 
    }
    
    // GPS

    public void onLocationChanged(Location location, boolean isFixed)
    {
    	if(mInited)
    	{
    		// While a GpsDebugger exists, device fixes are dropped here instead of going to
    		// GpsTracker. onStatusChanged and onInvalidLocationChanged have no such check and
    		// always forward.
    		if(mGpsDebugger == null)
	    		GpsTracker.getInstance().onLocationChanged(location, isFixed);
    	}
    	else
    	{
    		Log.e(TAG, "[onLocationChanged] -> Uninitialized!");
    	}
    }
    /**
     * 通知GPS跟踪器收到了无效的位置
     */
    public void onInvalidLocationChanged(){
    	 if(mInited)
    	 {
    		 GpsTracker.getInstance().onInvalidLocationChanged();
    	 }
       else
       {
           Log.e(TAG, "[onInvalidLocationChanged] -> Uninitialized!");
       } 
    }
    
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    	if(mInited)
    		GpsTracker.getInstance().onStatusChanged(provider, status, extras);
    	else
    	{
    		Log.e(TAG, "[onStatusChanged] -> Uninitialized!");
    	}
    }
    
	/**
	 * The GPS policy and signal-lost settings go to GpsTracker rather than the native core, yet
	 * they still require the session flag.
	 */
	public void enableGpsLostPolicy(boolean enableLostPolicy) {
		if (mInited)
			GpsTracker.getInstance().enableGpsLostPolicy(enableLostPolicy);
		else
			Log.e(TAG, "[enableGpsLostPolicy] -> Uninitialized!");
	}

	public boolean isGpsLostPolicyEnabled() {
		if (mInited)
			return GpsTracker.getInstance().isGpsLostPolicyEnabled();
		else
			Log.e(TAG, "[isGpsLostPolicyEnabled] -> Uninitialized!");
		return false;
	}

    public void enableGpsSpeedZeroPolicy(boolean enableSpeedZeroPolicy)
    {
    	if(mInited)
    		GpsTracker.getInstance().enableSpeedZeroPolicy(enableSpeedZeroPolicy);
    	else
    	{
    		Log.e(TAG, "[enableGpsSpeedZeroPolicy] -> Uninitialized!");
    	}
    }
    
    public boolean isGpsSpeedZeroPolicyEnabled()
    {
    	if(mInited)
    		return GpsTracker.getInstance().isSpeedZeroPolicyEnabled();
    	else
    	{
    		Log.e(TAG, "[isGpsSpeedZeroPolicyEnabled] -> Uninitialized!");
    		return false;
    	}
    }
    
    // 设定信号丢失的延迟时间
    public void setSignalLostDelay(int time){
    	 if(mInited)
    	 {
    		 GpsTracker.getInstance().setSignalLostDelay(time);
    	 }
       else
       {
           Log.e(TAG, "[setSignalLostDelay] -> Uninitialized!");
       } 
    }
    
 // GPS模拟器
    public boolean GPSIsInDebugMode()
    {
    	// True only when init ran with params.debugGPSMode. GPSDebuggerStop does not change it,
    	// because only cleanup drops the debugger.
    	if(mInited)
    		return (mGpsDebugger != null);
    	else
    		Log.e(TAG, "[GPSIsInDebugMode] -> Uninitialized!");
    	
    	return false;
    }
    
    /**
     * Returns false both when uninitialized and when no debugger exists, but only the
     * uninitialized case is logged.
     */
    public boolean GPSDebuggerLoad(String fileName)
    {
		boolean loaded = false;
    	if(mInited)
    	{
    		if(mGpsDebugger != null)
    			loaded = mGpsDebugger.load(fileName);
    	}
    	else
    		Log.e(TAG, "[GPSDebuggerLoad] -> Uninitialized!");
    	
    	return loaded;
    }
    
    /**
     * 0 can mean the session is uninitialized, no debugger exists, or the debugger reports no
     * frames.
     */
    public int GPSDebuggerGetFrameNumber()
    {
    	int number = 0;
    	if(mInited)
    	{
    		if(mGpsDebugger != null)
    			number = mGpsDebugger.getFrameNumber();
    	}
    	else
    		Log.e(TAG, "[GPSDebuggerGetFrameNumber] -> Uninitialized!");
    	
    	return number;
    }
    
    /**
     * This method and the play, pause, stop and speed methods below do nothing, and log nothing,
     * when no debugger exists.
     */
    public void GPSDebuggerSetFrameByIndex(int index)
    {
    	if(mInited)
    	{
    		if(mGpsDebugger != null)
    			mGpsDebugger.setFrameByIndex(index);
    	}
    	else
    		Log.e(TAG, "[GPSDebuggerSetFrameByIndex] -> Uninitialized!");
    }
    
    public void GPSDebuggerPlay()
    {
    	if(mInited)
    	{
    		if(mGpsDebugger != null)
    			mGpsDebugger.play();
    	}
    	else
    		Log.e(TAG, "[GPSDebuggerPlay] -> Uninitialized!");
    }
    
    public void GPSDebuggerPause()
    {
    	if(mInited)
    	{
    		if(mGpsDebugger != null)
    			mGpsDebugger.pause();
    	}
    	else
    		Log.e(TAG, "[GPSDebuggerPause] -> Uninitialized!");
    }
    
    public void GPSDebuggerStop()
    {
    	if(mInited)
    	{
    		if(mGpsDebugger != null)
    			mGpsDebugger.stop();
    	}
    	else
    		Log.e(TAG, "[GPSDebuggerStop] -> Uninitialized!");
    }
    
    public void GPSDebuggerSetSpeed(int speed)
    {
    	if(mInited)
    	{
    		if(mGpsDebugger != null)
    			mGpsDebugger.setSpeed(speed);
    	}
    	else
    		Log.e(TAG, "[GPSDebuggerSetSpeed] -> Uninitialized!");
    }
    
    // TTS
    public TTSRoleDescription[] TTSEnumRoles()
    {
    	// The TTS methods go straight to the static TTSManager set up in init. No native call is
    	// made, but the session flag still guards them, and null is returned when uninitialized.
    	TTSRoleDescription[] roles = null;
    	
    	if(mInited)
    		roles = TTSManager.enumTTSRoles();
    	else
    		Log.e(TAG, "[TTSEnumRoles] -> Uninitialized!");
    	
    	return roles;
    }
    
    public TTSRoleDescription TTSGetRole()
    {
    	TTSRoleDescription role = null;
    	
    	if(mInited)
    		role = TTSManager.getRole();
    	else
    		Log.e(TAG, "[TTSGetRole] -> Uninitialized!");
    	
    	return role;
    }
    
    public void TTSSetRole(TTSRoleDescription role)
    {
    	if(mInited)
    		TTSManager.setRole(role);
    	else
    		Log.e(TAG, "[TTSSetRole] -> Uninitialized!");
    }
    
	//
	// natives
	//
    private static native void nativeInit(EventHandler eventHandler, int modules, 
    		boolean autoTakeRoute, boolean autoReroute, 
    		boolean autoRemoveRoute, boolean allowManualStartMode, 
    		boolean allowTunnelGpsPredicting, int expandViewWidth,
    		int expandViewHeight, int expandViewSmallFontSize, 
    		int expandViewBigFontSize, int expandViewSuperDigitFont, boolean voiceFeedback, boolean debugGPSMode, boolean usePacketInApk);
    /**
     * JNI binds these static methods by class name, method name and signature, so renaming one,
     * moving the class or changing a parameter list breaks the link to the native library.
     * nativeCleanup is called only from cleanup, after mInited has already been cleared.
     */
    private static native void nativeCleanup();
	
    private static native void nativeEnableModule(int module, boolean enable);
    private static native boolean nativeIsModuleEnabled(int module);
    
	private static native void nativeSetNaviMode(int naviMode);
	private static native int nativeGetNaviMode();

	/**
	 * The long parameters here and in nativeTakeRoute, nativeCanResumeNavigation and
	 * nativeStartSimulationWithPlan are raw handles taken from getRoutePlan or getRouteBase, not
	 * objects. 0L is what the wrappers send for no plan.
	 */
	private static native void nativeStartRoute(long routePlan, int method);
	private static native void nativeCancelRouting();

	private static native RouteBase nativeGetRoute();
	private static native RoutePlan nativeGetPlan();
	private static native void nativeTakeRoute(long routeBase);
	private static native void nativeRemoveRoute();

	private static native boolean nativeIsRouting();
	private static native int nativeGetStepCounter();
	private static native boolean nativeCanResumeNavigation(long routePlan);
	private static native void nativeResumeNavigation();
	private static native void nativeSetReroutePreferExisting(boolean preferExisting);
	private static native void nativeSetAvoidUTurnMode(int avoidUTurnMode);
    private static native void nativeAddAvoidRoadType(int avoidRoadType);
    private static native void nativeRemoveAvoidRoadType(int avoidRoadType);
    private static native boolean nativeIsAvoidRoadType(int avoidRoadType);
    private static native boolean nativeAddAvoidArea(String name,int left,int top,int right,int bottom);
    private static native int nativeGetAvoidAreaNum();
    /**
     * Both getAvoidArea overloads treat entries with id -1 as empty slots, so native code uses
     * that id to mark them.
     */
    private static native AvoidAreaInfo[] nativeGetAvoidArea(int startIndex,int endIndex);
    private static native void nativeRemoveAvoidAreaById(int areaId);
    private static native void nativeEnableAvoid(boolean enable);
    private static native boolean nativeSaveAvoidInfo2File();
	private static native void nativeResetRouteOption();
	private static native void nativeSaveRouteOption();
	private static native void nativeRestoreRouteOption();
	private static native String nativeGetErrorStr();
	private static native boolean nativeIsPositionFixed();
	private static native NaviSessionData nativeGetNaviData();
	private static native void nativeStartSimulation();
	private static native void nativeStartSimulationWithPlan(long routePlan);
	private static native void nativeEndSimulation();
	private static native boolean nativeIsInSimulation();
	private static native void nativePauseSimulation();
	private static native void nativeResumeSimulation();
	private static native boolean nativeIsSimulationPaused();
	private static native void nativeSetSimulationSpeed(float speed);
	private static native float nativeGetSimulationSpeed();
	private static native void nativeEnableRepeatSimulation(boolean enableRepeatSimulation);
	private static native boolean nativeIsRepeatSimulationEnabled();
	private static native void nativeSetSimulationInterval(int interval);
	private static native void nativeStartRouteOverview();
	private static native void nativeEndRouteOverview();
	private static native void nativePauseNavi();
	private static native void nativeResumeNavi();
	private static native boolean nativeIsNaviPaused();
	private static native boolean nativeIsInManualStartState();
	private static native void nativeEndManeualStartState();
	private static native void nativeEnableSound(boolean enable);
	private static native boolean nativeIsSoundEnabled();
	private static native void nativeDisableOfflineCameraData();
	private static native int nativeGetCameraAuthError();
	private static native void nativeEnableDestinationOrientation(boolean enable);
	private static native boolean nativeIsDestinationOrientationEnabled();
	private static native int nativeGetCameraDataState();
	private static native void nativeSetNightMode(boolean isNightMode);
	private static native boolean nativeGetNightMode();
	private static native void nativeSetNaviStartVoiceMode(int naviStartVoiceMode);
	private static native int nativeGetNaviStartVoiceMode();
	private static native boolean nativeTryGrabSegments(int xMin, int yMin, short scale);
	private static native void nativeSetRouteUrlBase(String routeUrlBase);
    private static native void nativeSetGuidanceMode(int guidanceMode);
    private static native void nativeSetTrafficMode(boolean enable);
    private static native void nativeAcceptNewTmcRoute(boolean accepted);
    private static native void nativeSetTmcOptions(boolean tmcReroute, 
    											   int rerouteInterval, 
    											   int requestInterval, 
    											   int reportInterval);
    private static native TmcOptions nativeGetTmcOptions();
    private static native void nativeRequestTmcUpdate(int requestOption);
   	private static native boolean nativeGetTrafficMode();
}
