/*
 * Builds gbk-charset GET query URLs on Configs.SERVER_ADDRESS to add a favorite, delete one by
 * fid, list a user's favorites page by page, and list the POIs under one fid. Each request goes to
 * a new HttpGetResult carrying the listener current at that moment. Its CancelListener then
 * replaces the stored handle, so cancel() stops only the latest request.
 */
package com.ellaza.android.search.favorite;

import android.content.Context;
import android.util.Log;

import com.ellaza.android.search.CancelListener;
import com.ellaza.android.search.SearcherListener;
import com.ellaza.android.search.net.HttpGetResult;
import com.ellaza.android.search.util.Configs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** 
 * 默认实现收藏夹的接口
 */
public class FavoriteSearcherImpl implements FavoriteSearcher {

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
	public FavoriteSearcherImpl(Context context) {
		this.context = context;
	}
	
	@Override
	public void setOnResultListener(SearcherListener l) {
		this.searcherListener = l;
	}
	/**
	 * 收藏夹添加
	 */
	@Override
	public void favoriteAdd(String type, String name, String latlon, String dec,
			String address, String phone, String pid, String uid, String city) {
		StringBuilder lBuffer = new StringBuilder();
		// Every field passes through encode, so a null field still appears with an empty value; a
		// null phone yields &phone= rather than being left out.
		lBuffer.append(Configs.SERVER_ADDRESS).append("search/?gb=02")
				.append("&tp=47_1").append("&ch=gbk")
				.append("&type=").append(encode(type))
				.append("&name=").append(encode(name))
				.append("&latlon=").append(encode(latlon))
				.append("&dec=").append(encode(dec))
				.append("&address=").append(encode(address))
				.append("&phone=").append(encode(phone))
				.append("&pid=").append(encode(pid))
				.append("&userid=").append(encode(uid))
				.append("&city=").append(encode(city));
		// Logs the listener at error level before each add, even when it is null.
		Log.e("tag", "searcherListener="+searcherListener);
		// 封装cancel
		final HttpGetResult get = new HttpGetResult(searcherListener, context);
		// This request passes 231; the other requests pass 232, 233 and 235.
		get.getDataFromNet(lBuffer.toString(), 231, null, null);
		CancelListener c = new CancelListener() {
			@Override
			public void cancel() {
				get.cancel();
			}
		};
		setCancel(c);
	}

	/**
	 * 删除收藏夹的fid对应的记录
	 * @param fid
	 */
	@Override
	public void favoriteDel(String fid) {
		StringBuilder lBuffer = new StringBuilder();
		// The fid is appended without encoding, unlike the fields in favoriteAdd.
		lBuffer.append(Configs.SERVER_ADDRESS).append("search/?gb=02")
				.append("&tp=47_2").append("&ch=gbk")
				.append("&fid=").append(fid);
		// 封装cancel
		final HttpGetResult get = new HttpGetResult(searcherListener, context);
		get.getDataFromNet(lBuffer.toString(), 232, null, null);
		CancelListener c = new CancelListener() {
			@Override
			public void cancel() {
				get.cancel();
			}
		};
		setCancel(c);
	}
	
	@Override
	public void favoriteSearchUserid(String userId, int firstResult,
			int maxResults) {
		StringBuilder lBuffer = new StringBuilder();
		// firstResult goes out as pn and maxResults as rn; for example ("u1", 2, 10) gives
		// &uid=u1&pn=2&rn=10.
		lBuffer.append(Configs.SERVER_ADDRESS).append("search/?gb=02")
				.append("&tp=47_3").append("&ch=gbk")
				.append("&uid=").append(userId)
				.append("&pn=").append(firstResult)
				.append("&rn=").append(maxResults);
		// 封装cancel
		final HttpGetResult get = new HttpGetResult(searcherListener, context);
		get.getDataFromNet(lBuffer.toString(), 233, null, null);
		CancelListener c = new CancelListener() {
			@Override
			public void cancel() {
				get.cancel();
			}
		};
		setCancel(c);
	}

	@Override
	public void favoriteSerachFid(String fid) {
		StringBuilder lBuffer = new StringBuilder();
		// Same URL shape as favoriteDel, with its own query type and request number.
		lBuffer.append(Configs.SERVER_ADDRESS).append("search/?gb=02")
				.append("&tp=47_4").append("&ch=gbk")
				.append("&fid=").append(fid);

		// 封装cancel
		final HttpGetResult get = new HttpGetResult(searcherListener, context);
		get.getDataFromNet(lBuffer.toString(), 235, null, null);
		CancelListener c = new CancelListener() {
			@Override
			public void cancel() {
				get.cancel();
			}
		};
		setCancel(c);
	}

	/**
	 * A value as the query carries it: URL-encoded in the gbk that ch names, and empty for null.
	 */
	private static String encode(String value) {
		try {
			// If the platform lacks the gbk charset, the value is sent as empty and the request
			// still goes out.
			return URLEncoder.encode(value == null ? "" : value, "gbk");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * 设置取消的监听器
	 * @param cancel
	 */
	private void setCancel(CancelListener cancel) {
		// Overwrites any earlier handle without cancelling it, so the earlier request is no longer
		// reachable through cancel().
		this.cancelListener = cancel;
	}

	/**
	 * 执行取消动作
	 */
	@Override
	public void cancel() {
		// Does nothing if called before any request has been started.
		if (cancelListener != null) {
			cancelListener.cancel();
		}
	}
}
