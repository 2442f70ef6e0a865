/*
 * Holds logging flags and a file name; writeLog has an empty body, so calls write nothing.
 */
package com.ellaza.yijia.android.mapbarmap.util;

public class DebugWrite {

    // 是否打印日志 true:打印 false:不打印
    public static final boolean bDebug = false;
    public static final String fileName = "log.txt";

    public static final void writeLog(String logInfo) {
    }

}
