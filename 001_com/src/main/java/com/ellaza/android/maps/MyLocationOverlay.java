/*
 * Shows the device position on the map as an arrow icon, an accuracy circle and a halo, and turns
 * the arrow, and in compass-3D mode the map heading, toward the direction of travel. GPS fixes
 * arrive through onLocationChanged once enableMyLocation has set this object as GpsManager's
 * listener. The fix's bearing is used while the speed is at least the filter; otherwise throttled
 * orientation-sensor readings supply the angle, smoothed when compass-3D is on. The overlays are
 * created on the first update and later hidden and shown, never removed.
 */
package com.ellaza.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;

import com.ellaza.android.gps.GpsManager;
import com.ellaza.android.gps.GpsResultListener;
import com.ellaza.android.maps.util.Configs;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.CircleOverlay;
import com.ellaza.map.IconOverlay;

public abstract class MyLocationOverlay implements LocationListener, SensorEventListener, GpsResultListener {
	/**
	 * Static, so setLocationCarSpeed changes the threshold for every instance; it is compared with
	 * Location.getSpeed, which is in metres per second.
	 */
	private static float LOCATTION_SPEED_FILTER = (float)3;  
	private Context mContext;
	private MapController mMapController;		
	
	private SensorManager mSensorManager;
	private Sensor mSensor;

	private GpsManager mGpsManager;
	private Location mLocation;

	private CircleOverlay mCircle;
	private IconOverlay mCarIcon;
	private IconOverlay mHalos;
	
	private boolean mLocationHasBearing;
	private float mOrientAngle;

	private long timeStamp;
	private boolean isCompass3D;
	private boolean enableLoc = true;

	/**大于此值及开始运算**/
	private float myBarrier = 2f;
	/**
	 * Last smoothed azimuth, fed back into checkAndCalc on each sensor reading.
	 */
	private float oldV;
	
	private boolean isCarIconClickable = true;
	
	public MyLocationOverlay(Context context, MMapView mapView) {
		mContext = context;	
		mMapController = mapView.getController();
	}
	
	/**
	 * Reuses the GpsManager singleton and sets this object as its listener on every call.
	 */
	public boolean enableMyLocation() {
		boolean success = false;
		try {
			if(mGpsManager==null){
				mGpsManager = GpsManager.getInstance(mContext);
			}
			mGpsManager.setListener(this);
			success = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	public void disableMyLocation(){
		if (mGpsManager != null) {
			mGpsManager.destroy();
		}
	}
	
	public void enableCellLocation(){
		if (mGpsManager != null) {
			mGpsManager.startCellLocation();
		}
	}
	
	public void disableCellLocation(){
		if (mGpsManager != null) {
			mGpsManager.stopCellLocation();
		}
	}
	
	public boolean enableCompass() {
		boolean success = false;		
		try {			
			mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
			// For TYPE_ORIENTATION, values[0] is the azimuth and values[2] the roll, which
			// onSensorChanged reads.
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);	
			mSensorManager.registerListener(this, mSensor,SensorManager.SENSOR_DELAY_NORMAL);
			success = true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	public void disableCompass() {
		if (mSensorManager != null && mSensor !=null) {
			mSensorManager.unregisterListener(this, mSensor);
			mSensorManager = null;
			mSensor = null;
		}
	}
	
	public void enableCompass3D(){
		isCompass3D = true;
	}
	
	public void disEnableCompass3D(){
		isCompass3D = false;
	}
	
	public boolean isEnableCompass3D(){
		return isCompass3D;
	}
	
	public void enableLoc(){
		enableLoc = true;
		updateOverlay();
	}
	
	public void disEnableLoc(){
		enableLoc = false;
		removeOverlay();
	}
	
	public boolean isEnableLoc(){
		return enableLoc;
	}
	
	public boolean isLocationCarSpeed(Location location){
		// E.g. with the default 3, a fix moving at 2.5 with a bearing is rejected, so the sensor
		// keeps steering the arrow.
		return location!=null&&location.hasBearing()&&location.hasSpeed()&&location.getSpeed()>=LOCATTION_SPEED_FILTER;
	}
	
	public void setLocationCarSpeed(float carSpeed){/**以可接受的速度为分界**/
		LOCATTION_SPEED_FILTER = carSpeed;
	}
	
	public void showMyLocTip() {
		if (mCarIcon != null && mCarIcon.isClickable()) {
			mCarIcon.setSelected(true);
			mCarIcon.showCallout(true);
		}
	}
	
	public void hideMyLocTip() {
		if (mCarIcon != null) {
			mCarIcon.setSelected(false);
			mCarIcon.showCallout(false);
		}
	}
	
	public void setCarIconClickable(boolean isClickable){
		if (mCarIcon != null) {
			mCarIcon.setClickable(isClickable);

		}
		isCarIconClickable = isClickable;
	}
	
	/*
	 * tool function
	 * */
	private boolean isSamePoint(Point pt1, Point pt2) {
		return pt1.x==pt2.x && pt1.y==pt2.y;
	}
	
	private void updateOverlay() {
		if ( mLocation == null||!enableLoc) {
			return;
		}
		
		// Degrees are scaled by 100000 and truncated, e.g. longitude 116.39712 becomes 11639712.
		Point location = new Point((int)(mLocation.getLongitude()*100000), (int)(mLocation.getLatitude()*100000));
		float radius = mLocation.getAccuracy();	
		
		// The first update adds icon, circle and halo in that order; later calls reuse them and
		// unhide them after disEnableLoc.
		if (mCarIcon == null) {		
			mCarIcon = new IconOverlay("res/loc/compass_arrow_64.png", true);
			mCarIcon.setScaleFactor(Configs.DPI_SCALE);
			mCarIcon.setClickable(isCarIconClickable);
			CalloutStyle calloutStyle = mCarIcon.getCalloutStyle();
			calloutStyle.leftIcon = 2102;
			calloutStyle.rightIcon = 2104;			
			mCarIcon.setCalloutStyle(calloutStyle);			
			mMapController.addOverlay(mCarIcon);

			mCircle = new CircleOverlay(location, radius);
			mCircle.setColor(0x2699B3FF);
			mCircle.setBorderColor(0x2699B3FF);
			mCircle.setBorderStyle(0);
			mCircle.setBorderWidth(1);
			mMapController.addOverlay(mCircle);

			mHalos = new IconOverlay("res/loc/mylocalitys_halos.png", true);
			mHalos.setScaleFactor(Configs.DPI_SCALE);
			mMapController.addOverlay(mHalos);
		} else if (mCarIcon.isHidden()) {
			mCarIcon.setHidden(false);
			mCircle.setHidden(false);
			if (mHalos != null) {
				mHalos.setHidden(false);
			}
		}
			
		if (!isSamePoint(mCarIcon.getPosition(), location)) {
			mCarIcon.setPosition(location);
			mCircle.setCenter(location);
			mHalos.setPosition(location);
		}	
		
		if (mCarIcon.getOrientAngle() != mOrientAngle) { 
			mCarIcon.setOrientAngle(-mOrientAngle);			
		}
		
		if (mCircle.getRadius() != radius) {
			mCircle.setRadius(radius);
		}

	}
	
	/**
	 * Hidden rather than removed, so enableLoc can show the same overlays again.
	 */
	private void removeOverlay() {
		if (mCircle != null) {
			mCircle.setHidden(true);
		}
		
		if (mCarIcon != null) {
			mCarIcon.setHidden(true);
		}
			
		if (mHalos!= null) {
			mHalos.setHidden(true);
		}
	}

	private float execute(float input){
		oldV = checkAndCalc(oldV, input, myBarrier);
		return oldV;
	}
	
	
	/**
	 * Differences beyond 180 degrees jump straight to the new value, those within the range are
	 * ignored, and the rest move halfway; e.g. with range 2, 10 and 15 give 12.5, 10 and 11 give
	 * 10, and 350 and 5 give 5.
	 */
	private float checkAndCalc(float lV, float cV, float range){
		float v = lV - cV;
		if(v>180 || v < -180){
			lV = cV;
		}else{
			if(v<-range || range<v){ //范围处理
				lV = (lV + cV)/2;
			}
		}
		return lV;
	}
	
	
	/*
	 * callback function
	 * */
	@Override
	public void onLocationChanged(Location loc) {
		mLocation = loc;
		// A trusted bearing also blocks sensor updates, because onSensorChanged runs only while
		// mLocationHasBearing is false.
		if(isLocationCarSpeed(loc)){
			mLocationHasBearing = true;
			mOrientAngle = loc.getBearing();
		}else{
			mLocationHasBearing = false;
		}
		if(isCompass3D && mLocationHasBearing){
			mMapController.setHeading(mOrientAngle);
		}
		
		updateOverlay();
		setCarIconTitle();
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Readings are throttled by event timestamp, and ignored entirely while GPS supplies the
		// bearing.
		if(!mLocationHasBearing && event.timestamp-timeStamp>=100){
			timeStamp = event.timestamp;
			float[] values = event.values;
			if(values.length>2){
				Configs.rollAngle = (int)values[2];
				// The offset flips between 270 and 90 only when the roll passes +30 or -30, so
				// rolls in between keep the current offset.
				if(Configs.azimuthOffset == 270 && values[2]>30){
					Configs.azimuthOffset = 90;
				}else if(Configs.azimuthOffset == 90 && values[2]<-30){
					Configs.azimuthOffset = 270;
				}
			}
			float sensorValue = values[0];
			if(isCompass3D){
				sensorValue = execute(sensorValue);
			}
			
			// E.g. azimuth 200 with offset 270 gives 470 % 360 = 110.
			mOrientAngle = (sensorValue + Configs.azimuthOffset) % 360;
			
			if(isCompass3D){
				mMapController.setHeading(mOrientAngle);
			}
			updateOverlay();
		}	
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/**
	 * The title gives the accuracy truncated to whole metres, and the subtitle is the "address"
	 * extra, or empty when it is missing; the setters run only when either text differs.
	 */
	private void setCarIconTitle() {
		if (mCarIcon == null) {
			return;
		}
		String title = "我的位置(精确到" + (int) mLocation.getAccuracy() + "米)";
		String subTitle = "";
		if(mLocation.getExtras()!=null){
			subTitle = mLocation.getExtras().getString("address");
			if (subTitle == null) {
				subTitle = "";
			}
		} 
		if (!mCarIcon.getTitle().equals(title) || !mCarIcon.getSubtitle().equals(subTitle)) {
			mCarIcon.setTitle(title);
			mCarIcon.setSubtitle(subTitle);
		}
	}

}
