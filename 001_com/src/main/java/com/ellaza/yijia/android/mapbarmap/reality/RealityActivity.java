/*
 * Runs a camera-based scanner screen that shows a live landscape preview, reads the orientation
 * sensor and passes each new heading to every registered rotate listener, including the triangle
 * view. A background thread posts message 0 every 2 seconds while bScanning is true, and each tick
 * re-reads the application's current position. When a first position appears, or the position
 * moves more than 20 units, the activity sends SearchAction a request for 10 nearby POIs of the
 * chosen type. Results handed to refreshViewByPara get a bearing from the search center and go to
 * the triangle view, whose onResultChanged callback fills the list. Tapping the list, a target or
 * the type label finishes the activity and hands a ViewPara to another action.
 */
package com.ellaza.yijia.android.mapbarmap.reality;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.search.poi.InfoTypeObject;
import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.CloseReceiver;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.action.MapAction;
import com.ellaza.yijia.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.reality.scanner.RealityScannerPreview;
import com.ellaza.yijia.android.mapbarmap.reality.scanner.ResultListener;
import com.ellaza.yijia.android.mapbarmap.reality.scanner.RotateListener;
import com.ellaza.yijia.android.mapbarmap.reality.scanner.TriangleView;
import com.ellaza.yijia.android.mapbarmap.reality.view.RealityEvent;
import com.ellaza.yijia.android.mapbarmap.search.action.SearchAction;
import com.ellaza.yijia.android.mapbarmap.util.PoiTransferUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.FeatureListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * 实景
 */
public class RealityActivity extends Activity implements SurfaceHolder.Callback, SensorEventListener,
		ResultListener {
	/** 存放类型名的SP键值. */
	public static final String SP_SCANNER_NAME = "scanner_name";
	/** 存放类型值的SP键值. */
	public static final String SP_SCANNER_TYPE = "scanner_type";
	/** 存放类型值的SP键值. */
	public static final String SP_TYPENO = "typeNO";
	/** 存放子类型值的SP键值. */
	public static final String SP_SUBTYPENO = "subtypeNO";
	/**
	 * Set in onCreateSuper and cleared in onStop, so getLastInstance returns null once the screen
	 * has stopped.
	 */
	private static RealityActivity mInstance;
	/**
	 * Overwritten in onCreateSuper from the TYPE_CODE intent extra, which yields null when the
	 * extra is absent; it is sent as poi_type_code with each search.
	 */
	public static String mTypeCode = "110";
	public static String mTypeName = "中餐馆";
	/**
	 * Refreshed from the center POI's city on every successful getMyLocalPoint and sent as "city"
	 * in each search request.
	 */
	private static String mCityName = "北京市";
	private FeatureListView mResultListView;
	private RealityScannerPreview mSurfaceView;
	private TextView mTypeView = null;
	private TextView mLocationView = null;
	private Sensor mSensor;
	/** 朝北方向修正偏移值. */
	private int azimuthOffset = 0;
	/**
	 * Last heading sent to listeners; the start value lies outside any reachable reading, so the
	 * first sensor event always notifies.
	 */
	private float orientation = -10000;
	private SurfaceHolder mSurfaceHolder = null;
	private boolean mPreviewing = false;
	private Camera mCameraDevice;
	/**
	 * Volatile because the polling thread reads it while lifecycle callbacks on the UI thread
	 * write it.
	 */
	private volatile boolean bScanning = true;
	public static InfoTypeObject mInfoTypeObject = new InfoTypeObject();
	private final int HANDLER_DO_CREATE = 100;
	private final int HANDLER_DO_STARTSCANING = 101;
	/**
	 * Passed to sendEmptyMessageAtTime, which reads it as an absolute SystemClock.uptimeMillis
	 * time; 200 ms of uptime has long passed, so the message runs on the next loop turn.
	 */
	private final long DELAYTIME = 200;

	/**
	 * Filled by initRotateControl, walked on every heading change, and set to null in onDestroy.
	 */
	private ArrayList<RotateListener> mArrayListeners = new ArrayList<RotateListener>();

	private RealityEvent mEvent;
	/**
	 * Search center stored by startScaningResult; startRequestPoiList and the result handler read
	 * it, so neither may run before a point has been set.
	 */
	private Point mPoint;
	private TriangleView mTriangleView;

	private CloseReceiver closeReceiver;//关闭应用接收器

	/**
	 * Main-thread handler: message 0 comes from the polling thread, HANDLER_DO_CREATE wires up the
	 * result list after creation, and HANDLER_DO_STARTSCANING sends the search request.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Runs on the UI thread because getMyLocalPoint also writes the location label.
				setMyLocalPoint(getMyLocalPoint());
				break;
			case HANDLER_DO_CREATE:
				mResultListView = (FeatureListView) findViewById(R.id.layer_reality_listview_id);

				mResultListView.setOnClickCustomListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The "show all" control opens SearchAction with type 4 and every result
						// from the last scan, not only the two rows on screen.
						ViewPara viewPara = new ViewPara();
						viewPara.setActionType(1002);
						List<POIObject> itemList = new LinkedList<POIObject>();

						Bundle bundle = new Bundle();
						// Copied under the list's lock because onResultChanged clears and refills
						// the same list.
						synchronized (mLastPoiList) {
							int count = mLastPoiList.size();
							for (int index = 0; index < count; index++) {
								itemList.add(mLastPoiList.get(index));
							}
						}

						bundle.putInt("type", 4);
						// The cast holds because LinkedList implements Serializable.
						bundle.putSerializable("data", (Serializable) itemList);
						viewPara.setObj(bundle);
						finish();
						mEvent.sendActionAndPushHistory(viewPara, SearchAction.class);
					}
				});

				mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						startPOIToMap(position);
					}
				});
				// The type name is not used; the call only forces a fresh position check and scan.
				setType(mTypeName);

				break;
			case HANDLER_DO_STARTSCANING:
				startRequestPoiList();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Holds every POI from the last onResultChanged, while the list view shows at most two; always
	 * guarded by its own monitor.
	 */
	private List<POIObject> mLastPoiList = new LinkedList<POIObject>();

	public static RealityActivity getLastInstance() {
		return mInstance;
	}

	/**
	 * Refreshes only when the triangle view has no position yet (either coordinate 0) or the new
	 * point is more than 20 units away by TriangleView.distance. A distance of 15 is ignored and
	 * 21 starts a new scan, so the 2-second poll does not trigger a search on every small drift.
	 */
	public void setMyLocalPoint(Point pt) {
		if (pt != null && mTriangleView != null) {
			boolean isRefresh = false;
			Point currentPt = mTriangleView.getMyLocalPoint();
			// A zero coordinate means unset; setType relies on this by writing (0,0) first.
			if (currentPt.x == 0 || currentPt.y == 0) {
				isRefresh = true;
			}
			if (!isRefresh && !pt.equals(currentPt)) {
				int distance = TriangleView.distance(currentPt.x, currentPt.y, pt.x, pt.y);
				if (distance > 20) {
					isRefresh = true;
				}
			}
			if (isRefresh) {
				mTriangleView.setMyLocalPoint(pt);
				// Stores the point as mPoint and schedules the search, or hides the list when a
				// coordinate is 0.
				startScaningResult(pt);
			}
		}
	}

	public void setScanResult(Vector<MPoiObject> vPois) {
		if (mTriangleView != null) {
			mTriangleView.setPois(vPois);
		}
	}

	/**
	 * Window features are requested before setContentView, which Android requires. The type name
	 * and code are read here, before the deferred handler message uses them.
	 */
	public void onCreateSuper(Bundle icicle) {
		mInstance = this;
		mTypeName = getIntent().getStringExtra("TYPE_NAME");
		mTypeCode = getIntent().getStringExtra("TYPE_CODE");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int width = display.getWidth();

		// Static width shared with TriangleView, set before the layout is inflated.
		TriangleView.SCREEN_WIDTH = width;

		setContentView(getContentViewResId());

		mSurfaceView = (RealityScannerPreview) findViewById(getPreviewResId());
		mTypeView = (TextView) findViewById(R.id.layer_reality_type);
		mTypeView.setText(mTypeName);
		mTypeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the type label closes the scanner and opens the NearbyAction type
				// chooser titled "选择类型".
				finish();
				ViewPara vp = new ViewPara();
				vp.actionType = 1073741826;
				vp.arg1 = 1;
				vp.arg3 = "选择类型";
				mEvent.sendActionAndPushHistory(vp, NearbyAction.class);
			}
		});
		mLocationView = (TextView) findViewById(R.id.layer_reality_location);

		SurfaceHolder holder = mSurfaceView.getHolder();
		// surfaceCreated must supply mSurfaceHolder before setViewFinder can attach the camera
		// preview.
		holder.addCallback(this);
		// Push-buffer surfaces are what camera preview needs on older platform versions.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		initRotateControl();
	}

	/**
	 * 获取控件中接口实现.
	 */
	@SuppressWarnings("deprecation")
	private void initRotateControl() {

		// Collects views tagged "rotate0" to "rotate19" from the preview's parent, then the
		// triangle view, which also gets this activity as its result listener. Any exception is
		// swallowed, leaving whatever listeners were added by then.
		try {
			ViewGroup vg = (ViewGroup) mSurfaceView.getParent();
			View tmpView = new View(this);
			vg.addView(tmpView);
			for (int i = 0; i < 20; i++) {
				View v = vg.findViewWithTag("rotate" + i);
				if (v instanceof RotateListener) {
					mArrayListeners.add((RotateListener) v);
				}
			}
			mTriangleView = ((TriangleView) vg.findViewWithTag("MAPVAR_SCANNER_ANGLE_VIEW"));
			mArrayListeners.add(mTriangleView);
			mTriangleView.setOnResultListener(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Registered in onResume and unregistered in onPause, so headings arrive only while the screen
	 * is in front.
	 */
	@SuppressWarnings("deprecation")
	private void initSensor() {
		SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (sm != null) {
			mSensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			if (mSensor != null) {
				sm.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	private void stopSensor() {
		SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (sm != null && mSensor != null) {
			sm.unregisterListener(this, mSensor);
			// Clearing mSensor makes onSensorChanged drop any event that arrives after
			// unregistering.
			mSensor = null;
		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		// Ignores events from any sensor other than the one registered.
		if (event.sensor != mSensor)
			return;
		float[] jValues = event.values;
		if (jValues != null && jValues.length > 0) {
			if (jValues.length > 2) {
				// Flips the offset between 270 and 90 when roll (values[2]) passes +30 or −30
				// degrees; the 60-degree gap between the thresholds keeps it from flipping back
				// and forth near level.
				if (azimuthOffset == 270 && jValues[2] > 30) {
					azimuthOffset = 90;
				} else if (azimuthOffset == 90 && jValues[2] < -30) {
					azimuthOffset = 270;
				}
			}
			// Example: azimuth 300 with offset 90 gives 390 % 360 = 30.
			float ori = (jValues[0] + azimuthOffset) % 360;
			// Listeners are called only when the heading actually changes.
			if (ori != orientation) {
				orientation = ori;
				int size = mArrayListeners.size();
				for (int i = 0; i < size; i++) {
					RotateListener mRl = mArrayListeners.get(i);
					mRl.onRotateChanged(orientation);
				}
			}
		}
	}

	/**
	 * 开始扫描.
	 */
	private void startScanner() {
		setMyLocalPoint(getMyLocalPoint());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Locks the screen to landscape each time it resumes, then restarts the camera preview,
		// the sensor and a position check, in that order.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		restartPreview();
		initSensor();
		startScanner();
	}

	/**
	 * 更改POI扫描数据.
	 * 
	 * @param para
	 *            .
	 */
	public void refreshViewByPara(ViewPara para) {
		// The bundle's "data" entry must be a list of POIObject. Each item is converted to the
		// search-layer POI type, and the list is handed to the handler through resultPoiList.
		Bundle bundle = (Bundle) para.getObj();
		List<POIObject> itemList = (List<POIObject>) bundle.getSerializable("data");

		List<Object> oldPoiList = new LinkedList<Object>();
		int count = itemList.size();
		for (int index = 0; index < count; index++) {
			POIObject fet = itemList.get(index);
			com.ellaza.android.search.poi.POIObject oldPoi = PoiTransferUtil.transferToPOI(fet);
			oldPoiList.add(oldPoi);
		}
		resultPoiList = oldPoiList;
		handler.sendEmptyMessage(0);
	}

	private List<Object> resultPoiList;
	/**
	 * Converts the pending results against mPoint and passes them to the triangle view; an empty
	 * or missing list is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (resultPoiList == null || resultPoiList.isEmpty()) {
				return;
			}
			Vector<MPoiObject> vPois = obtainPoiObject(resultPoiList, mPoint);
			if (vPois != null && !vPois.isEmpty()) {
				setScanResult(vPois);// 显示缩放后的poi并计算角度
			}
		};
	};

	@Override
	public void onStop() {
		// Releasing the camera here frees it while the screen is hidden. Clearing bScanning ends
		// the polling loop after its current sleep, and onRestart starts a new one.
		mInstance = null;

		stopPreview();
		closeCamera();
		super.onStop();
		bScanning = false;

	}

	@Override
	public void onPause() {
		// The preview is stopped but the camera is kept open until onStop.
		stopPreview();
		super.onPause();
		MobclickAgent.onPause(this);
		stopSensor();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mArrayListeners.clear();
		mArrayListeners = null;
		// Unregisters the close receiver that onCreate registered.
		if (closeReceiver != null) {
			unregisterReceiver(closeReceiver);
		}
	}

	/**
	 * isCreating is true only for the change that follows surface creation, so only that first
	 * size change passes startPreview as true.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		boolean preview = holder.isCreating();
		setViewFinder(w, h, preview);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview must stop before the surface it draws into goes away.
		stopPreview();
		mSurfaceHolder = null;
	}

	private void closeCamera() {
		if (mCameraDevice != null) {
			mCameraDevice.release();
			mCameraDevice = null;
			mPreviewing = false;
		}
	}

	/**
	 * Opens the camera once and reuses it; an open failure is swallowed and reported as false.
	 */
	private boolean ensureCameraDevice() {
		if (mCameraDevice == null) {
			try {
				mCameraDevice = Camera.open();
			} catch (Exception e) {
			}
		}
		return mCameraDevice != null;
	}

	private int mViewFinderWidth;
	private int mViewFinderHeight;
	private int mOriginalViewFinderWidth;
	private int mOriginalViewFinderHeight;

	/**
	 * Returns early until the preview has been laid out. Otherwise it reuses the size recorded by
	 * the first setViewFinder.
	 */
	private void restartPreview() {
		RealityScannerPreview surfaceView = mSurfaceView;
		if (surfaceView == null || surfaceView.getWidth() == 0 || surfaceView.getHeight() == 0) {
			return;
		}
		surfaceView.setAspectRatio(RealityScannerPreview.DONT_CARE);
		setViewFinder(mOriginalViewFinderWidth, mOriginalViewFinderHeight, true);
	}

	private void setViewFinder(int w, int h, boolean startPreview) {
		// Skips the work when the preview is already running at this size.
		if (mPreviewing && w == mViewFinderWidth && h == mViewFinderHeight) {
			return;
		}
		if (!ensureCameraDevice() || mSurfaceHolder == null || this.isFinishing()) {
			return;
		}
		mViewFinderWidth = w;
		mViewFinderHeight = h;
		// A height of 0 marks the first call; for example, a first surface of 1280x720 becomes the
		// size that restartPreview uses later.
		if (mOriginalViewFinderHeight == 0) {
			mOriginalViewFinderWidth = w;
			mOriginalViewFinderHeight = h;
		}
		if (startPreview) {
			if (mPreviewing) {
				stopPreview();
			}
			try {
				mCameraDevice.setPreviewDisplay(mSurfaceHolder);
			} catch (Exception e) {
				// Releasing the camera on failure makes the next ensureCameraDevice open it again.
				mCameraDevice.release();
				mCameraDevice = null;
				return;
			}
			startPreview();
			// Set even when startPreview swallowed an error, so a failed start still counts as
			// previewing.
			mPreviewing = true;
		}
	}

	private void startPreview() {
		if (mCameraDevice != null) {
			try {
				mCameraDevice.startPreview();
			} catch (Throwable ex) {
			}
		}
	}

	private void stopPreview() {
		if (mCameraDevice != null && mPreviewing) {
			mCameraDevice.stopPreview();
		}
		mPreviewing = false;
	}

	private void tempMethod() {
		RealityScannerPreview reality = new RealityScannerPreview(this);
	}

	/**
	 * Called with the activity is first created.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		// onCreateSuper must run first so the views exist before mEvent, the handler message and
		// the polling thread use them.
		super.onCreate(icicle);
		onCreateSuper(icicle);
		mEvent = (RealityEvent) Global.getData("mRealityEvent");
		mHandler.sendEmptyMessageAtTime(HANDLER_DO_CREATE, DELAYTIME);

		// 定时刷新当前位置
		startLocationPolling();
		closeReceiver = new CloseReceiver();
		closeReceiver.setActivity(this);
		IntentFilter intentFilter = new IntentFilter();
		// The close receiver lets another part of the app close this screen by broadcasting this
		// action.
		intentFilter.addAction("com.ellaza.yijia.android.mapbarmap.closeReceiver");
		registerReceiver(closeReceiver, intentFilter);
	}

	private void startPOIToMap(int position) {
		// The list passed on holds only the rows in the list view (at most two) and opens
		// MapAction centered on the tapped position.
		POIObject fet = mResultListView.getItem(position);
		List<POIObject> itemList = new LinkedList<POIObject>();

		for (int index = 0; index < mResultListView.getItemCount(); index++) {
			itemList.add(mResultListView.getItem(index));
		}

		ViewPara poiPara = new ViewPara();
		poiPara.setObj(fet);
		poiPara.actionType = 1073742825;
		poiPara.arg1 = 1004;
		poiPara.obj = new Object[] { itemList, position };
		finish();
		mEvent.sendActionAndPushHistory(poiPara, MapAction.class);

	}

	private void startRequestPoiList() {

		// Needs mPoint to be set, because its x and y are sent as longitude and latitude.
		mResultListView.setVisibility(View.VISIBLE);

		FuncPara fPara = new FuncPara();
		fPara.setActionType(2001);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 3);
		bundle.putString("city", mCityName);
		// Requests the first page of 10 POIs of the current type around mPoint with an empty
		// keyword; results come back through refreshViewByPara.
		bundle.putString("key", "");
		bundle.putInt("lontitude", mPoint.x);
		bundle.putInt("latitude", mPoint.y);

		bundle.putString("poi_type_name", mTypeName);
		bundle.putString("poi_type_code", mTypeCode);
		bundle.putInt("page_size", 10);
		bundle.putInt("page_index", 1);
		fPara.setObj(bundle);
		mEvent.sendAction(fPara, SearchAction.class);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Restarts the location polling ended in onStop.
		bScanning = true;
		startLocationPolling();
	}

	private void startLocationPolling() {
		new Thread() {
			@Override
			public void run() {
				// Removing any pending message 0 before posting keeps ticks from piling up when
				// the UI thread is slow; every exception, including an interrupt, is swallowed.
				while (bScanning) {
					try {
						mHandler.removeMessages(0);
						mHandler.sendEmptyMessage(0);
						Thread.sleep(2000);
					} catch (Exception e) {
					}

				}

			}

		}.start();
	}

	public int getContentViewResId() {
		return R.layout.layer_reality;
	}

	/**
	 * Returns null when the application has no position yet, and setMyLocalPoint ignores that. As
	 * side effects it shows a non-blank address and updates mCityName; x is longitude and y is
	 * latitude.
	 */
	public Point getMyLocalPoint() {

		POIObject poi = ((NaviApplication) getApplicationContext()).getMyPosPoi();
		Point point = null;
		if (poi != null) {
			if (poi.getAddress() != null && !poi.getAddress().trim().equals("")) {
				mLocationView.setText(poi.getAddress());
			}
			mCityName = ((NaviApplication) getApplicationContext()).getCenterPoi().getCity();

			point = new Point(poi.getLon(), poi.getLat());
		}
		return point;
	}

	public int getPreviewResId() {
		return R.id.scanner_preview;
	}

	@Override
	public void onConfigurationChanged(Configuration paramConfiguration) {
		super.onConfigurationChanged(paramConfiguration);
	}

	public void onBackActivity() {
		// Forces landscape again before closing.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		finish();
	}

	/**
	 * 开始扫描结果.
	 * 
	 * @param point
	 *            搜索的中心点.
	 */
	public void startScaningResult(Point point) {
		mPoint = point;
		// A zero coordinate hides the list and clears the triangle view's POIs instead of
		// searching.
		if (!(mPoint.x == 0 || mPoint.y == 0)) {
			mHandler.sendEmptyMessageAtTime(HANDLER_DO_STARTSCANING, DELAYTIME);
		} else {
			mResultListView.setVisibility(View.GONE);
			setScanResult(null);
		}
	}

	/**
	 * 设置扫描结果.
	 */
	@Override
	public void onResultChanged(Vector<MPoiObject> pois) {
		List<com.ellaza.android.search.poi.POIObject> oldPoiList = obtainPOIObject(pois);

		mResultListView.clear();

		List<POIObject> list = obtainPOIObject(oldPoiList);
		synchronized (mLastPoiList) {
			mLastPoiList.clear();
			for (int index = 0; index < list.size(); index++) {
				if (index < 2) {
					mResultListView.addItem(list.get(index));
				}
				mLastPoiList.add(list.get(index));
			}
		}
		if (list.size() > 2) {
			mResultListView.setCustomState(true, "共" + pois.size() + "个");
		} else {
			mResultListView.setCustomState(false, "");
		}

		((BaseAdapter) mResultListView.getWrappedAdapter()).notifyDataSetChanged();
	}

	private List<com.ellaza.android.search.poi.POIObject> obtainPOIObject(Vector<MPoiObject> vPois) {
		List<com.ellaza.android.search.poi.POIObject> pois = new ArrayList<com.ellaza.android.search.poi.POIObject>();
		for (int i = 0; i < vPois.size(); i++) {
			// Every element must be a POIObject, or the cast throws.
			POIObject poi = (POIObject) vPois.elementAt(i);
			pois.add(PoiTransferUtil.transferToPOI(poi));
		}
		return pois;
	}

	private List<POIObject> obtainPOIObject(List<com.ellaza.android.search.poi.POIObject> vPois) {
		List<POIObject> pois = new LinkedList<POIObject>();
		for (int i = 0; i < vPois.size(); i++) {
			POIObject item = PoiTransferUtil.transferPOI(vPois.get(i));

			pois.add(item);
		}
		return pois;
	}

	/**
	 * 获取处理后的poiObject
	 * 
	 * @param vPois
	 * @param ctrPoi
	 * @return
	 */
	private Vector<MPoiObject> obtainPoiObject(List<Object> vPois, Point ctrPoi) {
		// Each POI gets the center city as its region and its bearing from the center, as a
		// string, in the link field; for example, a bearing of 45 becomes "45".
		Vector<MPoiObject> pois = new Vector<MPoiObject>();
		for (int i = 0, len = vPois.size(); i < len; i++) {
			MPoiObject poi = PoiTransferUtil.transferPOI(vPois.get(i));
			String cityName = ((NaviApplication) getApplicationContext()).getCenterPoi().getCity();
			poi.setRegionName(cityName);
			int img_url = getImgRotate(ctrPoi.x, ctrPoi.y, poi.getLon(), poi.getLat());
			poi.setLink(img_url + "");
			pois.addElement(poi);
		}
		return pois;
	}

	/**
	 * 计算已知两点的角度.
	 * 
	 * @param x1
	 *            中心点.
	 * @param y1
	 * @param x2
	 *            目标点.
	 * @param y2
	 * @return 方向角度值。
	 */
	private int getImgRotate(int x1, int y1, int x2, int y2) {
		double angle = Math.atan((double) Math.abs(x1 - x2) / Math.abs(y1 - y2)) * 180 / Math.PI;
		if (x1 <= x2) {
			if (y1 > y2) {
				angle = 180 - angle;
			}
		} else {
			if (y1 >= y2) {
				angle += 180;
			} else {
				angle = 360 - angle;
			}
		}
		return (int) Math.round(angle);
	}

	/**
	 * 点击目标标注.
	 * 
	 * @param poi
	 *            点击的目标.
	 */
	public void onTapToItem(MPoiObject poi) {
		// The tapped item must be a POIObject; it opens MapAction as a one-item list at position
		// 0.
		POIObject fet = (POIObject) poi;
		List<POIObject> itemList = new LinkedList<POIObject>();
		itemList.add(fet);

		ViewPara poiPara = new ViewPara();
		poiPara.actionType = 1073742825;
		poiPara.arg1 = 1004;
		poiPara.obj = new Object[] { itemList, 0 };
		finish();
		mEvent.sendActionAndPushHistory(poiPara, MapAction.class);
	}

	private void setType(String typename) {
		// Writing (0,0) first clears the stored point, so the zero-coordinate rule forces the real
		// position through on the next call even if it has not moved.
		setMyLocalPoint(new Point(0, 0));
		setMyLocalPoint(getMyLocalPoint());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			if (mEvent != null) {
				mEvent.keyBack();
				Global.getData("mRealityEvent");
			}
			break;
		}
		return true;
	}

	@Override
	public void finish() {
		super.finish();
	}

	interface Capturer {
		void onSnap();
	}
}
