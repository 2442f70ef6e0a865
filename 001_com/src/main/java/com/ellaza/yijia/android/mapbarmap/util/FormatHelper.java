package com.ellaza.yijia.android.mapbarmap.util;

import com.ellaza.yijia.android.framework.util.StringUtil;

public class FormatHelper {

    public static String formatStoreSize(long size) {
        // Integer division drops the remainder, so anything under 1 MB shows as "0MB".
        long mb = size / 1024 / 1024;// MB
        int tmp = (int) (mb % 1024);// 小MB
        int gb = (int) (mb / 1024);// GB
        String storeSize = "";
        if (gb > 0) {
            if (tmp > 0) {
                // The fraction is truncated and zero-padded to two digits. 1536 MB gives 1 and 512, so
                // "1.50GB". 1034 MB gives 10*100/1024 = 0, so "1.00GB".
                storeSize += (gb + "." + (tmp * 100 / 1024 < 10 ? "0" : "") + tmp * 100 / 1024 + "GB");
            } else {
                storeSize += (gb + "GB");
            }
        } else {
            storeSize += (tmp + "MB");
        }
        if (StringUtil.isNull(storeSize)) {
            storeSize = "0MB";
        }
        return storeSize;
    }

}
