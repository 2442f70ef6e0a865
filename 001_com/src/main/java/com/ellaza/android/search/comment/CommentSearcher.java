package com.ellaza.android.search.comment;

import com.ellaza.android.search.SearcherListener;

/**
 * <pre>
 *  POI评论接口。
 *  缺省实现见：{@link com.ellaza.android.search.comment.CommentSearcherImpl}
 * </pre>
 */
public interface CommentSearcher {

	/**
	 * 设置结果监听器
	 * @param l
	 */
	void setOnResultListener(SearcherListener l);

	/**
	 * 获得评论列表查询
	 * 
	 * @param nid 数字格式的id
	 * @param pn 页码
	 * @param rn 单页的评论数量，为0时取默认值
	 */
	void getCommentList(String nid, int pn, int rn);

	/**
	 * 添加一条评论
	 * 
	 * @param nid 数字格式的id
	 * @param uid 用户标识
	 * @param scr 用户评分
	 * @param iemi 移动设备的IEMI
	 * @param con 用户的评论内容
	 * @param userName 用户名
	 */

	void addComment(String nid, String uid, float scr, String iemi,
			String userName, String con);

	/**
	 * 根据POI nid查询POI的评论总条数和总分级
	 * 
	 * @param nid 数字格式的id
	 */

	void getCommentCountAndCentByNid(String nid);

	/**
	 * 取消查询
	 */
	void cancel();
}
