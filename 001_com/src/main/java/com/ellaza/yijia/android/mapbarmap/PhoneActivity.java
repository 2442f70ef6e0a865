package com.ellaza.yijia.android.mapbarmap;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ellaza.yijia.android.mapbarmap.phone.view.PhoneView;

/**
 * 电话簿页面（最近联系人、联系人），由地图页面的电话按钮和蓝牙按键打开
 */
public class PhoneActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.layout_phonebooks, null);
		setContentView(view);
		((PhoneView) view).initView();
	}
}
