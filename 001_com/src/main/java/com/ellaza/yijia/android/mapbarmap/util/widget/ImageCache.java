/*
 * Fills MyImageView widgets with images fetched over HTTP. Each decoded drawable is kept in memory
 * by URL under a soft reference, so the garbage collector may drop it under memory pressure. A hit
 * is set at once. A miss starts a new thread per request, which downloads the image, caches it and
 * posts it to the view's UI thread. The view's current URL decides whether a late result is still
 * wanted.
 */
package com.ellaza.yijia.android.mapbarmap.util.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络图片缓存：图片按地址缓存在内存中，没有时在后台线程下载
 */
public class ImageCache {
	private final Map<String, SoftReference<Drawable>> mCache = new HashMap<String, SoftReference<Drawable>>();

	public ImageCache(Context context) {
	}

	/**
	 * 把地址 url 的图片填入 view：已缓存的马上填入，否则下载后在界面线程填入（view 的地址已改变时不填）
	 */
	public void setDrawableCache(final String url, final MyImageView view) {
		if (url == null || url.trim().length() == 0 || view == null) {
			return;
		}
		Drawable drawable = get(url);
		if (drawable != null) {
			view.setImageDrawable(drawable);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Drawable loaded = load(url);
				if (loaded == null) {
					return;
				}
				synchronized (mCache) {
					mCache.put(url, new SoftReference<Drawable>(loaded));
				}
				view.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getUrl())) {
							view.setImageDrawable(loaded);
						}
					}
				});
			}
		}).start();
	}

	private Drawable get(String url) {
		synchronized (mCache) {
			SoftReference<Drawable> ref = mCache.get(url);
			// A cleared soft reference counts as a miss, so the image is downloaded again.
			return ref != null ? ref.get() : null;
		}
	}

	private Drawable load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Twenty-second limits apply to connecting and to each read.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			InputStream in = conn.getInputStream();
			try {
				return Drawable.createFromStream(in, url);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
