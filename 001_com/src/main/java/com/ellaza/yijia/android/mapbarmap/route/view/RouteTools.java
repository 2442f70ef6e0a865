/*
 * Shows and hides one indeterminate, cancelable wait dialog held in static fields, so all callers
 * share the same instance. Each isProgressVisible overload builds a fresh dialog only when none
 * exists or the caller's Context differs from the one it was built with. It then sets the message
 * and cancel listener and shows the dialog unless it is already showing. Passing false cancels a
 * showing dialog, or dismisses it in the message-id overload. showProgressLastTime pairs a show
 * with a delayed hide, and exceptions from show, cancel and dismiss are swallowed.
 */
package com.ellaza.yijia.android.mapbarmap.route.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.ellaza.yijia.android.mapbarmap.R;

public class RouteTools {
	private static ProgressDialog mProgressDialog = null;
	/**
	 * Compared by reference, not equals, to decide whether the shared dialog can be reused.
	 */
	private static Context mProgressContext = null;
	
	/**
	 * 显示等待界面指定时间
	 */
	public static void showProgressLastTime(final Context aContext, final long time){
		// The no-argument Handler binds to the calling thread's Looper, so this must run on a
		// thread that has one, normally the UI thread.
		Handler mHandler = new Handler() {
        	@Override
			public void handleMessage(Message msg) {
        		isProgressVisible(aContext, false);
			}
        };
        isProgressVisible(aContext, true);
        // The hide fires after time milliseconds even if another caller has shown the dialog again
        // meanwhile; for example time 2000 cancels whatever dialog is showing two seconds later.
        mHandler.sendEmptyMessageDelayed(0, time);
	}
	
	/**
	 * 设置等待界面可见性
	 * @param aContext
	 * @param aBl
	 */
	public static void isProgressVisible(Context aContext, boolean aBl) {
		if (aBl) {
			
			if (mProgressDialog == null || mProgressContext != aContext) {
				// Only reached when a new dialog is needed; with no Context to build it on, the
				// call does nothing.
				if (aContext == null) {
					return; 
				}
				mProgressDialog  = new ProgressDialog(aContext);
				mProgressContext = aContext;
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCancelable(true);
			}
			// A reused dialog drops the message and cancel listener an earlier caller gave it.
			mProgressDialog.setMessage(aContext.getString(R.string.please_wait));
			mProgressDialog.setOnCancelListener(null);
			if (!mProgressDialog.isShowing()) {
				try {
					mProgressDialog.show();
				} catch (Exception e) {
					
				}
			}
		} else {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				try {
					// cancel runs any cancel listener set on the dialog before closing it.
					mProgressDialog.cancel();
				} catch (Exception e) {
					
				}
			}
		}
	}
	
	/**
	 * 带取消监听事件
	 * @param aBl
	 */
	public static void isProgressVisible(Context aContext, boolean aBl, DialogInterface.OnCancelListener cancelListener) {
		if (aBl) {
			if (mProgressDialog == null || mProgressContext != aContext) {
				
				if (aContext == null) {
					return; 
				}
				mProgressDialog  = new ProgressDialog(aContext);
				mProgressContext = aContext;
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCancelable(true);
			}
			// A reused dialog takes this caller's message and cancel listener.
			mProgressDialog.setMessage(aContext.getString(R.string.please_wait));
			mProgressDialog.setOnCancelListener(cancelListener);
			
			if (!mProgressDialog.isShowing()) {
				try {
					mProgressDialog.show();
				} catch (Exception e) {
					
				}
			}
		} else {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				try {
					mProgressDialog.cancel();
				} catch (Exception e) {
					
				}
			}
		}
	}
	
	public static void isProgressVisible(Context aContext, boolean aBl, int aMsgID) {
		if (aBl) {
			if (mProgressDialog == null || mProgressContext != aContext) {
				
				if (aContext == null) {
					return; 
				}
				mProgressDialog  = new ProgressDialog(aContext);
				mProgressContext = aContext;
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCancelable(true);
			}
			// A reused dialog takes this caller's message and drops an earlier cancel listener.
			mProgressDialog.setMessage(aContext.getString(aMsgID));
			mProgressDialog.setOnCancelListener(null);
			if (!mProgressDialog.isShowing()) {
				try {
					mProgressDialog.show();
				} catch (Exception e) {
					
				}
			}
		} else {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				try {
					// Unlike the other overloads this dismisses, so no cancel listener runs.
					mProgressDialog.dismiss();
				} catch (Exception e) {
					
				}
			}
		}
	}

	/**
	 * Builds a bare dialog without recording its Context or setting indeterminate and cancelable;
	 * the next isProgressVisible call with a non-null Context then sees a mismatch and replaces
	 * it.
	 */
	public ProgressDialog getProgressDialog(Context aContext) {
		if(mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(aContext);
		}
		return mProgressDialog;
	}
	
	/**
	 * Does nothing until a dialog exists; a later show through the two-argument or message-id
	 * overload resets the listener to null.
	 */
	public static void setCancelListener(DialogInterface.OnCancelListener aListener) {
		if(mProgressDialog != null) {
			mProgressDialog.setOnCancelListener(aListener);
		}
	}
}
