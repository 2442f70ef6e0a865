/*
 * Links a NaviMapView with an MNaviController. The constructor registers itself with both, builds
 * the paints, loads the icons into the car, camera and route overlays, and draws the current
 * route. Map attribute callbacks are passed to an optional outer listener, some after local work:
 * size changes rescale the car icon, moves unlock the map, and zooms restart a delayed message.
 * Navigation callbacks refresh the camera, the turn arrow and the car. Process events redraw the
 * route or put the car back at the start point and heading that attachedToOverlay stored.
 */
package com.ellaza.android.framework.navi.ui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.framework.navi.MNaviController;
import com.ellaza.android.framework.navi.MUtil;
import com.ellaza.android.maps.listener.OnMapAttrsChangeListener;
import com.ellaza.android.maps.util.Configs;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.android.naviengine.NavigationListener;
import com.ellaza.android.naviengine.ProcessEvent;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.navi.ArrowInfo;
import com.ellaza.navi.ArrowRenderer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

/**
 * 导航UI处理类
 */
public final class MNaviUiController implements OnMapAttrsChangeListener, NavigationListener {
	/** 保存的地图监听器 */
	private OnMapAttrsChangeListener mMapListenter;
	/** 保存的当前地图控制器 ,必须，否则将空指针异常*/
	private NaviMapView mNaviMapView;
	/** 保存的导航控制器 ,必须，否则将空指针异常*/
	private MNaviController mNaviController;

	/** 起点处车的方向角 */
	private float mStartAngle;
	/** 保存的起始的（或经过纠正后）的车点配置参数 */
	private Point mStartGp;

	/** 图标尺寸的缩放比例 */
	private double dDensity = 1.0;

	/** 车图层 */
	private MCarItemizedOverlay mCarItemizedOverlay;
	/** 电子眼图层 */
	private MCameraItemizedOverlay mCameraItemizedOverlay;
	/** 路线图层 */
	private MRouteItemizedOverlay mRouteItemizedOverlay;

	/** 线路的画笔 */
	private Paint[] mRoutePaints = new Paint[2];
	/**
	 * Arrow paints filled by initPaint: index 0 is inner and index 1 is outer. Only the stroke
	 * width of index 1 is read, by setArrow.
	 */
	private Paint[] mArrawPaints = new Paint[2];

	/** 自动放大 */
	private final static int MSG_WAITING_FOR_AUTOZOOM = 100002;
	/** 自动放大时间 */
	private final static int TIME_AUTOZOOM = 10500;

	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs this controller, and that thread must have one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}
	};

	/**
	 * 初始化此Overlay类
	 * 
	 * @param navimapView
	 *            必须，否则将空指针异常
	 * @param navicontroller
	 *            必须，否则将空指针异常
	 */
	public MNaviUiController(NaviMapView navimapView, MNaviController navicontroller) {
		if (navimapView == null) {
			throw new NullPointerException("MapView is Null.");
		}
		if (navicontroller == null) {
			throw new NullPointerException("MNaviController is Null.");
		}
		mNaviMapView = navimapView;
		mNaviMapView.setOnMapAttrsChangeListener(this);
		mNaviController = navicontroller;
		mNaviController.setNavigationListener(this);

		// Paints must exist before initUI, because attachedToOverlay reads the width and color of
		// mRoutePaints[1].
		initPaint();// 初始化画笔
		initUI();
	}

	/**
	 * 设置导航类型
	 * 
	 * @param type
	 *            {@link MUiConfigs#NAVITYPE_FRONT_UP},
	 *            {@link MUiConfigs#NAVITYPE_NORTH_UP}
	 */
	public void setNaviType(int type) {
		mCarItemizedOverlay.setNaviType(type);
	}

	/**
	 * 获取当前导航类型
	 * <p>
	 * 支持类型：<br>
	 * {@link MUiConfigs#NAVITYPE_FRONT_UP},<br>
	 * {@link MUiConfigs#NAVITYPE_NORTH_UP}
	 */
	public int getNaviType() {
		return mCarItemizedOverlay.getNaviType();
	}

	/**
	 * 设置立即锁地图还是查看地图
	 * 
	 * true:锁地图，定位着车位置<br>
	 * false:查看地图，非锁定状态，随地图移动<br>
	 */
	public void doLockMap(boolean islock) {
		mCarItemizedOverlay.doLockMap(islock);
	}

	/**
	 * 获取地图是否锁定
	 * 
	 * <b>true</b>,锁地图，定位着车位置<br>
	 * <b>false</b>,查看地图，非锁定状态，随地图移动<br>
	 */
	public boolean isLockMap() {
		return mCarItemizedOverlay.isLockMap();
	}

	/** 初始化UI对象，包括初始化Overlay类每个对象 */
	private void initUI() {
		// The car overlay is the done flag, so a repeated call neither recreates the overlays nor
		// redraws.
		if (!isFinishInitUI()) {
			initOverlay();
			// isreroute is false, so after the route is drawn the car is placed at its start with
			// the computed heading.
			attachedToOverlay(mNaviController.getRouteInfo(), false, false, mRoutePaints, 0xFFD480FF, true);
		}
	}

	/** 是否完成UI初始化？ */
	private boolean isFinishInitUI() {
		return mCarItemizedOverlay != null;
	}

	/** 初始化Overlay类每个对象 */
	private void initOverlay() {
		// A resource that fails to load comes back null and aborts construction with
		// IllegalArgumentException, so no overlay gets a null icon.
		Drawable car_pt = getResDrawable("/res/cars0.png");
		if (car_pt == null) {
			throw new IllegalArgumentException("Not Find Resources \"drawable/cars0\".");
		}
		Drawable car_halos = getResDrawable("/res/ic_car_halos.png");
		if (car_halos == null) {
			throw new IllegalArgumentException("Not Find Resources \"drawable/ic_car_halos\".");
		}
		Drawable eye = getResDrawable("/res/ic_small_eye.png");
		if (eye == null) {
			throw new IllegalArgumentException("Not Find Resources \"drawable/ic_small_eye\".");
		}
		// 上下左右的中心点为(0,0)
		car_pt = boundCenterMiddle(car_pt, 38);
		car_halos = boundCenterMiddle(car_halos, 38);
		eye = boundCenterBottom(eye, 16);

		// 初始化线路处理
		mRouteItemizedOverlay = new MRouteItemizedOverlay(mNaviMapView);
		// 初始化车
		mCarItemizedOverlay = new MCarItemizedOverlay(mNaviMapView, car_halos, car_pt);
		// 初始化摄像头
		mCameraItemizedOverlay = new MCameraItemizedOverlay(mNaviMapView);
	}

	/** 绘制的图片中心点放在上下左右中心的中心对齐 */
	protected Drawable boundCenterMiddle(Drawable balloon, int sourceHalf) {
		// The half-size is scaled and truncated: 38 at 0.6667 gives 25.33, cut to 25, so bounds
		// (-25,-25,25,25) center the image on its anchor.
		int w = (int) (sourceHalf * dDensity);
		int h = (int) (sourceHalf * dDensity);
		balloon.setBounds(-w, -h, w, h);
		return balloon;
	}

	/** 绘制的图片中心点放在下中心对齐，皆由于图标的箭头部分 */
	protected Drawable boundCenterBottom(Drawable balloon, int sourceHalf) {
		int w = (int) (sourceHalf * dDensity);
		int h = (int) (sourceHalf * dDensity);
		// The bottom edge sits at the anchor: half-size 16 at density 1.0 gives bounds
		// (-16,-31,16,1), 32 pixels tall, all above the point.
		balloon.setBounds(-w, 1 - h * 2, w, 1);
		return balloon;
	}

	/**
	 * 获取res资源文件夹中的Drawable对象
	 * 
	 * @param name
	 * @return
	 */
	private Drawable getResDrawable(String name) {
		InputStream in = null;
		try {
			in = getClass().getResourceAsStream(name);
			// The leading slash makes the lookup start at the classpath root. Any exception is
			// printed and the method falls through to return null.
			return new BitmapDrawable(in);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	/**
	 * Builds two pairs. The route pair is a width-4 dashed stroke at index 0 over a width-6
	 * background at index 1. The arrow pair is two width-6 strokes.
	 */
	private void initPaint() {
		/* Shader */
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setDither(true);
		p.setColor(0xFFFFFF00);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeWidth(4);
		Path p2 = new Path();
		p2.moveTo(8.66f, 0);
		p2.lineTo(1, -4);
		p2.lineTo(1, 4);
		// Stamps the triangle p2, whose tip at (8.66,0) points along +x, every 64 pixels from
		// phase 32, turned to follow the line.
		PathEffect pathEffect = new PathDashPathEffect(p2, 64, 32, PathDashPathEffect.Style.ROTATE);
		p.setPathEffect(pathEffect);

		/* 背景 */
		Paint bgp = new Paint();
		bgp.setAntiAlias(true);
		bgp.setDither(true);
		bgp.setColor(0xFF431374);
		bgp.setStyle(Paint.Style.STROKE);
		bgp.setStrokeJoin(Paint.Join.ROUND);
		bgp.setStrokeCap(Paint.Cap.ROUND);
		bgp.setStrokeWidth(6);

		/* 内箭头 */
		Paint inhp = new Paint();
		inhp.setAntiAlias(true);
		inhp.setDither(true);
		inhp.setColor(0xFFFFFFFF);
		inhp.setStyle(Paint.Style.STROKE);
		inhp.setStrokeJoin(Paint.Join.ROUND);
		inhp.setStrokeCap(Paint.Cap.ROUND);
		inhp.setStrokeWidth(6);
		/* 外箭头 */
		Paint exhp = new Paint();
		exhp.setAntiAlias(true);
		exhp.setDither(true);
		exhp.setColor(0xFF000000);
		exhp.setStyle(Paint.Style.STROKE);
		exhp.setStrokeJoin(Paint.Join.ROUND);
		exhp.setStrokeCap(Paint.Cap.ROUND);
		exhp.setStrokeWidth(6);

		// Order matters: for a two-element array, attachedToOverlay takes the RouteOverlay width
		// and color from index 1, here bgp.
		mRoutePaints[0] = p;
		mRoutePaints[1] = bgp;

		mArrawPaints[0] = inhp;
		mArrawPaints[1] = exhp;

	}

	/**
	 * 获取线路的画笔，（填充色，外边框）
	 * 
	 * @param index
	 *            绘制的索引
	 * @param isTop
	 *            置顶（高亮显示或放在最后）
	 * @return Paint[] 返回画笔的数组
	 */
	private Paint[] getRoutePaint(int index, boolean isTop) {
		/* Shader */
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setDither(true);
		// Indexes 0, 1 and 2 each have their own color pair, and any other value, negatives
		// included, gets the default pair. isTop picks the first color of the pair.
		switch (index) {
		case 0:
			if (isTop) {
				p.setColor(Color.parseColor("#D6007E"));
			} else {
				p.setColor(Color.parseColor("#E86DB5"));
			}
			break;
		case 1:
			if (isTop) {
				p.setColor(Color.parseColor("#36D708"));
			} else {
				p.setColor(Color.parseColor("#8CE871"));
			}
			break;
		case 2:
			if (isTop) {
				p.setColor(Color.parseColor("#167FF5"));
			} else {
				p.setColor(Color.parseColor("#7AB6F9"));
			}
			break;

		default:
			if (isTop) {
				p.setColor(Color.parseColor("#D81B01"));
			} else {
				p.setColor(Color.parseColor("#E97D6D"));
			}
			break;
		}
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setStrokeWidth(6);

		return new Paint[] { p };
	}

	/**
	 * 获取线路边线颜色
	 * 
	 * @param index
	 * @param isTop
	 * @return
	 */
	public int getRouteEdgePaint(int index, boolean isTop) {
		int color = 0;
		// Uses the same index rule as getRoutePaint but returns a color int. It is passed as
		// maincolor and so becomes the RouteOverlay outline color.
		switch (index) {
		case 0:
			if (isTop) {
				color = Color.parseColor("#870050");
			} else {
				color = Color.parseColor("#BA6D9A");
			}
			break;
		case 1:
			if (isTop) {
				color = Color.parseColor("#3E8729");
			} else {
				color = Color.parseColor("#90BA84");
			}
			break;
		case 2:
			if (isTop) {
				color = Color.parseColor("#24568E");
			} else {
				color = Color.parseColor("#819EBE");
			}
			break;

		default:
			if (isTop) {
				color = Color.parseColor("#91887A");
			} else {
				color = Color.parseColor("#91887A");
			}
			break;
		}

		return color;
	}

	/**
	 * 设置地图事件处理监听器
	 */
	public void setOnMapAttrsChangeListener(OnMapAttrsChangeListener listenter) {
		mMapListenter = listenter;
	}

	/**
	 * Draws one route and records the car's start point. isreroute true leaves the car in place,
	 * and isKeepOldRoute true adds the line beside the ones already shown. paints supply the width
	 * and line color, and maincolor becomes the outline.
	 */
	private void attachedToOverlay(MRouteInfo info, boolean isreroute, boolean isKeepOldRoute, Paint[] paints,
			int maincolor, boolean showarrow_first) {
		// Returning here leaves mStartAngle and mStartGp unchanged.
		if (info == null || !isFinishInitUI()) {
			return;
		}
		RouteOverlay routeline = null;// 要添加到地图上的路线图层
		Point gp1;
		// The angle is reset first, so a one-point path leaves heading 0. An empty path returns
		// with 0 set but does not move the car.
		mStartAngle = 0f;
		ArrayList<Point> shapPts = info.getLinePath();
		if (shapPts == null || shapPts.isEmpty()) {
			return;
		}
		int size = shapPts.size();
		Vector<Point> linePts = new Vector<Point>();
		for (int j = 0; j < size; j++) {
			gp1 = shapPts.get(j);
			linePts.add(gp1);
			// This runs only when j is 0 and there are at least two points: the heading is taken
			// from point 0 toward point 1.
			if (j == 0 && size > 1) {
				// 由前两个形状点求出起点方向
				gp1 = shapPts.get((j + 1));
				mStartAngle = MUtil.toAngle(shapPts.get(j).x, shapPts.get(j).y, gp1.x, gp1.y);
			}
		}
		// The overlay's geometry comes from info.getRouteBase(); the shape points read above only
		// feed the start heading.
		routeline = new RouteOverlay(info.getRouteBase());
		routeline.enableArrow(showarrow_first);
		float width;
		// With two or more paints the second sets width and color, otherwise the first does. Both
		// mRoutePaints and getRoutePaint give width 6.
		if (paints.length > 1) {
			width = paints[1].getStrokeWidth();
		} else {
			width = paints[0].getStrokeWidth();
		}
		int outlineColor;
		if (paints.length > 1) {
			outlineColor = paints[1].getColor();
		} else {
			outlineColor = paints[0].getColor();
		}
		// Width 6 at DPI_SCALE 2.0 becomes 6 × 2.0 × 1.5 = 18.
		routeline.setWidth(Configs.DPI_SCALE * width * 1.5f);// 线路宽度*缩放比例
		routeline.setColor(outlineColor);
		routeline.setOutlineColor(maincolor);
		if (routeline != null) {
			// isKeepOldRoute false clears every earlier line and the turn arrow before this line
			// is added.
			mRouteItemizedOverlay.setRouteLine(routeline, isKeepOldRoute);
			// 导航默认车出现代替的点
			MPoiObject mPoi = info.mRoutePoisInfo.getStartPoi();
			mStartGp = new Point(mPoi.getLon(), mPoi.getLat());
			// 不是重新算路时才将车在开始点显示
			if (!isreroute) {
				// 将车图标位置以及方向设置成起点且方向为找到的点
				setStartParams();
			}
		}
	}

	/** 将车图标位置以及方向设置成起点且方向为找到的点 */
	private void setStartParams() {
		// Applies whatever attachedToOverlay or setCarPoint last stored. It also clears the camera
		// point and refreshes the arrow.
		mCarItemizedOverlay.setCarPoint(mStartGp);
		mCarItemizedOverlay.setCarRotate(mStartAngle);
		mCameraItemizedOverlay.setCameraPt(null);
		setArrow(0);
	}

	public void setArrow(int offset) {
		// The overlay is replaced only when the shared ArrowInfo reports both needUpdate and
		// valid. Otherwise the current arrow stays.
		ArrowInfo arrowInfo = ArrowRenderer.getArrowInfo();
		if (arrowInfo.needUpdate() && arrowInfo.valid()) {
			ArrowOverlay mArrowline = new ArrowOverlay(arrowInfo);
			mArrowline.setWidth(mArrawPaints[1].getStrokeWidth() * Configs.DPI_SCALE);
			mRouteItemizedOverlay.setRouteArraw(mArrowline);
		}
	}

	// ///////////////////////////MapAttrsChangeListener///////////////////
	@Override
	public void onChangeStart() {
		// Each map callback in this block is passed on only when an outer listener is set. With
		// none, it is dropped after any local work.
		if (mMapListenter != null) {
			mMapListenter.onChangeStart();
		}
	}

	@Override
	public void onChangeStop() {
		if (mMapListenter != null) {
			mMapListenter.onChangeStop();
		}
	}

	@Override
	public void onElevationChanged(float newElevation) {
		if (mMapListenter != null) {
			mMapListenter.onElevationChanged(newElevation);
		}
	}

	@Override
	public void onMapLockState(boolean isLock) {
		if (mMapListenter != null) {
			mMapListenter.onMapLockState(isLock);
		}
	}

	@Override
	public void onMapShowExpandView(boolean isShowExpandView) {
		if (mMapListenter != null) {
			mMapListenter.onMapShowExpandView(isShowExpandView);
		}
	}

	@Override
	public void onMapSizeChanged(int newWidth, int newHeight) {
		mNaviController.setMapWH(newWidth, newHeight);
		// 根据地图View的大小判断缩放比例
		int min = Math.min(newWidth, newHeight);
		// Scale follows the shorter side: 480 gives 1.0, 300 gives 0.6667, and 240 or less gives
		// 0.5.
		if (min <= 320) {
			dDensity = 0.6667;
			if (min <= 240) {
				dDensity = 0.5f;
			}
		} else {
			dDensity = 1.0f;
		}
		// Only the car overlay is told; the camera icon bounds set in initOverlay are not
		// recomputed.
		mCarItemizedOverlay.setDensity(dDensity);
		if (mMapListenter != null) {
			mMapListenter.onMapSizeChanged(newWidth, newHeight);
		}
	}

	@Override
	public void onMapZoomChanged(int newMapZoom) {
		// A pending auto-zoom message is dropped and a new one is posted, so it arrives only after
		// 10.5 seconds with no zoom change.
		waitAutoZoom();
		if (mMapListenter != null) {
			mMapListenter.onMapZoomChanged(newMapZoom);
		}
	}

	@Override
	public void onMoveChanged() {
		// 地图处于跟车状态时，若地图中心点与车点不一致，则解除锁定
		if (mCarItemizedOverlay.isLockMap()) {
			Point gp = mNaviMapView.getController().getMapCenter();
			Point gp2 = mCarItemizedOverlay.getCenter();
			if (gp2.x != gp.x || gp2.y != gp.y) {
				mCarItemizedOverlay.doLockMap(false);
			}
		}
		if (mMapListenter != null) {
			mMapListenter.onMoveChanged();
		}
	}

	@Override
	public void onRotationChanged(float newRotation) {
		if (mMapListenter != null) {
			mMapListenter.onRotationChanged(newRotation);
		}
	}

	@Override
	public void onZoomChanged(float scale, PointF point) {
		if (mMapListenter != null) {
			mMapListenter.onZoomChanged(scale, point);
		}
	}

	// ///////////////////////////NavigationListener///////////////////

	@Override
	public void onNaviDataChange(NaviData naviData) {
		if (naviData == null || !isFinishInitUI()) {
			return;
		}
		// Camera points update in every mode, while the car and arrow update only outside view
		// mode.
		mCameraItemizedOverlay.setCameraPt(naviData.mMMonitorInfo);
		// 当前地图状态不是查看地图时，才设置车点
		if (getMapOperationType() != MUiConfigs.MAPOPERATION_VIEW) {
			// A positive mTurnIconProgress refreshes the arrow; zero or a negative value removes
			// it.
			if (naviData.mTurnIconProgress > 0) {
				setArrow(naviData.mCurRoadIndex);
			} else {
				removeRouteArraw();
			}
			mCarItemizedOverlay.updateNaviData(naviData);
		}
	}

	@Override
	public void onNaviProcessEvent(int what, ProcessEvent processEvent) {
		switch (what) {
		case 14: // 锁地图
			mCarItemizedOverlay.doLockMap(true);
			break;
		case 5:
		case 6:
		case 16:
			// 重新绘制当前路线，事件6时不把车放回起点
			removeRouteArraw();
			// The arrow is removed first. For event 6 the car stays where it is and no new arrow
			// is set; for 5 and 16, setStartParams may add one back.
			attachedToOverlay(mNaviController.getRouteInfo(), (what == 6), false, mRoutePaints,
					0xFFD480FF, true);
			break;
		case 15:
			setStartParams();
			break;
		default:
			break;
		}
	}

	// ///////////////////////////////////////////////////////////////////////

	/** 重置自动放大的超时计时 */
	private void waitAutoZoom() {
		removeHandlerMsg(MSG_WAITING_FOR_AUTOZOOM);
		sendHandlerMsg(MSG_WAITING_FOR_AUTOZOOM, TIME_AUTOZOOM);
	}

	/** 移除handler消息 */
	private void removeHandlerMsg(int type) {
		if (mHandler.hasMessages(type)) {
			mHandler.removeMessages(type);
		}
	}

	/** 发送延时执行的handler消息 */
	private void sendHandlerMsg(int type, long delay) {
		mHandler.sendEmptyMessageDelayed(type, delay);
	}

	/**
	 * 多次设置车点，不重置偏航状态
	 */
	public void setCarPoint(Point gp) {
		// 路线绘制先于自车位的设置
		if (gp != null && !mNaviController.isRouteExist()) {
			// Accepted only while no route exists. The point also becomes mStartGp, so
			// setStartParams returns the car here until a route overwrites it.
			mStartGp = gp;
			mCarItemizedOverlay.setCarPoint(mStartGp);
		}
	}

	/**
	 * 设置车点方向角度值，用于模拟GPS接口
	 * 
	 * @param rotate
	 */
	public void setCarRotate(int rotate) {
		// 路线绘制先于自车位的设置
		if (!mNaviController.isRouteExist()) {
			mCarItemizedOverlay.setCarRotate(rotate);
		}
	}

	/** 移除路线 */
	public void removeRoute() {
		mRouteItemizedOverlay.clean();
	}

	/**
	 * 获取定位地点位置
	 * 
	 * @return
	 */
	public Point getCarPoint() {
		return mCarItemizedOverlay.getCenter();
	}

	/**
	 * 获取地图操作类型
	 * 
	 * @return {@link MUiConfigs#MAPOPERATION_NAVIGATION} or
	 *         {@link MUiConfigs#MAPOPERATION_VIEW}
	 */
	public int getMapOperationType() {
		return mCarItemizedOverlay.getMapOperationType();
	}

	/**
	 * 设置当前地图的状态
	 * 
	 * @param type
	 *            {@link MUiConfigs#MAPOPERATION_NAVIGATION} or
	 *            {@link MUiConfigs#MAPOPERATION_VIEW}
	 */
	public void setMapOperationType(int type) {
		mCarItemizedOverlay.setMapOperationType(type);
	}

	/**
	 * 设置车标是否显示
	 * 
	 * @param isShow
	 */
	public void setCarImage(boolean isShow) {
		mCarItemizedOverlay.setCarImage(isShow);
	}

	// 清除放大箭头的效果
	public void removeRouteArraw() {
		mRouteItemizedOverlay.removeRouteArraw();
	}

	/**
	 * 设置车图标
	 * 
	 * @param carDrawable
	 */
	public void setCarDrawable(String carDrawable) {
		mCarItemizedOverlay.setCarDrawable(carDrawable);
	}

	/**
	 * 设置车背景
	 * 
	 * @param carBgDrawable
	 */
	public void setCarBgDrawable(String carBgDrawable) {
		mCarItemizedOverlay.setCarBgDrawable(carBgDrawable);
	}

	/**
	 * 显示全部路途
	 * 
	 * @param index
	 *            最终优先显示的路径类
	 */
	public void showAllRoutes(int index) {

		if (mNaviController.getRouteInfos() != null) {
			MRouteInfo[] infos = mNaviController.getRouteInfos();
			int mPriorityIndex = index;
			// An out-of-range index falls back to 0: with three routes, index 5 or -1 shows route
			// 0 on top.
			if (mPriorityIndex < 0 || mPriorityIndex >= infos.length) {
				mPriorityIndex = 0;
			}
			removeRouteArraw();
			// The priority route is drawn first with isKeepOldRoute false, which clears the map
			// and places the car at its start.
			attachedToOverlay(infos[mPriorityIndex], false, false, getRoutePaint(mPriorityIndex, true),
					getRouteEdgePaint(mPriorityIndex, true), false);
			for (int i = 0; i < infos.length; i++) {
				if (i != mPriorityIndex) {
					// Each remaining route is sent to the back, so the priority route ends up
					// frontmost. Each call overwrites mStartGp and mStartAngle, so afterwards they
					// hold the values of the last route attached.
					attachedToOverlay(infos[i], true, true, getRoutePaint(i, false),
							getRouteEdgePaint(i, false), false);
				}
			}
		}
				
	}

	/**
	 * 显示当前路
	 */
	public void showCurrentRoute() {

		if (mNaviController.getRouteInfo() != null) {
			MRouteInfo info = mNaviController.getRouteInfo();
			removeRouteArraw();
			attachedToOverlay(info, false, false, mRoutePaints, 0xFFD480FF, true);
		}

	}

	@Override
	public void onMapScaleChanged(final int scale) {
		if (null != mMapListenter) {
			mMapListenter.onMapScaleChanged(scale);
		}
	}
}
