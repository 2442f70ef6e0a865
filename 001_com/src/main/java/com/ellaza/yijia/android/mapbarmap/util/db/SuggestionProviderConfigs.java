/*
 * Constants shared with SuggestionProvider: category values stored in the mark column, the
 * authority and content URI, MIME types, and the column names of the suggestion table.
 */
package com.ellaza.yijia.android.mapbarmap.util.db;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SuggestionProviderConfigs {

    /**
     * Values stored in the mark column. The provider gives only SEARCH_FLAG rows an initial
     * synchro state of add.
     */
    public static final int CITY_HISTORY_FLAG = 1;
    public static final int CITY_HISTORY_SUGGESTION_FLAG = 2;
    public static final int ROUTE_INPUT_HISTORY_FLAG = 3;
    public static final int SEARCH_NEARBY_FLAG = 4;
    public static final int SEARCH_FLAG = 5;
    public static final int SUGGESTION_TYPE_WEATHER_CITY = 6;

    /**
     * The provider's UriMatcher registers this same literal, so URIs built from CONTENT_URI
     * resolve to its collection or single-row codes.
     */
    public static final String AUTHORITY = "com.ellaza.yijia.android.mapbarmap.util.db.SuggestionProvider";


    /**
     * 搜索建议提示数据量信息表
     */
    public static final class Suggestion implements BaseColumns {
        private Suggestion() {
        }

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/suggestion_map");

        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.mapbarmap.suggestion";
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.mapbarmap.suggestion";

        /**
         * Used by query whenever the caller gives no sort order, so results are ordered by
         * updatetime ascending.
         */
        public static final String DEFAULT_SORT_ORDER = "updatetime";

        public static final String CATEGORY_FLAG = "mark";
        public static final String KEYWORD = "keyword";
        public static final String USENUM = "num";
        public static final String LOCATION = "location";
        public static final String PARENT_FLAG = "parentflag";
        public static final String UPDATE_TIME = "updatetime";
        public static final String SYNCHRO_STATE = "synchrostate";
        public static final String SERVER_ID = "serverid";


        /**
         * All nine columns in table order, the same names the provider's projection map accepts.
         */
        public static final String[] project = new String[]{_ID, CATEGORY_FLAG, KEYWORD, USENUM, LOCATION, PARENT_FLAG, UPDATE_TIME, SYNCHRO_STATE, SERVER_ID};


    }


}
