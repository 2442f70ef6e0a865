/*
 * Defines the integer event codes and the single callback that map views implement to react to
 * navigation and UI changes. A sender passes a code and an Object, and what that Object holds
 * depends on the code. In MapZoomBar, EVENT_FUNCTION_VIEW_CHANGE and
 * EVENT_NAVI_STARTING_LOCK_CHANGE carry a Boolean. EVENT_SREEN_ORIENTATION carries a
 * Configuration. EVENT_NAVI_CHANGE_VIEW carries a NaviManager.NaviViewType, and
 * EVENT_NAVI_VOICE_ACIONT carries a VoiceInstruction.VoiceType.
 */
package com.ellaza.yijia.android.mapbarmap.map.view;

public interface NaviViewEvents {
	/**
	 * All values below are distinct, so a receiver can switch on them as separate cases. A new
	 * code must not reuse an existing value. No constant is defined for 21, 31, 48, 49, 65 or 66.
	 */
	public final static int EVENT_BOTTOMBAR_RUOTEINFO_VIEW = 1;
	public final static int EVENT_NAVI_OPERATE_VISIBILITY = 2;
	public final static int EVENT_NAVI_OPERATE_EXPEND = 3;
	public final static int EVENT_BOTTOMBAR_NAVI_VIEW = 4;
	public final static int EVENT_BOTTOMBAR_INDEX_VIEW = 5;
	public final static int EVENT_BOTTOMBAR_INDEX_VIEW_SHOW = 6;
	public final static int EVENT_BOTTOMBAR_SIMULATE_VIEW = 7;
	public final static int EVENT_BOTTOMBAR_RUOTE_OK = 8;
	public final static int EVENT_BOTTOMBAR_RUOTE_REPLANNING = 9;
	public final static int EVENT_BOTTOMBAR_RUOTE_DELRUOTE = 10;
	public final static int EVENT_BOTTOMBAR_SIMULATE_GO_PUASE = 11;
	public final static int EVENT_BOTTOMBAR_SIMULATE_SPEED_CONTROL = 12;
	public final static int EVENT_BOTTOMBAR_BUSORWALK_RUOTEINFO_VIEW = 13;
	public final static int EVENT_ROUTE_FULLVIEW = 14;
	public final static int EVENT_VISIBILIT_GET_POINT = 15;
	public final static int EVENT_TOOLBAR_OPENED_CHANGE = 16;
	public final static int EVENT_BOTTOMBAR_SIMULATE_STOP = 17;
	public final static int EVENT_SEARCH_MAP = 18;
	public final static int EVENT_SREEN_ORIENTATION = 19;
	public final static int EVENT_NAVI_CHANGE_VIEW = 20;
	public final static int EVENT_NAVI_LACTION_CHANGE = 22;
	public final static int EVENT_NAVI_GPS_COUNT_CHANGE = 23;
    public final static int EVENT_NAVI_ISOPEN_TMC = 24;
    public final static int EVENT_NAVI_VOICE_ACIONT = 25;
    public final static int EVENT_NAVI_ENABLE_VIEWALL = 26;
    public final static int EVENT_NAVI_EXPAND_SHOW = 27;
    public final static int EVENT_NAVI_STARTING_LOCK_CHANGE = 28;
    public final static int EVENT_NAVI_MAP_TYPE = 29;
    public final static int EVENT_NAVI_MAP_UPDATE_ROAD = 30;
    /**
     * 291 is its own code, separate from EVENT_NAVI_MAP_TYPE (29).
     */
    public final static int EVENT_NAVI_MAP_TYPE_NOSYN = 291;
    public final static int EVENT_NAVI_MAP_TYPECHANGE = 32;
    /**
     * PROCESSCODE_ constants share the same integer space as the EVENT_ codes. Receivers tell them
     * apart only by value, not by prefix.
     */
    public final static int PROCESSCODE_GPS_LOSE = 33;
    public final static int PROCESSCODE_GPS_CLEAR_ROUTE = 34;
    public final static int PROCESSCODE_GPS_CLEAR_POI = 35;
    public final static int PROCESSCODE_CHANGE_MYCAR_IMAGE = 36;
    public final static int EVENT_NAVI_BOTTOME_INDEX_ISDISABLE = 37;
    public final static int EVENT_NAVI_ACTIVITY_STATE_CHANGE = 38;
    public final static int PROCESSCODE_GPS_CONN = 39;
    public final static int EVENT_NAVI_FULL_CHANGE = 40;
    public final static int EVENT_TMC_SWITCH = 41;
    public final static int EVENT_GOD_SHOW = 42;
    public final static int EVENT_GOD_CHANGE = 43;
    public final static int EVENT_ZOOM_LEVEL = 44;
    public final static int EVENT_CHANGE_LOCATION_BUTTON = 45;//点击定位
    public final static int EVENT_FUNCTION_VIEW_CHANGE = 46;
    public final static int EVENT_CHANGE_NAVI_MENU_STATE = 47;
    public final static int EVENT_MAPINIT_SUCCESS = 50;
    public final static int EVENT_MAPTOOLSBAR_VISIBLE = 51;
    public final static int EVENT_MAPAD_VISIBLE = 52;
    public final static int EVENT_MAPAD_GONE = 53;
    public final static int EVENT_ECAR_ICON_VISIBLE = 54;
    public final static int EVENT_ECAR_ICON_GONE = 55;
    public final static int EVENT_NEW_FUNCTION_TIP = 56;
    public final static int EVENT_HIDE_AD_TIP = 57;
    public final static int EVENT_CHANGE_MAPTYPE =58;
    public final static int PROCESSCODE_GPS_CLOSE = 59;//关闭定位导航的状态 
    public final static int EVENT_WEATHER_DIALOG_CHECKED = 60;//在弹出框显示是给出天气状况
    public final static int EVENT_JJ_VISIBLE = 61;
    public final static int EVENT_JJ_GONE = 62;
    public final static int EVENT_MOVIE_VISIBLE = 63;
    public final static int EVENT_MOVIE_GONE = 64;
    public final static int EVENT_DRIVINGRECORDER_TIMER = 67;
    public final static int EVENT_DRIVINGRECORDER_STOP = 68;
    public final static int EVENT_OPEN_VOECE = 69;
    public final static int EVENT_OPEN_ECAR = 70;
    public final static int EVENT_OPEN_ZOOM_IN = 71;
    public final static int EVENT_OPEN_ZOOM_OUT = 72;
    public final static int EVENT_ECAR_CALL =73;
    
    
    /**
     * These codes sit far above the rest of the range but are delivered through the same callback.
     */
    public static final int UPDATE_VOICE_BUTTON_ON_MAP = 10001;
	public static final int UPDATE_ACTIVITY_BUTTON_ON_MAP = 10002;

	/**
	 * Implementers switch on eventType and cast obj to the type that code carries. A mismatched
	 * obj fails at the cast. Codes an implementer does not handle should fall to a default branch,
	 * as MapZoomBar does.
	 */
	void onNaviViewChangeEvent(final int eventType, final Object obj);
}
