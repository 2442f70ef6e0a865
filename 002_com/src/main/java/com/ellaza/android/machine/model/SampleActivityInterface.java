/*
 * Implements ActivityInterface with no behaviour: every void method has an empty body, and every
 * query returns 0 for ints, false for booleans and null for objects. When it is passed to a
 * BasePage, every navigation, dialog, call and playback request that page sends to its host does
 * nothing.
 */
package com.ellaza.android.machine.model;

import android.content.Intent;
import android.graphics.Point;
import android.view.animation.Animation;
import android.widget.EditText;

import java.util.ArrayList;

public class SampleActivityInterface implements ActivityInterface {

	@Override
	public void finish() {

	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {

	}

	@Override
	public void showSoftInput(EditText editText) {

	}

	@Override
	public void hideSoftInput(EditText editText) {

	}

	@Override
	public void showPage(int id, int pageIndex, int myViewPosition, FilterObj filterObj, int flag, Animation enterAnim, Animation exitAnim) {

	}

	@Override
	public void showPage(int id, int pageIndex, int myViewPosition, FilterObj filterObj, int flag, Animation enterAnim, Animation exitAnim, boolean onlyAdd, Point location, Point size) {

	}

	@Override
	public void showJumpPage(int id, int pageIndex, int filterId, int topPageId, FilterObj filterObj, int flag, Animation enterAnim, Animation exitAnim) {

	}

	@Override
	public void showPrevious(int previousId, Animation enterAnim, Animation exitAnim) {

	}

	@Override
	public void showPrevious(int previousId, Animation enterAnim, Animation exitAnim, Point location, Point size) {

	}

	@Override
	public void showPrevious(int previousId, FilterObj filterObj, Animation enterAnim, Animation exitAnim) {

	}

	@Override
	public void showPrevious(int previousId, int flag, Animation enterAnim, Animation exitAnim) {

	}

	@Override
	public void showJumpPrevious(int previousId, int flag, Animation enterAnim, Animation exitAnim) {

	}

	@Override
	public int getCurrentPageIndex() {
		// Returns 0 with no page shown, so a caller cannot tell this from a host that is showing
		// page index 0.
		return 0;
	}

	@Override
	public PageObject getCurrentPageObj() {
		// Both page lookups return null, so calling getView or getPage on their result throws
		// NullPointerException.
		return null;
	}

	@Override
	public PageObject getPageObjByPos(int pos) {
		return null;
	}

	@Override
	public void showAlert(String message) {

	}

	@Override
	public void showAlert(int resId) {

	}

	@Override
	public void showProgressDialog(int resId) {

	}

	@Override
	public void hideProgressDialog() {

	}

	@Override
	public ArrayList<ContactInfo> getContactLists() {
		// Returns null rather than an empty list, so callers that loop over the contacts must
		// check for null first.
		return null;
	}

	@Override
	public int getBluetoothState() {
		return 0;
	}

	@Override
	public String getBluetoothAddress() {
		// This null address and the 0 from getBluetoothState are the only Bluetooth answers this
		// class gives.
		return null;
	}

	@Override
	public boolean endCall() {
		// This false, like the ones from isAitalkWorking, isPlaying and isDiscerning below, reads
		// as nothing to end or nothing running.
		return false;
	}

	@Override
	public void call(String number) {

	}

	@Override
	public void answerRingingCall() {

	}

	@Override
	public void startAitalk(int command) {

	}

	@Override
	public void startAitalk(int command, ArrayList<String> list) {

	}

	@Override
	public void stopAitalk() {

	}

	@Override
	public void setAitalkMenuLists(ArrayList<String> list) {

	}

	@Override
	public ArrayList<String> getAitalkMenuLists() {
		// Still returns null after setAitalkMenuLists, because that setter stores nothing.
		return null;
	}

	@Override
	public boolean isAitalkWorking() {
		return false;
	}

	@Override
	public void play(int type, String content) {

	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public boolean isDiscerning() {
		return false;
	}

}
