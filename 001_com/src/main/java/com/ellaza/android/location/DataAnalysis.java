package com.ellaza.android.location;

/**
 * 坐标编号的加密与解密 (getEncryptNum, getLocationNum of com.ellaza.android.tools.Utils).
 */
public class DataAnalysis extends com.ellaza.android.tools.Utils {
}
