/*
 * Declares the services a host gives to pages: page navigation with enter and exit animations,
 * soft keyboard control, alerts, a progress dialog, contacts, Bluetooth state, calls, and the
 * Aitalk, playback and discern calls. BasePage takes an implementation in its constructors, and
 * both page lookups return PageObject. SampleActivityInterface implements every method with an
 * empty body or a default value.
 */
package com.ellaza.android.machine.model;

import android.content.Intent;
import android.graphics.Point;
import android.view.animation.Animation;
import android.widget.EditText;

import java.util.ArrayList;

public interface ActivityInterface {
	public void finish();

	public void startActivityForResult(Intent intent, int requestCode);

	public void showSoftInput(EditText editText);

	public void hideSoftInput(EditText editText);

	public void showPage(int id, int pageIndex, int myViewPosition, FilterObj filterObj, int flag, Animation enterAnim, Animation exitAnim);

	/**
	 * Same arguments as the shorter overload above, plus onlyAdd and a location and size point
	 * pair.
	 */
	public void showPage(int id, int pageIndex, int myViewPosition, FilterObj filterObj, int flag, Animation enterAnim, Animation exitAnim, boolean onlyAdd, Point location, Point size);

	public void showJumpPage(int id, int pageIndex, int filterId, int topPageId, FilterObj filterObj, int flag, final Animation enterAnim, final Animation exitAnim);

	/**
	 * The four showPrevious overloads differ only in whether a FilterObj, a flag, or a location
	 * and size pair goes along with the previous id and the two animations.
	 */
	public void showPrevious(int previousId, FilterObj filterObj, Animation enterAnim, Animation exitAnim);

	public void showPrevious(int previousId, Animation enterAnim, Animation exitAnim);

	public void showPrevious(int previousId, Animation enterAnim, Animation exitAnim, Point location, Point size);

	public void showPrevious(int previousId, int flag, Animation enterAnim, Animation exitAnim);

	public void showJumpPrevious(int previousId, int flag, Animation enterAnim, Animation exitAnim);

	public PageObject getCurrentPageObj();

	public PageObject getPageObjByPos(int pos);

	public int getCurrentPageIndex();

	public void showAlert(String message);

	public void showAlert(int resId);

	public void showProgressDialog(int resId);

	public void hideProgressDialog();

	public ArrayList<ContactInfo> getContactLists();

	public int getBluetoothState();

	public String getBluetoothAddress();

	public boolean endCall();

	public void call(String number);

	public void answerRingingCall();

	public void startAitalk(int command);

	public void startAitalk(int command, ArrayList<String> list);

	public void stopAitalk();

	public void setAitalkMenuLists(ArrayList<String> list);

	public ArrayList<String> getAitalkMenuLists();

	public boolean isAitalkWorking();

	public void play(int type, String content);

	public boolean isPlaying();

	public boolean isDiscerning();
}
