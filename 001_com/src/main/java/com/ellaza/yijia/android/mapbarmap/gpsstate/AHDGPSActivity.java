/*
 * Shows a GNSS status screen: a sky plot of up to twelve satellites that turns with the compass
 * heading, a rotating compass, a bubble level, per-satellite signal bars, and text readouts for
 * time, position, speed, accuracy and altitude. Three listeners feed it. The GnssStatus callback
 * fills mGpsStateList, the location listener on NaviManager's NaviLocation sends fix values, and
 * the orientation sensor listener stores its readings in mValues. None of them change views
 * directly; each posts numbered messages to one of several Handlers, whose what codes pick the
 * widget to update. The plate views and the level image redraw from the shared list and mValues.
 * onCreate must load the bitmaps before sizing the plate views, and onDestroy undoes every
 * registration that onCreate makes.
 */
package com.ellaza.yijia.android.mapbarmap.gpsstate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.mapbarmap.CloseReceiver;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.map.NaviLocation;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.map.view.NaviViewEvents;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

public class AHDGPSActivity extends Activity implements OnClickListener ,NaviViewEvents{
	private LocationManager mManager = null;
	/**
	 * Satellites from the last GNSS status update, at most twelve, in the order the status
	 * reported them. The list is rebuilt on each update and read by the sky plot, the signal bars
	 * and getGpsImage.
	 */
	private ArrayList<AhdGpsData> mGpsStateList = new ArrayList<AhdGpsData>();
	private SensorManager mSensorManager;
	/**
	 * Latest orientation sensor values, null until the first sensor event. Index 0 is the azimuth
	 * in degrees that turns the compass and sky plot; indexes 1 and 2 feed the bubble level.
	 */
	private float[] mValues = null;
	private GpsPlateView gpv = null;
	private CompassPlateView cpv = null;
	/**
	 * Receives the close action broadcast; it is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private CloseReceiver closeReceiver;
	
	
	/**
	 * Each reading is stored in mValues, then threeHandler repaints the plates and the level, and
	 * twelveHandler redraws the signal bars. The bars are refreshed only from here, so they follow
	 * sensor events rather than satellite updates.
	 */
	private final SensorEventListener mListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			mValues = event.values;
			Message msg = threeHandler.obtainMessage();
			msg.what = 1;
			threeHandler.sendMessage(msg);
			twelveHandler.sendEmptyMessage(0);
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	/**
	 * Formats a fix time in milliseconds from msg.obj as a local calendar date and time. When obj
	 * is null it shows dashes, which is what the empty messages from initTimeHandler,
	 * lostLocationHandler and onStatusChanged produce.
	 */
	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj!=null){
				TextView tv_time = (TextView) findViewById(R.id.tv_time);
				Calendar c = Calendar.getInstance();
				
				c.setTimeInMillis((Long) msg.obj);

				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH) + 1;
				int day = c.get(Calendar.DAY_OF_MONTH);

				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				int second = c.get(Calendar.SECOND);

				// Hour, minute and second get a leading zero below 10, so 7:05:09 shows as
				// 07:05:09; month and day are not padded.
				tv_time.setText(new StringBuilder().append("GPS时间：").append(year)
						.append("年").append(month).append("月").append(day)
						.append("日").append(hour > 9 ? hour : "0" + hour)
						.append(":").append(minute > 9 ? minute : "0" + minute)
						.append(":").append(second > 9 ? second : "0" + second));
			}else{
				TextView tv_time = (TextView) findViewById(R.id.tv_time);
				tv_time.setText("GPS时间：----年--月--日--:--:--");
			}
			
			super.handleMessage(msg);
		}
	};

	private Bitmap mCompressImg = null;
	private Bitmap mCompressPlate = null;
	
	//加速度仪表盘参数
	private Bitmap mLevelPlate = null;
	private Bitmap mLevelImg = null;

	// Android 35 has no GpsStatus listener; its GnssStatus callback brings the same events.
	final GnssStatus.Callback mStatusListener = new GnssStatus.Callback() {
		// When the GNSS engine stops, the list is emptied, the satellite count shows 0 and the
		// title returns to searching.
		@Override
		public void onStopped() {
				mGpsStateList.clear();
				Message msg1 = fourHandler.obtainMessage();
				msg1.what = 1;
				msg1.obj = 0;
				fourHandler.sendMessage(msg1);
				
				titleHandler.sendEmptyMessage(4);
				
		}

		@Override
		public void onFirstFix(int time) {
				Log.d("AHD", "GPS_EVENT_FIRST_FIX " + time);
		}

		@Override
		public void onSatelliteStatusChanged(GnssStatus gpsstatus) {
				mGpsStateList.clear();
				for (int i = 0; i < gpsstatus.getSatelliteCount(); i++) {
					AhdGpsData agd = new AhdGpsData();
					agd.setAzimuth(gpsstatus.getAzimuthDegrees(i));
					agd.setElevation(gpsstatus.getElevationDegrees(i));
					agd.setId(gpsstatus.getSvid(i));
					agd.setSnr(gpsstatus.getCn0DbHz(i));
					// Only twelve entries are kept, to match the twelve bar views in viewIds. If
					// twenty satellites are reported, indexes 0 to 11 are stored and the loop
					// stops at index 12.
					if(mGpsStateList.size()<12){
						mGpsStateList.add(agd);
					}else{
						break;
					}
					
				}
				Message msg = fourHandler.obtainMessage();
				msg.what = 1;
				msg.obj = mGpsStateList.size();
				fourHandler.sendMessage(msg);
				
				Message msg2 = threeHandler.obtainMessage();
				msg2.what = 1;
				threeHandler.sendMessage(msg2);

		}
	};
	
	/**
	 * Blanks the readouts when there is no fix. The clock gets dashes, and speed, accuracy and
	 * altitude get "-.", which fourHandler cuts at the dot to show "-".
	 */
	Handler lostLocationHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.d("AHD", "gps LOST");
			timeHandler.sendEmptyMessage(0);
			Message msg1 = fourHandler.obtainMessage();
			msg1.what = 2;
			msg1.obj = "-.";
			fourHandler.sendMessage(msg1);
			
			Message msg2 = fourHandler.obtainMessage();
			msg2.what = 3;
			msg2.obj = "-.";
			fourHandler.sendMessage(msg2);
			
			Message msg4 = fourHandler.obtainMessage();
			msg4.what = 4;
			msg4.obj = "-.";
			fourHandler.sendMessage(msg4);
			
			super.handleMessage(msg);
		}
	};

	private NaviLocation mLocation;
	
	/**
	 * Location updates come through the NaviLocation set in initGpsListener; only fixes from the
	 * GPS provider are shown.
	 */
	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(location
					.getProvider())) {
				Log.d("AHD", "onLocationChanged");
				Log.d("AHD", location.getLatitude() +"-"+location.getLongitude());
				Log.d("AHD", "海拔:" +location.getAltitude());
				Log.d("AHD", "时间:" +location.getTime());
				Log.d("AHD", "时间:-" +System.currentTimeMillis() );

				// Altitude, accuracy and speed go to fourHandler as what 4, 3 and 2. Speed arrives
				// in metres per second and is multiplied by 3.6 for km/h, so 10 m/s is sent as
				// 36.0.
				Message msg2 = fourHandler.obtainMessage();
				msg2.obj = location.getAltitude();
				msg2.what = 4;
				fourHandler.sendMessage(msg2);

				Message msg3 = fourHandler.obtainMessage();
				msg3.obj = location.getAccuracy();
				msg3.what = 3;
				fourHandler.sendMessage(msg3);
				
				Message msg4 = fourHandler.obtainMessage();
				msg4.obj = location.getSpeed()*3.6;
				msg4.what = 2;
				fourHandler.sendMessage(msg4);

				Message msg5 = timeHandler.obtainMessage();
				msg5.obj = location.getTime();
				timeHandler.sendMessage(msg5);

				// The Location itself goes to locationHandler, which writes latitude and longitude
				// and sets the title to fixed.
				Message msg1 = locationHandler.obtainMessage();
				msg1.obj = location;
				locationHandler.sendMessage(msg1);
			

			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
				Log.d("AHD", "onProviderDisabled " + provider);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
				Log.d("AHD", "onProviderEnabled " + provider);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
				// Out of service or temporarily unavailable sets the title back to searching and
				// blanks the clock. AVAILABLE only logs; the title changes to fixed when
				// locationHandler handles the next location.
				switch (status) {
				case LocationProvider.OUT_OF_SERVICE:
					Log.d("AHD", "当前GPS状态为服务区外状态");
					titleHandler.sendEmptyMessage(4);
					timeHandler.sendEmptyMessage(0);
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					Log.d("AHD", "当前GPS状态为暂停服务状态");
					titleHandler.sendEmptyMessage(4);
					timeHandler.sendEmptyMessage(0);
					break;
				case LocationProvider.AVAILABLE:
					Log.d("AHD", "当前GPS状态为可见状态");
					break;
				}
			}

		}

	};
	Handler titleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Sets the title from msg.what: 1 and 4 mean searching, 2 fixed, 3 GPS switched off,
			// and any other code a generic heading.
			switch (msg.what) {
				case 1:// gps正在搜索
					((TextView) findViewById(R.id.text_title)).setText("GPS定位中");
					break;
				case 2:// gps已定位
					((TextView) findViewById(R.id.text_title)).setText("GPS已定位");
					break;
				case 3:
					((TextView) findViewById(R.id.text_title)).setText("GPS未开启");
					break;
				case 4:
					((TextView) findViewById(R.id.text_title)).setText("GPS定位中");
					break;
				default:
					((TextView) findViewById(R.id.text_title)).setText("GPS状态");
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	Handler locationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any failure while reading the Location or its views is swallowed, and the title is
			// then left unchanged.
			try {
				Location location = (Location) msg.obj;
				((TextView) findViewById(R.id.tv_lat)).setText("纬度："
						+ String.valueOf(location.getLatitude()));
				((TextView) findViewById(R.id.tv_lon)).setText("经度："
						+ String.valueOf(location.getLongitude()));
				titleHandler.sendEmptyMessage(2);// 已经定位到gps
			} catch (Exception e) {
			}
		}
	};

	Handler threeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 repaints the sky plot and compass and rebuilds the level image from mValues;
			// what 2 does nothing.
			switch (msg.what) {
			case 1:
				synchronized(this){
					try {
						if(gpv!=null){
							gpv.invalidate();
						}
						
						if(cpv!=null){
							cpv.invalidate();
						}
						((ImageView)findViewById(R.id.level_plate)).setImageBitmap(getLevelImage());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;
			case 2:

				synchronized(this){
				}

				break;
			}

			super.handleMessage(msg);
		}
	};
	
	/**
	 * 加数字
	 */
	Handler fourHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what selects the readout: 1 is the satellite count as an Integer, 2 speed, 3
			// accuracy, 4 altitude. For 2 to 4 the value's text is cut before its first dot, which
			// drops the fraction without rounding: 45.9 shows as 45.
			switch (msg.what) {
				case 1:
					((TextView) findViewById(R.id.tv_num)).setText(String.valueOf((Integer)msg.obj));
					break;
				case 2:
					String str3 = String.valueOf(msg.obj);
					((TextView) findViewById(R.id.tv_speed)).setText(str3.substring(0, str3.indexOf(".")));
					break;
				case 3:
					String str = String.valueOf(msg.obj);
					((TextView) findViewById(R.id.tv_accuracy)).setText(str.substring(0, str.indexOf(".")));
					break;
				case 4:
					String str2 = String.valueOf(msg.obj);
					((TextView) findViewById(R.id.tv_altitude)).setText(str2.substring(0, str2.indexOf(".")));
					break;
			}
			super.handleMessage(msg);
		}
	};

	
	/**
	 * Bar views and their label views for the twelve signal slots; index i of both arrays shows
	 * entry i of mGpsStateList.
	 */
	int viewIds[] = {R.id.v_1,R.id.v_2,R.id.v_3,R.id.v_4,R.id.v_5,R.id.v_6,R.id.v_7,R.id.v_8,R.id.v_9,R.id.v_10,R.id.v_11,R.id.v_12};
	int textIds[] = {R.id.t_1,R.id.t_2,R.id.t_3,R.id.t_4,R.id.t_5,R.id.t_6,R.id.t_7,R.id.t_8,R.id.t_9,R.id.t_10,R.id.t_11,R.id.t_12};
	
	/**
	 * 12条卫星状态
	 */
	Handler twelveHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			try {
				int h = findViewById(R.id.gps_h_t).getHeight();
				
				// Each bar's top padding is the column height h scaled by 1 - SNR/50, so a higher
				// SNR gives less padding. With h of 100, an SNR of 30 gives padding 40 and an SNR
				// of 0 gives the full 100. Slots past the list size get full padding and a dash.
				for (int i = 0; i < 12; i++) {
					if(i<mGpsStateList.size()){
						findViewById(viewIds[i]).setPadding(0, (int) (h*(1.0-mGpsStateList.get(i).getSnr()/50f)), 0, 0);
						((TextView) findViewById(textIds[i])).setText(mGpsStateList.get(i).getId()+"");
					}else{
						findViewById(viewIds[i]).setPadding(0, h, 0, 0);
						((TextView) findViewById(textIds[i])).setText("-");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			super.handleMessage(msg);
		}
		
	};

	/**
	 * 开关按钮状态
	 */
	Handler btnHandler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			// 11 and 12 set the GPS switch image off and on, 21 and 22 set the cell-location
			// switch on and off; other codes change nothing.
			switch(msg.what){
				case 11:
					((ImageView)findViewById(R.id.iv_gps)).setBackgroundResource(R.drawable.switch_off);
					break;
				case 12:
					((ImageView)findViewById(R.id.iv_gps)).setBackgroundResource(R.drawable.switch_on);
					break;
				case 21:
					((ImageView)findViewById(R.id.iv_call)).setBackgroundResource(R.drawable.switch_on);
					break;
				case 22:
					((ImageView)findViewById(R.id.iv_call)).setBackgroundResource(R.drawable.switch_off);
					break;
				default:
						;
			}
			
			super.handleMessage(msg);
		};
	};

	Bitmap mGPSBitmap = null;
	private Matrix matrix = new Matrix();
	Bitmap mGPSBitmapBg = null;
	/**
	 * Anti-aliasing and bitmap filtering for the plate canvases, so rotated bitmaps and satellite
	 * dots are drawn smoothly.
	 */
	PaintFlagsDrawFilter pff = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		System.gc();
		// setContentView must come before the init methods look up views, and initBitmap must come
		// before mGPSBitmap and mCompressImg size the plate containers below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gps_main);
		initGpsListener();
		initBtnListener();
		initBitmap();
		initTimeHandler();
		initSensor();
		
		LinearLayout gps_plate_p = (LinearLayout)findViewById(R.id.gps_plate_p);
		// The sky plot container and view take exactly the plate bitmap's size, so the view's
		// centre matches the bitmap centre used as the rotation pivot.
		gps_plate_p.setLayoutParams(new RelativeLayout.LayoutParams(mGPSBitmap.getWidth(), mGPSBitmap.getHeight()));
		gps_plate_p.setGravity(Gravity.CENTER_VERTICAL);
		gpv = new GpsPlateView(this);
		gpv.setLayoutParams(new ViewGroup.LayoutParams(mGPSBitmap.getWidth(), mGPSBitmap.getHeight()));
		gps_plate_p.addView(gpv);
		
		LinearLayout compass_plate_p = (LinearLayout)findViewById(R.id.compass_plate_p);
		cpv = new CompassPlateView(this);
		cpv.setLayoutParams(new ViewGroup.LayoutParams(mCompressImg.getWidth(), mCompressImg.getHeight()));
		compass_plate_p.addView(cpv);
		
		// The cell-location switch starts from NaviManager's current state instead of a message to
		// btnHandler.
		boolean callBl = NaviManager.getNaviManager().ifCellLocationed();
		findViewById(R.id.iv_call).setBackgroundResource(callBl ? R.drawable.switch_on : R.drawable.switch_off);
		
		// Registering as a NaviManager controller delivers onNaviViewChangeEvent; exit and
		// onDestroy remove the registration.
		NaviManager.getNaviManager().addNaviViewControllers(this);
		
		closeReceiver = new CloseReceiver();
		closeReceiver.setActivity(this);
		IntentFilter intentFilter = new IntentFilter();
		 intentFilter.addAction("com.ellaza.yijia.android.mapbarmap.closeReceiver");
		 registerReceiver(closeReceiver, intentFilter);
		
	}
	
	

	@Override
	public void onNaviViewChangeEvent(int eventType,
			Object eventData) {
		// Event 33 shows the searching title and blanks the readouts through lostLocationHandler,
		// event 39 shows the fixed title, and other events are ignored.
		switch(eventType){
			case 33:
				titleHandler.sendEmptyMessage(4);
				lostLocationHandler.sendEmptyMessage(0);
				break;
			case 39:
				titleHandler.sendEmptyMessage(2);// 已经定位到gps
				break;
			default:;
		}
		
	}


	/**
	 * 初始化互感配件监听
	 */
	private void initSensor() {
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Orientation updates at UI rate go to mListener until exit or onDestroy unregisters it.
		mSensorManager.registerListener(mListener, sensor,
				SensorManager.SENSOR_DELAY_UI);

	}

	private void initTimeHandler() {
		timeHandler.sendEmptyMessage(0);

	}

	private void initBitmap() {
		mGPSBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.plate);
		mGPSBitmapBg = BitmapFactory.decodeResource(getResources(), R.drawable.plate_bg);
		mCompressImg = BitmapFactory.decodeResource(getResources(),R.drawable.compass);
		mCompressPlate = BitmapFactory.decodeResource(getResources(),R.drawable.compass_plate);
		
		mLevelPlate = BitmapFactory.decodeResource(getResources(),R.drawable.level_plate);
		mLevelImg = BitmapFactory.decodeResource(getResources(),R.drawable.ic_level);
	}

	/**
	 * 初始化GPS按钮监听
	 */
	private void initBtnListener() {
		findViewById(R.id.iv_gps).setOnClickListener(this);
		findViewById(R.id.iv_call).setOnClickListener(this);
		findViewById(R.id.route_btn_left).setOnClickListener(this);
		// checkGpsState runs here and again in onResume, so the switch and title are correct on
		// first display.
		checkGpsState();
	}

	private void initGpsListener() {
		try {
			mManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// The status callback and the location listener registered here are both removed in
			// exit and onDestroy. A missing GPS provider only shows a toast.
			mManager.registerGnssStatusCallback(mStatusListener);
			mLocation = NaviManager.getNaviManager().getNaviLocation();
			mLocation.setLocationListener(mLocationListener);
			if (!mManager.getAllProviders().contains(
					LocationManager.GPS_PROVIDER)) {

				Toast.makeText(this, R.string.devices_no_gps, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void onClick(View v) {
		// The title bar's back button leaves through exit, like the back key. iv_call toggles cell
		// location in NaviManager and flips its switch image through btnHandler 21 or 22.
		switch (v.getId()) {
		
		case R.id.route_btn_left:
			exit();
			break;
		case R.id.iv_call:
			if(!NaviManager.getNaviManager().ifCellLocationed()){
				//开启电话定位
				NaviManager.getNaviManager().cellLocationControl(true);
				btnHandler.sendEmptyMessage(21);
			}else{
				//关闭电话定位
				NaviManager.getNaviManager().cellLocationControl(false);
				btnHandler.sendEmptyMessage(22);
			}
			
			
			break;
		case R.id.iv_gps:
			// The settings result is not read; onResume runs checkGpsState when the screen
			// returns, which refreshes the switch and title.
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (manager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
				Intent gpsIntent = new Intent(
						Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				gpsIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(gpsIntent, 1);
			} else {
				Toast.makeText(this, R.string.devices_no_gps, Toast.LENGTH_LONG)
						.show();
			}
			
			break;

		default:;

		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void onResume() {

		checkGpsState();

		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void checkGpsState() {
		try {
			LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// With GPS off, the switch shows off, the title says disabled and all readouts are
			// blanked. With GPS on, the title follows NaviManager's fix state.
			if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				btnHandler.sendEmptyMessage(11);
				titleHandler.sendEmptyMessage(3);
				lostLocationHandler.sendEmptyMessage(0);
				
			} else {
				btnHandler.sendEmptyMessage(12);
				if(NaviManager.getNaviManager().isGpsLocationed()){
					titleHandler.sendEmptyMessage(2);
				}else{
					titleHandler.sendEmptyMessage(4);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = true;
		// Back is consumed and routed through exit, so the listeners are removed before finishing;
		// other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return isConsumed;
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
			return isConsumed;
		}
	}
	
	/**
	 * Removes the NaviManager controller, the GNSS callback, the location listener and the sensor
	 * listener, then finishes. If any step throws, the remaining steps are skipped, but the
	 * activity still finishes.
	 */
	private void exit() {
		try {
			NaviManager.getNaviManager().removeNaviViewControllers(this);
			mManager.unregisterGnssStatusCallback(mStatusListener);
			mLocation.removeLocationListener();
			mSensorManager.unregisterListener(mListener);
			finish();
			System.gc();
		} catch (Exception e) {
			finish();
			System.gc();
		}
	}
	
	private class CompassPlateView extends View{
		
		private Paint mPaint = new Paint();   
		private Path mPath = new Path();  
		
		public CompassPlateView(Context context) {
			super(context);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			int w = mCompressImg.getWidth();
			int h = mCompressImg.getHeight();
			
			
			// Turns the compass image by the negative azimuth around its centre; before the first
			// reading, the rotation is 0.
			if (mValues != null){
				matrix.setRotate(-mValues[0],  w / 2,
				h / 2);
			}else{
				matrix.setRotate(0f,  w / 2,
				h / 2);
			}
			canvas.setDrawFilter(pff);
			canvas.drawBitmap(mCompressImg, matrix, null);
			
		}
		
		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
		}
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
		}
	}
	
	
	
	
	
	private class GpsPlateView extends View{
		
		private Paint mPaint = new Paint();   
		private Path mPath = new Path();  
		
		public GpsPlateView(Context context) {
			super(context);
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			int w = mGPSBitmap.getWidth();
			int h = mGPSBitmap.getHeight();
			canvas.setDrawFilter(pff);
			canvas.save();
			// The whole canvas is rotated by the negative azimuth about the plate centre, so the
			// plate and the satellite dots turn together. save and restore keep that rotation out
			// of later drawing.
			if (mValues != null){
				canvas.rotate(-mValues[0], w / 2,
				h / 2);
			}
			if(mGpsStateList.size()!= 0){
				canvas.drawBitmap(mGPSBitmap, 0, 0, null);
				for (AhdGpsData item : mGpsStateList) {
					
					// Elevation becomes distance from the centre: 90 degrees lands on the centre
					// and 0 degrees lands 90 pixels out. For elevation 30 and azimuth 90, d is 60,
					// x is 60 and y is 0, so the dot sits 60 pixels right of centre.
					float d = 90 * (1 - item.getElevation() / 90f);
					float a = (float) Math.toRadians(item.getAzimuth()); // degree
					// convert
					// to
					// radian
					int x = (int) (d * Math.sin(a));
					// The sine of the azimuth goes to x and the negated cosine to y, so azimuth 0 is
					// drawn above the centre in screen coordinates, and 90 degrees to the right.
					int y = (int) (-d * Math.cos(a));
					// drawIntoPoint treats the point as the top-left of an 18 by 18 cell, so each
					// dot is centred 9 pixels right of and below the computed position.
					drawIntoPoint(canvas,mPaint, item.getId(), w / 2 + x, h / 2 + y);
				}
			}else{
				canvas.drawBitmap(mGPSBitmap, 0, 0, null);
			}
			if (mValues != null){
				matrix.setRotate(-mValues[0], w / 2,
				h / 2);
			}else{
				matrix.setRotate(0f, w / 2,
				h / 2);
			}
			canvas.setDrawFilter(pff);
			canvas.restore();
		}
		
		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
		}
		@Override
		protected void onDetachedFromWindow() {
			super.onDetachedFromWindow();
		}
		
		
	}

	public Bitmap getLevelImage(){
		// Level values are scaled toward -1..1 by dividing by 90. Roll past ±1 is folded back, so
		// -135 degrees gives -1.5 and then -0.5; pitch is clamped to ±1.
		float roll = mValues[1]/90;
		float pitch = -mValues[2]/90;
		
		if(roll<=-1){
			roll = -(2+roll);
		}else if(roll>=1){
			roll = (2-roll);
		}
		if(pitch<=-1){
			pitch = -1f;
		}else if(pitch>=1){
			pitch = 1f;
		}
		int w = mLevelPlate.getWidth();
		int h = mLevelPlate.getHeight();
		// newb is created once at the plate size and redrawn on each call, so every call returns
		// the same bitmap object.
		if(newb==null){
			newb = Bitmap.createBitmap( w, h, Config.ARGB_8888);
		}
		Canvas canvas  = new Canvas(newb);
		canvas.drawBitmap(mLevelPlate, 0, 0, null);
		// The bubble starts centred and moves by up to the free space on each side. With a
		// 200-pixel plate and a 40-pixel bubble, x is 80 + 80 * pitch, so a pitch of 0.5 puts it
		// at 120.
		canvas.drawBitmap(mLevelImg, w/2-mLevelImg.getWidth()/2+(w/2-mLevelImg.getWidth()/2)*pitch, h/2-mLevelImg.getHeight()/2+(h/2-mLevelImg.getHeight()/2)*roll, null);
		canvas.save();
		canvas.restore();
		return newb;
	}
	private Bitmap newb = null;
	/**
	 * Builds a standalone compass picture. The compass image is copied into a new bitmap, rotated
	 * by the negative azimuth through the matrix that the plate views also set, then drawn centred
	 * over mCompressPlate.
	 */
	public Bitmap getCompressImage(){
		int w = mCompressImg.getWidth();
		int h = mCompressImg.getHeight();
		
		Bitmap newb = Bitmap.createBitmap( w, h, Config.ARGB_8888);
		Canvas canvas  = new Canvas(newb);
		canvas.drawBitmap(mCompressImg, 0, 0, null);
		if (mValues != null)
			matrix.setRotate(-mValues[0], w / 2,
			h / 2);
		else
			matrix.setRotate(0f, w / 2,
			h / 2);
		
		
		  
		canvas.save();
		
		canvas.restore();
		
		// Except at multiples of 90 degrees, a rotated bitmap is larger than w by h, so the
		// negative offsets below centre it on the plate. At 45 degrees a 100-pixel square grows to
		// about 141 and is drawn at about -20.
		newb = Bitmap.createBitmap(newb, 0, 0, w, h, matrix, true);
		
		Bitmap newb2 = Bitmap.createBitmap( w, h, Config.ARGB_8888);
		Canvas canvas2  = new Canvas(newb2);
		canvas2.drawBitmap(mCompressPlate, 0, 0, null);
		canvas2.drawBitmap(newb, -(newb.getWidth()-w)/2, -(newb.getHeight()-h)/2, null);
		
		
		
		canvas2.save();
		
		canvas2.restore();
		
		return newb2;
	}
	
	/**
	 * Builds the same kind of picture for the sky plot: satellite dots are drawn on mGPSBitmap,
	 * the result is rotated by the azimuth, and it is centred on mGPSBitmapBg. Any failure is
	 * rethrown as a new Exception with a fixed message.
	 */
	public Bitmap getGpsImage() throws Exception{
		try {
			
			int w = mGPSBitmap.getWidth();
			int h = mGPSBitmap.getHeight();
			
			Bitmap newb = Bitmap.createBitmap( w, h, Config.ARGB_8888);
			final Canvas canvas = new Canvas(newb);
			canvas.drawBitmap(mGPSBitmap, 0, 0, null);
			Paint p = new Paint();  
			for (AhdGpsData item : mGpsStateList) {
				
				float d = 90 * (1 - item.getElevation() / 90f);
				float a = (float) Math.toRadians(item.getAzimuth()); // degree
				// convert
				// to
				// radian
				int x = (int) (d * Math.sin(a));
				int y = (int) (d * Math.cos(a));
				drawIntoPoint(canvas,p, item.getId(), w / 2 + x, h / 2 + y);
			}
		
			if (mValues != null){
				matrix.setRotate(-mValues[0], w / 2,
				h / 2);
			}else{
				matrix.setRotate(0f, w / 2,
				h / 2);
			}
			
			
			  
			canvas.save();
			
			canvas.restore();
			
			newb = Bitmap.createBitmap(newb, 0, 0, w, h, matrix, true);
			
			Bitmap newb2 = Bitmap.createBitmap( w, h, Config.ARGB_8888);
			final Canvas canvas2 = new Canvas(newb2);
			canvas2.drawBitmap(mGPSBitmapBg, 0, 0, null);
			canvas2.drawBitmap(newb, -(newb.getWidth()-w)/2, -(newb.getHeight()-h)/2, null);
			  
			  
			
			canvas2.save();
			
			canvas2.restore();
			
			return newb2;
		} catch (Exception e) {
			throw new Exception("图片处理出错！");
		}
	}
	
	
	/**
	 * Draws a filled green circle of radius 9 whose bounding cell has its top-left at the given
	 * point, then the id as 12-pixel text centred horizontally. Since ascent is negative, the
	 * baseline at (18 - ascent) / 2 falls below the middle; ids above 9 are nudged one pixel left
	 * and up.
	 */
	private void drawIntoPoint(Canvas paramCanvas, Paint paint, int id, float pointX, float pointY) {
		float cellWidth = 18;
		float cellHeight = 18;
		paint.setColor(Color.argb(255, 41, 165, 92));
		paint.setAntiAlias(true);
		paramCanvas.drawCircle(cellWidth / 2+pointX, cellHeight / 2+pointY, cellWidth / 2, paint);
		paint.setAlpha(48);
		paint.setColor(Color.WHITE);
		paint.setTextSize(12);
		paint.setTextAlign(Align.CENTER);
		FontMetrics metrics = paint.getFontMetrics();
		if (id>9){
			paramCanvas.drawText(id + "", cellWidth / 2-1+pointX, (cellHeight - metrics.ascent)
		/ 2-1+pointY, paint);
		}
		else{
			paramCanvas.drawText(id + "", cellWidth / 2+pointX, (cellHeight - metrics.ascent)
			/ 2+pointY, paint);
		}
	}



	@Override
	protected void onDestroy() {
		// Unregisters the close receiver, then repeats the cleanup from exit, so it also runs when
		// the activity ends without going through exit. A throw in one step skips the remaining
		// steps and is only printed.
		super.onDestroy();
		if(closeReceiver!=null){
			unregisterReceiver(closeReceiver);
		}
		try {
			mSensorManager.unregisterListener(mListener);
			NaviManager.getNaviManager().removeNaviViewControllers(this);
			mManager.unregisterGnssStatusCallback(mStatusListener);
			mLocation.removeLocationListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
}
