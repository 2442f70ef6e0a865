/*
 * Phonebook screen that switches between a recent-contacts page and a contacts page with two
 * selectable image buttons, replacing the page view inside this layout on each switch. initView
 * has to run after inflation, because it looks up the buttons, shows the recent page first and
 * registers this view with a PhoneListenerImpl. A Bluetooth callback stub turns incoming action
 * IDs into navigation view events or a back key press.
 */
package com.ellaza.yijia.android.mapbarmap.phone.view;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ellaza.android.machine.service.IMyBlueToothAttention;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.mapbarmap.Configs;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.phone.action.PhoneListener;
import com.ellaza.yijia.android.mapbarmap.phone.action.PhoneListenerImpl;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

public class PhoneView extends LinearLayout implements View.OnClickListener,
		PhoneListener {
	private Context mContext;
	private ViewEventAbs mViewEvent;
	private ImageView tv_btn_contacts, tv_btn_recent_contacts;
	private TitleBar title;
	private ListView lv_contacts, lv_recent;
	private View contactsView, recentView;
	private Handler mHandler;
	private PhoneListenerImpl phoneListener;

	public PhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Called from PhoneViewEvent.registerListener; the Context must be an Activity, since the cast
	 * that forces landscape orientation fails otherwise.
	 */
	public void initView() {
		((Activity) mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		tv_btn_recent_contacts = (ImageView) findViewById(R.id.tv_btn_recent_contacts);
		tv_btn_contacts = (ImageView) findViewById(R.id.tv_btn_contacts);
		tv_btn_recent_contacts.setOnClickListener(this);
		tv_btn_contacts.setOnClickListener(this);
		// Recent contacts are shown first, so their button starts selected.
		tv_btn_recent_contacts.setSelected(true);

		recentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_recent_contacts, null);
		new RecentContactPage(mContext, recentView);
		addView(recentView);

		phoneListener = new PhoneListenerImpl(mContext);

		phoneListener.setOnResultListener(this);

	}

	public ViewEventAbs getViewEvent() {
		return mViewEvent;
	}

	public void setViewEvent(ViewEventAbs mViewEvent) {
		this.mViewEvent = mViewEvent;
	}

	/** 设置当前页 **/
	private void setCurrentPage(int ipage) {
		// Both buttons are cleared first so only the target's button ends up selected, even when
		// no switch follows.
		tv_btn_recent_contacts.setSelected(false);
		tv_btn_contacts.setSelected(false);
		if (ipage == 0) {
			// 最近联系人界面
			tv_btn_recent_contacts.setSelected(true);

			// 已在当前页时不重复切换
			if (contactsView == null || contactsView.getParent() == null) {
				// contactsView is null until the contacts page has been opened once, so choosing
				// recent before that changes only the button state.
				return;
			}
			ViewGroup parent = (ViewGroup) contactsView.getParent();
			parent.removeView(contactsView);
			recentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_recent_contacts, null);
			new RecentContactPage(mContext, recentView);
			addView(recentView);
		} else if (ipage == 1) {
			// 联系人界面
			tv_btn_contacts.setSelected(true);

			// 已在当前页时不重复切换
			if (recentView == null || recentView.getParent() == null) {
				return;
			}
			ViewGroup parent = (ViewGroup) recentView.getParent();
			parent.removeView(recentView);

			// Each switch inflates a fresh layout and builds a new ContactPage, so contacts are
			// read again every time this page opens.
			contactsView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_contacts, null);
			new ContactPage(mContext, contactsView);
			addView(contactsView);
		}
	}

	@Override
	public void onClick(View v) {
		int ivId = v.getId();
		switch (ivId) {

		case R.id.tv_btn_recent_contacts:
			setCurrentPage(0);
			break;
		case R.id.tv_btn_contacts:
			setCurrentPage(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Bluetooth callback stub: a connection state of 1 posts a log message through mHandler, and
	 * attention action IDs become navigation view events.
	 */
	IMyBlueToothAttention.Stub attention = new IMyBlueToothAttention.Stub() {
		@Override
		public void onServiceStateChanged(int arg0) throws RemoteException {
		}

		@Override
		public void onConnectionStateChanged(int iStatus, String address)
				throws RemoteException {

			System.out.println("[MainActivity]onConnectionStateChanged=>state="
					+ iStatus);
			if (iStatus == 1) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						System.out
								.println("============蓝牙已连接，开始使用蓝牙操作吧！");
					}
				});
			}
		}

		@Override
		public void onBlueToothAttention(final int actionID, String parms) {
			System.out.println("[MainActivity]onBlueToothAttention=>" + parms);
			// time stays 0, so action 21 always sends event 69 and action 22 always takes the
			// back-key branch instead of exiting.
			int time = 0;
			// Actions 35, 33 and 34 send their events only while Configs.boo_voece is set; action
			// 36 and any unlisted ID do nothing.
			if (actionID == 35) {
				if (Configs.boo_voece) {
					NaviManager.getNaviManager().sendNaviViewEvents(72);
				}
			} else if (actionID == 33) {
				if (Configs.boo_voece) {
					NaviManager.getNaviManager().sendNaviViewEvents(71);
				}
			} else if (actionID == 36) {

			} else if (actionID == 34) {
				if (Configs.boo_voece) {
					NaviManager.getNaviManager().sendNaviViewEvents(69);
				}
			} else if (actionID == 21) {
				if (time <= 5) {
					NaviManager.getNaviManager().sendNaviViewEvents(69);
				}
			} else if (actionID == 22) {
				if (time > 5) {
					NaviManager.getNaviManager().getMapViewEvent().exit();
				} else {
					// Key code 4 is Android's back key; the flag is cleared as soon as the
					// injection thread starts, not after the key is delivered.
					sendKeyCode(4);
					Configs.boo_voece = false;
				}
			}
		}
	};

	/**
	 * Runs on a new thread because Instrumentation's synchronous key injection cannot be called
	 * from the main thread; failures are logged and not rethrown.
	 */
	private void sendKeyCode(final int keyCode) {
		new Thread() {
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
					Log.e("Exception when sendPointerSync", e.toString());
				}
			}
		}.start();
	}

	/**
	 * State callback registered in initView; it only logs the action ID.
	 */
	@Override
	public void onStateChange(int actionID, int time) {
		System.out.println("=========onStateChange=" + actionID);
	}
}
