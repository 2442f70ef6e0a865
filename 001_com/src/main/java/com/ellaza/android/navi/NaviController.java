package com.ellaza.android.navi;

import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;

import com.ellaza.android.MPoiObject;
import com.ellaza.android.framework.navi.LicenseMgr;
import com.ellaza.android.framework.navi.MNaviController;
import com.ellaza.android.naviengine.MRouteInfo;
import com.ellaza.android.naviengine.NavigationListener;
import com.ellaza.android.naviengine.ProcessEvent;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navi.TmcSection;

/**
 * Facade that pairs an MNaviController engine with the NaviMapView it draws on; view-only calls go
 * to the map view, everything else is forwarded to the engine.
 */
public class NaviController {
	
	
	/**
	 * Obtained through MNaviController.getInstance, so every NaviController built with it shares
	 * whatever instance that call returns.
	 */
	private MNaviController mNaviController;
	
	//引擎类型:离线
	public static final int OFFLINE_ENGINE = 1; 
	//引擎类型:在线
	public static final int ONLINE_ENGINE = 0;
	//引擎类型:模拟引擎
	public static final int AUTO_ENGINE = 2;

	public static final int NAVITYPE_NORTH_UP = 0;  //正北朝上
	public static final int NAVITYPE_FRONT_UP = 1;  //车头朝上
	public static final int NAVITYPE_FRONT_UP_3D = 2;  //3D车头朝上
	
	//偏好选项：避开收费道路
	public static final int AVOIDROADTYPE_TOLL = 2;
	
	//偏好选项：避开高速
	public static final int AVOIDROADTYPE_HIGHWAY = 1;
	
	//偏好选项：避开渡轮
	public static final int AVOIDROADTYPE_SAILINGROUTE = 4;

	//简洁:不考虑计算公式
	public static final int GUIDANCEMODE_CONCISE = 0; 
	// 标准:通用计算公式
	public static final int GUIDANCEMODE_STANDARD = 1; 
	//安全:高速区间的高速公路被乘2，非高速区间的高速公路被乘4
	public static final int GUIDANCEMODE_SAFE = 2; 
	
	/**
	 * The arguments of the last init call are kept here so that reset and reInit can run init
	 * again with the same values; they stay null until init has been called once.
	 */
	private String tempInitPath;
	private String tempSaveRouteFilename;
	private String tempTtsFilePath;
	private Display tempDisplay;
	private String tempImei;
	private String tempBranch;
	
	/**
	 * Handlers created in the constructor bind to the looper of the constructing thread, so reset,
	 * cleanUp and reInit run their work on that thread, later, not inside the caller.
	 */
	private MHandler mHandler;
	private NHandler nHandler;
	private DHandler dHandler;
	
	/** 
	 * 调试程序时使用，不需要组织混淆。 
	 * 是否开启GPS调试，	true代表开启调试，false代表停止调试，默认是停止调试
	 */
	
	public static boolean isGpsDebug = false; 
	
	/** 
	 * 调试程序时使用，不需要组织混淆。 
	 * 是否开启抓取Log日志，	true代表开启抓取Log日志，false代表停止抓取，默认是停止抓取
	 */
	public static boolean isCatchLog = false; 
	
	
	/*
	 * 调试程序时使用，不需要组织混淆。
	 * 是否开启读取gps文件的数据，true代表开启读取，false代表关闭读取，默认是关闭读取
	 */
	public static boolean isReadGps = false; 
	
	public static final int TYPE_UNKNOWN = 0; //未知类型
	public static final int TYPE_SPEED = 1;//测速
	public static final int TYPE_LIGHT = 2;//红绿灯
	public static final int TYPE_LASER = 4;//测速
	public static final int TYPE_MONITOR = 12;//视频监控
	public static final int TYPE_TOLL_STATION = 15;//收费站
	public static final int TYPE_TUNNEL = 16;//隧道
	public static final int TYPE_SERVICE_AREA = 51;//服务区
	public static final int TYPE_DANGER_ROAD = 132;//危险路段
	
	// 是否通过旧的init方法（不带imei和branch）初始化
	public static boolean isOldInit = false;
	
	private NaviMapView mNaviMapView;
	
	/**
	 * Must be given a laid-out map view: its current width and height are pushed to the engine
	 * here, and the view is kept for every later map call.
	 */
	public NaviController(Context context,NaviMapView mapView){
		mNaviController = MNaviController.getInstance(context,mapView);
		mHandler = new MHandler();
		nHandler = new NHandler();
		dHandler = new DHandler();
        mNaviMapView = mapView;
		// The size is passed only once at construction; a later resize of the view is not
		// forwarded by this constructor.
		mNaviController.setMapWH(mNaviMapView.getMapWidth(),mNaviMapView.getMapHeight());
	}
	
	/**
	 * 获得原生api的NaviController对象实例
	 * @return NaviController    原生api的NaviController对象实例
	 */
	public MNaviController getNaviController() {
		return mNaviController;
	}
	
	/**
	 * 设置引擎类型
	 * @param engineType  0:在线引擎  1:离线引擎  2:模拟引擎
	 * @return void
	 */
	public void setEngineType(int engineType) {
		mNaviController.setEngineType(engineType);
	}
	
	/**
	 * 播放一段文字
	 * @param content  播放的内容
	 * @return void
	 */
	public void playText(final String content) {
		mNaviController.playText(content);
	}
	
	/**
	 * 初始化NaviController方法<br>
	 * <p>
	 * <b>使用前提：</b>在一区（中国大陆地区）初始化此类方法<br>
	 * <b>注意事项：</b>在一区使用单机连网导航，使用此方法初始化;
	 * </p>
	 * @param initPath    初始化导航引擎数据路径
	 * @param saveRouteFilename   保存路线数据路径
	 * @param ttsFilePath   语音数据路径
	 * @param display   导航引擎配置
	 * @param imei  IMEI码
	 * @param branch  发行代码
	 * @return int    返回值
	 */
	public int init(String initPath, String saveRouteFilename, String ttsFilePath,
			Display display, String imei, String branch) {
		// These copies are stored before the engine init runs, so a failed init still leaves them
		// available for a later reset or reInit.
		tempInitPath =initPath;
		tempSaveRouteFilename = saveRouteFilename ;
		tempTtsFilePath = ttsFilePath ;
		tempDisplay = display;
		tempImei = imei;
		tempBranch = branch;
		return mNaviController.init(initPath, saveRouteFilename, ttsFilePath, display, imei, branch);
	}
	
	/**
	 * 初始化NaviController方法，该方法已经不建议再使用，以新的方法代替，请使用NaviController.init(String initPath, String saveRouteFilename, String ttsFilePath,
			Display display, String imei, String branch),需要传入imei和branch
	 * <p>
	 * <b>使用前提：</b>在国外初始化此类方法<br>
	 * <b>注意事项：</b>
	 * </p>
	 * @param initPath    初始化导航引擎数据路径
	 * @param saveRouteFilename   保存路线数据路径
	 * @param ttsFilePath   语音数据路径
	 * @param display   导航引擎配置
	 */
	public int init(String initPath, String saveRouteFilename, String ttsFilePath,
			Display display) {
		// Sets a static flag that is never cleared in this class, so once the four-argument form
		// is used, every later reset also re-runs LicenseMgr.init.
		isOldInit = true;
		// Delegates with null imei and branch, which are then also stored and reused by reset and
		// reInit.
		return init(initPath, saveRouteFilename, ttsFilePath,
				display, null, null);
	}
	
	/**
	 *  在获得真正路线图形之前初始化一下扩展view的大小<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @param width  宽
	 * @param height  高
	 */
	public void initExpandView(int width, int height) {
		mNaviController.initExpandView(width, height);
	}

	/**
	 *  重新设置扩展view的大小<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @param width  宽
	 * @param height  高
	 */
	public void resizeExpandView(int width, int height) {
		mNaviController.resizeExpandView(width, height);
	}

	/**
	 *  设置导航的监听者<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @param listener 导航的监听者
	 * @return
	 */
	public String setNavigationListener(NavigationListener listener) {
		return mNaviController.setNavigationListener(listener);
	}
	
	/**
	 *  取消算路<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b>停止算路调用此方法<br>
	 * </p>
	 */
	public void cancelRouting() {
		mNaviController.cancelRouting();
	}
	
	/**
	 *  保存路线到文件<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @param routeIndex  路线下标
	 * @param fileName  文件名
	 */
	public int saveRouteToFile(int routeIndex, String fileName) {
		return mNaviController.saveRouteToFile(routeIndex, fileName);
	}
	
	/**
	 *  主要处理在模拟时运行的代码<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @param mode  模式
	 * @param message
	 */
	public void onNaviProcessEvent(int mode, ProcessEvent message) {
		mNaviController.onNaviProcessEvent(mode, message);
	}
	
	/**
	 *  移除已设置的导航监听者<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @param key 导航的监听者key
	 */
	public boolean removeNavigationListener(String key) {
		return mNaviController.removeNavigationListener(key);
	}

	/**
	 * 判断是否在真的导航<br>
	 * <p>
	 * <b>使用前提：</b>必须实现介面MNavigationStatusListener<br>
	 * <b>注意事项：</b>实现介面后才能在实现方法中能够使用获取数据的方法<br>
	 * </p>
	 * @return boolean  true：正在真实导航,false：不是在真实导航
	 */
	public boolean isRealNaving() {
		return mNaviController.isRealNaving();
	}
	
	/**
	 *  初始化导航服务<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b>初始化后运行{@link NaviController#removeRouteInfo(boolean)}方法不会删除UI上的路线和小车<br>
	 * </p>
	 */
	public void initRoute() {
		mNaviController.initRoute();
	}
	
	/**
	 * 设置地图中心点
	 * @param pt	地图中心点 
	 * @return void
	 */
	public void setCenter(Point pt){
		mNaviMapView.setCenter(pt);
	}
	
	/**
	 * 缩放到zm级别
	 * @param zm	zoom值
	 * @return void
	 */
	public void zoomTo(int zm){
		mNaviMapView.zoomTo(zm);
	}
	
	/**
	 * 放大zoom一级
	 * @return void
	 */
	public void zoomIn(){
		mNaviMapView.zoomIn();
	}
	
	/**
	 * 缩小zoom一级
	 * @return void
	 */
	public void zoomOut(){
		mNaviMapView.zoomOut();
	}
	
	/**
	 * 获得路线信息类
	 * @return MRouteInfo	路线信息类
	 */
	public MRouteInfo getRouteInfo() {
		return mNaviController.getRouteInfo();
	}
	
	/**
	 * 旋转地图
	 * @param dir	旋转度数
	 * @return void
	 */
	public void setRotate(float dir){
		mNaviMapView.setRotate(dir);
	}
	
	/**
	 * 地图锁屏状态
	 * @param isLock	true:锁屏     false:非锁屏
	 * @return void
	 */
	public void doLockMap(boolean isLock) {
		mNaviMapView.doLockMap(isLock);
	}
	
	/**
	 * 设置地图操作模式
	 * @param operationType	地图模式：NaviMapView.MAPOPERATION_NAVIGATION及NaviMapView.MAPOPERATION_VIEW
	 * @return void
	 */
	public void setMapOperationType(int operationType) {
		
		// While a simulation runs, a requested mode change is dropped silently, both in the engine
		// and in the view, so the two cannot diverge mid-simulation.
		if (!isSimulating()) {
			mNaviController.setMapOperationType(operationType);
			mNaviMapView.setMapOperationType(operationType);
		}
	}

	/**
      * 获取当前屏幕地图模式类型
      * @return int    MapView地图模式类型int值
      */
	public int getMapOperationType(){
		return mNaviMapView.getMapOperationType();
	}
	
	/**
	 * 获得车的位置
	 * @return Point	车的位置
	 */
	public Point getCarPoint(){
		return mNaviMapView.getUiController().getCarPoint();
	}
	
	/**
	 * 是否锁屏状态
	 * @return boolean	true:锁屏     false:非锁屏
	 */
	public boolean isLockMap() {
		return mNaviMapView.getUiController().isLockMap();
	}
	
	/**
	 * 只有在是地图浏览模式下是可以显示的
	 * @param position	箭头位置
	 * @return void
	 */
	public void showArrow(int position){
		// The arrow is applied only in MAPOPERATION_VIEW; in navigation mode the call does
		// nothing.
		if (mNaviMapView.getMapOperationType() == NaviMapView.MAPOPERATION_VIEW) {
			this.setArrow(position);
		}
	}
	
	private void setArrow(int position){
		mNaviMapView.getUiController().setArrow(position);
	}
	
	/**
	 * 清除最后一条路线
	 * @param isDelFile	是否删除路线文件
	 * @return void
	 */
	public void removeRouteInfo(boolean isDelFile) {
		// The drawn route is removed and the view redrawn before the engine drops the route, so
		// the UI no longer shows a route that is gone.
		mNaviMapView.getUiController().removeRoute();
		mNaviMapView.invalidate();
		mNaviController.removeRouteInfo(isDelFile);
		
	}
	
	/**
	 * Same as removeRouteInfo(boolean) with isDelFile true, so the route file is deleted as well.
	 */
	public void removeRouteInfo() {
		mNaviMapView.getUiController().removeRoute();
		mNaviMapView.invalidate();
		mNaviController.removeRouteInfo(true);
	}
	
	/**
	 * 设置语音播报模式
	 * @param speakMode	0:简洁      1:详细    2:静音
	 * @return void
	 */
	public void setSpeakMode(int speakMode){
		mNaviController.setSpeakMode(speakMode);
	}
	
	/**
	 * 接收定位信息
	 * @param loc	定位信息
	 * @param isNavi	true:表示此定位信息是模拟导航发出的定位信息，false:表示正常的gps信号
	 * @return void
	 */
	public void onLocationChanged(Location loc, boolean isNavi){
		mNaviController.onLocationChanged(loc, isNavi);
	}

	/**
	 *  获得导航的显示模式<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @return 路书图，车头向上，车头朝上3D
	 */
	public int getNaviType() {
		return mNaviMapView.getUiController().getNaviType();
	}
	
	public void setNaviType(int naviType) {
		mNaviMapView.getUiController().setNaviType(naviType);
	}
	
	
	/**
	 * 开始模拟导航
	 * @return void
	 */
	public void startSimulation(){
		// Goes through setMapOperationType, which skips the change if a simulation is already
		// running; zoom 13 is then applied before the engine starts simulating.
		setMapOperationType(NaviMapView.MAPOPERATION_NAVIGATION);
		mNaviMapView.zoomTo(13);
		mNaviController.startSimulation();
	}
	
	/**
	 * 是否开始模拟导航
	 * @return boolean	 true:正在模拟导航，false:没有开始模拟导航
	 */
	public boolean isSimulating() {
		return mNaviController.isSimulating();
	}

	/**
	 * 暂停模拟导航
	 * @return void
	 */
	public void pauseSimulation() {
		mNaviController.pauseSimulation();
	}

	/**
	 * 是否暂停了模拟导航
	 * @return boolean	true:暂停，false：没有暂停
	 */
	public boolean isPauseSimulation(){
		return mNaviController.isPauseSimulation();
	}
	
	/**
	 * 继续模拟导航
	 * @return void
	 */
	public void rePlaySimulation(){
		mNaviController.rePlaySimulation();
	}

	/**
	 * 设置模拟导航速度
	 * @param speed	模拟导航速度
	 * @return void
	 */
	public void setSimulationSpeed(float speed) {
		mNaviController.setSimulationSpeed(speed);
	}
	
	/**
	 * 获得模拟导航的速度
	 * @return float	模拟导航速度
	 */
	public float getSimSpeedPosition(){
		return mNaviController.getSimSpeedPosition();
	}
	
	/**
	 * 停止模拟导航
	 * @return void
	 */
	public void stopSimulation() {
		mNaviController.stopSimulation();
	}

	/**
	 * 设置始发地 
	 * @param mpoi	poi点
	 * @return void
	 */
	public void setOrigPoint(MPoiObject mpoi) {
		// A null point is ignored entirely; otherwise the car marker is moved to the point's lon
		// and lat at once, ahead of any routing.
		if (mpoi != null) {
			mNaviController.setOrigPoint(mpoi);
			mNaviMapView.getUiController().setCarPoint(new Point(mpoi.getLon(), mpoi.getLat()));
		}
	}

	/**
	 * 设置目的地
	 * @param mpoi	poi点 
	 * @return void
	 */
	public void setDestPoint(MPoiObject mpoi) {
		mNaviController.setDestPoint(mpoi);
	}

	/**
	 * 开始计算路线 
	 * @param routeAttr	路线属性（时间优先，最短距离等）
	 * @return void
	 */
	public void startRoute(int routeAttr) {
		mNaviController.startRoute(routeAttr);
	}

	/**
	 * 开始路线 
	 * @param routeAttr	路线属性
	 * @return void
	 */
	public void noPlayStartRoute(int routeAttr) {
		// Switches to view mode first; as with startSimulation, this is skipped while a simulation
		// is running.
		setMapOperationType(NaviMapView.MAPOPERATION_VIEW);
		mNaviController.noPlayStartRoute(routeAttr);
	}

	/**
	 * 是否存在路线
	 * @return boolean	true存在,false不存在
	 */
	public boolean isRouteExist() {
		return mNaviController.isRouteExist();
	}
	
	/**
	 * 销毁地图
	 * @return void 
	 */
	public void destroy(){
		mNaviController.destroy();
	}
	
	/**
	 * 播放当前指令 
	 * @return void
	 */
	public void playCurrent(){
		mNaviController.playCurrent();
	}

	/**
	 * 设置车是否显示
	 * @param isShow	true显示，false不显示
	 * @return void
	 */
	public void setCarImage(boolean isShow) {
		mNaviMapView.getUiController().setCarImage(isShow);
	}
	
	/**
	 * 设置是否播报道路信息
	 * @param playRoad	播报高架信息 true:播报，false：不播报
	 * @return void
	 */
	public void setPlayRoad(boolean playRoad){
		mNaviController.setPlayRoad(playRoad);
	}
	
	/**
	 * 获得版本信息
	 * @return String   版本信息
	 */
	public String getEngineVersion(){
		return  mNaviController.getEngineVersion();
	}

	/**
	 * 获得路径	文件名。(返回路径+文件名)
	 * @return String 路径
	 */
	public String getRouteFileName() {
		return mNaviController.getRouteFileName();
	}
	
	/**
	 * 重置
	 * @return void
	 */
	public void reset() {
		// Posts to MHandler, which destroys the engine and initialises it again with the stored
		// arguments; the method returns before that work is done.
		mHandler.sendEmptyMessage(0);
	}
	
	/**
	 * 重置	(车机)
	 * @return void
	 */
	public void cleanUp() {
		// Posts to DHandler, which calls reloadDestroy on the engine; asynchronous like reset.
		dHandler.sendEmptyMessage(0);
	}
	
	/**
	 * 初始化 重置(车机) 实际执行的操作
	 * @return void
	 */
	public void reInit(){
		// Posts to NHandler, which re-runs init with the stored arguments without destroying
		// first.
		nHandler.sendEmptyMessage(0);
	}
	
	/**
	 * 获得离线保存路线的路径
	 * @return String 路径
	 */
	public String getOfflineFile(){
		// Returns the same value as getOnlineFile and getRouteFileName; the engine type does not
		// select a different path here.
		return mNaviController.getRouteFileName();
	}
	
	/**
	 * 获得在线保存路线的路径
	 * @return String 路径
	 */
	public String getOnlineFile(){
		return mNaviController.getRouteFileName();
	}

	/**
	 * 导航引擎开启日志输出<br>
	 * <p>
	 * <b>使用前提：</b>此方法必须在引擎执行init前调用<br>
	 * <b>注意事项：</b>取代之前enableDebug方法<br>
	 * </p>
	 * @param isIn true日志引擎调试开启，否则关闭
	 * @return
	 */
	public void enableDebug(boolean isIn) {
		mNaviController.enableDebug(isIn);
		
	}
	
	/**
	 * 获得引擎类型
	 * @return int 0:在线引擎  1:离线引擎  2:模拟引擎
	 */
	public int getEngineType(){
		return mNaviController.getEngineType();
	}
	
	/**
	 * 开启或者关闭模拟电子眼模式<br>
	 * <p>
	 * <b>使用前提：</b>如果不是模拟就没有效果<br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @param isIn {true:开启，false:关闭}
	 */
	public void enableMonitor(boolean isIn){
		mNaviController.enableMonitor(isIn);
	}
	
	/**
	 * 开启或者关闭无路段情况下警报<br>
	 * <p>
	 * <b>使用前提：</b>没有效果 <br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @param isIn {true:开启，false:关闭}
	 */
	public void enableNoRoutePlay(boolean isIn){
		mNaviController.enableNoRoutePlay(isIn);
	}
	
	/**
	 *  清除导航绘制的东西（主要为了关闭transView的添加view）<br>
	 * <p>
	 * <b>使用前提：</b>NaviView被destory后运行此方法初始化<br>
	 * <b>注意事项：</b><br>
	 * </p>
	 */
	public void cleanExpandView() {
		mNaviController.cleanExpandView();
	}

	/**
	 *  设置定位服务提供的状态变化<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @param provider 定位服务的名称
	 * @param status 状态
	 * @param extras 附加消息
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {
		mNaviController.onStatusChanged(provider, status, extras);
	}

	/**
	 *  添加偏好选项<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @param type {@link #AVOIDROADTYPE_HIGHWAY},{@link #AVOIDROADTYPE_TOLL},{@link #AVOIDROADTYPE_SAILINGROUTE}
	 */
	public void addAvoidRoadType(int type) {
		mNaviController.addAvoidRoadType(type);
	}
	
	/**
	 *  清除所有偏好选项<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 */
	public void removeAllAvoidRoadType() {
		mNaviController.removeAvoidRoadType();
	}

	/**
	 *  移除某个偏好选项<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @param type {@link #AVOIDROADTYPE_HIGHWAY},{@link #AVOIDROADTYPE_TOLL},{@link #AVOIDROADTYPE_SAILINGROUTE}
	 */
	public void removeAvoidRoadType(int type) {
		mNaviController.removeAvoidRoadType(type);
	}

	/**
	 *  判断是否有某个偏好选项<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @param type {@link #AVOIDROADTYPE_HIGHWAY},{@link #AVOIDROADTYPE_TOLL},{@link #AVOIDROADTYPE_SAILINGROUTE}
	 * @return
	 */
	public boolean isAvoidRoadType(int type) {
		return mNaviController.isAvoidRoadType(type);
	}

	/**
	 *  是否开启播音<br>
	 * <p>
	 * <b>使用前提：</b>没有效果<br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @param enable
	 */
	public void enableSound(boolean enable) {
		mNaviController.enableSound(enable);
	}
	
	/**
	 * 判断是否打开声音
	 * @return boolean  true播音开启，否则关闭
	 */
	public boolean isEnableSound() {
		return mNaviController.isEnableSound();
	}
	
	
	public void disableOfflineCameraData() {
		mNaviController.disableOfflineCameraData();
	}

	/**
	 * 	判断是否正在播音<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @return boolean  true：正播音中
	 */
	public boolean isPlaying() {
		// Reads the static NaviSpeaker state rather than the engine instance.
		return NaviSpeaker.isPlaying();
	}
	
	/**
	 * 添加途径点
	 * @param mpoi	途径点
	 * @return boolean
	 */
	public boolean addWayPoint(MPoiObject mpoi){
		return mNaviController.addWayPoint(mpoi);
	}
	
	/**
	 * 获得途径点个数
	 * @return int	途径点个数
	 */
	public int getWayPointNumber() {
		return mNaviController.getWayPointNumber();
	}

	/**
	 * 根据index，删除途径点
	 * @param index	第index个途径点
	 * @return boolean	true：删除后路线成功，false：删除后路线失败
	 */
	public boolean removeWayPoint(int index) {
		return mNaviController.removeWayPoint(index);
	}
	
	/**
	 * 删除所有途径点
	 * @return void
	 */
	public void removeAllWayPoint() {
		mNaviController.removeAllWayPoint();
	}

	/**
	 * 设置index处的途径点
	 * @param index	第index个途径点
	 * @param point	点
	 * @return void
	 */
	public void setWayPoint(int index, MPoiObject point){
		mNaviController.setWayPoint(index, point);
	}
	
	/**
	 * 得到路线数据
	 * @param maxCount
	 * @return
	 */
	public TmcSection[] getTmcSections(int maxCount) {
		return mNaviController.getTmcSections(maxCount);
	}
	
	/**
	 * 更新路况
	 * @param enable
	 * @return
	 */
	public void enableTrafficMode(boolean enable) {
		mNaviController.enableTrafficMode(enable);
	}
	
	
	/**
	 * 得到路况
	 * @return
	 */
	public boolean getTrafficMode(){
		return mNaviController.getTrafficMode();
	}
	
	/**
	 * 设置当前选中路线
	 * @param routeIndex
	 */
	public void takeRoute(int routeIndex) {
		mNaviController.takeRoute(routeIndex);
	}

	public MRouteInfo[] getRouteInfos() {
		return mNaviController.getRouteInfos();
	}
	
	public void setMultipleRoute(final boolean isMultipleRoute) {
		mNaviController.setMultipleRoute(isMultipleRoute);
	}
	
	/**
	 * 获取坐标所在的城市
	 * @param p
	 * @return
	 */
	public String getCityByPoint(Point p){
		// Level 8 is passed straight to WorldManager.getRegionNameByPosition.
		return WorldManager.getInstance().getRegionNameByPosition(p, 8);
	}
	
	
	/**
	 *  根据一个点获取所在哪个县级市，县，区<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @param point 坐标点
	 * @return 省,市名称
	 */
    public String getRegionByPoint(Point point) {
		return WorldManager.getInstance().getCompleteRegionName(point, 1);
	}
	
	public void setGpsCollect(boolean isGpsCollect) {
		mNaviController.setGpsCollect(isGpsCollect);
	}
	
	
	public void selectRoad(int index) {
		mNaviController.selectRoad(index);
	}
	
	/**
	 *  保存当前路线数据结束点的名称<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @return
	 */
	public String getSaveRouteEndName(){
		return mNaviController.getSaveRouteEndName();
	}

	/**
	 *  暂停真实导航<br>
	 * <p>
	 * <b>使用前提：</b>必须在真实导航下使用此方法，否则报错<br>
	 * <b>注意事项：</b><br>
	 * </p>
	 */
	public void pauseNavi() {
		mNaviController.pauseNavi();
	}

	/**
	 *  真实导航是否已经暂停<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @return true已经暂停
	 */
	public boolean isNaviPaused() {
		return mNaviController.isNaviPaused();
	}

	/**
	 *  继续真实导航<br>
	 * <p>
	 * <b>使用前提：</b>如果没有暂停，执行此函数报错<br>
	 * <b>注意事项：</b><br>
	 * </p>
	 */
	public void resumeNavi() {
		mNaviController.resumeNavi();
	}
	
	/**
	 * 导航时使用，获取当前路线是否包含收费站
	 * @return boolean 	true：表示包含，false:表示不包含
	 */
	public boolean isCurrentRouteHasToll() {
		return mNaviController.isCurrentRouteHasToll();
	}
	
	/**
	 * 获得数据包中语音的描述信息的数组
	 * @return TTSRoleDescription[]    语音的描述信息的数组
	 */
	public TTSRoleDescription[] getTTSRoleDescription(){
		return mNaviController.getTTSRoleDescription();
	}
	
	/**
	 * 设置使用语音的信息
	 * @param ttsRoleDescription	语音信息
	 * @return void
	 */
	public void setTTSRole(TTSRoleDescription ttsRoleDescription){
		mNaviController.setTTSRole(ttsRoleDescription);
	}
	
	/**
	 * 获得当前正在使用的语音信息的描述
	 * @return TTSRoleDescription	TTSRoleDescription类
	 */
	public TTSRoleDescription getTTStRole(){
		return mNaviController.getTTStRole();
	}
	
	/**
	 * 设置上次搜索的出发点
	 * @param point	上次搜索的出发点
	 * @param isInitWork	是否需要初始化
	 * @return void
	 */
	public void setLastOrigPoint(MPoiObject point, boolean isInitWork){
		mNaviController.setLastOrigPoint(point, isInitWork);
	}
	
	/**
	 * 获得最后搜索的出发点
	 * @return MPoiObjec	最后搜索的出发点
	 */
	public MPoiObject getLastOrigPoint(){
		return mNaviController.getLastOrigPoint();
	}
	
	/**
	 * 保存当前路线数据的起点名称<br>
	 * <p>
	 * <b>使用前提：</b><br>
	 * <b>注意事项：</b><br>
	 * </p>
	 * @return
	 */
	public void saveLastOrigPoint(){
		mNaviController.saveLastOrigPoint();
	}
	
	/**
	 * 获取四大服务的结果集
	 * @return String[]	四大服务的结果集,当以下五大描述都不为空时,才会返回
	 * 						data第一个值的经度<br>
	 * 						data第一个值的纬度<br>
	 * 						data第一个值的名称<br>
	 * 						data第一个值的距离<br>
	 * 						data第一个值的地址<br>
	 * 最多返回12组
	 */
	public String[] getFourServicesAllBrands(){
		return mNaviController.getFourServicesAllBrands();
	}
	
	
	/**
	 * 根据不同的选项进行四大服务的查找
	 * @param pt	当前的点位置
	 * @param cityId	城市Id
	 * @param brand	品牌
	 * @param searchWay	true:周边查找，false:城市查找
	 */
	public int searchFourServicesByBrands(Point pt, int cityId, String brand, boolean searchWay){
		return mNaviController.searchFourServicesByBrands(pt, cityId, brand, searchWay);
	}
	
	/**
	 * 根据四大服务中的品牌查询结果
	 * @param startIndex 起始下标
	 * @param offset    结束下标
	 * @return MPoiObject[]    四大服务中的品牌查询结果
	 */
	public MPoiObject[] getFourServicesResult(int startIndex, int offset){
		return mNaviController.getFourServicesResult(startIndex, offset);
	}
	
	/**
	 * 获得点所在城市的ID
	 * @param pt	当前点
	 * @return int	城市ID
	 */
	public int getCityIdByPosition(Point pt) {
		return WorldManager.getInstance().getPedIdByPosition(pt);
	}
	
	/**
	 * 根据城市ID获得城市的名称
	 * @param cityId	城市ID
	 * @return String	城市名称
	 */
	public String getCityNameById(int cityId){
		// A new WmrObject is built on each call and only its chsName field is read.
		WmrObject wmr = new WmrObject(cityId);
		return wmr.chsName;
	}
	
	/**
	 * 设置GPS是否连通
	 * @param isConnected	true表示GPS连通，false:GPS没有连通
	 * @return void
	 */
	public void setGpsConnected(boolean isConnected) {
		mNaviController.setGpsConnected(isConnected);
	}
	
    /**
     *  InnerHandleMessage 消息处理内部子类	
     */
    class MHandler extends Handler{

    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Destroy must come before init so the engine is not initialised twice over live
    		// state; the stored arguments are reused, and are null if init was never called.
    		mNaviController.destroy();
    		mNaviController.init(tempInitPath, tempSaveRouteFilename, tempTtsFilePath, tempDisplay, tempImei, tempBranch);
    		// Only after the four-argument init, which gave the engine no imei, is the licence set
    		// up again from LicenseMgr's saved imei and branch, and only when that imei is
    		// non-empty.
    		if(isOldInit) {
    			if (LicenseMgr.tempImei != null && LicenseMgr.tempImei.length() > 0) {
    				LicenseMgr.init(LicenseMgr.tempImei, LicenseMgr.tempBranch);
    			}
    		}
    	}
    	
    }
    
    
    class DHandler extends Handler{

    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		mNaviController.reloadDestroy();
    	}
    	
    }
    
	/**
     *  InnerHandleMessage 消息处理内部子类	
     */
    class NHandler extends Handler{

    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Re-runs init without a prior destroy and without the LicenseMgr step that MHandler
    		// takes.
    		mNaviController.init(tempInitPath, tempSaveRouteFilename, tempTtsFilePath, tempDisplay, tempImei, tempBranch);
    	}
    	
    }

}
