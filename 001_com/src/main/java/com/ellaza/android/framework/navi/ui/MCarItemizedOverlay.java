/*
 * Keeps a car marker on the navigation map in step with engine data. updateNaviData sends the
 * position through setCarPoint, then the heading through setCarRotate, then stores the speed. The
 * marker is built from up to four IconOverlay layers added to the map controller: the arrow, a
 * halo, a compass and a destination pointer; draw offers a separate Canvas path that uses the two
 * Drawables. Lock state is isDrawCarBg. When locked in lock-follow mode (operation type 0), the
 * map stays centred on the car and, in car-up or 3D view, turns with it. After a touch unlocks the
 * map, a delayed handler message tries to relock every ten seconds and succeeds only once speed
 * reaches 5.
 */
package com.ellaza.android.framework.navi.ui;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import com.ellaza.android.maps.listener.OnMapTouchListener;
import com.ellaza.android.maps.util.Configs;
import com.ellaza.android.navi.NaviMapView;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.NaviData;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.MapView;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.util.Config;

/**
 * 汽车车标类，该类用来将车标绘制到地图上并根据引擎实时信息更新车标.
 *
 */
public class MCarItemizedOverlay implements OnMapTouchListener {
	/** 车标绘制点 */
	private Point mCarPt;
	/**
	 * Held in [0, 360) by setCarRotate for any input of -360 or more; for example -30 becomes 330.
	 */
	private float mCarRotate = 0;
	/** 普通车标 */
	private Drawable mMarker;
	/** 是否绘制车标背景（锁车状态） */
	private boolean isDrawCarBg = false;
	/**
	 * Gates the canvas drawing and the creation of every overlay; setCarImage changes it.
	 */
	private boolean isDrawCarImage = true;
	
	private NaviMapView mNaviMapView;
	// 导航地图类型，0:正北朝上,1:车头朝上,2:3D地图
	private int mNaviType = 0;
	// 地图移动操作类型，0:锁车移图,1:普通地图移动
	private int mMapOperationType = 1;
	private Drawable mCarImg;
	
	/**
	 * Last engine speed; the relock timer only locks when this is 5 or more.
	 */
	private float speed = 0;
	
	/**
	 * Each overlay stays null until first needed, so every use checks for null.
	 */
	private IconOverlay mIconArrow; // 小车标
	private IconOverlay mIconShine; // 背景特效
	private IconOverlay mIconCompass; // 指南针
	private IconOverlay mIconDirection; // 终点方向
	
	/** 解锁车图状态:点击地图或移动地图后10秒自动回到锁车状态Message ID */
	private static final int MSG_WAITING_FOR_LOCKMAP = 100001;
	/**
	 * setCarDrawable replaces this path. carBgImagePath is read only when mIconShine is created,
	 * so a later change does not affect a halo that already exists.
	 */
	private String carImagePath = "res/loc/cars0.png";
	private String carBgImagePath = "res/loc/ic_car_halos.png";
	private String carCompassPath = "res/loc/ic_car_compass.png";
	private String carDirectionPath = "res/loc/ic_dest_direction.png";
	
	/**
	 * Relock delay in milliseconds, ten seconds.
	 */
	private static final int TIME_LOCKMAP = 10 * 1000;
	/**
	 * 构造器
	 *
	 * @param mapview 地图
	 * @param defaultMarker 标志点图标drawable
	 * @param carImg 汽车图标drawable
	 */
	public MCarItemizedOverlay(NaviMapView mapview, Drawable defaultMarker, Drawable carImg) {
		mNaviMapView = mapview;
		// Registering here routes every map touch through onMapTouchEvent, which drives the relock
		// timer.
		mNaviMapView.setOnMapTouchListener(this);
		mMarker = defaultMarker;
		mCarImg = carImg;
		// Until the engine supplies a point, the car sits at the map centre.
		mCarPt = Config.MAP_CENTER;
		if (mNaviMapView.getMapAttrsChangeListener() != null) {
			mNaviMapView.getMapAttrsChangeListener().onMapLockState(true);
		}
	}

	/**
	 * Gives both drawables half-size 38 scaled by density; with density 1.5 the bounds become
	 * -57..57 on each axis.
	 */
	void setDensity(double dDensity) {
		mMarker = boundCenterMiddle(mMarker, 38, dDensity);
		mCarImg = boundCenterMiddle(mCarImg, 38, dDensity);
	}

	protected Drawable boundCenterMiddle(Drawable balloon, int sourceHalf,
			double dDensity) {
		// The cast truncates, so 38 * 1.33 = 50.54 becomes 50.
		int halfWidth = (int) (sourceHalf * dDensity);
		int halfHeight = (int) (sourceHalf * dDensity);

		balloon.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);

		return balloon;
	}

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Rect r = mMarker.getBounds();
		canvas.save();
		// The bounds are centred on the origin, so after this shift the rotation turns the image
		// about its own centre rather than a corner.
		canvas.translate(-r.left, -r.top);// 须在canvas.rotate()之前平移，保证标志点居中
		canvas.rotate(mCarRotate);
		if (isDrawCarImage) {
			// The halo is drawn under the car only while locked.
			if (isDrawCarBg)
				mMarker.draw(canvas);
			mCarImg.draw(canvas);
		}
		canvas.restore();
	}
	
	public void refresh() {
	}

	public void doLockMap(boolean lock) {
		// 设置锁车状态
		setDrawCarBg(lock);
		// Reapplies the current angle so the map heading follows the new lock state.
		setCarRotate(mCarRotate);
		setCompassAndDirectionBg();
		// When unlocking in lock-follow mode, any pending relock is cleared and a fresh ten-second
		// countdown begins.
		if (!lock && getMapOperationType() == 0) {
			removeHandlerMsg(MSG_WAITING_FOR_LOCKMAP);
			waitingForLock();
		}
	}
	
	private void setCompassAndDirectionBg() {
		// The compass and destination icons exist only while a route exists. They start at mCarPt,
		// and setCarPointAndCenter moves them afterwards.
		if (isDrawCarImage && NaviManager.getNaviManager().getNaviController() != null && NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			if (mIconCompass == null) {
				mIconCompass = new IconOverlay(carCompassPath, true);
				mIconCompass.setScaleFactor(Configs.DPI_SCALE);
				mIconCompass.setPosition(mCarPt);
				mNaviMapView.getController().addOverlay(mIconCompass);
			} else {
				if (mIconCompass.isHidden()) {
					mIconCompass.setHidden(false);
				}
			}
			if (mIconDirection == null) {
				mIconDirection = new IconOverlay(carDirectionPath, true);
				mIconDirection.setScaleFactor(Configs.DPI_SCALE);
				mIconDirection.setPosition(mCarPt);
				mNaviMapView.getController().addOverlay(mIconDirection);
			} else {
				if (mIconDirection.isHidden()) {
					mIconDirection.setHidden(false);
				}
			}
		}
	}
	
	/**
	 * Points mIconDirection from the car toward the route end. Callers reach it only when that
	 * icon is non-null. atan gives -90..90, and the quadrant checks widen this to 0..360: for dx =
	 * -1, dy = 1, atan gives -45, which becomes 180 - 45 = 135; for dx = 1, dy = -1 the result is
	 * 360 - 45 = 315.
	 */
	private void setDirection() {
		if (NaviManager.getNaviManager().getNaviController() != null && NaviManager.getNaviManager().getNaviController().isRouteExist()) {
			MRouteInfo routeInfo = NaviManager.getNaviManager().getNaviController().getRouteInfo();
			Point endPt = routeInfo.mRoutePoisInfo.getEndPoi().getPoint();
			double x1 = endPt.x - mCarPt.x;
			double y1 = endPt.y - mCarPt.y; //车标到终点的坐标差
			if (x1 == 0) {
				// Prevents division by zero. A destination straight above or below is then treated
				// as lying one unit to the right.
				x1 = 1;
			}
			//半坐标系方向
			float direction = (float) Math.toDegrees(Math.atan(y1/x1));
			if (x1 > 0) {//x轴正半轴
				if (y1 > 0) {//y轴正半轴
					direction = Math.abs(direction);
				} else {//y轴负半轴
					direction = 360 - Math.abs(direction);
				}
			} else {//x轴负半轴
				if (y1 > 0) {
					direction = 180 - Math.abs(direction);
				} else {
					direction = 180 + Math.abs(direction);
				}
			}
			mIconDirection.setOrientAngle(direction);
		}
	}

	private void setDrawCarBg(boolean draw) {
		if (isDrawCarImage) {
			// Acts only on a real change, so repeated calls neither recreate overlays nor notify
			// the listener again.
			if (isDrawCarBg != draw) {
				isDrawCarBg = draw;
				if (draw) {
					if (mIconShine == null) {
						mIconShine = new IconOverlay(carBgImagePath, true);
						mIconShine.setScaleFactor(Configs.DPI_SCALE);
						mNaviMapView.getController().addOverlay(mIconShine);
						if (mIconArrow != null) {
							// The halo was added after the arrow, so the arrow is raised again to
							// stay on top.
							mNaviMapView.getController().bringOverlayToTop(mIconArrow);
						}
					} else {
						if (mIconShine.isHidden()) {
							mIconShine.setHidden(false);
						}
					}
					mIconShine.setPosition(mCarPt);
					// Locking snaps the map back onto the car.
					mNaviMapView.getController().setMapCenter(mCarPt);
				} else {
					if (mIconShine != null && !mIconShine.isHidden()) {
						mIconShine.setHidden(true);
					}
				}
	
				if (mNaviMapView.getMapAttrsChangeListener() != null) {
					mNaviMapView.getMapAttrsChangeListener().onMapLockState(isDrawCarBg);
				}
			}
		}
	}
	
	public boolean isLockMap() {
		return isDrawCarBg;
	}

	public void setCarRotate(float rotate) {
		boolean bSetHeading = false;
		float angle = 0;
		mCarRotate = (rotate + 360) % 360;
		if (isLockMap() && getMapOperationType() == 0) {
			if (isFrontUp(mNaviType)) {
				// Uses the raw input, not mCarRotate; wraps back below 360, e.g. 300 + 90 = 390
				// becomes 30.
				angle = rotate + 90;
				if (angle > 360) {
					angle -= 360;
				}
				bSetHeading = true;
			}
		}
		if (bSetHeading) {
			// The cast truncates, so 30.7 becomes 30.
			mNaviMapView.getController().setHeading((int) angle);
		}
		if (mIconArrow != null) {
			// The icon angle runs the other way, e.g. a car rotation of 30 gives 330.
			mIconArrow.setOrientAngle(360 - mCarRotate);
		}
		// 终点方向图标存在时更新其方向，否则创建车标
		if (mIconDirection != null) {
			setDirection();
		} else {
			// Until a route icon exists, each rotation update recreates or unhides the arrow and
			// moves it to the current point and angle.
			createCarOverlay();
		}
	}

	public void setCarPoint(Point gp) {
		setCarPointAndCenter(gp);
	}

	private void setCarPointAndCenter(Point gp) {
		// 当位置不相同时才更新车标位置 
		if (!isTheSame(gp)) {
			mCarPt = gp;
			// Moves all icons and the map centre inside one transaction so they update together.
			mNaviMapView.getController().beginDrawTransaction();
			if (mIconArrow != null) {
				mIconArrow.setPosition(gp);
			} else {
				createCarOverlay();
			}
			if (mIconShine != null) {
				mIconShine.setPosition(gp);
			}
			if (mIconCompass != null) {
				mIconCompass.setPosition(gp);
			}
			if (mIconDirection != null) {
				mIconDirection.setPosition(gp);
				// The car moved, so the bearing to the destination is recomputed.
				setDirection();
			}
			if (isLockMap() && getMapOperationType() == 0) {
				mNaviMapView.getController().setMapCenter(gp);
			}
			mNaviMapView.getController().commitDrawTransaction();
		}
	}
	private boolean isTheSame(Point gp) {
		return (mCarPt.y == gp.y && mCarPt.x == gp.x);
	}
	public Point getCenter() {
		return mCarPt;
	}

	private void createCarOverlay() {
		if (isDrawCarImage) {
			// Creates the arrow once; later calls only unhide it. Both branches then reapply the
			// current angle and position.
			if (mIconArrow == null) {
				mIconArrow = new IconOverlay(carImagePath, true);
				mIconArrow.setScaleFactor(Configs.DPI_SCALE);
				mNaviMapView.getController().addOverlay(mIconArrow);
			} else {
				if (mIconArrow.isHidden()) {
					mIconArrow.setHidden(false);
				}
			}
			mIconArrow.setOrientAngle(360 - mCarRotate);
			mIconArrow.setPosition(mCarPt);
		}
	}
	
	@Override
	public boolean onMapTouchEvent(MotionEvent event) {
		
		// getAction keeps pointer-index bits, so second-finger events have large values and fall
		// to default.
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A new touch cancels any pending relock, so the map stays free while the user
				// handles it.
				removeHandlerMsg(MSG_WAITING_FOR_LOCKMAP);
				break;
			case MotionEvent.ACTION_UP:
				if (getMapOperationType() == 0) {
					waitingForLock();
				}
				break;
			default:
				break;
		}

		// Values 6 and above cover ACTION_POINTER_UP and indexed pointer events. A multi-finger
		// gesture in follow mode also starts the countdown.
		if (action >= 6) {
			if (event.getPointerCount() >= 2 && getMapOperationType() == 0) {
				waitingForLock();
			}
		}
		
		// Returns false so the map still handles the touch itself.
		return false;
	}
	
	private void waitingForLock() {
		// 在锁车移图模式下，手动触摸地图后，启动重新锁车倒计时
		if (getMapOperationType() == 0) {
			sendHandlerMsg(MSG_WAITING_FOR_LOCKMAP, TIME_LOCKMAP);
		}
	}
	
	private void removeHandlerMsg(int what) {
		// Both down and up events pass through here, so this check guards the removal of a message
		// that may not be queued.
		if (mHandler.hasMessages(what)) {
			mHandler.removeMessages(what);
		}
	}
	
	private void sendHandlerMsg(int what, long delayMillis) {
		mHandler.sendEmptyMessageDelayed(what, delayMillis);
	}
	
	/**
	 * A Handler built without a Looper binds to the constructing thread's looper, so this class
	 * must be created on a looper thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 解锁车图状态后倒计时，如果时间到切换回锁车移图模式
			case MSG_WAITING_FOR_LOCKMAP:
				if (getMapOperationType() == 0) {
					// Below speed 5 the timer only reposts itself, so a parked or slow car stays
					// unlocked until it moves.
					if (speed < 5f) {
						sendHandlerMsg(MSG_WAITING_FOR_LOCKMAP, TIME_LOCKMAP);
					} else {
						doLockMap(true);
					}
				}
				break;
			}
		}
	};
	public void setNaviType(int type) {
		// Values other than 0, 1 and 2 are ignored and the current view stays.
		if (checkNaviType(type)) {
			updateNaviType(type);
		}
	}
	public int getNaviType() {
		return mNaviType;
	}
	
	private void updateNaviType(int type) {
		mNaviType = type;
		switch (mNaviType) {
		case 0: // 正北朝上
			// North-up view: the car at the centre, heading 0 and no tilt.
			mNaviMapView.getController().setOffCenterRatio(0f, 0f); // 原点在中心
			mNaviMapView.getController().setHeading(0); // 正北方向
			mNaviMapView.getController().setElevation(90); // 平面地图
			break;
		case 1: // 车朝上地图
			// mCarRotate is already below 360, so one subtraction is enough; 300 gives 30.
			float car3 = mCarRotate + 90;
			if (car3 > 360) {
				car3 -= 360;
			}
			if (isDrawCarImage) {
				// Moving the origin a sixth of the way down shows more road ahead; without a car
				// image the map is centred.
				mNaviMapView.getController().setOffCenterRatio(0f, 1/6f); // 原点在下方,y值，0为上，1为下
			} else {
				mNaviMapView.getController().setOffCenterRatio(0f, 0f);
			}
			mNaviMapView.getController().setHeading((int)car3); //车头方向
			mNaviMapView.getController().setElevation(90); // 平面地图
			break;
		case 2: // 3D地图
			float car4 = mCarRotate + 90;
			if (car4 > 360) {
				car4 -= 360;
			}
			if (isDrawCarImage) {
				mNaviMapView.getController().setOffCenterRatio(0f, 1/6f); // 原点在下方,y值，0为上，1为下
			} else {
				mNaviMapView.getController().setOffCenterRatio(0f, 0f);
			}
			mNaviMapView.getController().setHeading((int)car4); //车头方向
			// Same heading as car-up, but tilted to 40 for the 3D view.
			mNaviMapView.getController().setElevation(40); // 3D视角
			break;
		}
	}
	private boolean checkNaviType(int type) {
		return type == 1
				|| type == 0
				|| type == 2;
	}
	
	private boolean isFrontUp(int type) {
		return type == 1 || type == 2;
	}
	public void updateNaviData(NaviData naviData) {
		// A null packet or a null point is skipped whole, so speed and rotation keep their last
		// values.
		if (naviData == null || naviData.mCarPoint == null) {
			return;
		}
		Point carPt = naviData.mCarPoint;
		// Position first, so setDirection inside setCarRotate uses the new point.
		setCarPoint(carPt);
		setCarRotate(naviData.mCarRotate);
		// Stored last; the relock timer reads it on its next tick.
		speed = naviData.mCurSpeed;
		refresh();
	}
	/**
	 * 获取地图移动类型
	 * @return 地图移动类型 0：锁车模式 1：自由移图
	 */
	public int getMapOperationType() {
		return mMapOperationType;
	}

	/**
	 * 设置地图移动类型
	 * @param type
	 *            0：锁车模式 1：自由移图
	 */
	public void setMapOperationType(int type) {
		// Other values are ignored. Type 1 cancels the countdown and unlocks; type 0 locks at
		// once.
		if (type == 0 || type == 1) {
			mMapOperationType = type;
			if (mMapOperationType == 1) {
				mHandler.removeMessages(MSG_WAITING_FOR_LOCKMAP);
				doLockMap(false);
			} else {
				doLockMap(true);
			}
		}
	}
	
	public void setCarImage(boolean isShow) {
		isDrawCarImage = isShow;
		// Hiding the car hides all four overlays.
		if (!isDrawCarImage) {
			if (mIconArrow != null) {
				mIconArrow.setHidden(true);
			}
			if (mIconShine != null) {
				mIconShine.setHidden(true);
			}
			if (mIconCompass != null) {
				mIconCompass.setHidden(true);
			}
			if (mIconDirection != null) {
				mIconDirection.setHidden(true);
			}
		}
		if (!isShow) {
			// This clears the lock flag directly, so the halo and the listener are not updated
			// here; a later doLockMap(true) counts as a change again.
			isDrawCarBg = isShow;
		} else {
			// Showing again restores only the arrow. The halo, compass and destination icons come
			// back through doLockMap.
			createCarOverlay();
		}
	}
	
	/**
	 * 设置汽车图标路径
	 *
	 * @param iconPath 图标路径
	 */
	public void setCarDrawable(String iconPath) {
		carImagePath = iconPath;
		if (mIconArrow != null) {
			// The old arrow is removed so createCarOverlay builds a new one from the new path. If
			// the car image is off, no arrow is made until it is shown again.
			mNaviMapView.getController().removeOverlay(mIconArrow);
			mIconArrow = null;
		}
		createCarOverlay();
	}
	/**
	 * 设置车标背景路径
	 *
	 * @param iconPath 图标路径
	 */
	public void setCarBgDrawable(String iconPath) {
		carBgImagePath = iconPath;
		
	}
}
