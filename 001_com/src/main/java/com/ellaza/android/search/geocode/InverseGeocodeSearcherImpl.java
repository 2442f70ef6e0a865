package com.ellaza.android.search.geocode;

import android.content.Context;

import com.ellaza.android.search.CancelListener;
import com.ellaza.android.search.SearcherListener;

/**
 * 逆地理编码的类
 */
public class InverseGeocodeSearcherImpl implements InverseGeocodeSearcher {
	
	/** 取消监听 */
	private CancelListener cancelListener;
	
	/** 搜索结果监听 */
	protected SearcherListener searcherListener;
	
	/** 上下文 */
	private Context context;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public InverseGeocodeSearcherImpl(Context context) {
		// The searcher has no method of its own here that starts a request, so cancelListener
		// stays null until setCancel is called.
		this.context = context;
	}

	@Override
	public void setOnResultListener(SearcherListener l) {
		this.searcherListener = l;
	}


	/**
	 * 设置取消监听
	 * @param cancel
	 */
	private void setCancel(CancelListener cancel) {
		this.cancelListener = cancel;
	}

	@Override
	public void cancel() {
		// Does nothing when no cancel handle has been set through setCancel.
		if (cancelListener != null) {
			cancelListener.cancel();
		}
	}


}
