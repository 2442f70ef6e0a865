/*
 * Mirrors data-package downloads in one status-bar notification. init() registers a DataManager
 * state listener and builds the notification once. Entering the Loading state, or a refresh event,
 * shows the package DataStateManager reports as downloading. Leaving Loading shows that package as
 * paused or cancels the notification once it is finished, and tryCloseSoft and closeNotify update
 * or remove it on request. Every change is routed onto the main thread through HandlerManager and
 * ends in refreshData, which reads the shared static notification, manager, mNotifyDisplay and
 * mState.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ellaza.yijia.android.mapbarmap.MapViewActivity;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.HandlerManager;

public class DataNotificationManager {
	
	/**
	 * 初始化
	 */
	public static void init(){
		// The listener is registered before the notification exists; an event in between reaches
		// refreshData or loadcompeleted, which return while notification or manager is null.
		initListener();
		initManager();
	}
	/**
	 * 尝试关闭
	 * @param intent
	 */
	public static void tryCloseNotify(Intent intent){
		// The launch intent built in initManager carries the mNotifyKey extra, so an intent with
		// it came from tapping the notification; START_DATA is then set and the notification
		// cancelled. intent must not be null.
		if(intent.getExtras() != null && intent.getExtras().containsKey(mNotifyKey)){
			START_DATA = true;
			closeNotify(null);
		}
	}
	/**
	 * 是否从通知栏直接进入数据模块
	 * @param intent
	 */
	public static boolean isDirectDataModule(Intent intent){
		if(intent.getExtras() != null && intent.getExtras().containsKey(mNotifyKey)){
			return true;
		}
		return false;
	}
	/**
	 * 尝试关闭通知栏
	 */
	public static void closeNotify(final BaseDataPackage pack){
		
		// Nothing can be removed before initManager has run.
		if(notification == null || manager == null){
			return;
		}
		
		if(HandlerManager.isMainThread()){
			if(notification == null || manager == null){
				return;
			}
			refreshData(STATE_CLOSE_NOTIFY,pack);
		}else{
			// Off the main thread, pack is posted as the message. A plain Object is sent for null,
			// and the instanceof test in the callback turns it back into null.
			Object o = null;
			if(pack == null){
				o = new Object();
			}else{
				o = pack;
			}
			HandlerManager.sendMainThreadMessage(o, new HandlerManager.OnMessageListener() {
				
				@Override
				public void onMessage(Object para) {
					BaseDataPackage bp = para instanceof BaseDataPackage ? (BaseDataPackage) para : null;
					// Checked again because the message runs later on the main thread.
					if(notification == null || manager == null){
						return;
					}
					refreshData(STATE_CLOSE_NOTIFY,bp);
				}
			});
		}
	}
	/**
	 * 尝试关闭软件展示状态
	 */
	public static void tryCloseSoft(){
		
		// Acts only when a package is being displayed and DataStateManager still reports a loading
		// package; that package is then redrawn as finished or paused.
		if(mNotifyDisplay == null || !DataStateManager.isExsitsLoading()){
			return;
		}
		
		
		if(HandlerManager.isMainThread()){
			refreshData(STATE_EXSIT_SOFT,null);
		}else{
			HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {
				
				@Override
				public void onMessage(Object para) {
					refreshData(STATE_EXSIT_SOFT,null);
				}
			});
		}
		
	}
	private static final int STATE_COMPELETED = 2;
	
	private static final int STATE_EXSIT_SOFT =3;
	private static final int STATE_CLOSE_NOTIFY = 4;

	
	private static final String mNotifyKey = "notifykey";
	/**
	 * 监听
	 */
	private static void initListener(){
		DataManager.addOnDataManagerStateListener(new OnDataStateChangedListener() {
			
			
			@Override
			public void onStateChanged(enumDataManagerState state) {
				// tempState keeps the previous state so the move out of Loading can be detected.
				// Loading to any other state runs the completion handling, while a move between
				// two non-Loading states does nothing.
				enumDataManagerState tempState = mState;
				mState = state;
				
				if(mState == enumDataManagerState.Loading){
					isShowDataNotify();
				}
				if(mState != enumDataManagerState.Loading&&tempState==enumDataManagerState.Loading){
					isCloseDataNotify();
				}
			}
			
			@Override
			public void onRefreshChanged() {
				// Progress events only redraw the notification while the state is Loading.
				isRefreshDataNotify();
			}
		});
	}
	/**
	 * 判断是否为完成下载状态
	 */
	private static void isCloseDataNotify() {
		
		if(mState != enumDataManagerState.Loading){
			if(!HandlerManager.isMainThread()){
				HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {
					
					@Override
					public void onMessage(Object para) {
						loadcompeleted();
					}
				});
			}else{
				loadcompeleted();
			}
		}
	}
	/**
	 * 判断是否为更新状态
	 */
	private static void isRefreshDataNotify() {
		
		if(mState == enumDataManagerState.Loading){
			if(!HandlerManager.isMainThread()){
				HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {
					
					@Override
					public void onMessage(Object para) {
						refreshData(STATE_REFRESH,null);
					}
				});
			}else{
				refreshData(STATE_REFRESH,null);
			}
		}
	}
	private static final int STATE_REFRESH = 1;
	/**
	 * 判断是否为下载状态
	 */
	private static void isShowDataNotify() {
		
		if(mState == enumDataManagerState.Loading){
			if(!HandlerManager.isMainThread()){
				HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {
					
					@Override
					public void onMessage(Object para) {
						refreshData(STATE_REFRESH,null);
						
					}
				});
			}else{
				refreshData(STATE_REFRESH,null);
			}

		}
	}
	/**
	 * 初始化
	 */
	private static void initManager(){
		
		// Built only once because manager is assigned here; later calls reuse the same
		// Notification and RemoteViews.
		if(manager == null){
			
			manager = (NotificationManager)FrameHelper.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new Notification(R.drawable.notify_logo, "图吧数据下载提示", System.currentTimeMillis());
			Intent i = setActivity(new ComponentName(
					FrameHelper.getAppContext().getPackageName(),
					MapViewActivity.class.getName()));
			// This extra is what tryCloseNotify and isDirectDataModule look for.
			i.putExtra(mNotifyKey, mNotifyKey);
			// FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take
			// this intent's extras.
			notification.contentIntent = PendingIntent.getActivity(FrameHelper.getAppContext(), 0, i,
					PendingIntent.FLAG_UPDATE_CURRENT);
		
			notification.contentView = new RemoteViews(FrameHelper.getAppContext().getPackageName(),
					R.layout.data_manager_notify);
		}
	}
	/**
	 * Every notify and cancel uses this one ID, so each update replaces the previous notification.
	 */
	private static final int NOTIFICATION_ID = 1048594;
	
	private static Notification notification = null;
	
	private static NotificationManager manager  = null;
	/**
	 * The package currently shown. Refresh sets it, and the completion and soft-close paths read
	 * it and return early when it is null.
	 */
	private static BaseDataPackage mNotifyDisplay = null;
	/**
	 * 设置Activity启动状态
	 * @param className
	 * @return
	 */
	private static Intent setActivity(ComponentName className) {
	
		// NEW_TASK lets the activity start outside an existing Activity context. With
		// RESET_TASK_IF_NEEDED, ACTION_MAIN and the launcher category, tapping brings the app's
		// task forward much as its home-screen icon does.
		return setActivity(className,
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	}
	private static Intent setActivity(ComponentName className,int launchFlags) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
		return intent;
	}
	/**
	 * 下载完成发出的Notification提示
	 */
	private static void loadcompeleted() {
		
		if(notification == null || manager == null){
			return;
		}
		
		if(HandlerManager.isMainThread()){
			if(notification == null || manager == null){
				return;
			}
			refreshData(STATE_COMPELETED,null);
		}else{
			HandlerManager.sendMainThreadMessage(new Object(), new HandlerManager.OnMessageListener() {
				
				@Override
				public void onMessage(Object para) {
					if(notification == null || manager == null){
						return;
					}
					refreshData(STATE_COMPELETED,null);
				}
			});
		}
	}
	/**
	 * 刷新状态
	 */
	private static void refreshData(int type,BaseDataPackage pack) {
		
		int dataState =0 ;
		int progress=0 ;
		String proName ="";
		
		// Close: a pack matching the displayed one, or no pack at all, cancels the notification,
		// while a different pack only clears mNotifyDisplay and leaves the notification up. In
		// every case the method returns here.
		if( type== STATE_CLOSE_NOTIFY) {
			if(pack != null&&pack == mNotifyDisplay){
				
				if(manager!=null){
					manager.cancel(NOTIFICATION_ID);
				}
				
				mNotifyDisplay = null;
			}else if(pack != null&&pack != mNotifyDisplay){
				mNotifyDisplay = null;
			}else{
				if(manager!=null){
					manager.cancel(NOTIFICATION_ID);
				}
				
				mNotifyDisplay = null;
			}
			return;
		}else if( type== STATE_EXSIT_SOFT){
			if(mNotifyDisplay == null){
				return;
			}
			dataState= mNotifyDisplay.getState();
			progress = mNotifyDisplay.getProgress();
			proName = mNotifyDisplay.getProvinceName();
		}else if( type== STATE_REFRESH) {
			
			// 如果是退出状态，则不显示这个Notify了
			if(!FrameHelper.getExit()&&DataStateManager.isExsitsLoading()&&notification != null && manager!=null){
				BaseDataPackage item = DataStateManager.getExsitsLoading();
				if(item == null){
					mNotifyDisplay = null;
					return ;
				}
				
				mNotifyDisplay = item;
				dataState= mNotifyDisplay.getState();
				progress = mNotifyDisplay.getProgress();
				proName = mNotifyDisplay.getProvinceName();
			}else{
				return;
			}
		}else if( type== STATE_COMPELETED) {
			// Completion uses the package last shown by a refresh; with none shown there is
			// nothing to update.
			if(mNotifyDisplay == null){
				return;
			}
			dataState= mNotifyDisplay.getState();
			progress = mNotifyDisplay.getProgress();
			proName = mNotifyDisplay.getProvinceName();
		}

		// Failures while drawing the notification are logged, not rethrown, so the calling
		// listener or message is not interrupted.
		try {
			refreshData(type,proName,progress,dataState);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Last state seen from DataManager, starting at UnInit.
	 */
	private static enumDataManagerState mState = enumDataManagerState.UnInit;
	/**
	 * 按状态更新通知栏
	 * @param isExsitSoft
	 * @param proName
	 * @param progress
	 * @param dataState
	 */
	private static void refreshData(int isExsitSoft, String proName,
			int progress, int dataState) {
		if(isExsitSoft == STATE_CLOSE_NOTIFY){
			if (manager != null) {
				
				manager.cancel(NOTIFICATION_ID);
			}
		}else if (isExsitSoft == STATE_EXSIT_SOFT) {
			// A state of -1 leaves the notification unchanged. State 4 is drawn as finished with
			// the completed icon, and any other state as paused with its percentage.
			if (dataState != -1) {
				if (dataState == 4) {
					notification.icon = R.drawable.notify_completed;
					notification.contentView.setProgressBar(
							R.id.data_manager_notify_progress_id, 100,
							progress, false);

					notification.contentView.setTextViewText(
							R.id.data_manager_notify_center_city_id, new StringBuilder(String.valueOf(proName))
									.append("    ").append("完成").toString());
					manager.notify(NOTIFICATION_ID, notification);
				} else {
					notification.icon = R.drawable.notify_pause;
					notification.contentView.setProgressBar(
							R.id.data_manager_notify_progress_id, 100,
							progress, false);

					notification.contentView.setTextViewText(
							R.id.data_manager_notify_center_city_id, new StringBuilder(String.valueOf(proName))
									.append("    ").append("暂停").append("    ")
									.append(progress).append("%").toString());
					manager.notify(NOTIFICATION_ID, notification);
				}
			}
		} else if (isExsitSoft == STATE_REFRESH) {

			if (notification != null && manager != null) {
				notification.icon = R.drawable.notify_loading;
				notification.contentView.setProgressBar(
						R.id.data_manager_notify_progress_id, 100, progress,
						false);
				// Text is the name, four spaces, the status, four spaces, then the percent: for 江苏
				// at 35 it reads "江苏    下载中    35%". A null name prints as "null".
				notification.contentView.setTextViewText(
						R.id.data_manager_notify_center_city_id, new StringBuilder(String.valueOf(proName))
								.append("    ").append("下载中").append("    ")
								.append(progress).append("%").toString());
				manager.notify(NOTIFICATION_ID, notification);
			}
		} else if (isExsitSoft == STATE_COMPELETED) {
			// Here state 4 removes the notification instead of showing it as finished.
			if (dataState == 4) {
				manager.cancel(NOTIFICATION_ID);
			} else {
				notification.icon = R.drawable.notify_pause;
				notification.contentView.setProgressBar(
						R.id.data_manager_notify_progress_id, 100, progress,
						false);
				notification.contentView.setTextViewText(
						R.id.data_manager_notify_center_city_id, new StringBuilder(String.valueOf(proName))
								.append("    ").append("暂停").append("    ")
								.append(progress).append("%").toString());
				manager.notify(NOTIFICATION_ID, notification);
			}
		}
	}
	/**
	 * Set by tryCloseNotify when the app was opened from the notification; nothing in this class
	 * resets it.
	 */
	public static boolean START_DATA = false;
	
}
