/*
 * Bridges Android location services to native navigation code through shared static state. init
 * builds a main-thread Handler, the provider Criteria and the shared MapbarGpsInfo, then calls
 * nativeInit. open, which also needs useJNaviCoreImp(true), registers gpsListener for the gps and
 * network providers, plus the status and NMEA listeners. Each fix goes through updateGPSInfo,
 * which turns it into integer fields of mGpsInfo, filters it on accuracy, sets a native state and
 * posts an empty message. The Handler then passes mGpsInfo and the satellite buffers to the native
 * callback. close, sleep and cleanup undo the registration, and cleanup also calls nativeCleanup.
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

public class GPSManager {
	private static final String TAG = "[GPSManager]";

	private static final String GPS_PROVIDER = "gps";
	private static final String NETWORK_PROVIDER = "network";
	private static final String GPS_MAPBAR_PROVIDER = "gpsmapbar";

	private static LocationManager mLocationManager = null;

	private static Location currentLocation = null; // 定位信息
	private static Location preLocation = null; // 前一个定位点
	private static Criteria criteria = null; // 找到最好定位信息的条件
	private static boolean isGPSOpened = false; // gps开启标志
	private static boolean mInited = false; // 初始化唯一性标识
	private static boolean isConnected = false;
	private static MapbarGpsInfo mGpsInfo = null;
	private static Handler mHandler = null;

	/**
	 * Degrees are multiplied by this and truncated, e.g. longitude 116.5 becomes 11650000, the
	 * form callback names longitudeE5.
	 */
	private static final int NATIVE_ACCURACY = 100000;
	/**
	 * Passed to requestLocationUpdates as the minimum time in milliseconds, so the hint is one
	 * second; ONE_METERS passes a minimum distance of 0.
	 */
	private static final int THREE_SECONDS = 1000;// 两点获取间隔
	private static final int ONE_METERS = 0;// 最小距离间隔
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	private static final int GPS_SUCCESS = 0;
	/**
	 * Speed in metres per second is multiplied by this, e.g. 2.5 m/s is sent as 320.
	 */
	private static final int FIXPT_SHIFT = 128;
	/**
	 * Limits for the accuracy filter in the Location overload of updateGPSInfo: it counts fixes
	 * that have no accuracy or are worse than 120 m, and once more than 5 are counted, poor fixes
	 * are given 40 m.
	 */
	private static final int GPS_FIX_GPS_COUNT_MAX = 10;
	private static final int GPS_ACCURACY_COUNT_MAX = 5;
	private static final int GPS_INVALID_ACCURACY = 120;
	private static final int GPS_DEFAULT_ACCURACY = 40;
	private static final int GPS_STATE_NONE = 0;
	private static final int GPS_STATE_CONNECTED = 1;
	private static final int GPS_STATE_CONNECTING = 2;
	private static final int GPS_STATE_NEED_UPDATE = 3;
	private static final int GPS_STATE_DISCONNECTED = 4;
	private static final int GPS_STATE_INVALID_UPDATE = 5;
	private static boolean mUseJNaviCoreImp = false;
	private static boolean mUseGpsLog = false;

	/**
	 * Counters for that filter; they reset together after more than 10 good fixes.
	 */
	private static int mAccurAcyCount = 0;
	private static int mFixGpsCount = 0;

	private static boolean mGPSIsRegisted = false;
	private static boolean mNetworkIsRegisted = false;

	/**
	 * Satellite counts from the latest status event; close and sleep set them to zero.
	 */
	private static int mSatelliteMaxNumber = 0;
	private static int mSatelliteNumber = 0;
	private final static int MAX_SATELLIT_NUMBER = 20;

	@SuppressWarnings("unused")
	private static class Satellites {
		public static int number = 0;
		public static short satId[] = new short[MAX_SATELLIT_NUMBER];
		public static short elevation[] = new short[MAX_SATELLIT_NUMBER];
		public static short azimuth[] = new short[MAX_SATELLIT_NUMBER];
		public static short SNRatio[] = new short[MAX_SATELLIT_NUMBER];
	};

	private static final GpsStatus.Listener mStatusListener = new GpsStatus.Listener() {
		@Override
		public void onGpsStatusChanged(int event) {
			if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
				// A null argument makes the framework return a new GpsStatus on every satellite
				// event.
				GpsStatus gpsstatus = mLocationManager.getGpsStatus(null);

				Iterable<GpsSatellite> allSats = gpsstatus.getSatellites();
				Iterator<GpsSatellite> it = allSats.iterator();

				int i = 0;
				// At most 20 satellites are copied, with PRN, elevation, azimuth and SNR truncated
				// to short.
				while (it.hasNext() && (i < MAX_SATELLIT_NUMBER)) {
					GpsSatellite gpss = it.next();
					Satellites.satId[i] = (short) gpss.getPrn();
					Satellites.elevation[i] = (short) gpss.getElevation();
					Satellites.azimuth[i] = (short) gpss.getAzimuth();
					Satellites.SNRatio[i] = (short) gpss.getSnr();
					i++;
				}
				// All three counts get the number of satellites copied; slots at or beyond that
				// number keep values from earlier events.
				Satellites.number = mSatelliteMaxNumber = mSatelliteNumber = i;
				gpsstatus = null;
				allSats = null;
			}
		}
	};

	private static final GpsStatus.NmeaListener mNmeaListener = new GpsStatus.NmeaListener() {
		@Override
		public void onNmeaReceived(long timestamp, String nmea) {
		}
	};

	private static final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			if (provider.equalsIgnoreCase(GPS_PROVIDER)
					|| provider.equalsIgnoreCase(NETWORK_PROVIDER)
					|| provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)) {
				switch (status) {
				case LocationProvider.OUT_OF_SERVICE:
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			if (provider.equalsIgnoreCase(GPS_PROVIDER)
					|| provider.equalsIgnoreCase(NETWORK_PROVIDER)
					|| provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)) {
				// Enabling any of the three providers reopens the class if it is not open; open
				// still checks the init and JNaviCore flags.
				if (!isOpened()) {
					open();
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			// Disabling only the network provider does not report a loss, and lost acts only while
			// connected.
			if (provider.equalsIgnoreCase(GPS_PROVIDER)
					|| provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)) {
				if (isOpened()) {
					lost();
				}
			}
		}

		@Override
		public void onLocationChanged(Location location) {
			// Fixes from the framework always count as connected updates.
			updateGPSInfo(location, true);
		}
	};

	/**
	 * 是否开启GPS (system manage open)
	 * 
	 * @return boolean
	 */
	public static boolean isEnabled() {
		// getBestProvider, with enabledOnly set to true, picks among enabled providers by
		// criteria; a null or passive result reports false.
		if (mUseJNaviCoreImp) {
			String provider = mLocationManager.getBestProvider(criteria, true);
			if (provider != null && !provider.equalsIgnoreCase("passive")) {
				return mLocationManager.isProviderEnabled(provider);
			}
		}
		return false;
	}

	/**
	 * GPS 是否启动，非系统是否开启GPS
	 * 
	 * @return boolean
	 */
	public static boolean isOpened() {
		return mUseJNaviCoreImp ? isGPSOpened : false;
	}

	public static MapbarGpsInfo getGpsInfo() {
		return mGpsInfo;
	}

	/**
	 * 打开GPS
	 */
	public static void open() {
		// In GPS log mode no listeners are registered, yet the open flag is still set, so isOpened
		// reports true.
		if (mUseJNaviCoreImp && mInited && !isGPSOpened) {
			if (!mUseGpsLog) {
				if (null != mLocationManager.getProvider(GPS_PROVIDER)) {
					requestUpdatesFromProvider(GPS_PROVIDER);
				}
				if (null != mLocationManager.getProvider(NETWORK_PROVIDER)) {
					requestUpdatesFromProvider(NETWORK_PROVIDER);
				}
				mLocationManager.addGpsStatusListener(mStatusListener);
				mLocationManager.addNmeaListener(mNmeaListener);
			}
			isGPSOpened = true;
		}
	}

	/**
	 * 关闭GPS
	 */
	public static void close(boolean sendMsg) {
		// Does nothing in GPS log mode, so the flags and counts keep their values.
		if (mInited && mLocationManager != null && isGPSOpened && !mUseGpsLog) {
			mLocationManager.removeUpdates(gpsListener);
			mLocationManager.removeGpsStatusListener(mStatusListener);
			mLocationManager.removeNmeaListener(mNmeaListener);
			mSatelliteNumber = 0;
			mSatelliteMaxNumber = 0;
			mGPSIsRegisted = false;
			mNetworkIsRegisted = false;
			isGPSOpened = false;
			isConnected = false;

			// The native state becomes disconnected even when sendMsg is false, as it is when
			// cleanup calls this.
			setGPSState(GPS_STATE_DISCONNECTED);
			if (sendMsg) {
				sendMessageToMainThread();
			}
		}
	}

	/**
	 * 停止GPS (to sleep)
	 */
	public static void sleep() {
		// Unlike close, sleep keeps the connection state and sends no message; it clears the
		// opened and registration flags so a later wake or open registers again.
		if (mInited && mLocationManager != null && isGPSOpened) {
			mLocationManager.removeUpdates(gpsListener);
			mLocationManager.removeGpsStatusListener(mStatusListener);
			mLocationManager.removeNmeaListener(mNmeaListener);
			mSatelliteNumber = 0;
			mSatelliteMaxNumber = 0;
			mGPSIsRegisted = false;
			mNetworkIsRegisted = false;
			isGPSOpened = false;
		}
	}

	public static void lost() {
		// Only a change from connected to disconnected posts a message, so repeated loss events
		// report once.
		if (mInited && isConnected) {
			isConnected = false;
			setGPSState(GPS_STATE_DISCONNECTED);
			sendMessageToMainThread();
		}
	}

	public static void invalidUpdate() {
		if (mInited) {
			// Unlike lost, this leaves isConnected unchanged and posts on every call.
			setGPSState(GPS_STATE_INVALID_UPDATE);
			sendMessageToMainThread();
		}
	}

	public static void wake() {
		if (mInited) {
			open();
		}
	}

	public static void updateGPSInfo(MapbarGpsInfo gpsInfo, boolean isConnect) {
		if (mInited) {
			// Overwrites the shared mGpsInfo; the state logic below matches the Location overload.
			mGpsInfo.set(gpsInfo);
			if (mGpsInfo.mValid) {
				// The first valid connected update gives CONNECTED and later ones give
				// NEED_UPDATE; an update marked not connected gives NEED_UPDATE without touching
				// isConnected.
				if (isConnect) {
					if (!isConnected) {
						isConnected = true;
						setGPSState(GPS_STATE_CONNECTED);
					} else {
						setGPSState(GPS_STATE_NEED_UPDATE);
					}
				} else {
					setGPSState(GPS_STATE_NEED_UPDATE);
				}
				sendMessageToMainThread();
			} else {
				// An invalid update posts a message only when it ends a connection.
				if (isConnected) {
					setGPSState(GPS_STATE_DISCONNECTED);
					isConnected = false;
					sendMessageToMainThread();
				}
			}
		}
	}

	/**
	 * 更新GPS, 传递数据到native层
	 * 
	 * @param newLocation
	 *            void
	 */
	public static void updateGPSInfo(Location newLocation, boolean isConnect) {
		if (mInited) {
			// A null location leaves mGpsInfo and the state untouched.
			if (newLocation != null) {
				mGpsInfo.mValid = true;

				mGpsInfo.mLongitude = (int) (newLocation.getLongitude() * NATIVE_ACCURACY);
				mGpsInfo.mLatitude = (int) (newLocation.getLatitude() * NATIVE_ACCURACY);

				// Once more than 5 poor fixes have been counted, each fix under 120 m adds to the
				// good count, and the 11th good fix resets both counters. Meanwhile a poor fix is
				// given 40 m, so it passes the validity test below. E.g. with the counter at 6, a
				// 200 m fix becomes 40 m, stays valid and gets mHop 80.
				if (mAccurAcyCount > GPS_ACCURACY_COUNT_MAX) {
					if (newLocation.hasAccuracy()
							&& newLocation.getAccuracy() < GPS_INVALID_ACCURACY) {
						mFixGpsCount++;
						if (mFixGpsCount > GPS_FIX_GPS_COUNT_MAX) {
							mAccurAcyCount = 0;
							mFixGpsCount = 0;
						}
					} else {
						newLocation
								.setAccuracy((float) GPS_DEFAULT_ACCURACY);
					}
				}
				mGpsInfo.mAltitude = (int) newLocation.getAltitude();
				mGpsInfo.mOri = (int) newLocation.getBearing();
				mGpsInfo.mSpeed = (int) (newLocation.getSpeed() * FIXPT_SHIFT);

				// A fix with no accuracy or with more than 120 m is marked invalid and counted;
				// exactly 120 m still passes.
				if (!newLocation.hasAccuracy()
						|| newLocation.getAccuracy() > GPS_INVALID_ACCURACY) {
					mAccurAcyCount++;
					mGpsInfo.mValid = false;
				}
				// Twice the accuracy, rounded, e.g. 12.3 m gives 25.
				mGpsInfo.mHop = (int) (newLocation.getAccuracy() * 2 + 0.5); // 2 * m hop = m accuracy

				// modify (east,north) coord system to (north,east)
				if (mGpsInfo.mValid) {
					// Brings the bearing into 0 to 359. The next two steps then compute 90 - (90 -
					// mOri): for example, 370 becomes 10, val is 80, and mOri ends at 10 again.
					if (mGpsInfo.mOri < 0) {
						mGpsInfo.mOri = mGpsInfo.mOri + 360;
					} else if (mGpsInfo.mOri >= 360) {
						mGpsInfo.mOri = mGpsInfo.mOri - 360;
					}

					int val = mGpsInfo.mOri < 0 ? 90 - mGpsInfo.mOri + 360
							: 90 - mGpsInfo.mOri;
					mGpsInfo.mOri = 90 - val;
					if (isConnect) {
						if (!isConnected) {
							isConnected = true;
							setGPSState(GPS_STATE_CONNECTED);
						} else {
							setGPSState(GPS_STATE_NEED_UPDATE);
						}
					} else {
						setGPSState(GPS_STATE_NEED_UPDATE);
					}
					sendMessageToMainThread();
				} else {
					if (isConnected) {
						setGPSState(GPS_STATE_DISCONNECTED);
						isConnected = false;
						sendMessageToMainThread();
					}
				}
			}
		}
	}

	/**
	 * 初始化GPS, top用此函数初始化GPS
	 * 
	 * @param locationManager
	 *            void
	 */
	public static void init(LocationManager locationManager) {
		if (mInited == false) {
			/** 初始化GPS handler */
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					MapbarGpsInfo gpsInfo = getGpsInfo();
					callback(gpsInfo.mValid, gpsInfo.mLongitude,
							gpsInfo.mLatitude, gpsInfo.mAltitude,
							gpsInfo.mHop, gpsInfo.mOri, gpsInfo.mSpeed,
							mSatelliteMaxNumber, mSatelliteNumber,
							Satellites.satId, Satellites.elevation,
							Satellites.azimuth, Satellites.SNRatio,
							Satellites.number);
				}
			};

			mLocationManager = locationManager;
			// With a null manager mInited stays false, so a later init call tries again.
			if (mLocationManager != null) {
				mGpsInfo = new MapbarGpsInfo();

				criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setCostAllowed(true);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setPowerRequirement(Criteria.POWER_LOW);

				nativeInit();
				mInited = true;
			}
		}
	}

	public static void cleanup() {
		if (mInited) {
			// close(false) unregisters the listeners without posting a message before the native
			// teardown.
			close(false);
			mInited = false;

			nativeCleanup();
		}
	}

	private static void sendMessageToMainThread() {
		// GPS_SUCCESS is the only message code, and the Handler does not read it.
		mHandler.sendEmptyMessage(GPS_SUCCESS);
	}

	private static Location getBetterLocation(Location newLocation,
			Location existLocation) {
		if (null == existLocation)
			return newLocation;
		long deltaTimes = newLocation.getTime() - existLocation.getTime();
		boolean isSignificantlyNewer = deltaTimes > TWO_MINUTES;
		boolean isSignificantlyOlder = deltaTimes < -TWO_MINUTES;
		boolean isNewer = deltaTimes > 0;
		if (isSignificantlyNewer) {
			return newLocation;
		} else if (isSignificantlyOlder) {
			return existLocation;
		} else {
			int accuracyDeltas = (int) (newLocation.getAccuracy() - existLocation
					.getAccuracy());
			boolean isLessAccurate = accuracyDeltas > 0;
			boolean isMoreAccurate = accuracyDeltas < 0;
			boolean isSignificantlyLessAccurate = accuracyDeltas > 200;

			boolean isFromSameProvider = isSameProvider(
					newLocation.getProvider(), existLocation.getProvider());

			if (isMoreAccurate) {
				return newLocation;
			} else if (isNewer && !isLessAccurate) {
				return newLocation;
			} else if (isNewer && !isSignificantlyLessAccurate
					&& isFromSameProvider) {
				return newLocation;
			}
		}
		return existLocation;
	}

	private static Location requestUpdatesFromProvider(String provider) {
		Location latestLocation = null;
		try {
			// The registration flags stop a second listener being added per provider; close and
			// sleep reset them.
			if (provider.equalsIgnoreCase(GPS_PROVIDER) && !mGPSIsRegisted) {
				mLocationManager
						.requestLocationUpdates(provider, THREE_SECONDS, ONE_METERS,
								gpsListener);
				mGPSIsRegisted = true;
			} else if (provider.equalsIgnoreCase(NETWORK_PROVIDER) && !mNetworkIsRegisted) {
				mLocationManager.requestLocationUpdates(provider,
						THREE_SECONDS, ONE_METERS, gpsListener);
				mNetworkIsRegisted = true;
			}
			// Exceptions from the framework, such as a missing location permission, are swallowed
			// and give null; open ignores the returned fix.
			latestLocation = mLocationManager.getLastKnownLocation(provider);
		} catch (Exception e) {
		}
		return latestLocation;
	}

	private static boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	public static void useJNaviCoreImp(boolean enable) {
		mUseJNaviCoreImp = enable;
	}

	public static void useGpsLog(boolean enable) {
		// DEBUG is a false constant in JNaviCoreConfig, so this only logs a warning.
		if (JNaviCoreConfig.DEBUG) {
			mUseGpsLog = enable;
		} else {
			Log.w(TAG, "It is only available in DEBUG mode!");
		}
	}

	public static boolean isUsingGpsLog() {
		return mUseGpsLog;
	}

	/**
	 * Receives the mGpsInfo fields in fixed-point form plus the satellite buffers, of which the
	 * first number entries are current.
	 */
	private native static void callback(boolean bValid, int longitudeE5,
			int latitudeE5, int altitude, int hop, int ori, int speed,
			int satellitesMaxCount, int satellitesViewCount, short[] satId,
			short[] elevation, short[] azimuth, short[] SNRatio, int number);

	private native static void nativeInit();

	private native static void nativeCleanup();

	/**
	 * Takes one of the GPS_STATE_ constants.
	 */
	private native static void setGPSState(int mGPSState);
}
