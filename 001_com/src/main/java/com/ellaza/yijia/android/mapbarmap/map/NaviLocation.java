/*
 * A location overlay that receives position fixes and drops invalid ones. For GPS fixes it first
 * passes the raw fix to the navigation controller, then converts the coordinates with the map
 * controller. setLocation then pushes the fix into NaviApplication state, the last origin point,
 * the optional GPS trace file and drawn trace, map following and bubble cleanup, NaviManager and
 * any registered LocationListener. Taps on the position marker or on other overlays open a bubble,
 * and GPS start and stop events set the controller's connected flag.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.ellaza.android.maps.MMapView;
import com.ellaza.android.maps.MapController;
import com.ellaza.android.maps.MyLocationOverlay;
import com.ellaza.map.Annotation;
import com.ellaza.map.Overlay;
import com.ellaza.map.Vector2D;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.view.MapBottomBar;
import com.ellaza.yijia.android.mapbarmap.option.view.OptionGpsTraceEvent;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardExtendUtil;
import com.ellaza.yijia.android.overlay.GLAnnotIconInfo;
import com.ellaza.yijia.android.overlay.MMarker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * 定位类
 */
public class NaviLocation extends MyLocationOverlay {
	private MapController mMapController;
	
	private NaviManager mNaviManager;
	private Context mContext;

	public NaviLocation(Context context, MMapView naviMapView,
			NaviManager naviManager) {
		super(context, naviMapView);
		mNaviManager = naviManager;
		this.mContext = context;
		// The controller is taken from the map view once; all coordinate conversion, centering and
		// annotation work in this class goes through it.
		this.mMapController = naviMapView.getController();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Only strictly positive latitude and longitude pass. A null fix, or any fix with a
		// coordinate at or below zero, is dropped with no further processing.
		if (location == null || location.getLatitude() <= 0
				|| location.getLongitude() <= 0) {
			return;
		}
    	if ("gps".equalsIgnoreCase(location.getProvider())) {
    		// The navigation controller gets the fix before its coordinates are rewritten, because
    		// the same Location object is then changed in place. Degrees are scaled by 100000 to
    		// integers for getMapPoint and back again. For example, longitude 116.39123 becomes
    		// 11639123, and a returned x of 11639500 becomes 116.395.
    		mNaviManager.getNaviController().onLocationChanged(location, false);
    		Point pt = new Point((int) (location.getLongitude()* 100000), (int) (location.getLatitude()* 100000));
			pt = mMapController.getMapPoint(pt);
			location.setLongitude(pt.x/ 100000.0);
			location.setLatitude(pt.y/ 100000.0);
		}else if ("cell".equalsIgnoreCase(location.getProvider())) {
			try {
				// The first city reported by a cell fix is logged and stored under
				// "firstCityAnalysis" only while that key is empty, so this happens once per
				// stored preferences. Any failure, such as missing extras, is caught so the fix is
				// still applied below.
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(NaviApplication.getInstance());
				String value = sp.getString("firstCityAnalysis", null);
				if (StringUtil.isNull(value)) {
					String city = location.getExtras().getString("city");
					if (!StringUtil.isNull(city)) {
						//日志统计，首次定位城市
						MapNaviAnalysis.onEvent(NaviApplication.getInstance(), "city_event", "首次定位城市："+city);
						sp.edit().putString("firstCityAnalysis", city).commit();// 记录首次定位城市信息
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		setLocation(location);
	}
	
	private void setLocation(Location location){
		((NaviApplication)mContext.getApplicationContext()).setLocStyle(location.getProvider());
		((NaviApplication)mContext.getApplicationContext()).setLocAccuracy(location.getAccuracy());
		POIObject lastpoi = new POIObject();
		lastpoi.setName("上次定位位置");
		// Coordinates are kept as degrees times 100000 truncated to int, the same scale used
		// throughout this class.
		lastpoi.setLon((int)(location.getLongitude()* 100000));
		lastpoi.setLat((int)(location.getLatitude()*100000));
		mNaviManager.getNaviController().setLastOrigPoint(lastpoi, false);
		Point geoPoint = null;
		// geoPoint is set only for GPS fixes, so trace recording and map centering skip cell and
		// other providers.
		if ("gps".equalsIgnoreCase(location.getProvider())) {
			geoPoint = new Point((int)(location.getLongitude() * 100000), (int)(location.getLatitude() * 100000));
			if(OptionGpsTraceEvent.isTraceing){
				
	    		writeGPSdata(location);

				// vGpsData is a two-point sliding window. Fixes A, B, C give [A], then [A,B]
				// drawn, then [B,C] drawn, so each drawn segment joins the previous fix to the
				// current one.
				if (vGpsData.size() < 1) {
					vGpsData.add(geoPoint);
				} else if (vGpsData.size() == 1) {
					vGpsData.add(geoPoint);
					mNaviManager.drawgpsTracing(vGpsData);
				} else if (vGpsData.size() == 2) {
					vGpsData.set(0, vGpsData.get(1));
					vGpsData.set(1, geoPoint);
					mNaviManager.drawgpsTracing(vGpsData);
				}
			
			}

		}
		//非模拟导航且为跟车模式时地图跟随，其余情况地图不跟随。
		if (!mNaviManager.getNaviController().isSimulating() && ((NaviApplication)mContext.getApplicationContext()).isTrackMode()) {
			// The map follows only when the position differs from the one NaviApplication
			// currently holds. In view types 1 and 3 the superclass handles the fix. Otherwise the
			// map is centered on geoPoint and, when the 3D compass is off and isLocationCarSpeed
			// accepts the fix, turned to its bearing.
			Location historyLocation = ((NaviApplication)mContext.getApplicationContext()).getLocation();
			if(historyLocation == null || historyLocation.getLatitude() != location.getLatitude() || historyLocation.getLongitude() != location.getLongitude()){
				if (geoPoint != null) {
					if(MapBottomBar.getViewType() == 1 || MapBottomBar.getViewType() == 3){//全览||3D全览
						super.onLocationChanged(location);
					}else{
						mMapController.setMapCenter(geoPoint);
						if(!isEnableCompass3D())
							if (isLocationCarSpeed(location))
								mMapController.setHeading((int) location.getBearing());
					}
				}
				// The position bubble is cleared once the new position is more than 10 away from
				// the bubble POI, as measured by FrameHelper.getDistance.
				POIObject poi = new POIObject();
				poi.setLon((int)(location.getLongitude() * 100000));
				poi.setLat((int)(location.getLatitude() * 100000));
				POIObject bubblePOI = ((NaviApplication)mContext.getApplicationContext()).getBubblePoi();
				if(bubblePOI != null && FrameHelper.getDistance(poi, bubblePOI) > 10)
					mNaviManager.getBubbleOverlay().clean();
			}
		}
		// The fix then goes to NaviManager, the external listener, the located flag, view event 22
		// and finally the superclass when location display is enabled.
		mNaviManager.onLocationChanged(location);
		if(mLocationListener != null){
			mLocationListener.onLocationChanged(location);
		}
		if(!((NaviApplication) mContext.getApplicationContext()).isLocated()){
			((NaviApplication) mContext.getApplicationContext()).setLocated(true);
		}
		mNaviManager.sendNaviViewEvents(22, location);
		if(isEnableLoc())
		 super.onLocationChanged(location);
		
	}
	
	/**
	 *点击事件响应动作
	 */
	protected boolean dispatchTap() {
		// Nothing happens when the current-position POI is missing or non-positive, or while a
		// route exists; the method returns true in every case.
		NaviApplication mp = ((NaviApplication)mContext.getApplicationContext());
		if (mp.getMyPosPoi() == null || mp.getMyPosPoi().getLat() <= 0 || mp.getMyPosPoi().getLon() <= 0) {
		}else if(NaviManager.getNaviManager().getNaviController().isRouteExist()){
		}else{
			GLAnnotIconInfo mIconInfo = new GLAnnotIconInfo();
			mIconInfo.iconId = 1101;
			int accuracy = -1;
			// The accuracy, truncated to int (35.7 becomes 35), is appended to the POI's name only
			// when the name does not contain 精确到. The renamed name stays on the shared POI object.
			if(!mp.getMyPosPoi().getName().contains("精确到")){
				accuracy = (int)mp.getLocation().getAccuracy();
				if(accuracy >= 0){
					String precision="";
					try {
						precision = String.format(mContext.getString(R.string.mapview_precision), accuracy);
					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					}
					mp.getMyPosPoi().setName(mp.getMyPosPoi().getName()+"("+precision+")");
				}
			}
			
			// The marker with icon 1101 is added both to the map and to the bubble overlay. The
			// position becomes the center and bubble POI, and the zoom is raised to 12 if it is
			// lower.
			MMarker marker = new MMarker(mp.getMyPosPoi(),mIconInfo);
			mMapController.addAnnotation(marker.getAnnot());
			NaviManager.getNaviManager().getBubbleOverlay().addOverlay(marker);
			mp.setCenterPoi(mp.getMyPosPoi());
			mp.setBubblePoi(mp.getMyPosPoi());
			NaviManager.getNaviManager().getNaviController().setMapOperationType(1);
			float zoom = NaviManager.getNaviManager().getNaviMapView().getController().getZoomLevel();
			if(zoom < 12){
				NaviManager.getNaviManager().getNaviController().zoomTo(12);
			}
		}
		return true;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if(mLocationListener != null){
			mLocationListener.onStatusChanged(provider, status, extras);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if(mLocationListener != null){
			mLocationListener.onProviderEnabled(provider);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		if(mLocationListener != null){
			mLocationListener.onProviderDisabled(provider);
		}
	}
	/**
	 * mLocationListener receives every accepted fix from setLocation, plus the provider and status
	 * callbacks; it is null until setLocationListener is called.
	 */
	private LocationListener mLocationListener;
	public void setLocationListener(LocationListener listener){
		mLocationListener = listener;
	}
	
	public void removeLocationListener(){
		mLocationListener = null;
	}
	
	/**
	 * vGpsData holds the trace window. osGPS is the trace file stream, opened on the first write
	 * and then kept open for the life of the instance.
	 */
	private Vector<Point> vGpsData = new Vector<Point>();
	private OutputStream osGPS;
	public void writeGPSdata(Location loc) {
		StringBuffer sb = new StringBuffer();
		if (loc != null) {
			try {

				// Builds one comma-separated line: latitude, longitude, then has-flag and value
				// pairs for altitude, speed, bearing and accuracy, then time and the satellite
				// count, then ID, signal strength, azimuth and elevation for each satellite. Two
				// satellites give 12 + 8 = 20 fields; missing extras write a count of 0, and a
				// null fix writes an empty line.
				sb.append(loc.getLatitude()).append(",")
						.append(loc.getLongitude()).append(",")
						.append(loc.hasAltitude()).append(",")
						.append(loc.getAltitude()).append(",")
						.append(loc.hasSpeed()).append(",")
						.append(loc.getSpeed()).append(",")
						.append(loc.hasBearing()).append(",")
						.append(loc.getBearing()).append(",")
						.append(loc.hasAccuracy()).append(",")
						.append(loc.getAccuracy()).append(",")
						.append(loc.getTime()).append(",");

				Bundle bundle = loc.getExtras();
				if (bundle != null) {
					int num = bundle.getInt("NumSatellite");
					sb.append(num);
					if (num != 0) {
						for (int i = 0; i < num; i++) {
							sb.append("," + bundle.getInt("SatelliteID" + i));
							sb.append("," + bundle.getInt("SignalStrength" + i));
							sb.append("," + bundle.getInt("Azimuth" + i));
							sb.append("," + bundle.getInt("ElevationAngle" + i));
						}
					}
				} else {
					sb.append(0);
				}
			} catch (Exception e) {
			}
		}
		this.writeGPSdata(sb.toString());
	}

	private void writeGPSdata(String str) {
		// The file is created once under strgpsdata in the SD card path, named by the current time
		// in milliseconds; mkdir creates only the last directory level. If creation fails, osGPS
		// stays null, this record is lost and the next call tries again.
		if (osGPS == null) {
			File fl = new File(SdcardExtendUtil.getSdcardMapbarPath()
					+ "strgpsdata/");
			if (!fl.exists() || !fl.isDirectory()) {
				fl.mkdir();
			}

			long tmpFile = System.currentTimeMillis();

			String dataFile = SdcardExtendUtil.getSdcardMapbarPath()
					+ "strgpsdata" + "/" + tmpFile + ".txt";
			File flDebug = new File(dataFile);

			try {
				flDebug.createNewFile();
				osGPS = new FileOutputStream(flDebug);
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		if (osGPS != null) {
			// Each record is newline-terminated, encoded with the platform default charset and
			// flushed at once; write errors are ignored.
			String strTmp = str + "\n";
			byte[] buffer = strTmp.getBytes();
			try {
				osGPS.write(buffer);
				osGPS.flush();
			} catch (Exception e) {
			}
		}
	}

	public void onOverlayClicked(Overlay overlay, int type) {
		switch (type) {
		// Type 1 is the current position. It uses the same checks and name suffix as dispatchTap
		// but adds no marker, and it zooms and centers the map in one call with a zoom of at least
		// 12.
		case 1:
			//当前位置
			NaviApplication mp = ((NaviApplication)mContext.getApplicationContext());
			if (mp.getMyPosPoi() == null || mp.getMyPosPoi().getLat() <= 0 || mp.getMyPosPoi().getLon() <= 0) {
			}else if(NaviManager.getNaviManager().getNaviController().isRouteExist()){
			}else{
				
				int accuracy = -1;
				if(!mp.getMyPosPoi().getName().contains("精确到")){
					accuracy = (int)mp.getLocation().getAccuracy();
					if(accuracy >= 0){
						String precision="";
						try {
							precision = String.format(mContext.getString(R.string.mapview_precision), accuracy);
						} catch (Resources.NotFoundException e) {
							e.printStackTrace();
						}
						mp.getMyPosPoi().setName(mp.getMyPosPoi().getName()+"("+precision+")");
					}
				}
				mp.setCenterPoi(mp.getMyPosPoi());
				mp.setBubblePoi(mp.getMyPosPoi());
				NaviManager.getNaviManager().getNaviController().setMapOperationType(1);
				float zoom = mMapController.getZoomLevel();
				if(zoom < 12){
					zoom = 12;
				}
				mMapController.setZoomAndCenter(zoom,mp.getMyPosPoi().getPoint());
				
			}
			break;
		// Types 2 to 4 wrap the clicked overlay's position, title and subtitle in an Annotation
		// with icon 1101 and a centered anchor, then pass it with the type to the bubble overlay.
		case 2:
		case 3:
		case 4:
			Annotation mAnnot = new Annotation(2, overlay.getPosition(), 1101, new Vector2D(0.5f , 0.5f));
			mAnnot.setTitle(overlay.getTitle());
			mAnnot.setSubtitle(overlay.getSubtitle());
			NaviManager.getNaviManager().getBubbleOverlay().onAnnotationClicked(mAnnot, type);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onStatusChanged(int status) {
		/**
		 * GPS卫星图标状态设置
		 */
			switch (status) {
			// Only GPS started and stopped events change the controller's connected flag; other
			// status codes are ignored.
			case GpsStatus.GPS_EVENT_STARTED://当gps是否开启的广播到的状态，图标的更改
				
				mNaviManager.getNaviController().setGpsConnected(true);
				
				break;
			case GpsStatus.GPS_EVENT_STOPPED://当gps是否开启的广播到的状态，图标的更改
				mNaviManager.getNaviController().setGpsConnected(false);
				
				break;

			default:
				break;
			}
	}

}
