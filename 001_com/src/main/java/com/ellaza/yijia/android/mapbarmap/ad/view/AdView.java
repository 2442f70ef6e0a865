/*
 * Activity that shows the ad web page. On creation it sets the layout, shows a progress indicator,
 * sets up the title bar and configures the WebView, then fetches the page through WebViewNetUtil
 * with itself as listener. onResponse loads the downloaded HTML with a base URL so relative links
 * resolve and hides the progress a second later; on failure it shows a timeout toast instead. The
 * back key and the title's left button both finish the activity.
 */
package com.ellaza.yijia.android.mapbarmap.ad.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.mapbarmap.Configs;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.option.view.MapbarJavaScript;
import com.ellaza.yijia.android.mapbarmap.option.view.WebViewNetUtil;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class AdView extends Activity implements HttpHandler.HttpHandlerListener{
	public Context mContext = null;
	public WebView mWebView;
	/**
	 * loadWebView appends the query string to this field, so it must run only once per instance.
	 */
	private String tryurl = "http://life.service.example/w/newYearActivity.jsp?" ;
	private TitleBar title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_webview);
		RouteTools.isProgressVisible(AdView.this, true);
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			finish();
			break;
		}
		}
		// Always returns true, so every key press is consumed here, not just back.
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared request so a late response has nothing to deliver once the activity is
		// gone.
		WebViewNetUtil.sotpHttp();
		setResult(Activity.RESULT_OK);
	}

	
	public void init() {
		RouteTools.isProgressVisible(mContext, true);
		// Shared flag that is set when the ad page opens.
		Configs.isAdViewIsRunning = true;
		title = (TitleBar)findViewById(R.id.ad_top_layout);
		title.setTitle("领保险抽大奖");
		title.setOnActionListener(new TitleBar.OnActionListener(){

			@Override
			public void onClickRight() {
				
			}

			@Override
			public void onClickLeft() {
				finish();
			}
			
		});
		
		loadWebView();
	}
	

	/**
	 * 加载网络显示数据
	 */
	private void loadWebView() {
		mWebView = (WebView) findViewById(R.id.ad_webview);
		// Appends the phoneToken, production and time parameters; the millisecond timestamp makes
		// each request URL distinct.
		tryurl +="phoneToken="+AndroidUtil.getIdentifyId()+"&production=mapbar&"+"time="+System.currentTimeMillis(); 
		
		mWebView.setHorizontalScrollBarEnabled(false);// 水平不显示
		mWebView.setVerticalScrollBarEnabled(true); // 垂直显示
		mWebView.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setSupportZoom(true);
		/* 设置出现缩放工具 */
		mWebView.getSettings().setBuiltInZoomControls(true);
		/* 设置文本编码 */
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		mWebView.requestFocus();
		mWebView.requestFocusFromTouch();
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NORMAL);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads inside this WebView instead of going to an external browser.
				mWebView.loadUrl(url);
				return true;
			}
		});

		// 获得焦点时通过反射把当前缩放比例写回 WebView 的默认缩放值
		mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					float scale = mWebView.getScale();
					Field defaultScale = WebView.class
							.getDeclaredField("mDefaultScale");
					defaultScale.setAccessible(true);
					// Writes a private WebView field; if the field does not exist, the exception
					// is swallowed and focus changes have no effect.
					defaultScale.setFloat(mWebView, scale);
					mWebView.requestLayout();
					mWebView.invalidate();
				} catch (Exception e) {

				}
			}
		});
		WebViewNetUtil.loadServiceUrl(tryurl, AdView.this,this);
	}

	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				RouteTools.isProgressVisible(AdView.this, false);
				break;
			case 1:
				Toast.makeText(AdView.this, "网络超时，请重试!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	@Override
	public void onResponse(int code, String url, byte[] data) {
		// The progress indicator hides one second after any response, whether it succeeded or
		// failed.
		mHandler.sendEmptyMessageDelayed(0, 1000);
		if (code == 200) {
			String html="";
			try {
				// If decoding fails, html stays empty and a blank page is loaded.
				html = new String(data,"utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When Configs.isPush is set, the push content replaces tryurl as both the base URL
			// and the history URL.
			if(Configs.isPush){
				mWebView.loadDataWithBaseURL(Configs.pushContent, html, "text/html", "UTF-8", Configs.pushContent);
			}else{
				mWebView.loadDataWithBaseURL(tryurl, html, "text/html", "UTF-8", tryurl);
			}
		}else{
			mHandler.sendEmptyMessage(1);
			// On failure, MapbarJavaScript's shared back mode is reset to BACKBYANDROID.
			MapbarJavaScript.useAndroidGoBack = MapbarJavaScript.BACKBYANDROID;
		}
		WebViewNetUtil.sotpHttp();
	}
}
