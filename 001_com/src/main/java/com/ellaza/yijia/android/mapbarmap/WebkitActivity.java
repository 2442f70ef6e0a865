/*
 * Shows a web page in a WebView under a title bar, with a progress indicator turned on at create.
 * The page address gets screen size, entry and version query parameters and is fetched through
 * WebViewNetUtil, which reports back to onResponse because this activity is its listener.
 * onResponse loads the fetched HTML, or a bundled error page, then schedules the progress
 * indicator to hide one second later through mHandler. Back finishes the activity, and the
 * analytics agent is told of each pause and resume.
 */
package com.ellaza.yijia.android.mapbarmap;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.mapbarmap.option.view.WebViewNetUtil;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

public class WebkitActivity extends Activity implements HttpHandler.HttpHandlerListener{
	public WebView mWebView;
	
	private String currentUrl = "http://baoxian.163.com/m/tuba.html";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_webview_calculator);
		
		RouteTools.isProgressVisible(getApplicationContext(), true);
		
		TitleBar title= (TitleBar) findViewById(R.id.option_top_layout);
		title.setTitle("车险计算器");
		title.setOnActionListener(new TitleBar.OnActionListener() {
			@Override
			public void onClickRight() {
			}

			@Override
			public void onClickLeft() {
				finish();
			}
		});
		
		mWebView = (WebView) findViewById(R.id.option_webview_calculator);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Links load inside this same WebView rather than being handed to another app.
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mWebView.loadUrl(url);
				return true;
			}
		});
		mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					// Copies the current zoom into WebView's private default-scale field through
					// reflection; any exception, such as the field being absent, is ignored.
					float scale = mWebView.getScale();
					Field f = WebView.class.getDeclaredField("mDefaultScale");
					f.setAccessible(true);
					f.setFloat(mWebView, scale);
					mWebView.requestLayout();
					mWebView.invalidate(); // WebView需要重画
				} catch (Exception e) {
				}
			}
		});
		
		NaviApplication app = (NaviApplication)this.getApplication();
		currentUrl += "?screenWidth="+app.getScreenWidth()+
						"&screenHeight="+app.getScreenHeight()+"&enterLoc=chezhufuwu&versionId="+app.getVersion();
		
		WebViewNetUtil.loadServiceUrl(currentUrl, this, this);
	}
	
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			RouteTools.isProgressVisible(getApplicationContext(), false);
		};
	};

	@Override
	public void onResponse(int ret, String httpstatus, byte[] datas) {
		// Hides the progress indicator one second after every response, whether or not it
		// succeeded.
		mHandler.sendEmptyMessageDelayed(0, 1000);
		if( ret == 200){
			String html = "";
			try {
				html = new String(datas, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Using currentUrl as the base lets relative links and resources in the HTML resolve
			// against the page address.
			mWebView.loadDataWithBaseURL(currentUrl, html, "text/html", "UTF-8", currentUrl);
		}else{
			mWebView.loadUrl("file:///android_asset/error.html");
		}
		WebViewNetUtil.sotpHttp();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as handled, so keys other than back do nothing here.
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
		}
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
		WebViewNetUtil.sotpHttp();
		setResult(-1);
	}
}
