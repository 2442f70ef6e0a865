/*
 * Bridges Android location services to native navigation code. Fixes from the GPS provider, and
 * the network provider when enabled, reach one shared listener. updateGPSInfo converts each fix to
 * fixed-point values in a shared MapbarGpsInfo and posts a message, so callback reaches native
 * code on the thread that ran init. All state is static, so init must run before open, close,
 * sleep, wake, lost or invalidUpdate, and cleanup undoes it. An optional one-second timer fills
 * signal gaps by resending the last values marked invalid.
 */
package com.ellaza.mapdal;

import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

/**
 * GPS管理类，封装GPS设备的初始化与监听，并将定位数据传递给Native层。
 */
public class GPSManager {

	/* LOG TAG */
	private static final String TAG = "[GPSManager]";
	
	/* GPS 模仿类 */
	private static final String GPS_MAPBAR_PROVIDER = "gpsmapbar";
	/* GPS 类别 */
	private static final String GPS_PROVIDER = LocationManager.GPS_PROVIDER;
	/* NETWORK 类别 */
	private static final String NETWORK_PROVIDER = LocationManager.NETWORK_PROVIDER;
	/* 两个位置比较时的时间差阈值 — 2分钟 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	
	/* GPS 状态：无所属 */
	private static final int GPS_STATE_NONE = 0;
	/* GPS 状态：已接通 */
	private static final int GPS_STATE_CONNECTED = 1;
	/* GPS 状态：连接中 */
	private static final int GPS_STATE_CONNECTING = 2;
	/* GPS 状态：有效刷新 */
	private static final int GPS_STATE_NEED_UPDATE = 3;
	/* GPS 状态：已断开 */
	private static final int GPS_STATE_DISCONNECTED = 4;
	/* GPS 状态：无效刷新 */
	private static final int GPS_STATE_INVALID_UPDATE = 5;

	/* Handler Message：GPS数据刷新 */
	private static final int GPS_SUCCESS = 0;
	/* Handler Message：生成无效位置数据 */
	private static final int GPS_GENERATE_LOCATION = 1;

	/* 最小更新距离：0米 */
	private static final int ONE_METERS = 0;

	/* 是否使用JNaviCore的GPS实现 */
	private static boolean mUseJNaviCoreImp = false;
	/* 是否使用GPS Log模拟导航 */
	private static boolean mUseGpsLog = false;
	/* Native GPS定位精度 */
	private static final int NATIVE_ACCURACY = 100000;
	/* 不稳定定位时使用的默认精度：40 */
	private static final int GPS_DEFAULT_ACCURACY = 40;
	/* 定位精度大于120，为无效值 */
	private static final int GPS_INVALID_ACCURACY = 120;
	/* 速度转换为定点数的倍率 */
	private static final int FIXPT_SHIFT = 128;
	/* 数据直接传递开头定位点修正累计最大值 */
	private static final int GPS_ACCURACY_COUNT_MAX = 5;
	/* GPS稳定定位的样本数据最大数量 */
	private static final int GPS_FIX_GPS_COUNT_MAX = 10;

	 /* GPS中最大的卫星数 */
	private static final int MAX_SATELLIT_NUMBER = 20;
	/* 最小时间间隔 */
	private static final int INTERVAL_SECONDS = 1000;
	/* 本地的LocationManager */
	private static LocationManager mLocationManager = null;
	/* 用户自己的位置信息 */
	private static Location currentLocation = null;
	/* 上一个位置的信息 */
	private static Location preLocation = null;
	/* 选择最佳Provider的条件 */
	private static Criteria criteria = null;
	/* GPS是否已开启 */
	private static boolean isGPSOpened = false;
	/* Network位置是否已启用 */
	private static boolean isNetworkLocationEnabled = false;
	/* 是否已经初始化 */
	private static boolean mInited = false;
	/* GPS状态 - 有无连接 */
	private static boolean isConnected = false;
	/* 收集GPS数据的实体类 */
	private static MapbarGpsInfo mGpsInfo = null;
	/* 多线程中，用来通信的句柄 */
	private static Handler mHandler = null;
	/* 上一有效点的数据 */
	private static Location mOldLocation = null;
	/* 速度归零策略开关 */
	private static boolean mSpeedZeroPolicySwitcher = false;
	/* GPS失锁策略开关 */
	private static boolean mGPSLostPolicySwitcher = false;
	/* 精度不合格的定位累计次数 */
	private static int mAccurAcyCount = 0;
	/* 经过GPS稳定的数据累计，如果位置精度也一直合格，就中止不合格定位的累计，改用正常处理 */
	private static int mFixGpsCount = 0;
	/* GPS Listener是否已经注册 */
	private static boolean mGPSIsRegisted = false;
	/* Network Location Listener是否已经注册 */
	private static boolean mNetworkIsRegisted = false;
	/* 卫星数据 最大数量 */
	private static int mSatelliteMaxNumber = 0;
	/* 卫星信号数量 */
	private static int mSatelliteNumber = 0;
	/* 是否应当生成位置数据 */
	private static volatile boolean mNeedGenerateLocation = false;
	/* 生成位置数据Timer */
	private static Timer mGeneratedTimer = null;
	/* 生成位置数据Task */
	private static TimerTask mGeneratedTask = null;
	/* 最后一次位置更新的时间 */
	private static volatile long mLastLocationModify = Long.MAX_VALUE;

	/**
	 * Shared satellite snapshot written by the status listener and passed to callback by the
	 * handler; only the first number entries are current, and later slots keep values from
	 * earlier, larger snapshots.
	 */
	private static class Satellites {
		public static int number = 0;
		public static short satId[] = new short[MAX_SATELLIT_NUMBER];
		public static short elevation[] = new short[MAX_SATELLIT_NUMBER];
		public static short azimuth[] = new short[MAX_SATELLIT_NUMBER];
		public static short SNRatio[] = new short[MAX_SATELLIT_NUMBER];
	}

	/**
	 * Only works with the built-in implementation: asks for the best enabled provider under the
	 * fine-accuracy, low-power criteria from init, treating no provider or the passive provider as
	 * disabled; otherwise it logs and returns false.
	 */
	public static boolean isEnabled() {
		boolean enabled = false;
		if(mUseJNaviCoreImp){
			String providerName = null;
			providerName = mLocationManager.getBestProvider(criteria, true);
			if(null != providerName && !providerName.equalsIgnoreCase("passive")){
				enabled = mLocationManager.isProviderEnabled(providerName);
			}
		} else{
			Log.e(TAG, "Shouldn't invoke this method, you need implement the GPS by yourself!");
		}
		return enabled;
	}
	
	/* 由外部函数指定是否使用 NETWORK LOCATION */
	public static void enableNetworkLocation(boolean enabled) {
		// Read only by open, so it must be set before open; cleanup resets it to false.
		isNetworkLocationEnabled = enabled;
	}

	public static boolean isOpened() {
		return mUseJNaviCoreImp ? isGPSOpened : false;
	}

	public static MapbarGpsInfo getGpsInfo(){
		return mGpsInfo;
	}

	/**
	 * Registers the shared listener for the GPS provider if the device has one, and for the
	 * network provider when enabled, then adds the satellite status listener; in GPS log mode it
	 * registers nothing and only marks the manager opened.
	 */
	public static void open() {
		if(!mUseJNaviCoreImp){
			Log.e(TAG, "Shouldn't invoke this method, you need implement the GPS by yourself!");
			return;
		}
		
		if(!mInited){
			Log.e(TAG, "Uninitialized!");
			return;
		}
		
		if (!isGPSOpened) {
			if(!mUseGpsLog){
				Location GPSLocation = null;
				Location networkLocation = null;
				
				if(null != mLocationManager.getProvider(GPS_PROVIDER)){
					GPSLocation = requestUpdatesFromProvider(GPS_PROVIDER);
				} else{
					Log.w(TAG, "The DEVICE don't support GPS provider for GPS service!");
				}
				
				if(isNetworkLocationEnabled){
					if(null != mLocationManager.getProvider(NETWORK_PROVIDER)){
						networkLocation = requestUpdatesFromProvider(NETWORK_PROVIDER);
					} else {
						Log.w(TAG, "The DEVICE don't support NETWORK provider for GPS service!");
					}
					
					if(null == GPSLocation && null == networkLocation){
						Log.w(TAG, "GPS provider and network provider are all invalid!");
					}
				}
				
				mLocationManager.addGpsStatusListener(mStatusListener);
			} else{
				Log.w(TAG, "In GPS debug mode -- Open GPS");
			}
			isGPSOpened = true;
		}
	}

	/**
	 * Does nothing in GPS log mode or when the switch already holds the requested value, so a
	 * timer is never created twice or cancelled when absent.
	 */
	public static void enableGPSLostPolicy(boolean enable){
		// 使用GPS Log调试时，不需要GPS Lost Policy功能
		if(!mUseGpsLog){
			if(mGPSLostPolicySwitcher != enable){
				if(enable){
					mGeneratedTimer = new Timer();
					// Runs each second on the timer thread. Once more than 2000 ms pass without
					// updateGPSInfo, one tick sets the flag and each later tick posts a generate
					// message. For example, after a fix at t, the tick at t+3000 sets the flag and
					// the tick at t+4000 posts. Since mLastLocationModify starts at
					// Long.MAX_VALUE, the difference is negative before the first fix.
					mGeneratedTask = new TimerTask(){
						@Override
						public void run() {
							if(mNeedGenerateLocation){
								Log.d(TAG, "Generate invalid location");
								mHandler.sendEmptyMessage(GPS_GENERATE_LOCATION);
							} else{
								long currentTime = System.currentTimeMillis();
								Log.d(TAG, "Current - LastModify = " + (currentTime - mLastLocationModify) + "ms");
								if((currentTime - mLastLocationModify) > 2000){
									mNeedGenerateLocation = true;
								}
							}
						}
					};
					
					mGeneratedTimer.schedule(mGeneratedTask, 1000, 1000);
				} else{
					// A cancelled Timer cannot be reused, so enabling again builds a new timer and
					// task.
					mGeneratedTask.cancel();
					mGeneratedTimer.cancel();
					mGeneratedTask = null;
					mGeneratedTimer = null;
				}
				mGPSLostPolicySwitcher = enable;
			}
		}
	}

	public static boolean isGPSLostPolicyEnabled(){
		return mGPSLostPolicySwitcher;
	}

	public static void enableSpeedZeroPolicy(boolean enable){
		mSpeedZeroPolicySwitcher = enable;
	}

	public static boolean isSpeedZeroPolicyEnabled(){
		return mSpeedZeroPolicySwitcher;
	}

	public static void setSignalLostDelay(int signalLostDelay){
		nativeSetSignalLostDelay(signalLostDelay);
	}
	
	/*
	 * 关闭GPS
	 */
	public static void close(boolean bLostDelay) {
		// Stops both providers with one removeUpdates call, since they share gpsListener. It
		// clears the registration flags so a later open registers again and reports DISCONNECTED;
		// bLostDelay also pushes the current info through callback. In GPS log mode it only logs
		// and the manager stays opened.
		if(!mInited){
			Log.e(TAG, "[close] -> Uninitialized!");
			return;
		}
		if (mLocationManager != null && isGPSOpened) {
			if(!mUseGpsLog){
				if(mGPSLostPolicySwitcher){
					enableGPSLostPolicy(false);
				}
				mLocationManager.removeUpdates(gpsListener);
				mLocationManager.removeGpsStatusListener(mStatusListener);
				mSatelliteNumber = 0;
				mSatelliteMaxNumber = 0;
				
				mGPSIsRegisted = false;
				mNetworkIsRegisted = false;
				isGPSOpened = false;
				isConnected = false;
				
				setGPSState(GPS_STATE_DISCONNECTED);
				if(bLostDelay){
					sendMessageToMainThread();
				}
			} else{
				Log.w(TAG, "In GPS debug mode -- Close GPS");
			}
		}
	}

	/**
	 * Unlike close, this keeps isConnected, the lost policy timer and the native state, and it
	 * removes updates even in GPS log mode; wake reopens through open.
	 */
	public static void sleep() {
		if(!mInited){
			Log.e(TAG, "[sleep] -> Uninitialized!");
			return;
		}
		if (mLocationManager != null && isGPSOpened) {
			mLocationManager.removeUpdates(gpsListener);
			mLocationManager.removeGpsStatusListener(mStatusListener);
			mSatelliteNumber = 0;
			mSatelliteMaxNumber = 0;
			isGPSOpened = false;
			
			mNetworkIsRegisted = false;
			mGPSIsRegisted = false;
		}
	}

	/**
	 * Reports one disconnect; later calls only log until a valid fix passed with bFixGPS sets
	 * isConnected again.
	 */
	public static void lost(){
		if(!mInited){
			Log.e(TAG, "[lost] -> Uninitialized!");
			return;
		}
		if(isConnected){
			isConnected = false;
			
			setGPSState(GPS_STATE_DISCONNECTED);
			sendMessageToMainThread();
		} else{
			Log.w(TAG, "[lost] -> The GPS isn't connected!");
		}
	}
	
	public static void invalidUpdate(){
		if(!mInited){
			Log.e(TAG, "[invalidUpdate] -> Uninitialized!");
			return;
		}
		setGPSState(GPS_STATE_INVALID_UPDATE);
		sendMessageToMainThread();
	}
	
	public static void wake() {
		if(!mInited){
			Log.e(TAG, "[wake] -> Uninitialized!");
			return;
		}
		open();
	}
	
	/**
	 * Converts one fix into mGpsInfo and, when it passes the accuracy rules or the speed-zero
	 * rule, pushes it to native code. bFixGPS makes the first valid fix report CONNECTED and later
	 * ones NEED_UPDATE. Every non-null fix, valid or not, refreshes mLastLocationModify, which
	 * holds off the lost policy timer.
	 */
	public static void updateGPSInfo(Location location, boolean bFixGPS){
		if(!mInited){
			Log.e(TAG, "[updateGPSInfo] -> Uninitialized!");
			return;
		}
		
		Log.d(TAG, "updateGPSInfo - Begin");
		if(null == location){
			Log.w(TAG, "Location is null!");
			return;
		}
		
		mGpsInfo.mValid = true;
		mLastLocationModify = System.currentTimeMillis();
		
		// With the policy on and a previous valid fix, a fix with no speed value and speed at most
		// 0.1 only zeroes mSpeed and resends the earlier coordinates, skipping the accuracy
		// counters and state changes.
		if (mSpeedZeroPolicySwitcher && !location.hasSpeed() &&
				location.getSpeed() <= 0.1 && mOldLocation != null) {
			Log.d(TAG, "Speed: " + location.getSpeed());
			mGpsInfo.mSpeed = 0;
			sendMessageToMainThread();
			return;
		}
		
		// 1.应改变经度、纬度
		mGpsInfo.mLongitude = (int) (location.getLongitude() * NATIVE_ACCURACY);
		// Degrees are scaled by 100000 and truncated, e.g. 116.5 becomes 11650000.
		mGpsInfo.mLatitude = (int) (location.getLatitude() * NATIVE_ACCURACY);

		// 2.应改变地面海拔（与影响定位的变量无关！）
		// 3.应改变方向、角度（与影响定位的变量无关！）
		mGpsInfo.mAltitude = (int) location.getAltitude();
		// Speed in m/s is multiplied by 128 for the native fixed-point form, e.g. 2.5 m/s becomes
		// 320.
		mGpsInfo.mOri = (int) location.getBearing();
		// 4.应改变速度（与影响定位的变量无关！）
		mGpsInfo.mSpeed = (int) (location.getSpeed() * FIXPT_SHIFT);
		// 5.应改变设备精度
		if (mAccurAcyCount > GPS_ACCURACY_COUNT_MAX) {
			if (location.hasAccuracy()
					&& location.getAccuracy() < GPS_INVALID_ACCURACY) {
				// 精度合格的定位，累计数值
				mFixGpsCount++;
				if (mFixGpsCount > GPS_FIX_GPS_COUNT_MAX) {
					mAccurAcyCount = 0;
					mFixGpsCount = 0;
				}
			} else {
				// 不稳定定位数据
				location.setAccuracy(GPS_DEFAULT_ACCURACY);
			}
		}

		// Outside the recovery phase, a fix without accuracy or above 120 is marked invalid and
		// counted; exactly 120 still passes.
		if (!location.hasAccuracy() || location.getAccuracy() > GPS_INVALID_ACCURACY) {
			// 应设置无效，以最小化数据的影响
			mAccurAcyCount++;
			mGpsInfo.mValid = false;
		}

		// Twice the accuracy, rounded, e.g. 12.3 m gives 25; also computed for invalid fixes.
		mGpsInfo.mHop = (int) (location.getAccuracy() * 2 + 0.5);
		Log.d(TAG, "updateGPSInfo, mValid = " + mGpsInfo.mValid);
		if (mGpsInfo.mValid) {
			// 6.规范化方向角
			if (mGpsInfo.mOri < 0) {
				mGpsInfo.mOri += 360;
			} else if (mGpsInfo.mOri >= 360) {
				mGpsInfo.mOri -= 360;
			}
			// The bearing was first brought into 0 to 359 by one add or subtract of 360; for such
			// a value this gives 90 - (90 - ori), so 45 stays 45.
			mGpsInfo.mOri = 90 - (mGpsInfo.mOri < 0 ? (90 - mGpsInfo.mOri + 360) : (90 - mGpsInfo.mOri));
			
			if(bFixGPS){
				if (!isConnected){//发送连接状态
					isConnected = true;
					setGPSState(GPS_STATE_CONNECTED);
				} else{//发送刷新状态
					setGPSState(GPS_STATE_NEED_UPDATE);
				}
			} else{
				setGPSState(GPS_STATE_NEED_UPDATE);
			}
			
			// A valid fix ends gap filling and becomes the reference that the speed-zero rule and
			// the generate message require.
			mNeedGenerateLocation = false;
			mOldLocation = location;
			sendMessageToMainThread();
		} else {
			// An invalid fix reports DISCONNECTED once, and only while the lost policy is off;
			// with it on, state and isConnected stay unchanged.
			if (!mGPSLostPolicySwitcher && isConnected){//发送断开状态
				setGPSState(GPS_STATE_DISCONNECTED);
				
	            isConnected = false;
				sendMessageToMainThread();
			}
		}
	}

	/**
	 * Must run on a thread with a Looper, because the Handler binds to the calling thread and
	 * every callback runs there. A null LocationManager leaves mInited false, so init can be
	 * retried; a second successful call only logs.
	 */
	public static void init(LocationManager lm) {
		if(!mInited){
			// GPS_SUCCESS forwards the current values; GPS_GENERATE_LOCATION resends them marked
			// invalid, but only after a valid fix has set mOldLocation.
			mHandler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch(msg.what){
					case GPS_SUCCESS:
						callback(mGpsInfo.mValid, mGpsInfo.mLongitude, mGpsInfo.mLatitude,
							mGpsInfo.mAltitude, mGpsInfo.mHop, mGpsInfo.mOri, mGpsInfo.mSpeed,
							mSatelliteMaxNumber, mSatelliteNumber, Satellites.satId, Satellites.elevation,
							Satellites.azimuth, Satellites.SNRatio, Satellites.number);
						break;
					case GPS_GENERATE_LOCATION:
						// 从未定位过时，不需要进行短暂失锁数据填充
						if(null != mOldLocation){
							mGpsInfo.mValid = false;
							callback(mGpsInfo.mValid, mGpsInfo.mLongitude, mGpsInfo.mLatitude,
								mGpsInfo.mAltitude, mGpsInfo.mHop, mGpsInfo.mOri, mGpsInfo.mSpeed,
								mSatelliteMaxNumber, mSatelliteNumber, Satellites.satId, Satellites.elevation,
								Satellites.azimuth, Satellites.SNRatio, Satellites.number);
						}
						break;
					default:
						break;
					}
				}
			};
			
			mLocationManager = lm;
			if(mLocationManager != null){
				mGpsInfo = new MapbarGpsInfo();
				criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setCostAllowed(true);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setPowerRequirement(Criteria.POWER_LOW); //低功耗
				
				nativeInit();
				mInited = true;
			}
		} else{
			Log.e(TAG, "Has been initialized somewhere!");
		}
	}

	/**
	 * Closes without a final callback and stops the lost policy timer when close did not, e.g.
	 * when GPS was never opened; init may then run again.
	 */
	public static void cleanup(){
		if(mInited){
			isNetworkLocationEnabled = false;
			
			close(false);
			if(mGPSLostPolicySwitcher){
				enableGPSLostPolicy(false);
			}
			nativeCleanup();
			mInited = false;
		} else{
			Log.e(TAG, "Uninitialized!");
		}
	}
	
	/**
	 * Copies at most 20 satellites per report; the in-use and maximum counts are both set to the
	 * copied count, so 25 visible satellites give 20.
	 */
	private static final GpsStatus.Listener mStatusListener = new android.location.GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
				GpsStatus gpsStatus = mLocationManager.getGpsStatus(null);
				Iterator<GpsSatellite> iterator = gpsStatus.getSatellites().iterator();
				int i = 0;
				while (iterator.hasNext() && i < MAX_SATELLIT_NUMBER) {
					GpsSatellite gpsSatellite = iterator.next();
					Satellites.satId[i] = (short) gpsSatellite.getPrn();
					Satellites.elevation[i] = (short) gpsSatellite.getElevation();
					Satellites.azimuth[i] = (short) gpsSatellite.getAzimuth();
					Satellites.SNRatio[i] = (short) gpsSatellite.getSnr();
					i++;
				}
				mSatelliteNumber = mSatelliteMaxNumber = Satellites.number = i;
			}
		}
	};
	
	/**
	 * Registered for the GPS, network and mock providers alike, so fixes from any of them go
	 * through updateGPSInfo with bFixGPS true.
	 */
	final static private LocationListener gpsListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			if(provider.equalsIgnoreCase(GPS_PROVIDER) || provider.equalsIgnoreCase(NETWORK_PROVIDER)
					|| provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)){
				switch (status) {
				case LocationProvider.AVAILABLE:
					Log.w(TAG, "Available!");
					mNeedGenerateLocation = false;
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					Log.w(TAG, "Temporarily unavailable!");
					break;
				case LocationProvider.OUT_OF_SERVICE:
					Log.w(TAG, "Out of service!");
					break;
				}
			}
		}
		
		@Override
		public void onProviderEnabled(String provider) {
			if((provider.equalsIgnoreCase(GPS_PROVIDER) || provider.equalsIgnoreCase(NETWORK_PROVIDER)
					|| provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)) && !isOpened()){
				open();
			}
		}
		
		@Override
		public void onProviderDisabled(String provider) {
			// With the lost policy off, disabling the GPS or mock provider while open reports a
			// disconnect; network provider changes are ignored here.
			if(!mGPSLostPolicySwitcher){
				if((provider.equalsIgnoreCase(GPS_PROVIDER) || provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER))
						&& isOpened()){
					lost();
				}
			}
		}
		
		@Override
		public void onLocationChanged(Location location) {
			updateGPSInfo(location, true);
		}
	};

	/**
	 * Only posts a message, so callback later reads whatever mGpsInfo holds then, not the values
	 * at this call.
	 */
	private static void sendMessageToMainThread(){
		mHandler.sendEmptyMessage(GPS_SUCCESS);
	}
	
	/**
	 * A fix more than two minutes newer always wins, and one more than two minutes older always
	 * loses. Otherwise the more accurate fix wins; a newer fix also wins if no less accurate, or
	 * if it comes from the same provider and is at most 200 m less accurate.
	 */
	private static Location getBetterLocation(Location newLocation,
			Location currentBestLocation){
		if(null == currentBestLocation){
			return newLocation;
		}
		
		long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;
		
		/* If it's been more than two minutes since the current location,
		 * use the new location because user has likely moved.
		 */
		if(isSignificantlyNewer){
			return newLocation;
		} else if(isSignificantlyOlder){
			return currentBestLocation;
		}
		
		/* Check whether the new location fix is more or less accurate
		 */
		int accuracyDelta = (int)(newLocation.getAccuracy() - currentBestLocation.getAccuracy());
		// The difference is truncated to int, so gaps under 1 m count as equal, e.g. 10.6 versus
		// 10.2 gives 0.
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		
		/* Check if the old and new location are from the same provider
		 */
		boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
				currentBestLocation.getProvider());
		
		/* Determine location quality using a combination of timeliness
		 * and accuracy
		 */
		if(isMoreAccurate){
			return newLocation;
		} else if(isNewer && !isLessAccurate){
			return newLocation;
		} else if(isNewer && !isSignificantlyLessAccurate && isFromSameProvider){
			return newLocation;
		}
		
		return currentBestLocation;
	}

	/**
	 * Registers one-second, zero-metre updates at most once per GPS or network provider, using
	 * flags that close and sleep clear. The mock provider registers on every call and sets the GPS
	 * flag. Returns the last known location, or null if none exists or the request throws.
	 */
	private static Location requestUpdatesFromProvider(String provider){
		Location location = null;
		try{
			if (provider.equalsIgnoreCase(GPS_PROVIDER) && !mGPSIsRegisted){
				mLocationManager.requestLocationUpdates(provider, INTERVAL_SECONDS, ONE_METERS,
						gpsListener);
				Log.d(TAG, "Register the listener for provider: " + provider);
				mGPSIsRegisted = true;
			} else if(provider.equalsIgnoreCase(NETWORK_PROVIDER) && !mNetworkIsRegisted){
				mLocationManager.requestLocationUpdates(provider, INTERVAL_SECONDS, ONE_METERS,
						gpsListener);
				Log.d(TAG, "Register the listener for provider: " + provider);
				mNetworkIsRegisted = true;
			} else if(provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)){
				mLocationManager.requestLocationUpdates(provider, INTERVAL_SECONDS, ONE_METERS,
						gpsListener);
				Log.w(TAG, "Register the listener for mock provider: " + provider);
				mGPSIsRegisted = true;
			}
			location = mLocationManager.getLastKnownLocation(provider);
		} catch(Exception e){
			e.printStackTrace();
		}
		return location;
	}
	
	/* Checks whether two providers are the same */
	private static boolean isSameProvider(String provider1, String provider2){
		// Two null providers count as the same.
		if(null == provider1){
			return (null == provider2);
		}
		return provider1.equals(provider2);
	}

	/* 由外部函数指定是否使用JNaviCore的GPS实现 */
	static public void useJNaviCoreImp(boolean useJNaviCoreImp){
		if(useJNaviCoreImp){
			Log.w(TAG, "Use the GPS implementation of JNaviCore");
		} else{
			Log.w(TAG, "Use the GPS implementation of yours");
		}
		mUseJNaviCoreImp = useJNaviCoreImp;
	}
	
	/**
	 * 外部函数用来指定APP是否使用GPS Log模拟导航
	 */
	static public void useGpsLog(boolean useGpsLog){
		mUseGpsLog = useGpsLog;
		Log.d(TAG, "Use the GPS log file to simulate navigation.");
	}
	
	/**
	 * 外部函数用来查询APP是否使用GPS Log
	 */
	static public boolean isUsingGpsLog(){
		return mUseGpsLog;
	}
	
	/**
	 * Coordinates arrive as degrees times 100000, speed as m/s times 128, and hop as twice the
	 * accuracy.
	 */
	private static native void callback(boolean valid, int longitude, int latitude,  int altitude,
			int hop, int ori, int speed, int mMaxSatelliteCount, int mSatInUseCount,
			short[] mSatId, short[] mSatElevation, short[] mSatAzimuth,
			short[] mSatSNRatio, int mSatCount);
	
	private static native void nativeInit();
	
	private static native void nativeCleanup();
	
	private static native void nativeSetSignalLostDelay(int signalLostDelay);
	
	private static native void setGPSState(int state);
}
