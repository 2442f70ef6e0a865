/*
 * Holds the constants shared by the favorites provider and its callers. These are the authority,
 * numeric flags, the category codes stored in the category column, and the slot numbers and
 * default names of the five often-used addresses. The nested Favorite class adds the content URI,
 * MIME types and column names. The provider builds its UriMatcher, table schema and projection map
 * from these values, so changing a string here changes the SQL the provider issues.
 */
package com.ellaza.yijia.android.mapbarmap.util.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FavoriteProviderConfigs {
    /**
     * The UriMatcher and CONTENT_URI are both built from this string, so it must match the
     * provider's registered authority.
     */
    public static final String AUTHORITY = "com.ellaza.yijia.android.mapbarmap.util.db.FavoriteProvider";

    public static final int REPEAT_FLAG = 1;
    public static final int SMS_FLAG = 2;

    public static final int SHORTCUT_FLAG = 5;
	/**
     * 成功标志
     */
    public static final int SUCCESS_FLAG = 0;
    /**
     * 失败标志
     */
    public static final int FAILED_FLAG = 2;
    
    /**
     * -1 is outside the values insert defaults POIMARK to, which is 0.
     */
    public static final int DEFAULT_MARK = -1;
    
    public static final int NAVI_SEARCH_HISTORY_FLAG = 10;

    /**
     * These are the codes stored in CATEGORY_FLAG. On insert, rows carrying any of these three get
     * the sync state add, while the default 0 gets an empty state.
     */
    public static final int CATEGORY_FAVORITE = 1;
    public static final int CATEGORY_OFTEN_ADDRESS = 3;
    public static final int CATEGORY_HISTORY = 4;
    
    /**
     * Slot numbers are contiguous from HOME (1) to TRENCH_3 (5). Table creation loops over exactly
     * that range to insert one empty row per slot.
     */
    public static final int OFTEN_ADDRESS_TRENCH_1 = 3;
    public static final int OFTEN_ADDRESS_TRENCH_2 = 4;
    public static final int OFTEN_ADDRESS_TRENCH_3 = 5;
    
    public static final int OFTEN_ADDRESS_TRENCH_HOME = 1;
    public static final int OFTEN_ADDRESS_TRENCH_COMPANY = 2;
    
    public static final String OFTEN_ADDRESS_TRENCH_HOME_NAME = "家";
    public static final String OFTEN_ADDRESS_TRENCH_COMPANY_NAME = "公司";
    
    public static final String OFTEN_ADDRESS_TRENCH_1_NAME = "地址1";
    public static final String OFTEN_ADDRESS_TRENCH_2_NAME = "地址2";
    public static final String OFTEN_ADDRESS_TRENCH_3_NAME = "地址3";
    
    /**
     * Column names and URIs for the favorites table; _ID comes from BaseColumns, and the private
     * constructor prevents instances.
     */
    public static final class Favorite implements BaseColumns {
        private Favorite() {}

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
                + "/favorite");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.favorite";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.favorite";
        /**
         * 默认排序
         */
        public static final String DEFAULT_SORT_ORDER = _ID;

        /**
         * These strings are the actual SQL column names used in CREATE TABLE, ALTER TABLE and the
         * projection map.
         */
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String POINAME = "poiname";
        public static final String POIADDRESS = "poiaddress";
        public static final String POIPHONE = "poiphone";
        public static final String POIDETAIL = "poidetail";
        public static final String POICITY = "poicity";
        public static final String POILINK = "poilink";
        public static final String POITYPE = "poitype";
        /**
         * 类别: 收藏1; 常用地址3; 历史记录4
         */
        public static final String CATEGORY_FLAG = "poiflag";
        /**
         * 显示置顶
         */
        public static final String POIMARK = "poimark";

        /**
         * 短信功能:发送
         */
        public static final String FROMUSER = "fromuser";

        /**
         * 短信功能:收到
         */
        public static final String TOUSER = "touser";
        /**
         * 发送时间
         */
        public static final String SENDTIME = "sendtime";

        /**
         * 接收时间
         */
        public static final String RECIECETIME = "recievetime";

        /**
         * 常用地址位置
         */
        public static final String OFTEN_ADDRESS_TRENCH = "state";

        /**
         * 更新时间
         */
        public static final String UPDATE_TIME = "updatetime";
        /**
         * 自定义名称
         */
        public static final String CUSTOM_NAME = "oftenaddressname";
        /**
         * 是否是停车场
         */
        public static final String ISSTATION = "isstation";
        public static final String NID = "nid";
        /**
         * NAVILATITUDE, NAVILONITUDE, SYNCHRO_STATE and SERVER_ID are the four columns the
         * provider checks for at startup and adds with ALTER TABLE when absent.
         */
        public static final String NAVILATITUDE = "navilatitude";
        public static final String NAVILONITUDE = "navilonitude";
        public static final String SYNCHRO_STATE = "synchrostate";
        public static final String SERVER_ID="serverid";

        /**
         * Lists the same 25 columns as the provider's projection map, so it serves as a full query
         * projection.
         */
        public static final String[] project = new String[] { _ID, LATITUDE, LONGITUDE,
            POINAME, POIADDRESS, POIPHONE, POIDETAIL, POICITY, POILINK, POITYPE,
            CATEGORY_FLAG, POIMARK, FROMUSER, TOUSER, SENDTIME, RECIECETIME,
            OFTEN_ADDRESS_TRENCH, UPDATE_TIME, CUSTOM_NAME, NID, ISSTATION,
            NAVILATITUDE, NAVILONITUDE, SYNCHRO_STATE,SERVER_ID };

    }

    
}
