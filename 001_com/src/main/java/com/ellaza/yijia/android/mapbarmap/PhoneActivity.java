/*
 * Activity that inflates the phone-book layout as a PhoneView and calls initView after
 * setContentView has attached it. On destroy it sets Configs.boo_phone back to true.
 */
package com.ellaza.yijia.android.mapbarmap;

import android.app.Activity;
import android.os.Bundle;

import com.ellaza.yijia.android.mapbarmap.phone.view.PhoneView;

/**
 * 免提电话界面：最近联系人和联系人两页（地图上的人工导航按钮和遥控器的电话键打开）
 */
public class PhoneActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhoneView view = (PhoneView) getLayoutInflater().inflate(R.layout.layout_phonebooks, null);
		setContentView(view);
		view.initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 关闭后电话键可再次打开本界面
		Configs.boo_phone = true;
	}
}
