/*
 * Defines shared constants and a few mutable static fields that other classes read directly; the
 * class has no methods and no instance state. The constants fall into boolean switches, uppercase
 * setting keys, a default map point, fully qualified activity class names, and many groups of
 * event strings in which a lowercase id such as "route_event" is followed by the labels that
 * belong with it. Four fields are not final (screenWidth, screenHigth, isOneKeyNavi and
 * poiObject). They act as process-wide shared state: whatever one class writes, every other class
 * then reads.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

public class Config {
	/**
	 * A static final boolean set to a literal is a compile-time constant. Blocks guarded by it can
	 * be left out at compile time, and its value is copied into the classes that use it. The same
	 * holds for every String constant here built only from literals. After changing any of them,
	 * recompile the classes that refer to it, or they keep the old value.
	 */
	public static final boolean DEBUG = false;
	
	public static final boolean DEBUG_UMENG = false;
	/**
	 * VT holds the text "0", not a number. Comparisons must use equals and parsing must be
	 * explicit.
	 */
	public static final String VT = "0";
	/**
	 * The string value, not the field name, is the key. Code that looks a setting up by the old
	 * text stops matching if a value is edited. Values must also stay distinct from one another or
	 * two settings would share a key.
	 */
	public static final String isFirstEnterRecorder = "ISFIRSTENTERRECORDER";
	public static final String settingAutoRecording = "SETTINGAUTORECORDING";
	public static final String settingEmergencyRecording = "SETTINGEMERGENCYRECORDING";
	public static final String settingSoundRecording = "SETTINGSOUNDRECORDING";
	public static final String settingStopRecording = "SETTINGSTOPRECORDING";
	public static final String settingLoopRecording = "SETTINGLOOPRECORDING";
	/**
	 * The value is "SETTINGWEATHER", shorter than the field name suggests. Anything that reads
	 * this setting by its literal text must use exactly that string.
	 */
	public static final String settingWeatherPlayKey = "SETTINGWEATHER";
	public static final String settingGpsTrace = "SETTINGGPSTRACE";
	public static final String voicePlayTypeKey = "VOICEPLAYTYPEKEY";
	public static final String naviPlayTypeKey = "NAVIPLAYTYPEKEY";
	/**
	 * The value starts with "ENABLE" while the field name does not. As with the other keys, only
	 * the value matters for matching.
	 */
	public static final String noRoutePlayStateKey = "ENABLENOROUTEPLAYSTATE";
	/**
	 * final fixes only the reference. android.graphics.Point exposes public x and y fields, so
	 * this single object is shared by every reader. Copy it before changing coordinates, or the
	 * default changes for the whole process. The two numbers are used exactly as written here,
	 * with no scaling applied in this class.
	 */
	public static final android.graphics.Point MAP_CENTER = new android.graphics.Point(11639750, 3990850);

	/**
	 * These two fields start at 0 and nothing in this class assigns them. Any reader that runs
	 * before another class sets them gets 0, which matters if the value is used as a divisor or a
	 * size.
	 */
	public static int screenWidth = 0;
	public static int screenHigth = 0;
	
	/**
	 * This and isShowNewFeature are constant true. Like DEBUG, they are copied into the classes
	 * that use them.
	 */
	public static final boolean isAllUseRainBowBus = true;
	
	public static final boolean isShowNewFeature = true;

	/**
	 * A plain static flag that starts false. Once set, it stays set for the life of the process
	 * until some code resets it, so it survives across screens.
	 */
	public static boolean isOneKeyNavi = false;//标记为一键导航
	
	/**
	 * A shared, nullable POI slot that starts null. It is a single reference for the whole
	 * process, so a later write replaces what an earlier writer left. Readers must handle null and
	 * should not assume it still holds the object they expect.
	 */
	public static POIObject poiObject = null;
	
	/**
	 * The trailing dot matters. Each name below is this prefix plus a simple class name, for
	 * example PACKAGE_NAME + "SearchActivity" gives
	 * "com.ellaza.yijia.android.mapbarmap.SearchActivity". Dropping the dot would produce a class
	 * name that cannot be found.
	 */
	private static final String PACKAGE_NAME = "com.ellaza.yijia.android.mapbarmap.";
	
	/**
	 * Each activity name is a compile-time constant string, not a class reference. If a class is
	 * renamed or moved, the compiler reports nothing; the mismatch only shows when the name is
	 * resolved at run time.
	 */
	public static final String MAP_NAVI_FIRST_ACTIVITY = PACKAGE_NAME
			+ "MapNaviFirstActivity";
	
	public static final String SEARCH_RESULT_ACTIVITY = PACKAGE_NAME
			+ "SearchResultActivity";

	public static final String SEARCH_ACTIVITY = PACKAGE_NAME
			+ "SearchActivity";
	
	public static final String SYSTEMSETTING_ACTIVITY = PACKAGE_NAME
			+ "SystemSettingActivity";

	public static final String POI_DETAIL_ACTIVITY = PACKAGE_NAME
			+ "POIDetailActivity";

	public static final String HISTORY_ACTIVITY = PACKAGE_NAME
			+ "HistoryActivity";

	public static final String FAVORITE_EDIT_ACTIVITY = PACKAGE_NAME
			+ "FavoriteEditActivity";

	public static final String HELPINFO_ACTIVITY = PACKAGE_NAME
			+ "HelpInfoActivity";

	public static final String OFTENADDRESS_ACTIVITY = PACKAGE_NAME
			+ "OftenAddressActivity";

	public static final String OPTION_ACTIVITY = PACKAGE_NAME
			+ "OptionActivity";

	public static final String MAP_NAVIROUTE_ACTIVITY = PACKAGE_NAME
			+ "MapNaviRouteActivity";

	/**
	 * The value ends in "VirtualActivity", not "VirtualNaviActivity". Only the value has to match
	 * the real class name.
	 */
	public static final String VIRTUAL_NAVI_ACTIVITY = PACKAGE_NAME
			+ "VirtualActivity";

	public static final String ROUTE_DETAIL_ACTIVITY = PACKAGE_NAME
			+ "RouteDetailActivity";

	public static final String BUS_ROUTE_ACTIVITY = PACKAGE_NAME
			+ "BusRouteActivity";

	/**
	 * The value ends in "NaviSimulatActivity", spelled as in the field name.
	 */
	public static final String NAVI_SIMULAT_ACTIVITY = PACKAGE_NAME
			+ "NaviSimulatActivity";

	public static final String ROUTE_ACTIVITY = PACKAGE_NAME
			+ "RouteActivity";

	public static final String AUTOVOICE_ACTIVITY = PACKAGE_NAME
			+ "AutoVoiceActivity";
	public static final String GODVIEW_ACTIVITY = PACKAGE_NAME
			+ "GodViewActivity";
	public static final String NEARBY_ACTIVITY = PACKAGE_NAME
			+ "NearbyActivity";
	public static final String RSFMANAGE_ACTIVITY = PACKAGE_NAME
			+ "RsfManageActivity";
	
	/**
	 * This one sits in a subpackage, giving
	 * "com.ellaza.yijia.android.mapbarmap.user.FeedbackActivity". The "user." part is required.
	 */
	public static final String FEEDBACK_ACTIVITY = PACKAGE_NAME
			+ "user.FeedbackActivity";
	
	
	/**
	 * Here the pattern used through the rest of the class begins: a lowercase id ending in
	 * "_event", then labels written as readable Chinese text. Labels within a group often share a
	 * leading text, which identifies the screen or feature they belong to.
	 */
	public static final String CITY_EVENT = "city_event";
	public static final String CITY_LABEL = "进入城市列表";	
	public static final String SEARCH_CITY_LABEL = "城市搜索";
	public static final String HISTORY_CITY_LABEL = "城市历史";
	public static final String LETTER_CITY_LABEL = "按字母搜索城市";
	/** 城市切换*/
	public static final String CITY_CHANGE = "城市切换";
	public static final String CHANGE_CITY = "工具-城市切换";
	/**
	 * Unlike the labels, this id is camelCase and has no "_event" suffix. Its label ends in a
	 * full-width colon "：", which is a different character from the ASCII ":" used in the payment
	 * result labels below.
	 */
	public static final String FIRST_CITY_ANALYSIS = "firstCityAnalysis";
	public static final String FIRST_CITY_ANALYSIS_LABLE = "首次定位城市：";
	
	/**
	 * The value is "gold_choice", which does not follow the field name. Match on the value.
	 */
	public static final String GOD_CHOICE = "gold_choice";
	/**
	 * The six private strings are reachable from other classes only through GOD_NUM.
	 */
	private static final String GOD_ONE_EVENT = "如来";
	private static final String GOD_TWO_EVENT = "财神";
	private static final String GOD_THREE_EVENT = "观音";
	private static final String GOD_FOUR_EVENT = "志玲";
	private static final String GOD_FIVE_EVENT = "人民币";
	private static final String GOD_SIX_EVENT = "机器人";
	public static final String GOD_SHAKE_EVENT = "请神摇晃事件";
	public static final String GOD_PLEASE_EVENT = "god_please_event";
	
	/**
	 * The order of entries fixes each index. GOD_NUM[0] is GOD_ONE_EVENT and GOD_NUM[3] is
	 * GOD_FOUR_EVENT; length is 6, so an index of 6 or below 0 throws
	 * ArrayIndexOutOfBoundsException. final stops only reassignment of the array, so any class can
	 * still overwrite an element for everyone. Reordering entries changes what every stored or
	 * computed index refers to.
	 */
	public static final String[] GOD_NUM = {GOD_ONE_EVENT, GOD_TWO_EVENT, GOD_THREE_EVENT, GOD_FOUR_EVENT, GOD_FIVE_EVENT, GOD_SIX_EVENT };
	
	/**
	 * Lowercase id with a "_setting" suffix rather than "_event".
	 */
	public static final String CAMERABROADCAST_CHOICE = "camerabroadcast_setting";
	
	public static final String DATAMANAGE_EVENT="datamanage_event";
	public static final String CLICK_ACTIVITY_BUTTON_ON_MAP="在地图点击活动按钮";
	public static final String CLICK_DATA="点击数据";
	public static final String CLICK_NEARBY="点击周边";
	public static final String CLICK_MORE="点击更多";
	public static final String CLICK_ROUTE="点击路线";
	public static final String CLICK_SEARCH="点击搜索";
	public static final String CLICK_TOP_SEARCH="点击顶部搜索";

	public static final String EDRIVE_EVENT = "edrive_event";
	
	/**
	 * All six hot-type labels begin with the same text as SEARCH_EVENT_HOTTYPE_TAB, "热门类型". A
	 * startsWith test against that tab label therefore matches all six of them as well as the tab
	 * label itself.
	 */
	public static final String HOT_GASSTATION_LABEL="热门类型加油站";
	public static final String HOT_HOTEL_LABEL="热门类型宾馆";
	public static final String HOT_ATTRACTIONS_LABEL="热门类型景点";
	public static final String HOT_BANK_LABEL="热门类型银行";
	public static final String HOT_RESTAURANT_LABEL="热门类型餐馆";
	public static final String HOT_SUPERMARKET_LABEL="热门类型超市";
	
	public static final String USE_AUTO_START_PNG_LABEL="使用自动更新启动页";
	
	public static final String SEARCH_EVENT = "search_event";
	public static final String SEARCH_EVENT_HOTTYPE_TAB = "热门类型";
	public static final String SEARCH_EVENT_HISTORY_TAB = "历史搜索";
	public static final String SEARCH_EVENT_MARK_TAB = "历史标记";
	
	public static final String SPEAK_LABLE = "点击语言搜索按钮";
	
	public static final String LARGE_IMG = "POI详情放大照片";
	
	//nearby_event
	public static final String NEARBY_EVENT = "nearby_event";
	public static final String NEARBY_SEARCHKEYWORD_LABEL="周边关键字查询";
	
	//route_event
	public static final String ROUTE_EVENT = "route_event";
	public static final String ROUTE_SEARCH_WALK_LABLE="查询步行方案";
	public static final String ROUTE_SEARCH_BUS_LABLE="查询公交方案";
	public static final String ROUTE_SEARCH_CAR_LABLE="查询驾车方案";
	public static final String ROUTE_CAR_NAVI_LABLE="线路进入驾车导航";
	public static final String POIDETAIL_NAVI_LABLE="POI详情进入导航";
	public static final String NAVI_SEARCH_HISTORY_LABLE="搜索-历史标识点-开始导航";
	public static final String NAVI_SEARCH_RESULT_LABLE="搜索结果-开始导航";
	public static final String ROUTE_EXCHANGE="互换起终点";
	public static final String ROUTE_MORE_HISTORY_LABLE="更多输入历史目的地";
	public static final String ROUTE_MORE_MAP_LABLE="更多输入图上选择";
	public static final String ROUTE_MORE_MYFAVORITE_LABLE="更多输入我的收藏";
	public static final String ROUTE_MORE_MYPOSITION_LABLE="更多输入我的位置";
	public static final String ROUTE_MORE_OFTENADDRESS_LABLE="更多输入常用地址";
	public static final String ROUTE_SUGGRESS_WAY="驾车路线-路线方案-系统推荐";
	public static final String ROUTE_FASTEST_WAY="驾车路线-路线方案-更快到达";
	public static final String ROUTE_SHORTER_WAY="驾车路线-路线方案-更短路线";
	public static final String ROUTE_NO_HIGHWAY="驾车路线-路线方案-避让高速";
	public static final String ROUTE_NO_TOLLWAY="驾车路线-路线方案-避让收费";
	public static final String ROUTE_NO_SAILINGWAY="驾车路线-路线方案-避让轮渡";
	
	public static final String USER_EVENT = "user_event";
	/**
	 * The user and purchase labels that follow have no separator structure. Each is a whole phrase
	 * and is told apart only by exact equality.
	 */
	public static final String USER_REGISTER_SUCCEED = "图吧用户注册成功";
	public static final String USER_SYNCHRO_SUCCEED = "图吧用户云收藏同步成功";
	public static final String USER_SYNCHRO_FAILURE = "图吧用户云收藏同步失败";
	public static final String FREE_INTEGRAL_LABLE = "免费积分";
	public static final String GOTO_BUYDATDA_LABLE = "进入数据购买页面";
	public static final String PAYBY_INTEGRAL_LABLE = "免费积分换购";
	public static final String PAYBY_MOBILE_LABLE = "手机话费支付";
	public static final String PAYBY_NET_LABLE = "网站支付购买";
	public static final String PAYBY_TELCOM_LABLE = "电信话费支付";
	public static final String PAYBY_UNION_LABLE = "银联支付购买";
	public static final String PAYBY_YEEPAY_LABLE = "充值卡支付购买";
	public static final String PAYBY_TEL_LABLE = "手机支付购买";
	public static final String PAYBY_TEL_LICENSE_FAIL_LABLE = "手机支付授权失败";
	public static final String PAYBY_TEL_LICENSE_RETRY_LABLE = "手机支付自动重新获取授权";
	public static final String PAYBY_TEL_LICENSE_RETRY_BUTTON = "手机支付获取授权重试操作";
	public static final String PAYBY_TEL_SUCC_LABLE = "手机支付购买成功";
	public static final String PAYBY_TEL_FAIL_LABLE = "手机支付购买失败";
	
	public static final String BUY_VIPDATA_LABLE = "购买专业版本数据";
	public static final String BUY_OTHER_EYEDATE_LABLE = "购买特色数据电子眼";
	public static final String DOWNLOAD_MAP_LABLE = "地图下载";
	public static final String DOWNLOAD_FREE_LABLE = "开始下载免费普通数据";
	public static final String DOWNLOAD_CHINA_FREE_LABLE = "下载全国免费数据";
	public static final String DOWNLOAD_FEATURE_LABLE = "特色数据";
	
	// 支付宝支付结果
	public static final String ALIPAY_RESULT_SUCCESS = "支付宝:操作成功";
	/**
	 * Each result label is a channel prefix, an ASCII colon and then the outcome. Every label in
	 * this group shares the text before the colon, so splitting at the first ":" gives the channel
	 * and the outcome. The mobile-fee and telecom-fee groups below follow the same form with their
	 * own prefixes.
	 */
	public static final String ALIPAY_RESULT_SYSTEM_EXCEPTION = "支付宝:系统异常";
	public static final String ALIPAY_RESULT_FORMAT_ERROR = "支付宝:数据格式不正确";
	public static final String ALIPAY_RESULT_REJECT_PAY = "支付宝:该用户绑定的支付宝账户被冻结或不允许支付";
	public static final String ALIPAY_RESULT_RELEASE_BIND = "支付宝:该用户已接触绑定";
	public static final String ALIPAY_RESULT_REBIND = "支付宝:重新绑定账号";
	public static final String ALIPAY_RESULT_UPGRADE = "支付宝:支付服务正在进行升级操作";
	public static final String ALIPAY_RESULT_SERVER_BUSY = "支付宝:服务器繁忙";
	public static final String ALIPAY_RESULT_CANCEL = "支付宝:用户中途取消支付操作";
	public static final String ALIPAY_RESULT_FAIL = "支付宝:订单支付失败";
	public static final String ALIPAY_RESULT_NET_FAILURE = "支付宝:联网失败或没有网络";
	public static final String ALIPAY_RESULT_DIALOG_CANCEL = "支付宝:价格提示框选择取消";
	
	// 手机话费支付结果
	public static final String MOBILE_RESULT_SUCCESS = "手机话费:支付成功";
	public static final String MOBILE_RESULT_FAIL = "手机话费:支付失败或取消";
	public static final String MOBILE_RESULT_CARD_NOEXIST = "手机话费:无SIM卡";
	public static final String MOBILE_RESULT_CARD_INVALID = "手机话费:非移动卡";
	public static final String MOBILE_RESULT_PLUGIN_CANCEL = "手机话费:取消安装插件";
	public static final String MOBILE_RESULT_PLUGIN_UPDATE_CANCEL = "手机话费:取消升级插件";
	public static final String MOBILE_RESULT_SERVER_BUSY = "手机话费:服务器繁忙";
	public static final String MOBILE_RESULT_NET_FAILURE = "手机话费:联网失败或没有网络";
	public static final String MOBILE_RESULT_DIALOG_CANCEL = "手机话费:价钱提示框选择取消";
	
	// 电信话费支付结果
	public static final String TELCOM_RESULT_CARD_NOEXIST = "电信话费:无SIM卡";
	public static final String TELCOM_RESULT_CARD_INVALID = "电信话费:非电信卡";
	public static final String TELCOM_RESULT_SERVER_BUSY = "电信话费:服务器繁忙";
	public static final String TELCOM_RESULT_NET_FAILURE = "电信话费:联网失败或没有网络";
	public static final String TELCOM_RESULT_DIALOG_OK = "电信话费:提示框选择确认";
	public static final String TELCOM_RESULT_DIALOG_CANCEL = "电信话费:提示框选择取消";
	
	// 包月
	public static final String MONTHLY_PAY = "包月-全国数据-包月购买";
	/**
	 * These labels are paths joined with "-". MONTHLY_PAY_MAIN_PHONE, "包月-本机号码付费", is a prefix of
	 * both MONTHLY_PAY_MAIN_PHONE_CHECK_LICENSE and MONTHLY_PAY_OUTO_SENDSMS, so a prefix match on
	 * it also matches those two. Use exact equality to tell them apart.
	 */
	public static final String MONTHLY_PAY_CHECK_LICENSE = "包月-全国数据-检查数据权限";
	public static final String MONTHLY_PAY_MAIN_PHONE = "包月-本机号码付费";
	public static final String MONTHLY_PAY_MAIN_PHONE_CHECK_LICENSE = "包月-本机号码付费-检查数据权限";
	public static final String MONTHLY_PAY_OUTO_SENDSMS = "包月-本机号码付费-自动发短信";
	public static final String MONTHLY_PAY_OTHER_PHONE = "包月-其他号码付费";
	public static final String MONTHLY_PAY_OTHER_PHONE_CHECK_LICENSE = "包月-其它号码付费-检查数据权限";
	public static final String MONTHLY_PAY_FAIL = "包月-订单未支付成功";
	
	// 增强版电子眼
	public static final String ELEEYE_DATAVIEW_BUTTON = "数据页面---增强版电子眼按钮";
	public static final String ELEEYE_DOWNLOAD_BUTTON = "数据详情页面---立即下载按钮（增强版电子眼）";
	public static final String ELEEYE_PAY_ALIPAY = "增强版电子眼页面---手机支付宝购买";
	public static final String ELEEYE_PAY_MOBILE = "增强版电子眼页面---移动手机话费支付";
	public static final String ELEEYE_PAY_TELCOM = "增强版电子眼页面---电信手机话费支付";
	public static final String ELEEYE_PAY_UNIONPAY = "增强版电子眼页面---银联在线支付";
	public static final String ELEEYE_PAY_YEEPAY = "增强版电子眼页面---手机充值卡支付";
	
	public static final String REGISTER_SUCC_LABLE = "激活成功";
	public static final String REGISTER_FAIL_LABLE = "激活失败";
	public static final String GOTO_REGISTER_LABLE = "激活";
	
	//NAVILABLE
	public static final String NAVI_EVENT = "navi_event";
	/**
	 * The timing id is separate from NAVI_EVENT. NAVI_TIME ends in a full-width colon, as
	 * FIRST_CITY_ANALYSIS_LABLE does.
	 */
	public static final String NAVI_TIME_EVENT = "navi_time_event";
	public static final String NAVI_TIME = "导航过程耗时大约：";
	public static final String NAVI_CONTINUE_LABLE = "继续上次导航";
	/**
	 * NAVI_MAP_POP_LABLE and MAP_TO_POI_NAVI_LABLE hold exactly the same text. Comparing values
	 * cannot tell them apart, and in a switch on strings both would be the same case label.
	 */
	public static final String NAVI_MAP_POP_LABLE = "地图上单击，长按，在poi气泡-开始导航";
	public static final String MAP_TO_POI_NAVI_LABLE = "地图上单击，长按，在poi气泡-开始导航";
	public static final String NAVI_DELETEROUTE_LABLE = "删除路线";
	public static final String NAVI_REPLANNING_LABLE = "重新规划";
	public static final String NAVI_ROUTE_DETAIL_LABLE = "路线详情";
	public static final String NAVI_SHOW_BOTTOM_MENU_LABLE = "导航状态下显示菜单";
	public static final String NAVI_SHOW_NEXT_LABLE = "下一个路段";
	public static final String NAVI_SHOW_PRE_LABLE = "上一个路段";
	public static final String NAVI_HUD = "HUD界面启动";
	public static final String NAVI_CHOOSE_AVOID_CROWD = "导航-避让拥堵";
	public static final String NAVI_CANCEL_AVOID_CROWD = "导航-取消避让拥堵";
	public static final String NAVI_CLICK_DATA = "导航时点击数据";
	public static final String NAVI_CLICK_NEARBY = "导航时点击周边";
	public static final String NAVI_CLICK_MORE = "导航时点击更多";
	public static final String NAVI_CLICK_ROUTE = "导航时点击路线";
	public static final String NAVI_CLICK_SEARCH = "导航时点击搜索";
	public static final String NAVI_CLICK_SPEED = "导航-工具-速度";
	public static final String NAVI_CLICK_STARNUM = "导航-工具-卫星数量";
	public static final String NAVI_SHOW_2DNORMAL = "导航-工具-2D车头向上";
	public static final String NAVI_SHOW_2DNOTH = "导航-工具-2D正北";
	public static final String NAVI_SHOW_3D = "导航-工具-3D车头向上";
	public static final String BOTTOMBAR_CLICK_NAVI = "点击菜单导航按钮";
	
	// 模拟导航
	public static final String ACCELARATE_SIMULAT_LABLE = "加速模拟导航";
	public static final String DECELERATE_SIMULAT_LABLE = "减速模拟导航";
	public static final String PAUSE_SIMULAT_LABLE = "暂停模拟导航";
	public static final String MORE_SIMULAT_LABLE = "更多模拟导航速度";
	
	// MENU键
	public static final String MENU_MAP_SEARCH_LABLE = "MENU键搜索";
	public static final String MENU_MAP_ROUTE_LABLE = "MENU键路线";
	public static final String MENU_MAP_LAYER_LABLE = "MENU键图层";
	public static final String MENU_MAP_CLEAR_LABLE = "MENU键清空";
	public static final String MENU_MAP_MORE_LABLE = "MENU键更多";
	public static final String MENU_MAP_EXIT_LABLE = "MENU键退出";
	public static final String MENU_NAVI_MUTE_LABLE = "MENU键静音";
	public static final String MENU_NAVI_REPLAN_LABLE = "MENU键重新规划";
	public static final String MENU_NAVI_ROUTE_OVERVIEW_LABLE = "MENU键路线全览";
	public static final String MENU_NAVI_DELETE_ROUTE_LABLE = "MENU键删除路线";
	
	// 工具栏
	public static final String TOOLBAR_LABLE = "工具栏按钮";
	public static final String TOOLBAR_MUTE_OPEN = "工具栏开启静音";
	public static final String TOOLBAR_MUTE_CLOSE = "工具栏关闭静音";
	public static final String TOOLBAR_MYPOI_OPEN = "工具栏开启标记点";
	public static final String TOOLBAR_MYPOI_CLOSE = "工具栏关闭标记点";
	public static final String TOOLBAR_EYE_MAP_OPEN = "工具栏电子眼开启";
	public static final String TOOLBAR_EYE_MAP_CLOSE = "工具栏电子眼关闭";
	/**
	 * The toolbar and real-traffic labels come in pairs with a suffix of "_地图" or "_导航" after an
	 * underscore. The shared text before the underscore is the same for both parts of a pair, so
	 * only the suffix separates the map context from the navigation context.
	 */
	public static final String TOOLBAR_TMC_MAP_OPEN = "工具栏TMC开启_地图";
	public static final String TOOLBAR_TMC_MAP_CLOSE = "工具栏TMC关闭_地图";
	public static final String TOOLBAR_GPS_MAP = "工具栏星图开启_地图";
	public static final String TOOLBAR_GPS_NAVI = "工具栏星图开启_导航";
	public static final String TOOLBAR_REALNAVI_MAP = "工具栏实景导航_地图";
	public static final String TOOLBAR_REALNAVI_NAVI = "工具栏实景导航_导航";
	
	//推送事件
	public static final String PUSH_SWITCH = "push_switch";
	
	//other_event
	public static final String OTHER_EVENT = "other_event";
	public static final String TUIGUANG_EVENT = "tuiguang_event";
	public static final String WEBSERVICE_EVENT = "webservice_event";
	public static final String OTHER_ENTRY_OVICE = "地图界面-语音入口";
	public static final String WEBOVERLAY_GASSTATION_LABLE = "加油站图层";
	public static final String WEBOVERLAY_HOTEL_LABLE = "酒店图层";
	public static final String REAL_TRAFFIC_LABLE = "实时路况图层";
	
	/**
	 * This id is lowercase but does not end in "_event", unlike the other group ids.
	 */
	public final static String REALTRAFFIC_BLOCK = "realtraffic_block";
	public final static String REAL_TRAFFIC_LABLE_OPEN_MAP = "实时路况图层开启_地图";
	public final static String REAL_TRAFFIC_LABLE_CLOSE_MAP = "实时路况图层关闭_地图";
	public final static String REAL_TRAFFIC_LABLE_OPEN_NAVI = "实时路况图层开启_导航";
	public final static String REAL_TRAFFIC_LABLE_CLOSE_NAVI = "实时路况图层关闭_导航";
	
	//share_event
	public static final String SHARE_EVENT = "share_event";
	public static final String SHARE_POI_LABLE="分享POI";
	public static final String SHARE_CUTIMAGE_LABLE="分享截图";
	public static final String SHOW_FAVORITE_LABEL="查看我的收藏";
	public static final String DELETE_FAVORITE_LABEL="删除我的收藏";
	public static final String ADD_FAVOURITE="POI详情收藏";
	public static final String SHOW_HISTORY_LABEL="查看历史目的地";
	public static final String SHOW_OFTENADDRESS_LABEL="查看常用地址";
	public static final String SHOW_HELP_INFO_LABEL="查看帮助信息";
	public static final String SHOW_NETINFO_LABEL="查看流量统计";
	public static final String SHOW_SOFTUPDATE_LABEL="查看软件更新";
	public static final String SHOW_SYSTENSETTING_LABEL="查看系统设定";
	public static final String SHOW_VERSION_INFO_LABEL="查看版本信息";
	/**
	 * These three values are camelCase identifiers, not display-style labels. They are kept apart
	 * from the Chinese labels around them.
	 */
	public static final String SHOW_VOICE_BUTTON_ON_MAP = "showVoiceButtonOnMap";
	public static final String CLOSE_ACTIVITY_KEYS="closeActivityKeys";
	public static final String ACTIVITY_CONFIGURATION_CONTENT="activityConfigurationContent";
	public static final String ELEEYE_MEAL_LABEL = "新交规我不怕";
	public static final String LABOUR_MEAL_LABEL = "带着粽子去郊游";
	
	/**
	 * "public final static" and "public static final" mean the same thing in Java; only the order
	 * of the modifiers differs.
	 */
	public final static String OPTION_EVENT = "option_event";
	public final static String OPTION_ABOUT = "更多_关于软件";
	public final static String OPTION_DATA = "更多_常用数据";
	public final static String OPTION_SETTING = "更多_设置";
	public final static String OPTION_SERVICE = "更多_车主服务";
	public final static String OPTION_FIND = "车主服务-朋友圈";
	public final static String OPTION_MAIN_INSURE = "车主服务-免费车险-主页面";
	public final static String OPTION_MORE_INSURE = "车主服务-免费车险";
	public final static String SOS = "车主服务-一键救援";
	public final static String ACCIDENT_CONFIRM = "车主服务-事故认定";
	public final static String INSURANCE_CAR_GETFREE = "车主服务-免费车险-自驾出行险领取";
	public final static String INSURANCE_PUBLIC_GETFREE = "车主服务-免费车险-公共交通险领取";
	public final static String INSURANCE_TRY = "车主服务-免费车险-试试手气";
	public final static String ASSURANCE_CALCULATOR = "车主服务-车险计算器";
	public final static String WEATHER_FORCAST = "车主服务-天气预报";
	public final static String CHECKVIOLATIONS = "车主服务-违章查询";
	public final static String CHECKVIOLATIONS_CHANGECITY = "车主服务-违章查询-切换城市";
	public final static String CHECKVIOLATIONS_SEARCH = "车主服务-违章查询-立即查询";
	public final static String CHECKVIOLATIONS_EDIT = "车主服务-违章查询-编辑";
	public final static String CHECKVIOLATIONS_FRESH = "车主服务-违章查询-刷新";
	public final static String CHECKVIOLATIONS_DELETE = "车主服务-违章查询-删除";
	public final static String CHECKVIOLATIONS_RESULT = "车主服务-违章查询-查询结果";
	public final static String APP_SUGGEST = "车主服务-应用推荐";
	public final static String ECAR_CLICK_ICON = "点击主页面人工导航";
	public final static String ECAR_ACCESS_REGISTER_SUCCESS = "访问注册成功页面";
	public final static String ECAR_ACCESS_RENEWALS_PAGE = "访问续费页面";
	public final static String ECAR_RECEIVED_DEST_SUCCESS = "成功接收目的地";
	public final static String ECAR_EVENT = "ecar_event";
	/**
	 * The value "点击" is a prefix of several other labels, for example CLICK_DATA "点击数据",
	 * ECAR_CLICK_ICON and ECAR_CLICK_REGISTER_BUTTON. A startsWith test against it would match all
	 * of them, while an equality test matches only this one.
	 */
	public final static String ECAR_CLICK_PACKAGE = "点击";
	public final static String ECAR_MAKE_CALL = "拨打电话页面";
	public final static String ECAR_TO_REGISTER= "进入注册页面";
	public final static String ECAR_CLICK_FROM_OPTION = "车主服务-人工导航";
	public final static String ECAR_CLICK_CALL_ICON = "拨打电话按钮";
	public final static String ECAR_CLICK_REGISTER_BUTTON = "点击注册按钮";
	public final static String ADVICE_FEEDBACK = "意见反馈";
	public final static String ADDTO_DESKTOP = "常用数据-添加到桌面";
	public final static String E_DRIVER = "E代驾";
	public final static String E_DRIVER_PERSON = "拨打师傅电话";
	public final static String E_DRIVER_DEFAULT = "拨打E代驾官网电话";
	public final static String POI_DETAIL_ADD_SHORTCUT = "poi详情-添加到桌面";
	public final static String ADD_OFTEN = "POI详情设为常用地址";
	public static final String SHARE_MAPBAR_LABLE="分享图吧";
	
	// 设置
	public final static String OPTION_SET_HOME = "工具-设置家";
	public final static String OPTION_SET_COMPANY = "工具-设置公司";
	public final static String OPTION_SET_ADDRESS1 = "工具-设置地址1";
	/**
	 * The four car-icon labels differ only in the final digit 1 to 4. The three play-type labels
	 * differ only in the bracketed text, which is wrapped in full-width parentheses.
	 */
	public final static String OPTION_CARICON_TYPY1 = "设置-车标1";
	public final static String OPTION_CARICON_TYPY2 = "设置-车标2";
	public final static String OPTION_CARICON_TYPY3 = "设置-车标3";
	public final static String OPTION_CARICON_TYPY4 = "设置-车标4";
	public final static String OPTION_PLAY_TYPE1 = "设置-语音播报频度设置（简单播报）";
	public final static String OPTION_PLAY_TYPE2 = "设置-语音播报频度设置（标准播报）";
	public final static String OPTION_PLAY_TYPE3 = "设置-语音播报频度设置（详细播报）";
	/**
	 * Each open/close pair differs only in the one character inside the full-width parentheses, so
	 * each pair should be compared as a whole string.
	 */
	public final static String OPTION_EYENAVI_OPEN = "设置-导航电子眼播报开关（开）";
	public final static String OPTION_EYENAVI_CLOSE = "设置-导航电子眼播报开关（关）";
	public final static String OPTION_EYEDOG_OPEN = "设置-非导航时电子眼播报（开）";
	public final static String OPTION_EYEDOG_CLOSE = "设置-非导航时电子眼播报（关）";
	public final static String OPTION_SHOTNAVI_OPEN = "设置-导航简介播报语音（开）";
	public final static String OPTION_SHOTNAVI_CLOSE = "设置-导航简介播报语音（关）";
	
	// 系统设定
	public final static String SYSTENSETTING_ADD_SHORT = "返回直接添加一键导航";
	public final static String SYSTENSETTING_CAMERABROADCAST_LABEL = "摄像头播报设置";
	public final static String SYSTENSETTING_GOD_LABEL = "请神摇一摇设置";
	public final static String SYSTENSETTING_INTERENLARGE_LABEL = "路口放大图";
	public final static String SYSTENSETTING_REALTRAFFIC_LABEL = "实时路况";
	
	//GETVOICERESULT
	public static final String GETVOICE_RESULT_SUCC_LABEL = "语音识别成功";
	public static final String GETVOICE_RESULT_FAIL_LABEL = "语音识别失败";
	
	//中心点设定成功事件
	public final static String SETCENTERPOI_USERFAVORITE_LABEL = "中心点我的收藏";
	public final static String SETCENTERPOI_MYPOSITION_LABEL = "中心点我的位置";
	public final static String SETCENTERPOI_MAP_LABEL = "中心点图上选择";
	public final static String SETPOINT_ONMAP_LABEL = "地图打点";
	
	//常用地址
	public static final String OFTENADDRESS_HOME_LABEL = "设定常用地址家";
	public static final String OFTENADDRESS_COMPANY_LABEL = "设定常用地址公司";
	public static final String OFTENADDRESS_ONE_LABEL = "设定常用地址1";
	public static final String OFTENADDRESS_TWO_LABEL = "设定常用地址2";
	public static final String OFTENADDRESS_THREE_LABEL = "设定常用地址3";
	public static final String OFTENADDRESS_RENAME_LABEL = "常用地址重命名";
	/**
	 * The value names deleting an address, not updating one. The value is what any comparison
	 * sees, whatever the field name says.
	 */
	public static final String OFTENADDRESS_UPDATE_LABEL = "常用地址删除地址";
	public static final String OFTENADDRESS_TO_NAVI_LABLE = "常用地址进入导航";
	
	//POI详情事件
	public static final String FAVORITE_LABLE = "POI详情收藏数据";
	public static final String CALL_LABLE = "POI详情电话呼叫";
	public static final String TO_MAP = "POI详情查看地图";
	
	/**
	 * The search-result labels carry no group prefix. A label can only be traced back to this area
	 * through the constant that holds it.
	 */
	public static final String CHANGETO_OFFLINE_LABLE = "切到离线搜索结果";
	public static final String CHANGETO_ONLINE_LABLE = "切到在线搜索结果";
	public static final String CHANGETO_ITEMPOI_LABLE = "搜索结果列表项";
	public static final String CHANGETO_POI_DETAIL_LABLE = "搜索结果进入详情";
	public static final String CHANGE_MAP_TO_POI_DETAIL_LABLE = "地图选点进入详情";
	public static final String OFFLINE_NEXTPAGE_LABLE = "离线搜索结果下一页";
	public static final String ONLINE_NEXTPAGE_LABLE = "在线搜索结果下一页";
	public static final String SEARCH_RESULT_TO_MAP_LABLE = "搜索结果-条目-在地图打点";
	public static final String SEARCH_WATCH_MORE = "了解离线数据详情";
	
	//历史目的地ACTIVITY EVENT
	public static final String DELETE_HISTORY_LABEL="删除历史目的地";
	
	
	//RECODER
	public static final String DRIVINGRECORDER_EVENT = "drivingrecorder_event";
	public static final String DRIVINGRECORDER_PHOTOGRAPH_FUNCTION_LABLE="行车记录仪点击拍照";
	public static final String DRIVINGRECORDER_VIDEO_FUNCTION_LABLE="行车记录仪点击录像";
	public static final String DRIVINGRECORDER_MAP_ENTER_LABLE="行车记录仪地图入口";
	public static final String DRIVINGRECORDER_NAVI_ENTER_LABLE="行车记录仪导航入口";
	
	//SET COMPASS 事件
	public final static String SET_COMPASS_LABLE = "指南针";
	public final static String TOOLBAR_3D = "工具栏3D切换";
	public final static String COMPASS_3D_TO_NORTH_LABEL = "3D变正北";
	public final static String COMPASS_NORTH_TO_3D_LABEL = "正北变3D";
	public final static String COMPASS_CAR_TO_3D_LABEL = "车头变3D";
	public final static String COMPASS_NORTH_TO_CAR_LABEL = "正北变车头";
	
	//ROUTEACTIVITY TO BUS
	public final static String ROUTE_FASTEST_BUS_LABLE = "最快到达";
	public final static String ROUTE_LEAST_WALK_BUS_LABLE = "最少步行";
	public final static String ROUTE_LEAST_TRANSFER_BUS_LABLE = "最少换乘";
	

	public final static String SYSTENSETTING_TMC_LINE = "路口概览条设置";
	
	//go home 按钮时间
	public final static String ROUTE_ACTIVITY_GO_HOME =  "路线规划-回家";
	public final static String ROUTE_ACTIVITY_GO_COMPANY = "路线规划-去公司";
	
	/**
	 * The value is the same text as the field name.
	 */
	public static final String UMENG_CHANNEL_NAME = "UMENG_CHANNEL";
	
    public static final String NEARBY_BUS_CLICK = "周边公交点击";
    public static final String ROUTE_BUS_INSTALL = "路线规划-公交-安装";
    public static final String ROUTE_BUS_START = "路线规划-公交-立即启用";
    /**
     * Despite "BUS" in the field names, these six values begin with "驾车路线-", the same prefix as
     * ROUTE_SUGGRESS_WAY and the other car route labels. A prefix test on "驾车路线-路线方案-" matches the
     * three PLAN labels together with those six route-plan labels.
     */
    public static final String ROUTE_BUS_PLAN_RED = "驾车路线-路线方案-红色";
    public static final String ROUTE_BUS_PLAN_GREEN = "驾车路线-路线方案-绿色";
    public static final String ROUTE_BUS_PLAN_BLUE = "驾车路线-路线方案-蓝色";
    public static final String ROUTE_BUS_DETAIL_RED = "驾车路线-路线详情-红色";
    public static final String ROUTE_BUS_DETAIL_GREEN = "驾车路线-路线详情-绿色";
    public static final String ROUTE_BUS_DETAIL_BLUE = "驾车路线-路线详情-蓝色";
    public static final String AD_BUS_CLICK = "公交广告点击";
    
    // 途经点
    public static final String ADD_VIA_LABLE = "加途经点";
    public static final String DELETE_VIA_LABLE = "删除途经点";
    public static final String EXCHANGE_VIA_LABLE = "调换起点终点或者途经点";
    public static final String ROUTE_ERROR_FEEDBACK = "路线错误";
    public static final String LOCATION_ERROR_FEEDBACK = "位置错误";
    
    public static final String CUTEIMAGE_LABLE = "截图";
    
    // 广告随行
    public final static String NEARBY_SUIXING_CLICK = "周边随行点击";
    public final static String AD_SUIXING_CLICK = "广告随行点击";
    public final static String LOCATION_SHARE_EVENT = "location_share_event";//朋友圈的埋点事件
    /**
     * Every label in this group begins with "朋友圈". That shared prefix ties them to
     * LOCATION_SHARE_EVENT without any separator.
     */
    public final static String LOCATION_SHARE_ENTRY_OPTION = "朋友圈入口用户中心";
    public final static String LOCATION_SHARE_ENTRY_SMS = "朋友圈入口短信";
    public final static String LOCATION_SHARE_ENTRY_TOOLS = "朋友圈入口工具栏";
    public final static String LOCATION_SHARE_SEND_SMS = "朋友圈发送短信邀请";
    public final static String LOCATION_SHARE_SEND_WX= "朋友圈微信邀请";
    public final static String LOCATION_SHARE_EDIT_SELF = "朋友圈编辑我的信息";
    public final static String LOCATION_SHARE_SEND_SMS_POP = "朋友圈点击气泡发送短信";
    public final static String LOCATION_SHARE_SEND_PHONE_POP = "朋友圈点击气泡打电话";
    public final static String LOCATION_SHARE_EXIT = "朋友圈点击退圈";
    public final static String LOCATION_SHARE_INVITE = "朋友圈邀请好友通讯录";
}
