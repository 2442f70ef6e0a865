/*
 * Builds GET query URLs on Configs.SERVER_ADDRESS for a POI's comment list, for posting a comment,
 * and for its comment count and score, then hands each URL to a new HttpGetResult that reports to
 * the listener from setOnResultListener. Every request wraps its HttpGetResult in a CancelListener
 * stored as the one cancel handle, so each new request replaces the last and cancel() reaches only
 * the latest. Set the listener before starting a request, since it is passed in at that moment.
 */
package com.ellaza.android.search.comment;

import android.content.Context;
import android.text.TextUtils;

import com.ellaza.android.search.CancelListener;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.net.HttpGetResult;
import com.ellaza.android.search.util.Configs;
import com.ellaza.android.search.util.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 获得POI的评论
 */
public class CommentSearcherImpl implements CommentSearcher {

	/** 取消句柄 */
	private CancelListener cancelListener;
	
	/** 搜索结果处理监听器 */
	protected SearcherListener searcherListener;
	
	/** 上下文 */
	private Context context;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public CommentSearcherImpl(Context context) {
		this.context = context;
	}

	@Override
	public void setOnResultListener(SearcherListener l) {
		// Read only when a request is built, so changing it later leaves requests already sent
		// with the old listener.
		this.searcherListener = l;
	}

	/**
	 * 获得poi的评论列表
	 * 
	 * @param nid
	 *            数字格式的id
	 */

	@Override
	public void getCommentList(String nid, int pn, int rn) {
		StringBuffer lBuffer = null;
		try {
			lBuffer = new StringBuffer();
			lBuffer.append(Configs.SERVER_ADDRESS).append("search/?gb=02")
					.append("&tp=41_1&ch=UTF-8").append("&q=").append(nid);
			// A zero rn falls back to 300 results on page 1 and ignores pn; for example rn=20,
			// pn=3 appends &rn=20&pn=3, while rn=0, pn=3 appends &rn=300&pn=1.
			if (rn != 0) {
				lBuffer.append("&rn=").append(rn).append("&pn=").append(pn);
			} else {
				lBuffer.append("&rn=300&pn=1");
			}
			// 封装cancel
			final HttpGetResult get = new HttpGetResult(searcherListener, context);
			// Each query type passes its own number here (202, 203, 209) along with the URL.
			get.getDataFromNet(lBuffer.toString(), 202, null, null);
			CancelListener c = new CancelListener() {
				@Override
				public void cancel() {
					get.cancel();
				}
			};
			setCancel(c);
		} catch (Exception e) {
			// Any exception while building or starting the request is only printed, and nothing
			// reaches the caller.
			e.printStackTrace();
		}
	}

	/**
	 * 添加一条评论
	 * 
	 * @param nid
	 *            数字格式的id
	 * @param uid
	 *            用户标识
	 * @param scr
	 *            用户评分
	 * @param iemi
	 *            移动设备的IEMI
	 * @param con
	 *            用户的评论内容
	 * @param userName
	 *            用户名
	 */
	@Override
	public void addComment(String nid, String uid, float scr, String iemi,
			String userName, String con) {
		// The content is filtered by Tools.characterFilter before URL encoding; if UTF-8 encoding
		// throws, the filtered text is appended unencoded.
		con = Tools.characterFilter(con);
		try {
			con = URLEncoder.encode(con, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		StringBuffer lBuffer = new StringBuffer();
		lBuffer.append(Configs.SERVER_ADDRESS).append("search/?gb=02")
				.append("&tp=41_2&ch=UTF-8");
		if (!TextUtils.isEmpty(nid)) {
			lBuffer.append("&nid=").append(nid);
		}
		// The score is always sent, while nid, uid, imei, un and con are appended only when
		// non-empty; for example scr 4.5 with only nid "12" set gives &nid=12&scr=4.5.
		lBuffer.append("&scr=").append(scr);
		if (!TextUtils.isEmpty(uid)) {
			lBuffer.append("&uid=").append(uid);
		}
		if (!TextUtils.isEmpty(iemi)) {
			lBuffer.append("&imei=").append(iemi);
		}
		if (!TextUtils.isEmpty(userName)) {
			try {
				// Only the user name and content are URL-encoded; nid, uid and the device id are
				// appended as given.
				userName = URLEncoder.encode(userName, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			lBuffer.append("&un=").append(userName);
		}
		if (!TextUtils.isEmpty(con)) {
			lBuffer.append("&con=").append(con);
		}
		// 封装cancel
		final HttpGetResult get = new HttpGetResult(searcherListener, context);
		get.getDataFromNet(lBuffer.toString(), 203, null, null);
		CancelListener c = new CancelListener() {
			@Override
			public void cancel() {
				get.cancel();
			}
		};
		setCancel(c);
	}

	/**
	 * 根据POIid查询Poi的总评分和总评论数
	 * 
	 * @param nid
	 *            数字格式的id
	 */

	@Override
	public void getCommentCountAndCentByNid(String nid) {
		StringBuffer lBuffer = null;
		try {
			lBuffer = new StringBuffer();
			lBuffer.append(Configs.SERVER_ADDRESS).append("search/?gb=02")
					.append("&tp=41_5&ch=UTF-8").append("&q=").append(nid);
			// 封装cancel
			final HttpGetResult get = new HttpGetResult(searcherListener, context);
			get.getDataFromNet(lBuffer.toString(), 209, null, null);
			CancelListener c = new CancelListener() {
				@Override
				public void cancel() {
					get.cancel();
				}
			};
			setCancel(c);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置取消的监听器
	 * @param cancel
	 */
	private void setCancel(CancelListener cancel) {
		this.cancelListener = cancel;
	}

	/**
	 * 执行取消动作
	 */
	@Override
	public void cancel() {
		// Does nothing if no query has been started yet, since the handle is only
		// set by a query.
		if (cancelListener != null) {
			cancelListener.cancel();
		}
	}
}
