package com.ellaza.android.search.bus;

import com.ellaza.android.search.SearcherListener;

/**
 * Bus line, station and transfer searches. Results come back through the listener set with
 * setOnResultListener.
 */
public interface BusSearcher {
    /**
     * 线路搜索
     * 
     * @param city 城市名
     * @param line 关键字
     **/
    void searchLineByKeyword(String city, String line);

    /**
     * 根据站点搜索公交线路
     * 
     * @param city 城市名
     * @param station 站点名
     **/
    void searchLineByStation(String city, String station);

    /**
     * 公交换乘搜索
     * 
     * @param city 城市
     * @param origLat 起点纬度
     * @param origLon 起点经度
     * @param destLat 终点纬度
     * @param destLon 终点经度
     * @param type 乘车方式
     **/
    void searchTransfer(String city, int origLat, int origLon, int destLat, int destLon, int type);

    /**
     * 公交换乘详细信息
     * 
     * @param link
     * @param origin 起点名
     * @param destination 终点名
     * @param height 图片版本 高
     * @param width 图片版本 宽
     */
    void searchTransferDetail(String link, String origin, String destination, int height, int width);

    /**
     * 站点搜索
     * 
     * @param city 城市
     * @param keyword 关键字
     * @param pageNumber 页面标号
     * @param pageSize 页面大小
     * @param type 关键字匹配精度
     */
    void searchStationByKeyword(String city, String keyword, int pageNumber, int pageSize, int type);

    /**
     * 根据线路查询公交站点
     * 
     * @param city
     * @param lineName
     */
    void searchStationByLine(String city, String lineName);

    /**
     * 公交线路名搜索线路详细信息
     * 
     * @param linename 关键字
     * @param city 城市名
     * @param height 图片版本 高
     * @param width 图片版本 宽
     */
    void searchLineDetailByLine(String linename, String city, int height, int width);

    /**
     * 公交站点搜索
     * 
     * @param city 城市名
     * @param keyword 关键字
     */
    void searchStationByKeyword(String city, String keyword);

    /**
     * 取消搜索
     */
    void cancel();

    /**
     * 设置结果监听器
     * 
     * @param searcherListener
     * */
    void setOnResultListener(SearcherListener searcherListener);

}
