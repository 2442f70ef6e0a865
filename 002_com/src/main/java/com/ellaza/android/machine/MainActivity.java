/*
 * Runs as the single activity of the machine app. onCreate sets up storage paths, the navigation
 * engine, the page manager, the phone monitor, voice recognition and GPS, then opens page 15 and
 * registers for Bluetooth callbacks. Every page change goes through open, back and transition,
 * which keep mPages, the views in mAnimator and at most one pending transition in step. Callbacks
 * from the Bluetooth service, the phone listener and the voice controller are posted to mHandler,
 * so pages are touched on the main thread. onDestroy undoes the registrations and destroys every
 * page, with the kept Bluetooth info page last.
 */
package com.ellaza.android.machine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ellaza.android.machine.activity.AppActivity;
import com.ellaza.android.machine.control.PageManager;
import com.ellaza.android.machine.control.activity.CConfigs;
import com.ellaza.android.machine.control.service.AitalkController;
import com.ellaza.android.machine.control.service.ImplMonitor;
import com.ellaza.android.machine.ecar.poi.EcarUtil;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.ContactInfo;
import com.ellaza.android.machine.model.DiscernResult;
import com.ellaza.android.machine.model.FilterObj;
import com.ellaza.android.machine.model.MAnimation;
import com.ellaza.android.machine.model.PageObject;
import com.ellaza.android.machine.service.BluetoothCommand;
import com.ellaza.android.machine.service.IMyBlueToothAttention;
import com.ellaza.android.machine.service.MPhoneMonitor;
import com.ellaza.android.machine.service.MServiceManager;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 启动页: hosts the pages that PageManager makes in one container, as a stack whose top is the
 * page on screen. It hands the keys, the lifecycle, the Bluetooth service's states and commands,
 * the phone's call states and the voice results to the page on top, and answers the pages'
 * calls through ActivityInterface.
 */
public class MainActivity extends AppActivity implements ActivityInterface {

	/**
	 * Builds pages by index. It is given this activity both as the context and as the
	 * ActivityInterface that pages call back.
	 */
	private PageManager mPageManager;
	/**
	 * The container that holds every page's view. A view added later draws over earlier ones,
	 * which is why an opened page covers the page below it.
	 */
	private ViewGroup mAnimator;
	/** 页面栈, the page on screen last */
	private ArrayList<PageObject> mPages = new ArrayList<PageObject>();
	/**
	 * The Bluetooth info page (16) is built at start and kept: the main page drives its
	 * connection timer through static methods.
	 */
	private PageObject mBluetoothInfoPage;
	/** The transition under way: ends the leaving page's part once the entering one is in. */
	private Runnable mPendingTransition;
	/**
	 * Created during field initialisation on the main thread, so everything posted to it runs on
	 * the main looper.
	 */
	private Handler mHandler = new Handler();
	private ProgressDialog mProgressDialog;

	/**
	 * Stays -1 until the Bluetooth service first reports a connection state.
	 */
	private int mBluetoothState = -1;
	private String mBluetoothAddress;

	private AitalkController mAitalkController;
	/** 1: 识别联系人, 2: 识别菜单 (setAitalkMenuLists) */
	private int mAitalkCommand = 1;
	/**
	 * The list the last recognition was started with. A match's id is an index into it.
	 */
	private ArrayList<ContactInfo> mAitalkContacts;
	/**
	 * Kept only so pages can read it back through getAitalkMenuLists.
	 */
	private ArrayList<String> mAitalkMenuLists;

	/** Keeps the position every ECar request sends (EcarUtil.myLocation) current. */
	private LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// requestLocationUpdates is called from onCreate without a looper, so these callbacks
			// arrive on the main thread.
			EcarUtil.myLocation = location;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mAnimator = (ViewGroup) findViewById(R.id.animator);
		// Sets DrivingRecorderUtil's static paths when a card is mounted. Without a card they stay
		// null.
		DrivingRecorderUtil.checkSdCardExists();
		// 导航引擎: the pages speak through NaviSpeaker and set CameraSystem's mode
		try {
			// Engine start-up failures are printed and ignored, so the activity still goes on to
			// open its pages.
			NativeEnv.init(this, Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "mapbar", "machine", getResources().getDisplayMetrics().densityDpi);
			NaviSession.getInstance().init(this, new NaviSession.EventHandler() {
				@Override
				public void onNaviSessionEvent(int eventType, Object param) {
				}
			}, new NaviSessionParams());
		} catch (Exception e) {
			e.printStackTrace();
		}

		mPageManager = new PageManager(this, this);
		// Built once and reused by open whenever index 16 is asked for. closePage only removes its
		// view, so its state survives leaving and returning.
		mBluetoothInfoPage = mPageManager.createPage(16);

		MPhoneMonitor monitor = MPhoneMonitor.getInstance(this);
		// The monitor's call states go to mPhoneStateListener, which passes them on to every page
		// in the stack.
		monitor.registerApp(this);
		monitor.canHeadOff(true);
		monitor.setPhoneStateListener(mPhoneStateListener);

		mAitalkController = new AitalkController(this);
		mAitalkController.setAitalkListener(mAitalkListener);
		((LocationManager) getSystemService(LOCATION_SERVICE)).requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 1000, 0, mLocationListener);

		// Page 15 is the first page. The stack is empty and no animation is given, so transition
		// finishes at once and the page is shown without sliding.
		showPage(CConfigs.VIEW_POSITION_NONE, 15, CConfigs.VIEW_POSITION_NONE, null, CConfigs.VIEW_FLAG_NONE, null, null);
		// A page is already on top by now, so the first Bluetooth callback has a page to reach.
		MServiceManager.registerAttention(this, mAttention);
		// A launch intent that already carries call extras opens the call page right away.
		onCallIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this newest intent as well.
		setIntent(intent);
		onCallIntent(intent);
	}

	/**
	 * ImplMonitor brings this activity to the front with the call's type and number: the call page
	 * (8 incoming, 5 outgoing) opens over the current page.
	 */
	private void onCallIntent(Intent intent) {
		if (intent == null || !intent.hasExtra(ImplMonitor.EXTRA_CALL_TYPE)) {
			return;
		}
		isBringFront = false;
		// A missing type counts as outgoing. For example, INCOMING_CALL opens page 8 and any other
		// value opens page 5.
		int type = intent.getIntExtra(ImplMonitor.EXTRA_CALL_TYPE, ImplMonitor.OUTGOING_CALL);
		String number = intent.getStringExtra(ImplMonitor.EXTRA_PHONE_NUMBER);
		int page = type == ImplMonitor.INCOMING_CALL ? 8 : 5;
		// If that page is already on top nothing opens. If it is deeper in the stack, showPage
		// returns to it with the new call info.
		if (getCurrentPageIndex() != page) {
			showPage(getCurrentPageIndex(), page, CConfigs.VIEW_POSITION_NONE, new FilterObj().setTag(callInfo(type, number)),
					CConfigs.VIEW_FLAG_NONE, MAnimation.push_left_in, MAnimation.push_left_out);
		}
	}

	private BasePage getTopPage() {
		PageObject po = getCurrentPageObj();
		return po == null ? null : po.getPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the page on top hears lifecycle calls. The pages under it get none.
		BasePage page = getTopPage();
		if (page != null) {
			page.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The phone monitor is paused first, whether or not there is a page.
		MPhoneMonitor.getInstance(this).onPause();
		BasePage page = getTopPage();
		if (page != null) {
			page.onPause(getCurrentPageIndex());
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		BasePage page = getTopPage();
		if (page != null) {
			page.onRestart(getCurrentPageIndex());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BasePage page = getTopPage();
		if (page != null) {
			page.onActivityResult(resultCode, requestCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// The service, phone and voice callbacks are unregistered before any page is destroyed, so
		// none of them can reach a destroyed page.
		MServiceManager.unRegisterAttention(this, mAttention);
		MPhoneMonitor.getInstance(this).unregisterApp(this);
		mAitalkController.destroy();
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(mLocationListener);
		hideProgressDialog();
		// Pages are destroyed from the top down. The Bluetooth info page is skipped here because
		// it is destroyed once below, whether or not it was in the stack.
		for (int i = mPages.size() - 1; i >= 0; i--) {
			if (mPages.get(i) != mBluetoothInfoPage) {
				mPages.get(i).destroy();
			}
		}
		mPages.clear();
		mBluetoothInfoPage.destroy();
		// The navigation session is cleaned up before NativeEnv, the reverse of the order they
		// were started in onCreate.
		NaviSession.getInstance().cleanup();
		NativeEnv.cleanup();
		super.onDestroy();
	}

	/**
	 * Back goes to the page on top, which goes back or asks to quit; other keys go to the views.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, even when there is no page. The page on top decides what it
		// does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BasePage page = getTopPage();
			if (page != null) {
				page.onKeyDown(keyCode, event);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// ===================== 页面切换 =====================

	@Override
	public void showPage(int id, int pageIndex, int myViewPosition, FilterObj filterObj, int flag,
			Animation enterAnim, Animation exitAnim) {
		// The short form opens the page at full size and does not keep the current page visible.
		showPage(id, pageIndex, myViewPosition, filterObj, flag, enterAnim, exitAnim, false, null, null);
	}

	/**
	 * Opens page pageIndex over the current one, which stays under it (onlyAdd keeps it shown). A
	 * page already in the stack is returned to instead. The new page gets the filter, then
	 * onAttachedToWindow(id, flag), and onAnimationEnd once it has slid in.
	 */
	@Override
	public void showPage(int id, int pageIndex, int myViewPosition, FilterObj filterObj, int flag,
			Animation enterAnim, Animation exitAnim, boolean onlyAdd, Point location, Point size) {
		// A page index already in the stack means going back to it and closing the pages above it,
		// not opening a second copy. On that path id, flag, onlyAdd, location and size are not
		// used, and onRestart receives the current page's index.
		if (indexOf(pageIndex) >= 0) {
			showPrevious(pageIndex, filterObj, enterAnim, exitAnim);
			return;
		}
		open(id, pageIndex, filterObj, flag, enterAnim, exitAnim, onlyAdd, location, size, false);
	}

	/**
	 * Builds page pageIndex and slides it in over the current page, which it replaces when
	 * replace is set.
	 */
	private void open(int id, int pageIndex, FilterObj filterObj, int flag, Animation enterAnim,
			Animation exitAnim, boolean onlyAdd, Point location, Point size, boolean replace) {
		// Any running transition is completed first, so its leaving page is hidden or closed
		// before the stack changes again.
		finishTransition();
		// Index 16 reuses the kept Bluetooth info page. Every other index gets a newly built page.
		PageObject to = pageIndex == 16 ? mBluetoothInfoPage : mPageManager.createPage(pageIndex);
		PageObject from = getCurrentPageObj();
		// The filter is handed over before the page is attached or animated.
		to.getPage().setFilterObj(id, filterObj);
		// Without size the page fills the container. With size and location it sits as a box at
		// that offset; for example, size (400,300) at (100,50) gives a 400x300 box 100 px from the
		// left and 50 px from the top.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				size == null ? ViewGroup.LayoutParams.MATCH_PARENT : size.x,
				size == null ? ViewGroup.LayoutParams.MATCH_PARENT : size.y);
		if (location != null) {
			lp.leftMargin = location.x;
			lp.topMargin = location.y;
		}
		mAnimator.addView(to.getView(), lp);
		// With replace the old page leaves the stack now, but its view stays until transition
		// closes it.
		if (replace) {
			mPages.remove(from);
		}
		mPages.add(to);
		if (from != null) {
			// The leaving page hears which page is coming, before the new one is attached.
			from.getPage().onDetachedFromWindow(pageIndex);
		}
		to.onAttachedToWindow(id, flag);
		// onlyAdd becomes keepFrom, which leaves the old page visible beneath the new one instead
		// of hiding it.
		transition(from, to, id, enterAnim, exitAnim, onlyAdd, replace);
	}

	@Override
	public void showJumpPage(int id, int pageIndex, int filterId, int topPageId, FilterObj filterObj,
			int flag, Animation enterAnim, Animation exitAnim) {
		// When topPageId is in the stack, the pages above it are closed first with no animation.
		// pageIndex then opens over it, with topPageId as the opener's id.
		if (indexOf(topPageId) >= 0) {
			showPrevious(topPageId, null, null);
		}
		showPage(topPageId, pageIndex, filterId, filterObj, flag, enterAnim, exitAnim);
	}

	@Override
	public void showPrevious(int previousId, FilterObj filterObj, Animation enterAnim, Animation exitAnim) {
		// The current page's index is passed as the flag, so the returning page's onRestart learns
		// which page is being left.
		back(previousId, filterObj, getCurrentPageIndex(), enterAnim, exitAnim);
	}

	@Override
	public void showPrevious(int previousId, Animation enterAnim, Animation exitAnim) {
		back(previousId, null, getCurrentPageIndex(), enterAnim, exitAnim);
	}

	@Override
	public void showPrevious(int previousId, Animation enterAnim, Animation exitAnim, Point location,
			Point size) {
		// location and size are not used when going back.
		back(previousId, null, getCurrentPageIndex(), enterAnim, exitAnim);
	}

	@Override
	public void showPrevious(int previousId, int flag, Animation enterAnim, Animation exitAnim) {
		back(previousId, null, flag, enterAnim, exitAnim);
	}

	/**
	 * A long back: straight to the main page.
	 */
	@Override
	public void showJumpPrevious(int previousId, int flag, Animation enterAnim, Animation exitAnim) {
		// previousId is not used. The target is always VIEW_POSITION_MAIN.
		back(CConfigs.VIEW_POSITION_MAIN, null, flag, enterAnim, exitAnim);
	}

	/**
	 * Closes the pages over page previousId and shows it again with onRestart(flag). A page that
	 * is not in the stack takes the place of the current one.
	 */
	private void back(int previousId, FilterObj filterObj, int flag, Animation enterAnim,
			Animation exitAnim) {
		finishTransition();
		int index = indexOf(previousId);
		PageObject from = getCurrentPageObj();
		// Nothing happens when the stack is empty or the target is already on top.
		if (from == null || index == mPages.size() - 1) {
			return;
		}
		// A target that is not in the stack opens in place of the current page and takes the
		// current page's position as its id. For example, a stack A, B going back to C becomes A,
		// C.
		if (index < 0) {
			open(from.getPosition(), previousId, filterObj, flag, enterAnim, exitAnim, false, null, null, true);
			return;
		}
		// Pages strictly between the target and the top are closed at once, with no animation,
		// while the top page is kept for the exit animation. For example, with the target at index
		// 1 of five pages, indexes 3 and then 2 are removed, and going downward keeps the indexes
		// still to visit valid.
		for (int i = mPages.size() - 2; i > index; i--) {
			closePage(mPages.remove(i));
		}
		mPages.remove(from);
		from.getPage().onDetachedFromWindow(previousId);
		PageObject to = mPages.get(index);
		// An earlier transition may have hidden the target, so it is made visible before it slides
		// in.
		to.getView().setVisibility(View.VISIBLE);
		if (filterObj != null) {
			// A filter given on return is set with the leaving page's position as its source id.
			to.getPage().setFilterObj(from.getPosition(), filterObj);
		}
		to.getPage().onRestart(flag);
		// closeFrom is true, so the leaving page's view is removed, and the page destroyed, once
		// the target is in.
		transition(from, to, from.getPosition(), enterAnim, exitAnim, false, true);
	}

	/**
	 * Slides to in and from out; when to is in, from is hidden (or, when closed, removed) and to
	 * hears onAnimationEnd.
	 */
	private void transition(final PageObject from, final PageObject to, final int fromPosition,
			final Animation enterAnim, Animation exitAnim, final boolean keepFrom, final boolean closeFrom) {
		// At most one transition is ever pending, so starting a new one first completes the
		// previous one.
		finishTransition();
		mPendingTransition = new Runnable() {
			@Override
			public void run() {
				// The field is cleared before any work is done, so a finishTransition reached from
				// inside this runnable finds nothing to run twice.
				mPendingTransition = null;
				if (from != null) {
					from.getView().clearAnimation();
					// A closed page is removed. Otherwise the leaving page is hidden, unless
					// keepFrom leaves it showing under the new page.
					if (closeFrom) {
						closePage(from);
					} else if (!keepFrom) {
						from.getView().setVisibility(View.GONE);
					}
				}
				to.getView().clearAnimation();
				to.getPage().onAnimationEnd(enterAnim, fromPosition);
			}
		};
		// Nothing waits on the exit animation. Only the enter animation's end finishes the
		// transition.
		if (from != null && exitAnim != null) {
			from.getView().startAnimation(exitAnim);
		}
		// With no enter animation the transition finishes at once, so the old page is hidden or
		// closed before this method returns.
		if (enterAnim == null) {
			finishTransition();
			return;
		}
		enterAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The listener is cleared and the finish is posted, so finishTransition runs after
				// this animation callback has returned.
				animation.setAnimationListener(null);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						finishTransition();
					}
				});
			}
		});
		to.getView().startAnimation(enterAnim);
	}

	private void finishTransition() {
		if (mPendingTransition != null) {
			mPendingTransition.run();
		}
	}

	/**
	 * Removes the view from the container. The kept Bluetooth info page is never destroyed here,
	 * only in onDestroy.
	 */
	private void closePage(PageObject po) {
		po.getView().clearAnimation();
		mAnimator.removeView(po.getView());
		if (po != mBluetoothInfoPage) {
			po.destroy();
		}
	}

	private int indexOf(int position) {
		// The search runs from the top, so with two pages at the same position the upper one is
		// found. -1 means the position is not in the stack.
		for (int i = mPages.size() - 1; i >= 0; i--) {
			if (mPages.get(i).getPosition() == position) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public PageObject getCurrentPageObj() {
		// Returns the last element, the page on screen, or null when the stack is empty.
		return mPages.isEmpty() ? null : mPages.get(mPages.size() - 1);
	}

	@Override
	public PageObject getPageObjByPos(int pos) {
		int index = indexOf(pos);
		return index < 0 ? null : mPages.get(index);
	}

	@Override
	public int getCurrentPageIndex() {
		PageObject po = getCurrentPageObj();
		// VIEW_POSITION_NONE is returned when there is no page.
		return po == null ? CConfigs.VIEW_POSITION_NONE : po.getPosition();
	}

	// ===================== 提示 =====================

	@Override
	public void showSoftInput(EditText editText) {
		// Focus is requested first, because the input method opens for the focused view.
		editText.requestFocus();
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
	}

	@Override
	public void hideSoftInput(EditText editText) {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public void showAlert(final String message) {
		// Runs on the UI thread, so pages and binder callbacks can call it from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void showAlert(int resId) {
		showAlert(getString(resId));
	}

	@Override
	public void showProgressDialog(final int resId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// One dialog is made on first use and then reused. A second call only changes its
				// message.
				if (mProgressDialog == null) {
					mProgressDialog = new ProgressDialog(MainActivity.this);
				}
				mProgressDialog.setMessage(getString(resId));
				mProgressDialog.show();
			}
		});
	}

	@Override
	public void hideProgressDialog() {
		// Shows and hides are both run on the UI thread in the order they were called, so a hide
		// that follows a show from a background thread dismisses it.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			}
		});
	}

	// ===================== 电话 =====================

	/**
	 * 读取联系人: one entry a name, holding each of its numbers with the number's type.
	 */
	@Override
	public ArrayList<ContactInfo> getContactLists() {
		ArrayList<ContactInfo> lists = new ArrayList<ContactInfo>();
		// Groups rows by display name, so two contacts with the same name become one entry holding
		// both sets of numbers.
		Hashtable<String, ContactInfo> names = new Hashtable<String, ContactInfo>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							ContactsContract.CommonDataKinds.Phone.TYPE },
					null, null, null);
			// Rows with an empty name or number are skipped. If the query fails, the error is
			// printed and the entries read so far are returned.
			while (cursor != null && cursor.moveToNext()) {
				String name = cursor.getString(0);
				String number = cursor.getString(1);
				if (TextUtils.isEmpty(name) || TextUtils.isEmpty(number)) {
					continue;
				}
				ContactInfo info = names.get(name);
				if (info == null) {
					// The first number also goes into the constructor, and addNumber below still
					// adds it again with its type.
					info = new ContactInfo(0, name, number, "", 0L);
					names.put(name, info);
					lists.add(info);
				}
				info.addNumber(cursor.getInt(2), number);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return lists;
	}

	@Override
	public int getBluetoothState() {
		// Stays -1 until the first connection callback has run on the main thread.
		return mBluetoothState;
	}

	@Override
	public String getBluetoothAddress() {
		return mBluetoothAddress;
	}

	@Override
	public boolean endCall() {
		return MPhoneMonitor.getInstance(this).endCall(this);
	}

	/**
	 * Dials through the Bluetooth service and opens the outgoing-call page.
	 */
	@Override
	public void call(String number) {
		// The number is dialled first. The outgoing-call page opens only if it is not already on
		// top.
		MServiceManager.doOutCalling(MPhoneMonitor.OUTGOING_CALL, number);
		if (getCurrentPageIndex() != 5) {
			showPage(getCurrentPageIndex(), 5, CConfigs.VIEW_POSITION_NONE,
					new FilterObj().setTag(callInfo(MPhoneMonitor.OUTGOING_CALL, number)), CConfigs.VIEW_FLAG_NONE,
					MAnimation.push_left_in, MAnimation.push_left_out);
		}
	}

	/**
	 * The call pages' ContactInfo: named as the contacts name its number, else nameless (未知).
	 */
	private ContactInfo callInfo(int type, String number) {
		ContactInfo info = new ContactInfo(type, number);
		// The whole contact list is read for each call. If several contacts hold the number, the
		// last one's name is used.
		for (ContactInfo contact : getContactLists()) {
			if (contact.getNumbers().contains(number)) {
				info.setName(contact.getName());
			}
		}
		return info;
	}

	@Override
	public void answerRingingCall() {
		MPhoneMonitor.getInstance(this).answerRingingCall(this);
	}

	/**
	 * Call states go to every page, the top one first: a page that placed a call (the ECar call
	 * page) hears its end under the call page.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(final int state, final String incomingNumber) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Iterates over a copy, top first, because a page may open or close pages
					// while it reacts. Pages closed meanwhile by an earlier page's handling are
					// skipped.
					ArrayList<PageObject> pages = new ArrayList<PageObject>(mPages);
					for (int i = pages.size() - 1; i >= 0; i--) {
						if (mPages.contains(pages.get(i))) {
							pages.get(i).getPage().onCallStateChanged(state, incomingNumber);
						}
					}
				}
			});
		}
	};

	// ===================== 蓝牙 =====================

	/**
	 * The Bluetooth service's callbacks come on a binder thread and are handed to the pages on the
	 * main thread. The battery level comes as the charge command, its memo the level in tenths.
	 */
	private IMyBlueToothAttention.Stub mAttention = new IMyBlueToothAttention.Stub() {

		@Override
		public void onServiceStateChanged(int internalState) throws RemoteException {
			// 重新连接上次的设备
			String address = PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
					.getString("DEVICE_ADDRESS", null);
			// Runs on the binder thread and touches no page. State 1 with a saved DEVICE_ADDRESS
			// reconnects that device.
			if (internalState == 1 && !TextUtils.isEmpty(address)) {
				MServiceManager.connectDevice(address);
			}
		}

		@Override
		public void onConnectionStateChanged(final int state, final String address) throws RemoteException {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// State and address are stored on the main thread before the top page hears
					// the change, so getBluetoothState answers with the newest value.
					mBluetoothState = state;
					mBluetoothAddress = address;
					BasePage page = getTopPage();
					if (page != null) {
						page.onBluetoothStateChanged(state);
					}
				}
			});
		}

		@Override
		public void onBlueToothAttention(final int type, final String memo) throws RemoteException {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The charge level goes to every page in the stack, not only the top one.
					// Every other command goes to the top page only.
					if (type == BluetoothCommand.BLUETOOTH_CHARGE_COMMAND) {
						for (PageObject po : new ArrayList<PageObject>(mPages)) {
							po.getPage().onBluetoothElectricityChanged(memo);
						}
						return;
					}
					BasePage page = getTopPage();
					if (page != null) {
						page.onBluetoothCommandChanged(type, memo);
					}
				}
			});
		}
	};

	// ===================== 语音 =====================

	/**
	 * Results come as AitalkController's types, which are the DiscernResult codes the pages read:
	 * 0 nothing heard, 1 a match (its id the index in the list given), 2 say again, 3 say
	 * something, 4 recognising, 5 listening. The DiscernResult's type is the command that was
	 * started (1 contacts, 2 the menu).
	 */
	private AitalkController.MAitalkListener mAitalkListener = new AitalkController.MAitalkListener() {

		@Override
		public void onPlayCallBack(final int type, final int data) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					BasePage page = getTopPage();
					if (page != null) {
						page.onPlayCallBack(type, data);
					}
				}
			});
		}

		@Override
		public void onAitalkResult(AitalkController.MAitalkResult aitalkResult) {
			// Built on the callback's thread from mAitalkCommand and mAitalkContacts as they stand
			// at that moment. A recognition started before the post runs does not change this
			// result.
			final DiscernResult result = new DiscernResult(mAitalkCommand);
			result.setResultCode(aitalkResult.getType());
			result.setId(aitalkResult.getId());
			// Only a contact recognition with an OK result and an id inside the list carries the
			// matched ContactInfo. For example, with three contacts id 2 attaches the third, while
			// id 3 attaches nothing.
			if (mAitalkCommand == 1 && aitalkResult.getType() == AitalkController.AITALK_RESULT_OK
					&& mAitalkContacts != null && aitalkResult.getId() < mAitalkContacts.size()) {
				result.setObj(mAitalkContacts.get(aitalkResult.getId()));
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					BasePage page = getTopPage();
					if (page != null) {
						page.onDiscernResponse(result);
					}
				}
			});
		}

		@Override
		public void onAitalkServiceStateChanged(int state) {
		}
	};

	/**
	 * command 1: 识别联系人. With no contacts the page hears the no-data error instead.
	 */
	@Override
	public void startAitalk(int command) {
		ArrayList<ContactInfo> lists = getContactLists();
		// With no contacts nothing is recognised, and the top page gets AITALK_ERR_NODATA at once,
		// on the calling thread.
		if (lists.isEmpty()) {
			BasePage page = getTopPage();
			if (page != null) {
				page.onDiscernError(AitalkController.AITALK_ERR_NODATA);
			}
			return;
		}
		discern(command, lists);
	}

	/**
	 * Recognises one of the words of list (for command 2, "拨打" or "取消").
	 */
	@Override
	public void startAitalk(int command, ArrayList<String> list) {
		setAitalkMenuLists(list);
		// Each word becomes a ContactInfo named by the word, with no number, so the controller
		// takes one list type. A match's id is then the word's index in list.
		ArrayList<ContactInfo> words = new ArrayList<ContactInfo>();
		for (String word : list) {
			words.add(new ContactInfo(0, word, null, null, 0L));
		}
		discern(command, words);
	}

	private void discern(int command, ArrayList<ContactInfo> lists) {
		// Command and list are saved before starting, so onAitalkResult can tie the result back to
		// them.
		mAitalkCommand = command;
		mAitalkContacts = lists;
		mAitalkController.setContent(lists);
		try {
			// A RemoteException is printed, and the page then gets neither a result nor an error.
			mAitalkController.startAitalk(String.valueOf(command), AitalkController.AITALK_NOTREPEAT);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void stopAitalk() {
		try {
			mAitalkController.stopAitalk();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setAitalkMenuLists(ArrayList<String> list) {
		mAitalkMenuLists = list;
	}

	@Override
	public ArrayList<String> getAitalkMenuLists() {
		return mAitalkMenuLists;
	}

	@Override
	public boolean isAitalkWorking() {
		return mAitalkController.isWorking();
	}

	@Override
	public void play(int type, String content) {
		mAitalkController.play(type, content);
	}

	@Override
	public boolean isPlaying() {
		return mAitalkController.isPlaying();
	}

	@Override
	public boolean isDiscerning() {
		return mAitalkController.isDiscerning();
	}
}
