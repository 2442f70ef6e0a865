/*
 * Acts as a thin Activity shell that forwards its lifecycle, input and menu callbacks to an
 * IActivityProxy looked up in ViewHandleAbs by an integer key. The key comes from the launching
 * intent's "match" extra, from the saved "bind_key" value after recreation while a dispatcher
 * instance exists, or from setRemoteInvoke. With no proxy bound, every override falls through to
 * plain Activity behaviour. finish() removes the key's proxy from ViewHandleAbs, and onDestroy
 * drops the reference, so later callbacks reach only the base class.
 */
package com.ellaza.yijia.android.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;

public class BaseActivity extends Activity {
	private IActivityProxy activityProxy;

	/**
	 * 0 means no proxy is bound; it is saved under "bind_key" so a recreated activity can find the
	 * same proxy.
	 */
	private int key;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		key = getIntent().getIntExtra("match", 0);
		if (key != 0) {
			activityProxy = ViewHandleAbs.getActivityProxy(key);
			activityProxy.onCreate(this, savedInstanceState);
		} else if (savedInstanceState != null && ActionControlDispatcher.getInstance() != null) {
			key = savedInstanceState.getInt("bind_key");
			activityProxy = ViewHandleAbs.getActivityProxy(key);
			activityProxy.onCreate(this, savedInstanceState);
		}
		// Wakes every thread waiting on Global.waitFlag, whether or not a proxy was bound.
		synchronized (Global.waitFlag) {
			Global.waitFlag.notifyAll();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (activityProxy != null) {
			activityProxy.onStart();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		if (activityProxy != null) {
			activityProxy.onRestart();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activityProxy != null) {
			activityProxy.onResume();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Written before super so the key is in the bundle that later reaches onCreate.
		outState.putInt("bind_key", key);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = false;
		// The proxy sees key events first; normal Activity dispatch runs only if it returns false.
		if (activityProxy != null) {
			ret = activityProxy.dispatchKeyEvent(event);
		}
		if (!ret) {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (activityProxy != null) {
			ret = activityProxy.dispatchTouchEvent(ev);
		}
		if (!ret) {
			ret = super.dispatchTouchEvent(ev);
		}
		return ret;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (activityProxy != null) {
			activityProxy.onPause();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (activityProxy != null) {
			activityProxy.onStop();
		}
	}

	@Override
	public void onBackPressed() {
		boolean response = false;
		if (activityProxy != null) {
			response = activityProxy.onBackPressed();
		}
		// A true result from the proxy suppresses the default back handling, which finishes the
		// activity.
		if (!response) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (activityProxy != null) {
			activityProxy.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (activityProxy != null) {
			// Any non-null "singleInstance" extra calls moveToTop for this key before the proxy
			// sees the intent.
			if (intent.getStringExtra("singleInstance") != null) {
				ViewHandleAbs.moveToTop(key);
			}
			activityProxy.onNewIntent(intent);
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Menu callbacks notify the proxy but return the base class result; onPrepareOptionsMenu
		// is the one case where the proxy's return value replaces it.
		if (activityProxy != null) {
			activityProxy.onMenuItemSelected(featureId, item);
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (activityProxy != null) {
			activityProxy.onMenuOpened(featureId, menu);
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (activityProxy != null) {
			activityProxy.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		if (activityProxy != null) {
			activityProxy.onOptionsMenuClosed(menu);
		}
		super.onOptionsMenuClosed(menu);
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		if (activityProxy != null) {
			activityProxy.onPanelClosed(featureId, menu);
		}
		super.onPanelClosed(featureId, menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (activityProxy != null) {
			return activityProxy.onPrepareOptionsMenu(menu);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (activityProxy != null) {
			activityProxy.onCreateOptionsMenu(menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		if (activityProxy != null) {
			activityProxy.onCreatePanelMenu(featureId, menu);
		}
		return super.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (activityProxy != null) {
			activityProxy.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void finish() {
		// Removes the proxy from ViewHandleAbs before finishing; this activity's own reference
		// stays until onDestroy.
		if (key != 0) {
			ViewHandleAbs.pullActivityProxy(key);
		}
		super.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (activityProxy != null) {
			activityProxy.onDestroy();
		}
		activityProxy = null;
	}

	/**
	 * Binds a proxy directly, replacing any key and proxy set in onCreate.
	 */
	public void setRemoteInvoke(IActivityProxy remoteInvoke, int key) {
		this.key = key;
		activityProxy = remoteInvoke;
	}
}
