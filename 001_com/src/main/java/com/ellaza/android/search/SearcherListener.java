/*
 * Result callback for searches: onResult receives the parsed data, one of the request codes below
 * naming which search produced it, and an error code. BusSearcherImpl passes these codes to
 * HttpGetResult, so each response comes back tagged with its search.
 */
package com.ellaza.android.search;

public interface SearcherListener{
    /**
     * Each hex value matches the decimal in its note; for example, 0xC8 is 200.
     */
    int SEARCH_ROUTE = 0xC8;//200
    int SEARCH_TRANSFER = 0x64;// 100，公交换乘
    int SEARCH_LINE_BY_KEYWORD = 0x65;// 101，公交按线路名检索
    int SEARCH_LINE_DETAIL_BY_LINE_NAME = 0x66;//102，按线路名搜索线路详细信息
    int SEARCH_STATION_BY_KEYWORD = 0x67;// 103，按站点关键字检索
    int SEARCH_TRANSFER_DETAIL = 0x68;// 104，公交换乘详细信息
    int SEARCH_INVERSE_GEOCODE = 0xC9;// 201，逆地址编码
    
    int SEARCH_Favorite_Add = 0xE7;//231 增加用户数据到指定文件夹
    int SEARCH_Favorite_Del = 0xE8;//232 删除用户
    int SEARCH_Favorite_UserID = 0xE9;//233 申请用户ID
    int SEARCH_Favorite_Fid = 0xEB;//235 新建文件夹
    int SEARCH_GEOCODE_BYKEYWORD = 0xEC;//236 geoocde编码
    int SEARCH_POI_CITY_LIST = 0xED;//237 poi热门城市列表
    int SEARCH_OPINION_fEEDBACK = 0xDD;//221 意见反馈
    int SEARCH_COMMENT_COUNT_AND_CENT = 0xD1;// 209，评论条数点击数
    int SEARCH_COMMENT = 0xCA;// 202，获取评论
    int ADD_COMMENT = 0xCB;// 203，新增评论
    int SEARCH_NEAR_INFOTYPE = 0xCC;// 204，附近搜索种类列表
    int SEARCH_COMMON_KEYWORD = 0xCD;// 205，常用关键字搜索
    int SEARCH_STATIONS = 0xCE;// 206，公交站点搜索
    int SEARCH_LINE_BY_STATION = 0xCF;// 207，按站点搜索公交线路
    int SEARCH_STATION_BY_LINE = 0xD0;// 208，线路搜索站点
    /**
     * The POI codes sit at 0x00 to 0x05, well below the bus and service codes, so the two ranges
     * do not overlap.
     */
    int SEARCH_POI_BY_ID = 0x00;
    int SEARCH_POI_BY_KEYWORD = 0X01;
    int SEARCH_NEAR_POI_BY_LATLON = 0X02;
    int SEARCH_NEAR_POI_BY_KEYWORD = 0X04;
    int SEARCH_POI_BY_LABEL = 0X03;
    int SEARCH_POI_BY_PINYIN = 0X05;
    int SEARCH_NEAR_TYPE = 0xF0;
    int SEARCH_POI_ALPHABET_CITY_LIST = 0xF1;
    int SEARCH_CITY_LIST = 0xF2;
    
    void onResult(Object searchData, int searchType, int searchErrorCode);
}
