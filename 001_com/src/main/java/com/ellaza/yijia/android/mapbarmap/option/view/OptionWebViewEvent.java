/*
 * Event handler for the web option screen. registerListener stores the root view, hands this
 * handler to the OptionWebView and only then calls init, so the JavaScript bridge gets a non-null
 * event. It also maps the title bar's left button to back. A city-selection result, action 16, is
 * forwarded to the view's refreshView.
 */
package com.ellaza.yijia.android.mapbarmap.option.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

/**
 * def 功能: <br>
 * WebView交互事件.
 */
public class OptionWebViewEvent extends ViewEventAbs {

	Context mContext;

	public OptionWebViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy proxy) {
		super(tag, viewPara, proxy);
		mContext = proxy.getContext();
	}

	@Override
	public void onClick(View v) {}

	@Override
	public void registerListener(View v) {

		parentView = v;
		initWebView();
	}

	private void initWebView() {
		((OptionWebView) parentView.findViewById(R.id.option_webview_layout))
				.setViewEvent(this);
		((OptionWebView) parentView.findViewById(R.id.option_webview_layout))
				.init();

		((TitleBar) parentView.findViewById(R.id.option_top_layout))
				.setOnActionListener(new TitleBar.OnActionListener() {

					@Override
					public void onClickRight() {

					}

					@Override
					public void onClickLeft() {
						back();
					}
				});
	}

	@Override
	public void registerListener(Dialog dialog) {

	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void refreshView(int action, Object obj) {
		// 选择城市后返回
		if (action == 16) {
			((OptionWebView) parentView).refreshView(action, (ViewPara) obj);
		}
	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
	}

	@Override
	public boolean keyBack() {
		// Stops the pending HTTP request before leaving, and returns true so the key press is
		// consumed.
		WebViewNetUtil.sotpHttp();
		goBack();
		return true;
	}

	public void back() {
		WebViewNetUtil.sotpHttp();
		goBack();
	}
}
