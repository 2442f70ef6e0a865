/*
 * Shortens province names for display, returning an empty string for null or empty input.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module.pojo;

/**
 * 对province name进行转化
 */
public class ProvinceNameHelper {

    /**
     * Names of two characters or fewer, or containing 语音, 电子 or 基础, come back unchanged. Others
     * are cut to their first two characters, or three when they contain 黑龙江 or 内蒙古, so 广东省 gives
     * 广东 and 黑龙江省 gives 黑龙江.
     */
    public static String getSimpleName(String proName) {
        if (proName == null || "".equals(proName)) {
            proName = "";
        } else {
            if (proName.length() > 2) {
                int len = 2;
                if (proName.indexOf("语音") == -1
                        && proName.indexOf("电子") == -1
                        && proName.indexOf("基础") == -1) {
                    if (proName.indexOf("黑龙江") != -1
                            || proName.indexOf("内蒙古") != -1) {//特殊处理
                        len = 3;
                    }
                    proName = proName.substring(0, len);
                }
            }
        }
        return proName;
    }
}
