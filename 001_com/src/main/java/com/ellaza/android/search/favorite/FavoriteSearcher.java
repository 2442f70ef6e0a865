package com.ellaza.android.search.favorite;

import com.ellaza.android.search.SearcherListener;

/**
 * 收藏夹的接口。<br>
 * 只有添加，删除，查询
 */
public interface FavoriteSearcher {
	
	/**
	 * The listener must be set before a query is started; each request captures the listener
	 * current at that moment.
	 */
	void setOnResultListener(SearcherListener l);

	/**
	 * type	收藏夹类型
	 * name	收藏poi名字
	 * latlon	收藏poi的坐标
	 * dec	收藏夹描述
	 * address	收藏poi地址
	 * phone	收藏poi电话
	 * pid	收藏poi对应的pid
	 * uid	用户标识
	 * city	收藏poi所在城市名
	 */
	public void favoriteAdd(String type, String name, String latlon, String dec,
			String address, String phone, String pid, String uid, String city);

	/**
	 * fid:需要删除的收藏夹id
	 * @param fid
	 */
	public void favoriteDel(String fid);

	/**
	 * 按用户查询收藏夹，firstResult,maxResults	分页的页码和每页大小
	 * @param userId
	 */
	public void favoriteSearchUserid(String userId, int firstResult, int maxResults);

	/**
	 * 查询用户收藏夹fid对应的具体POI列表
	 * @param fid
	 */
	public void favoriteSerachFid(String fid);
	
	/**
	 * Cancels only the most recently started request.
	 */
	public void cancel();

}
