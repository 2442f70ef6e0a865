/*
 * Everything the framework needs from the view side of an Activity, so view code can work through
 * a proxy instead of the Activity itself. It pairs Activity-style calls such as findViewById,
 * startActivity and finish with the Activity lifecycle, menu and input callbacks the proxy
 * forwards to its current IViewEvent, plus tag, binding and request-code callback bookkeeping.
 * ActivityProxyAbs is the base implementation.
 */
package com.ellaza.yijia.android.framework.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.yijia.android.framework.callback.IUICallback;
import com.ellaza.yijia.android.framework.core.view.event.IViewEvent;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;

public interface IActivityProxy {

	public void addUpdateData(Object updateData);

	public View findViewById(int id);

	public void startActivity(Intent intent);

	public void setContentView(View view, IViewEvent viewAction);

	public String getActivityId();

	/**
	 * Keeps the para and type that a later restore from saved state switches back to.
	 */
	public void saveCurrStatus(ViewPara currViewPara, int type);

	public void runOnUiThread(Runnable action);

	/**
	 * Returns whether the current view event handled the data pushed from a module.
	 */
	public boolean refreshUI(ModType source, ViewPara data);
	
	public void reLoadTheme();

	// 设置绑定的activity类
	public void setBindActivity(Activity activity);

	// 设置绑定标识号
	public void setBindKey(int key);

	// 从Proxy解绑Activity
	public void unBindActivity();

	// 获得和当前Proxy类绑定的ModuleType
	public ModType getTag();

	public void finish();

	public void exit();

	public IViewEvent getCurrViewEvent();

	/**
	 * Looks up the callback pushed for a request code.
	 */
	public IUICallback popCallback(Integer requestCode);

	public void pushCallback(Integer requestCode, IUICallback callback);

	public boolean onCreateOptionsMenu(Menu menu);

	public boolean onPrepareOptionsMenu(Menu menu);

	public boolean onOptionsItemSelected(MenuItem item);

	public void onDestroy();

	public void onPause();

	public Context getBaseContext();

	public Context getApplicationContext();

	public void onNewIntent(Intent intent);

	public Intent getIntent();

	public boolean onCreatePanelMenu(int featureId, Menu menu);

	public boolean onMenuItemSelected(int featureId, MenuItem item);

	public boolean onMenuOpened(int featureId, Menu menu);

	public void onPanelClosed(int featureId, Menu menu);

	/**
	 * Returns whether the current view handled the back key itself.
	 */
	public boolean onBackPressed();

	public Context getContext();

	public boolean isFinishing();

	public void setProgressBarVisibility(boolean visible);

	/**
	 * Returns true when the key is consumed, for example while the screen is locked.
	 */
	public boolean dispatchKeyEvent(KeyEvent event);

	public boolean dispatchTouchEvent(MotionEvent ev);

	/**
	 * A null Bundle starts the view fresh; a non-null one restores the last saved para.
	 */
	public void onCreate(Activity act, Bundle savedInstanceState);

	public void startActivityForResult(Intent intent, int i);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onConfigurationChanged(Configuration newConfig);

	public void onStop();

	public void onStart();

	public void onResume();

	public void onRestart();

	public void onOptionsMenuClosed(Menu menu);

	public void onLowMemory();
}
