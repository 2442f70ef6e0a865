/*
 * Routes each link the option page follows. Geo links stay with the WebView, and links carrying
 * guid= lose that parameter and are opened through ACTION_VIEW. All other links get their od and
 * ver parameters forced to fixed values and are fetched by WebViewNetUtil, with this object as the
 * listener. onResponse then loads the fetched HTML into mOptionWebView under the URL saved in
 * webUrl, or loads the bundled error page on a non-200 code; onReceivedError shows the same error
 * page. Each in-site load and each error resets MapbarJavaScript.useAndroidGoBack to 0.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellaza.android.net.HttpHandler;

/**
 * 选项页网页的 WebViewClient: 站内链接经 WebViewNetUtil 加载, 带 guid 的链接交给浏览器
 */
public class MyWebViewClient extends WebViewClient implements HttpHandler.HttpHandlerListener {
	private Context mActivity;
	OptionWebView mOptionWebView;
	public MyWebViewClient(Context activity, OptionWebView optionWebView) {
		mActivity = activity;
		mOptionWebView = optionWebView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean result = false;
		// Returning false here lets the WebView load the geo link itself.
		if (url != null && url.startsWith("geo")) {
			// geo 链接交给 WebView 自行处理
		} else if (url != null && url.contains("guid=")) {
			// temp starts at "guid=". With a following '&', the parameter and its '&' are cut:
			// "h?a=1&guid=x&b=2" gives "h?a=1&b=2". Without one, the character before guid= is cut
			// too: "h?a=1&guid=x" gives "h?a=1".
			String temp = url.substring(url.indexOf("guid="));
			if (temp.indexOf('&') != -1) {
				temp = temp.substring(temp.substring(0, temp.indexOf('&'))
						.length() + 1, temp.length());
				url = url.substring(0, url.indexOf("guid=")) + temp;
			} else {
				temp.length();
				url = url.substring(0, url.indexOf("guid=") - 1);
			}
			Uri u = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, u);
			mActivity.startActivity(it);
			result = true;
		} else {
			MapbarJavaScript.useAndroidGoBack = 0;
			String strOD = "od=0_0";
			// Forces od=0_0. An existing od value is replaced up to the next '&', so
			// "p?od=3_4&x=1" becomes "p?od=0_0&x=1". Otherwise it is appended after '&' if a query
			// exists, or after '?' if not.
			if (url != null && !url.contains(strOD)) {
				if (url.contains("od=")) {
					String OldOD = url.substring(url.indexOf("od="));
					if (OldOD.contains("&")) {
						OldOD = OldOD.substring(0, OldOD.indexOf("&"));
					}
					if (!strOD.equals(OldOD)) {
						url = url.replace(OldOD, strOD);
					}
				} else {
					if (url.contains("?")) {
						url += "&" + strOD;
					} else {
						url += "?" + strOD;
					}
				}
			}
			String strVer = "ver=2_1_1";
			// The same rewrite for ver, forced to 2_1_1.
			if (url != null && !url.contains(strVer)) {
				if (url.contains("ver=")) {
					String OldVer = url.substring(url.indexOf("ver="));
					if (OldVer.contains("&")) {
						OldVer = OldVer.substring(0, OldVer.indexOf("&"));
					}
					if (!strVer.equals(OldVer)) {
						url = url.replace(OldVer, strVer);
					}
				} else {
					if (url.contains("?")) {
						url += "&" + strVer;
					} else {
						url += "?" + strVer;
					}
				}
			}
			
			// The WebView's own load is stopped and true is returned, because the page comes back
			// through onResponse. webUrl must be set before the request so the response is shown
			// under this URL.
			view.stopLoading();
			webUrl = url;
			WebViewNetUtil.loadServiceUrl(url, mActivity, this);
			
			result = true;
		}
		return result;

	}

	public void onExceededDatabaseQuota(String url, String databaseIdentifier,
			long currentQuota, long estimatedSize, long totalUsedQuota,
			WebStorage.QuotaUpdater quotaUpdater) {
		quotaUpdater.updateQuota(204801L);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		view.requestFocus();
		super.onPageFinished(view, url);
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		WebViewNetUtil.sotpHttp();
		MapbarJavaScript.useAndroidGoBack = 0;
		view.loadUrl("file:///android_asset/error.html");
	}
	
	String webUrl = "";
	
	@Override
	public void onResponse(int httpCode, String responseStr, byte[] responseData) {
		if (httpCode == 200) {
			String data = "";
			try {
				// If decoding throws, data stays empty and an empty page is loaded.
				data = new String(responseData, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			} 
			// webUrl serves as both the base and the history URL, so relative links and back
			// history resolve against the requested address.
			mOptionWebView.pageUrl = webUrl;
			mOptionWebView.mWebView.loadDataWithBaseURL(webUrl, data,
					"text/html", "UTF-8", webUrl);

		} else {
			MapbarJavaScript.useAndroidGoBack = 0;
			mOptionWebView.mWebView.loadUrl("file:///android_asset/error.html");
		}
		WebViewNetUtil.sotpHttp();
	}
}
