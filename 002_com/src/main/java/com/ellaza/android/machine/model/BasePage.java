/*
 * Gives pages a base to extend, so a subclass overrides only what it needs. Every PageInterface
 * callback is an empty method or returns 0, null or false. Navigation, title and dialog calls are
 * forwarded to the parent page given to the four-argument constructor. A page with no parent does
 * nothing or returns null or false. The remaining hooks for calls, Bluetooth, discern results,
 * playback and sensors are left empty for subclasses to fill.
 */
package com.ellaza.android.machine.model;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

/**
 * 页面基类，页面开发者可以从BasePage Class开始继承
 * 
 */
public abstract class BasePage implements PageInterface {
	/**
	 * Set only by the four-argument constructor and null with the three-argument one, which makes
	 * every forwarding method below a no-op.
	 */
	private BasePage parent;

	public BasePage(Context context, View view, ActivityInterface activityInterface) {
	}

	public BasePage(Context context, View view, ActivityInterface activityInterface, BasePage parent) {
		this.parent = parent;
	}

	public BasePage getParent() {
		return parent;
	}

	@Override
	public void setDataType(int dataType) {

	}

	@Override
	public int getMyViewPosition() {
		return 0;
	}

	@Override
	public void onAttachedToWindow(int pageId, int visiblity) {

	}

	@Override
	public void onAnimationEnd(Animation animation, int flag) {
	}

	@Override
	public void setFilterObj(int myViewPosition, FilterObj filterObj) {

	}

	@Override
	public FilterObj getFilterObj() {
		return null;
	}

	@Override
	public void onPause(int what) {

	}

	@Override
	public void onRestart(int what) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDetachedFromWindow(int position) {

	}

	@Override
	public void onDestroy() {
	}
	
	@Override
	public void onActivityResult(int resultCode, int requestCode, Intent data) {

	}

	/**
	 * Each forwarding method calls the same method on the parent. A page two levels deep therefore
	 * reaches its grandparent unless the parent overrides the method.
	 */
	public void showPage(int pageId, FilterObj filterObj) {
		if (parent != null) {
			parent.showPage(pageId, filterObj);
		}
	}

	public void showPrevious(int flag, FilterObj filterObj) {
		if (parent != null) {
			parent.showPrevious(flag, filterObj);
		}
	}

	public View getTitleView(int flag) {
		if (parent != null) {
			return parent.getTitleView(flag);
		}
		return null;
	}

	public void onTitleChanged(int type, boolean isSelected) {
		if (parent != null) {
			parent.onTitleChanged(type, isSelected);
		}
	}

	public void showDialog(int titleResId, int msgResId, int leftBtn, int middleBtn, View.OnClickListener listener) {
		if (parent != null) {
			parent.showDialog(titleResId, msgResId, leftBtn, middleBtn, listener);
		}
	}

	public void showDialog(String title, String message, int leftBtn, int middleBtn, View.OnClickListener listener) {
		if (parent != null) {
			parent.showDialog(title, message, leftBtn, middleBtn, listener);
		}
	}

	public void hideDialog() {
		if (parent != null) {
			parent.hideDialog();
		}
	}

	/**
	 * Returns false when there is no parent, so a page without one never reports an open dialog.
	 */
	public boolean isDialogShow() {
		if (parent != null) {
			return parent.isDialogShow();
		}
		return false;
	}

	public void onNewCallReceive(ContactInfo callObj) {

	}

	public void onCallStateChanged(int state, String number) {

	}

	public void onBluetoothElectricityChanged(String address) {

	}

	public void onBluetoothStateChanged(int state) {

	}

	public void onDiscernResponse(final DiscernResult result) {

	}

	public void onDiscernError(int flag) {

	}

	public void onPlayCallBack(int mid, int result) {

	}

	public void onBluetoothCommandChanged(int command, String address) {
		
	}

	public void onSensorChanged(SensorEvent event) {

	}
}
