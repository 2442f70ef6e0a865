/*
 * A base Activity that passes its lifecycle, input, menu and result callbacks on to an
 * IActivityProxy found by an integer key. The key comes from the launching intent's "match" extra,
 * from saved state under "bind_key" after a system rebuild, or from setRemoteInvoke;
 * onSaveInstanceState stores it again, and finish releases the proxy through ViewHandleAbs. Key
 * and touch events go to the proxy first and reach the default handling only when the proxy does
 * not consume them, and touches are dropped until MapViewActivity reports the map as initialized.
 */
package com.ellaza.yijia.android.mapbarmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.yijia.android.framework.ActionControlDispatcher;
import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.IBindInvoke;
import com.ellaza.yijia.android.framework.core.view.ViewHandleAbs;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;

/**
 *Mapbar基类
 */
public class MapBaseActivity extends Activity implements IBindInvoke {
	public static final String TAG = "MapBaseActivity";
	protected IActivityProxy activityProxy;
	private LayoutInflater inflaterNormal;
	/**
	 * 0 means no proxy is bound; a nonzero key is looked up through ViewHandleAbs.
	 */
	private int key;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		key = getIntent().getIntExtra("match", 0);
		if (key != 0) {
			// With a nonzero key from the intent, the proxy is used without a null check, so that
			// key must already be registered.
			activityProxy = ViewHandleAbs.getActivityProxy(key);
			activityProxy.onCreate(this, savedInstanceState);
		} else if (savedInstanceState != null && ActionControlDispatcher.getInstance() != null){// 被系统重建时按保存的key恢复代理
			// Reads the key written by onSaveInstanceState; if no proxy exists for it, the
			// activity runs without one and every forwarding call is skipped.
			key = savedInstanceState.getInt("bind_key");
			activityProxy = ViewHandleAbs.getActivityProxy(key);
			if(activityProxy != null){
				activityProxy.onCreate(this, savedInstanceState);
			}
		}
		// Wakes every thread waiting on Global.waitFlag once creation ends, even when no proxy was
		// bound.
		synchronized (Global.waitFlag) {
			Global.waitFlag.notifyAll();
		}
	}

	public View getLayoutView(int aResId) {
		return getLayoutView(aResId, true);
	}

	/**
	 * The root is null, so isTrue has no effect and the layout parameters of the inflated root are
	 * not applied until the view is added to a parent.
	 */
	public View getLayoutView(int aResId, boolean isTrue) {
		if (inflaterNormal == null) {
			inflaterNormal = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return inflaterNormal.inflate(aResId, null, isTrue);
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

	public void onSaveInstanceState(Bundle outState) {
		// Saving the key lets onCreate bind the same proxy again after the system rebuilds the
		// activity.
		outState.putInt("bind_key", key);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consume = false;
		if (activityProxy != null) {
			consume = activityProxy.dispatchKeyEvent(event);
		}
		if (!consume) {
			consume = super.dispatchKeyEvent(event);
		}
		return consume;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean consume = false;
		// Before the map is initialized, every touch returns false and neither the proxy nor the
		// Activity sees it.
		if(!MapViewActivity.isMapInitialized){
			return consume;
		}
        
		if (activityProxy != null) {
			consume = activityProxy.dispatchTouchEvent(ev);
		}
		if (!consume) {
			consume = super.dispatchTouchEvent(ev);
		}
		return consume;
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
		if(activityProxy != null){
			// The default back action, usually finishing, runs only when the proxy returns false.
			response = activityProxy.onBackPressed();
		}
		if(!response){
			super.onBackPressed();
		}
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// 导航控制器就绪前每100毫秒重试一次
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				NaviManager manager = NaviManager.getNaviManager();
				if (manager.getNaviController() == null) {
					NaviApplication.getHandler().postDelayed(this, 100);
				} else {
					// activityProxy is read at run time, so if onDestroy clears it during the
					// retries, no call is made.
					if (activityProxy != null) {
						activityProxy.onConfigurationChanged(newConfig);
					}
				}
			}
		};
		// The first check runs at once on the calling thread; only the retries go through the
		// application handler.
		runnable.run();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (activityProxy != null) {
			// Any non-null "singleInstance" extra moves this key to the top in ViewHandleAbs
			// before the proxy sees the intent.
			if (intent.getStringExtra("singleInstance") != null) {
				ViewHandleAbs.moveToTop(key);
			}
			activityProxy.onNewIntent(intent);
		}
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (activityProxy != null) {
			// The proxy is only notified; its result is ignored and the default result is
			// returned, as in the other menu callbacks except onPrepareOptionsMenu.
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
		// This is the only menu callback where the proxy's result replaces the default one.
		return activityProxy != null ? activityProxy.onPrepareOptionsMenu(menu)
				: super.onPrepareOptionsMenu(menu);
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
		// The base class sees the result first, then the proxy.
		super.onActivityResult(requestCode, resultCode, data);
		if (activityProxy != null) {
			activityProxy.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void finish() {
		if (key != 0) {
			// Releases the proxy registered under the key; the activityProxy field still holds it
			// until onDestroy clears it.
			ViewHandleAbs.pullActivityProxy(key);
		}
		super.finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (activityProxy != null) {
			// The proxy is told of destruction before the field is cleared, so callbacks arriving
			// later skip it.
			activityProxy.onDestroy();
		}
		activityProxy = null;
	}

	@Override
	public void setRemoteInvoke(IActivityProxy remoteInvoke, int key) {
		// Replaces both the key and the proxy, so finish later releases whatever is registered
		// under this new key.
		this.key = key;
		activityProxy = remoteInvoke;
	}

}
