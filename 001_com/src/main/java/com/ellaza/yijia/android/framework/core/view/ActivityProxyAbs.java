/*
 * Stands between an Android Activity and the framework's view layer. Activity lifecycle, menu, key
 * and result calls are forwarded to the current IViewEvent, which setContentView installs, and
 * each forward checks for null so calls before that point fall back to defaults. Activity-facing
 * calls such as finish, startActivity and findViewById delegate to the bound activity. onCreate
 * binds the activity and then either builds the first screen from the view handle's current para
 * or restores from the para kept here. sendAction posts actions through a Handler shared by all
 * proxies, so registActHandle must run first.
 */
package com.ellaza.yijia.android.framework.core.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.yijia.android.framework.ActionControlDispatcher;
import com.ellaza.yijia.android.framework.ExitListener;
import com.ellaza.yijia.android.framework.Global;
import com.ellaza.yijia.android.framework.callback.IUICallback;
import com.ellaza.yijia.android.framework.core.action.ActionControlAbs;
import com.ellaza.yijia.android.framework.core.view.event.IViewEvent;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;

import java.util.HashMap;

// 1. 处理back事件
// 2. 处理Activity的Destroy事件
// 3. 处理Activity的bind关系
public abstract class ActivityProxyAbs implements IActivityProxy {

	/**
	 * Receives forwarded events; null until setContentView, and every forwarding method tolerates
	 * that.
	 */
	protected IViewEvent currViewEvent;

	/**
	 * Supplies the type and view para read by firstStatus and performs the switch, back or
	 * refresh.
	 */
	private ViewHandleAbs viewHandle;

	private ModType tag;

	protected Activity bindActivity;

	private int type;

	/**
	 * Filled by firstStatus or saveCurrStatus and handed back to the view handle by restoreStatus.
	 */
	private ViewPara currViewPara;

	/**
	 * Shared by every proxy and used by both sendAction overloads.
	 */
	private static Handler actHandle;

	/**
	 * UI callbacks keyed by request code; pushing an existing code replaces the earlier callback.
	 */
	private HashMap<Integer, IUICallback> callTable;

	/**
	 * Passed to ViewHandleAbs.pullActivityProxy when unbinding.
	 */
	private int bindKey;

	public ModType getTag() {
		return tag;
	}

	public void setBindActivity(Activity activity) {
		bindActivity = activity;
	}

	public void setBindKey(int key) {
		bindKey = key;
	}

	public void unBindActivity() {
		ViewHandleAbs.pullActivityProxy(bindKey);
	}

	public ActivityProxyAbs(ModType tag, ViewHandleAbs viewSwitch) {
		this.tag = tag;
		this.viewHandle = viewSwitch;
		callTable = new HashMap<Integer, IUICallback>();
	}

	public static final void registActHandle(Handler actHandle) {
		ActivityProxyAbs.actHandle = actHandle;
	}

	/**
	 * The activity is bound first so the view switch below can reach it; a null Bundle means a
	 * fresh start.
	 */
	public void onCreate(Activity act, Bundle savedInstanceState) {
		bindActivity = act;
		if (savedInstanceState == null) {
			firstStatus();
		} else {
			restoreStatus(savedInstanceState);
		}
	}

	/**
	 * The type and view para come from the view handle. REFRESH is tested before KEYBACK, and
	 * switchView runs only when neither is set, as in ViewHandleAbs.run. The view lock is
	 * released at the end, so it must already be held by the caller.
	 */
	private void firstStatus() {
		this.type = viewHandle.getType();
		this.currViewPara = viewHandle.getCurViewPara();
		// For example, actionType 0x30000000 has both the REFRESH and the KEYBACK bit set, so it
		// only refreshes.
		if ((currViewPara.actionType & ActionControlAbs.REFRESH_ACTION) == ActionControlAbs.REFRESH_ACTION)
			viewHandle.doRefreshUI(this);
		else if ((currViewPara.actionType & ActionControlAbs.KEYBACK_ACTION) == ActionControlAbs.KEYBACK_ACTION) {
			viewHandle.back(this, ViewHandleAbs.getHistoryNode());
		} else
			viewHandle.switchView(this);
		ViewHandleAbs.unLock();
	}

	/**
	 * Unlike firstStatus, which needs the caller to hold the view lock, this pairs its own tryLock
	 * with unLock; the Bundle is not read, and the para is the one kept here by saveCurrStatus or
	 * an earlier firstStatus.
	 */
	private void restoreStatus(Bundle savedInstanceState) {
		ViewHandleAbs.tryLock();
		viewHandle.setViewPara(currViewPara);
		viewHandle.switchView(this);
		ViewHandleAbs.unLock();
	}

	public void saveCurrStatus(ViewPara currViewPara, int type) {
		this.currViewPara = currViewPara;
		this.type = type;
	}

	/**
	 * Returns null for an unknown code and leaves the entry in the table.
	 */
	public IUICallback popCallback(Integer requestCode) {
		return callTable.get(requestCode);
	}

	public void pushCallback(Integer requestCode, IUICallback callback) {
		callTable.put(requestCode, callback);
	}

	public View findViewById(int id) {
		return bindActivity.findViewById(id);
	}

	public IViewEvent getCurrViewEvent() {
		return currViewEvent;
	}

	/**
	 * Returns false when no view event is installed, otherwise that event's answer.
	 */
	public boolean refreshUI(ModType source, ViewPara data) {
		if (currViewEvent != null)
			return currViewEvent.refreshViewFromModule(source, data);
		return false;
	}
	
	public void reLoadTheme(){
		if (currViewEvent != null)
			currViewEvent.reLoadTheme();
	}

	/**
	 * The view event is told before the activity reference is dropped.
	 */
	public void onDestroy() {
		if (currViewEvent != null)
			currViewEvent.bindActDestroy();
		bindActivity = null;
	}

	public void onPause() {
		if (currViewEvent != null)
			currViewEvent.pause();
	}

	/**
	 * The view event gets the first chance; when it declines or none exists, sendBack runs, and
	 * the view event's answer is returned.
	 */
	public boolean onBackPressed() {
		boolean response = false;
		if (currViewEvent != null)
			response = currViewEvent.keyBack();
		if (!response) {
			sendBack();
		}

		return response;
	}

	@Override
	public void setProgressBarVisibility(boolean visible) {
		bindActivity.setProgressBarVisibility(visible);
	}

	public void setProgress(int value) {
		bindActivity.setProgress(value);
	}

	/**
	 * While the screen is locked every key is consumed; otherwise only MENU and SEARCH reach the
	 * view event, and other keys return false for normal handling.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consume = false;
		if (ViewEventAbs.lockScreen)
			consume = true;
		else if ((event.getKeyCode() == KeyEvent.KEYCODE_MENU || event
				.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
				&& currViewEvent != null)
			consume = currViewEvent.sysKeyEvent(event);
		return consume;
	}

	/**
	 * Consumes touches only while the screen is locked.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean response = false;
		if (ViewEventAbs.lockScreen)
			response = true;
		return response;
	}

	private void sendBack() {

	}

	/**
	 * Installs the view event that receives all forwarded calls from here on.
	 */
	public void setContentView(View view, IViewEvent viewAction) {
		currViewEvent = viewAction;
		bindActivity.setContentView(view);
	}

	public void startActivity(Intent intent) {
		bindActivity.startActivity(intent);
	}

	public void runOnUiThread(Runnable run) {
		// After onDestroy clears the activity, the runnable is dropped instead of run.
		if (bindActivity != null)
			bindActivity.runOnUiThread(run);
	}

	public void finish() {
		bindActivity.finish();
	}

	/**
	 * The listener is registered before exit so the dispatcher can call back onExit, which
	 * finishes this proxy's activity.
	 */
	public void exit() {
		ActionControlDispatcher.getInstance()
				.setExitListener(new ExitTask());
		ActionControlDispatcher.getInstance().exit();
	}

	class ExitTask implements ExitListener {

		@Override
		public void onExit() {
			ActivityProxyAbs.this.finish();
		}
	}

	public Context getBaseContext() {
		return bindActivity.getBaseContext();
	}

	public Context getApplicationContext() {
		return bindActivity.getApplicationContext();
	}

	public Context getContext() {
		return bindActivity;
	}

	/**
	 * Only an intent carrying a singleInstance string extra reruns firstStatus, which releases the
	 * view lock, and then wakes every thread waiting on Global.waitFlag.
	 */
	public void onNewIntent(Intent intent) {
		String extra = intent.getStringExtra("singleInstance");
		if (extra != null) {
			firstStatus();
			synchronized (Global.waitFlag) {
				Global.waitFlag.notifyAll();
			}
		}
	}

	public Intent getIntent() {
		return bindActivity.getIntent();
	}

	public boolean isFinishing() {
		return bindActivity.isFinishing();
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		bindActivity.startActivityForResult(intent, requestCode);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (currViewEvent != null)
			currViewEvent.activityResult(requestCode, resultCode, data);
	}

	// 与配置相关
	public void onConfigurationChanged(Configuration newConfig) {
		if (currViewEvent != null)
			currViewEvent.configurationChanged(newConfig);
	}

	public void onRestart() {
		if (currViewEvent != null)
			currViewEvent.restart();
	}

	public void onResume() {
		if (currViewEvent != null)
			currViewEvent.resume();
	}

	public void onStart() {
		if (currViewEvent != null)
			currViewEvent.start();
	}

	public void onStop() {
		if (currViewEvent != null)
			currViewEvent.stop();
	}

	// 菜单对象相关方法
	public boolean onCreateOptionsMenu(Menu menu) {
		// Defaults to true with no view event; onPrepareOptionsMenu and onOptionsItemSelected do
		// the same.
		boolean response = true;
		if (currViewEvent != null)
			response = currViewEvent.createOptionsMenu(menu);
		return response;
	}

	/**
	 * Panel and menu-open hooks return false and take no action.
	 */
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return false;
	}

	public void onLowMemory() {

	}

	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return false;
	}

	public boolean onMenuOpened(int featureId, Menu menu) {
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean response = true;
		if (currViewEvent != null)
			response = currViewEvent.optionsItemSelected(item);
		return response;
	}

	public void onOptionsMenuClosed(Menu menu) {

	}

	public void onPanelClosed(int featureId, Menu menu) {

	}

	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean response = true;
		if (currViewEvent != null)
			response = currViewEvent.prepareOptionsMenu(menu);
		return response;
	}

	public String getActivityId() {
		return bindActivity.toString();
	}

	public void addUpdateData(Object updateData) {
	}

	/**
	 * Both destination and source are this proxy's tag, so the action is addressed to its own
	 * module.
	 */
	public void sendAction(ActPara actPara) {
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = actPara;
		actPara.tag = tag;
		actPara.srcTag = tag;
		actHandle.sendMessage(msg);
	}

	/**
	 * The parameter shadows the field, so this.tag is needed to set the source.
	 */
	public void sendAction(ActPara actPara, ModType tag) {
		Message msg = Message.obtain();
		msg.what = 0;
		msg.obj = actPara;
		actPara.tag = tag;
		actPara.srcTag = this.tag;
		actHandle.sendMessage(msg);
	}
}
