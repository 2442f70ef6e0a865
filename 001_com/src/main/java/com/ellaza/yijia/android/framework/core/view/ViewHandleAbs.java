/*
 * Coordinates view switches and dialogs for the framework. The handler first takes a one-permit
 * static lock. It then either runs itself on the current activity proxy's UI thread or starts a
 * new activity whose Intent carries a random match key. The key is registered in a static proxy
 * table that all handlers share. run() saves status, dispatches to refresh, back or switchView,
 * and then returns the permit. A per-instance cache keeps one View per view type.
 */
package com.ellaza.yijia.android.framework.core.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ellaza.yijia.android.framework.ActionControlDispatcher;
import com.ellaza.yijia.android.framework.BaseActivity;
import com.ellaza.yijia.android.framework.callback.IUICallback;
import com.ellaza.yijia.android.framework.core.view.event.IViewEvent;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.core.view.factory.IViewFactory;
import com.ellaza.yijia.android.framework.core.view.factory.ViewFactoryAbs;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.framework.util.OrientationMap;
import com.ellaza.yijia.android.mapbarmap.log.Log;

import java.util.HashMap;
import java.util.Random;
import java.util.Set;

public abstract class ViewHandleAbs implements IViewHandle {
	public static final String TAG = "ViewHandleAbs";
	
	// single-permit semaphore guarding view switches, released in unLock()
	private static final byte[] lock = new byte[1];
	/**
	 * Shared by every handler: maps each nonzero match key to its activity proxy, and its top
	 * entry is treated as the current proxy.
	 */
	private static OrientationMap activityProxyTable = new OrientationMap();
	private static Random random = new Random();
	private static final String MATCH = "match";
	protected ViewPara viewPara;
	private ViewPara popVPara;
	protected ModType tag;
	protected IViewFactory viewFactory;
	protected HashMap<Integer, View> viewCache = new HashMap<Integer, View>();
	protected IUICallback uiCallback;
	/**
	 * Set to 0 by staticSwitch and 3 by popDialog, then handed to saveCurrStatus in run().
	 */
	private int type;

	public int getType() {
		return type;
	}
	
	public ViewPara getCurViewPara() {
		return viewPara;
	}
	
	public void setViewPara(ViewPara viewPara) {
		this.viewPara = viewPara;
	}

	public void setUiCallback(IUICallback uiCallback) {
		this.uiCallback = uiCallback;
	}
	@Override
	public void setTag(ModType tag) {
		this.tag = tag;
	}

	static {
		// The count starts at 1, so the first tryLock passes without waiting.
		lock[0] = 1;
	}

	/**
	 * Waits until the count is at least 1, then takes the permit. Interrupts are swallowed and the
	 * loop retries, so it only returns holding the permit.
	 */
	protected static final void tryLock() {
		synchronized (lock) {
			while (lock[0] < 1) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
				}
			}
			lock[0]--;
		}
	}

	/**
	 * Gives back the permit, wakes all waiters and clears ViewEventAbs.lockScreen.
	 */
	protected static final void unLock() {
		synchronized (lock) {
			lock[0]++;
			lock.notifyAll();
		}
		ViewEventAbs.lockScreen = false;
	}

	@Override
	public void staticSwitch(ViewPara vPara) {
		tryLock();
		viewPara = vPara;
		type = 0;
		IActivityProxy curAct = getCurrActProxy();
		if (curAct == null) {
			curAct = defaultBindActivityProxy();
		}
		pretreatUI(curAct);
		Intent intent = getIntent(curAct);
		if (intent == null) {
			curAct.runOnUiThread(this);
		} else {
			IActivityProxy newRemote = getActivityProxy();
			if (newRemote != null) {
				intent.putExtra(MATCH, generateMatch()); // Random
				// The key is read back from the Intent, so the table and the extra always hold the
				// same value.
				pushActivityProxy(intent.getIntExtra(MATCH, 0), newRemote);
			} else {
				// A null proxy from getActivityProxy means no key is registered, and the Intent is
				// only marked with this extra.
				intent.putExtra("singleInstance", "true");
			}
			if((vPara.arg1 & ViewFactoryAbs.NEW_ACTIVITY_FOR_RESULT_VIEW_TYPE)
					!= ViewFactoryAbs.NEW_ACTIVITY_FOR_RESULT_VIEW_TYPE) {
				launchNewActivity(curAct, intent);
			} else {
				launchNewActivityForResult(curAct, intent, vPara.arg1);
			}
		}
	}

	@Override
	public void popDialog(ViewPara vPara) {
		tryLock();
		popVPara = vPara;
		// run() acts on viewPara, so the dialog's parameters go there too.
		viewPara = vPara;
		type = 3;
		// With an empty table curAct is null; the held permit is returned and nothing is shown.
		IActivityProxy curAct = getCurrActProxy();
		if (curAct == null) {
			unLock();
			return;
		}
		curAct.runOnUiThread(this);
	}

	protected abstract Intent getIntent(IActivityProxy curAct);

	public abstract void pretreatUI(IActivityProxy activityProxy);

	public abstract void switchView(IActivityProxy curAct);

	public abstract void back(IActivityProxy curAct, HistoryNode hNode);

	/**
	 * Builds and registers a proxy for the dispatcher's current context activity when the table is
	 * empty. IBindInvoke is tested before BaseActivity, so an activity that is both goes through
	 * the first branch. The key is also written into the proxy's Intent so it can be looked up
	 * later.
	 */
	private IActivityProxy defaultBindActivityProxy() {
		IActivityProxy ai = getActivityProxy();
		int key = generateMatch();
		pushActivityProxy(key, ai);
		Activity bindActivity = (Activity) ActionControlDispatcher.getInstance()
				.getContext();
		ai.setBindActivity(bindActivity);
		if (bindActivity instanceof IBindInvoke) {
			((IBindInvoke) bindActivity).setRemoteInvoke(ai, key);
			Log.d(TAG, "bind bindActivity");
		} else if (bindActivity instanceof BaseActivity) {
			((BaseActivity) bindActivity).setRemoteInvoke(ai, key);
			Log.d(TAG, "bind BaseActivity");
		}
		ai.getIntent().putExtra(MATCH, key);
		return ai;
	}

	private static final IActivityProxy getCurrActProxy() {
		return activityProxyTable.getTopObject();
	}

	/**
	 * Draws random ints until one is nonzero and not yet in the table. Zero is excluded because
	 * getIntExtra's default of 0 marks a missing key.
	 */
	private static final int generateMatch() {
		int key = 0;
		do {
			key = random.nextInt();
		} while (activityProxyTable.containsKey(key) || key == 0);
		return key;
	}

	/**
	 * The key is stored on the proxy as well, so the proxy knows its own table entry.
	 */
	private static final void pushActivityProxy(int key, IActivityProxy remoteInvoke) {
		remoteInvoke.setBindKey(key);
		activityProxyTable.put(key, remoteInvoke);
	}

	/**
	 * Removes the entry and returns it.
	 */
	public static final IActivityProxy pullActivityProxy(int match) {
		return activityProxyTable.remove(match);
	}

	public static final IActivityProxy getActivityProxy(int match) {
		return activityProxyTable.get(match);
	}

	public static final IActivityProxy[] getAllActivityProxy() {
		return activityProxyTable.getAll();
	}

	public static int getHistorySize() {
		return ViewEventAbs.getHistorySize();
	}

	public static HistoryNode getHistoryNodeByIndex(int location) {
		return ViewEventAbs.getHistoryNodeByIndex(location);
	}

	/**
	 * Before the node is returned, its view event gets the saved ViewPara and UI data back, so
	 * back() receives restored state.
	 */
	protected static HistoryNode getHistoryNode() {
		HistoryNode hNode = ViewEventAbs.getHistoryNode();
		if (hNode.selfViewEvent != null) {
			hNode.selfViewEvent.updateViewPara(hNode.viewPara);
			hNode.selfViewEvent.reStoreUIData(hNode.UIData);
		}
		return hNode;
	}

	public static void moveToTop(int bindKey) {
		activityProxyTable.moveToTop(bindKey);
	}

	/**
	 * Clears the proxy table and the global view-event state together under the table's monitor.
	 */
	public static void destroy() {
		synchronized (activityProxyTable) {
			activityProxyTable.clear();
			ViewEventAbs.gDestroy();
		}
	}

	/**
	 * Only the first view stored for a type is kept; later ones for the same type are ignored.
	 */
	protected void pushView(int vType, View view) {
		Set<Integer> set = viewCache.keySet();
		Integer key = new Integer(vType);
		if (!set.contains(key)) {
			viewCache.put(key, view);
		}
	}

	/**
	 * Removes and returns the cached view, or null if none exists for the type.
	 */
	protected View pullView(int vType) {
		Set<Integer> set = viewCache.keySet();
		Integer key = new Integer(vType);
		View v = null;
		if (set.contains(key)) {
			View view = viewCache.get(key);
			v = viewCache.remove(key);
		}
		return v;
	}

	/**
	 * Unlike pullView, this leaves the view in the cache.
	 */
	protected View getView(int vType) {
		Set<Integer> set = viewCache.keySet();
		Integer key = new Integer(vType);
		View v = null;

		if (set.contains(key)) {
			v = viewCache.get(key);
		}
		return v;
	}

	protected void launchNewActivity(IActivityProxy curAct, Intent intent) {
		curAct.startActivity(intent);
	}
	
	private void launchNewActivityForResult(IActivityProxy curAct, Intent intent,
			int requestCode) {
		curAct.startActivityForResult(intent,requestCode);
	}
	
	/**
	 * The refresh bit 0x20000000 is tested before the back bit 0x10000000. Example: an actionType
	 * of 0x30000000 refreshes and does not go back. With no current proxy, it only releases the
	 * permit.
	 */
	@Override
	public void run() {
		IActivityProxy act = getCurrActProxy();
		if (act == null) {
			unLock();
		} else {
			act.saveCurrStatus(viewPara, type);
			// refresh flag
			if((viewPara.actionType & 0x20000000)
					== 0x20000000) {
				doRefreshUI(act);
			// back flag
			} else if((viewPara.actionType & 0x10000000) 
					== 0x10000000) {
				back(act,getHistoryNode());
			} else {
				switchView(act);
			}
			unLock();
		}
	}

	/**
	 * Subclasses may override this; staticSwitch treats a null result as the singleInstance case.
	 */
	protected IActivityProxy getActivityProxy() {
		return new DefaultActivityProxy(tag, this);
	}

	/**
	 * If the proxy does not handle the refresh, history is searched from newest to oldest. The
	 * first view event whose serial id matches actionType receives the para as cached data. If
	 * nothing matches, the refresh is dropped.
	 */
	public void doRefreshUI(IActivityProxy act) {
		if(!act.refreshUI(tag, viewPara)) {
			int size = getHistorySize();
			for(int i = size - 1; i >= 0;i--) {
				IViewEvent refreshViewEvent = getHistoryNodeByIndex(i).selfViewEvent;
				if(refreshViewEvent != null) {
					if(refreshViewEvent.isSelfBySerial_id(viewPara.actionType)) {
				    	refreshViewEvent.addCacheData(viewPara);
						break;
					}
				}
			}
		}
	}
}
