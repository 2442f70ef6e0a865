/*
 * Defines the int codes for navigation process events (arrival, route and reroute start,
 * completion, failure and cancel, GPS connect and loss, simulation, sound start and end) and the
 * error codes for route calculation. It also wraps one error code in an immutable event object.
 * The process codes run from 0 to 18 and the error codes from 0 to 16, so the two sets share
 * values, and an int alone does not tell which set it belongs to. A third group of result flags
 * starts above 1000 and so collides with neither.
 */
package com.ellaza.android.naviengine;

public class ProcessEvent {

    /**
     * 目的地抵达的事件消息
     */
    public static final int PROCESSCODE_DEST_ARRIVED = 0;

    /**
     * 重新算路失败的事件消息
     */
    public static final int PROCESSCODE_REROUTE_FAILED = 1;

    /**
     * 第一次算路失败的事件消息
     */
    public static final int PROCESSCODE_ROUTE_FAILED = 2;

    /**
     * 第一次算路开始的事件消息
     */
    public static final int PROCESSCODE_ROUTE_STARTED = 3;

    /**
     * 重新算路开始的事件消息
     */
    public static final int PROCESSCODE_REROUTE_STARTED = 4;

    /**
     * 第一次算路结束的事件消息
     */
    public static final int PROCESSCODE_ROUTE_COMPLETE = 5;

    /**
     * 重新算路结束的事件消息
     */
    public static final int PROCESSCODE_REROUTE_COMPLETE = 6;

    /**
     * 刷新地图的事件消息
     */
    public static final int PROCESSCODE_REFRESH_MAP = 7;

    /**
     * 请求地图显示区域外数据的事件消息
     */
    public static final int PROCESSCODE_OUT_OF_BUFFER = 8;

    /**
     * 偏航的事件消息
     */
    public static final int PROCESSCODE_ABERRANT = 9;

    /**
     * 算路取消的事件消息
     */
    public static final int PROCESSCODE_ROUTECANCELLED = 10;

    /**
     * 重新算路取消的事件消息
     */
    public static final int PROCESSCODE_REROUTECANCELLED = 11;

    /**
     * GPS连接的事件消息
     */
    public static final int PROCESSCODE_GPS_CONNECT = 12;

    /**
     * GPS信号丢失的事件消息
     */
    public static final int PROCESSCODE_GPS_LOSE = 13;

    /**
     * 模拟导航开始的事件消息
     */
    public static final int PROCESSCODE_SIM_STARTED = 14;

    /**
     * 模拟导航结束的事件消息
     */
    public static final int PROCESSCODE_SIM_COMPLETE = 15;

    /**
     * 路径初始化结束的事件消息
     */
    public static final int PROCESSCODE_INIT_ROUTE = 16;

    /**
     * 语音播报结束的事件消息
     */
    public static final int PROCESSCODE_SOUND_END = 17;

    /**
     * 语音播报开始的事件消息
     */
    public static final int PROCESSCODE_SOUND_BEGIN = 18;

    /**
     * 无错误
     */
    public static final int ERRORCODE_NONE = 0;

    /**
     * 算路点之间位置太近
     */
    public static final int ERRORCODE_TOO_NEARLY = 1;

    /**
     * 算路失败
     */
    public static final int ERRORCODE_ROUTE_CALCULATE_FAILED = 2;

    /**
     * 算路点相同
     */
    public static final int ERRORCODE_ROUTE_THESAME_POINT = 3;

    /**
     * 没有网络
     */
    public static final int ERRORCODE_NET_UNAVAILABLE = 4;

    /**
     * 没有起点和终点
     */
    public static final int ERRORCODE_NOT_START_OR_DEST = 5;

    /**
     * 正在算路
     */
    public static final int ERRORCODE_ISROUTING = 6;

    /**
     * 算路文件不存在
     */
    public static final int ERRORCODE_NOT_EXIST_FILE = 7;

    /**
     * 算路文件无效
     */
    public static final int ERRORCODE_NOT_VALID_FILE = 8;

    /**
     * 算路文件厂商不匹配
     */
    public static final int ERRORCODE_NOT_MATCH_DATA_VENDOR = 9;

    /**
     * 算路文件版本不匹配
     */
    public static final int ERRORCODE_NOT_MATCH_DATA_VERSION = 10;

    /**
     * 算路文件城市不匹配
     */
    public static final int ERRORCODE_NOT_MATCH_DISTRICT_AUTH = 11;

    /**
     * 设置起点错误
     */
    public static final int ERRORCODE_SET_ORI_FAILED = 12;

    /**
     * 设置终点错误
     */
    public static final int ERRORCODE_SET_DEST_FAILED = 13;

    /**
     * 计算失败
     */
    public static final int ERRORCODE_COMPUTE_FAILED = 14;

    /**
     * 没有子文件
     */
    public static final int ERRORCODE_MISSING_SUBFILES = 15;

    /**
     * 内存不足
     */
    public static final int ERRORCODE_NOT_ENOUGH_MEMORY = 16;

    /**
     * The 0 initializer equals ERRORCODE_NONE but is always overwritten by the constructor, which
     * is the only way to set the code.
     */
    private int mErrorCode = 0;

    /**
     * The error code is stored unchecked, so a value outside 0 to 16 is kept and returned as is.
     */
    public ProcessEvent(int errorCode) {
        super();
        this.mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * The FLAG values are computed from ENGINE_FLAG once, when the class initializes, in
     * declaration order: FLAG_SUCCEED is 1000 + 1 = 1001, and the last,
     * FLAG_UNAVAILABLE_INDEX_FOR_INIT_ROUTE, is 1000 + 7 = 1007. None of these fields is final, so
     * assigning ENGINE_FLAG later leaves the FLAG values unchanged, while assigning a FLAG field
     * changes it for every reader.
     */
    public static int ENGINE_FLAG = 1000;

    /** 操作成功 **/
    public static int FLAG_SUCCEED = ENGINE_FLAG + 1;

    /** 操作失败 **/
    public static int FLAG_FAILED = ENGINE_FLAG + 2;

    /** 通过历史路径组路线 历史路径丢失 **/
    public static int FLAG_INIT_ROUTE_FROM_FILE_ROUTE_NOT_EXIST = ENGINE_FLAG + 3;

    /** 文件路径不存在 **/
    public static int FLAG_FILE_PATH_NOT_EXIST = ENGINE_FLAG + 4;

    /** mIndex 值不可用(保存路线用) **/
    public static int FLAG_UNAVAILABLE_INDEX_FOR_SAVE_ROUTE = ENGINE_FLAG + 5;

    /** mIndex 值不可用(获得路线) **/
    public static int FLAG_UNAVAILABLE_INDEX_FOR_GET_ROUTE = ENGINE_FLAG + 6;

    /** mIndex 值不可用(初始化路线) **/
    public static int FLAG_UNAVAILABLE_INDEX_FOR_INIT_ROUTE = ENGINE_FLAG + 7;
}
