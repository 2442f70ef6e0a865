/*
 * Hosts a campaign page inside the app. initview wires the title bar, an opt-in check box and the
 * embedded WebView from the inflated layout, and takes the campaign configuration out of the
 * ViewPara. loadwebview then configures the WebView and loads the configured page URL. Page start
 * and finish callbacks drive a one-shot progress indicator through showLoading and hideLoading.
 * The title bar's left button is forwarded to the registered action listener, and toggling the
 * check box reopens or closes the campaign through MapActivityButtonSetter. initview must run
 * before loadwebview, because loadwebview uses the WebView and configuration that initview stores.
 */
package com.ellaza.yijia.android.mapbarmap.ad.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

public class AdWebView extends RelativeLayout implements
		CompoundButton.OnCheckedChangeListener, IAdWebView {
	public Context mContext = null;

	private WebViewEvent mViewEvent = null;

	/**
	 * Campaign settings taken from the ViewPara in initview; initview reads the title from it and
	 * loadwebview reads the page URL.
	 */
	private MapActivityButtonSetter.ConfigurationContent cfg = null;

	private TitleBar title;

	public CheckBox mCheckBox;

	private WebView mWebView;

	private IAdWebView.OnActionListener mListener;

	public AdWebView(Context context) {
		super(context);
		mContext = context;
	}

	public AdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Progress state: 0 means never shown, 1 means showing, 2 means already hidden. It never
	 * returns to 0, so the spinner appears only for the first page start of this view, not for
	 * later link clicks.
	 */
	private int loadingState = 0;

	private synchronized void showLoading() {
		if (loadingState == 0) {
			RouteTools.isProgressVisible(mContext, true);
			loadingState = 1;
		}
	}

	/**
	 * Hides the spinner only while it is showing, so a finish event with no earlier start does
	 * nothing and a second finish is ignored.
	 */
	private synchronized void hideLoading() {
		if (1 == loadingState) {
			RouteTools.isProgressVisible(mContext, false);
			loadingState = 2;
		}
	}

	public void initview(WebViewEvent viewEvent, ViewPara viewPara) {
		mViewEvent = viewEvent;
		// Only a ConfigurationContent payload is kept; any other object leaves cfg unchanged.
		if (viewPara.getObj() instanceof MapActivityButtonSetter.ConfigurationContent) {
			cfg = (MapActivityButtonSetter.ConfigurationContent) viewPara.getObj();
		}

		title = (TitleBar) findViewById(R.id.chinesepoker_top_layout);
		title.setTitle(cfg.getActivityTitle());
		title.setOnActionListener(new TitleBar.OnActionListener() {
			@Override
			public void onClickRight() {
			}

			@Override
			public void onClickLeft() {
				if (AdWebView.this.getOnActionListener() != null)
					AdWebView.this.getOnActionListener().onBack();
			}
		});
		
		mCheckBox = (CheckBox) findViewById(R.id.chinesepoker_bottom_check);
		// The box starts checked, and setChecked runs before the listener is attached, so this
		// initial state does not call open().
		mCheckBox.setChecked(true);
		mCheckBox.setOnCheckedChangeListener(this);

		mWebView = (WebView) findViewById(R.id.chinesepoker_webview);
	}

	public void loadwebview() {
		// The WebView stays hidden while it is reconfigured and is shown again once the load has
		// been requested.
		mWebView.setVisibility(View.GONE);

		// Stops any load still in progress before the settings and client are replaced.
		mWebView.stopLoading();
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		mWebView.getSettings().setJavaScriptEnabled(true);
		// A wide viewport with overview mode lets the page lay out at its own width and start
		// zoomed out to fit the screen.
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

		mWebView.requestFocus();
		mWebView.requestFocus(View.FOCUS_DOWN);

		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);

		// Every link is loaded in this same WebView instead of being handed to another app;
		// returning true tells the WebView the navigation was handled here.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				AdWebView.this.mWebView.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				AdWebView.this.showLoading();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				AdWebView.this.hideLoading();
			}

		});

		// Downloads are not done in the app; the URL goes to the system as a VIEW intent so
		// another activity can handle it.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			}
		});

		mWebView.loadUrl(cfg.getPageUrl());
		mWebView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setOnActionListener(IAdWebView.OnActionListener listener) {
		mListener = listener;
	}

	@Override
	public IAdWebView.OnActionListener getOnActionListener() {
		return mListener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// 开启广告
			MapActivityButtonSetter.open();
		} else {
			// 关闭广告
			MapActivityButtonSetter.close();
		}
	}
}
