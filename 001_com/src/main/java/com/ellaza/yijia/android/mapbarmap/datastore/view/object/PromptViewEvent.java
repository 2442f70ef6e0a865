/*
 * Drives the prompt screen: once its view is registered, it wires the six PromptViewBody rows to
 * actions and tracks whether the prompt is still showing. Rows 1 to 4 open the data store screen,
 * and row 1 first runs a license update. Rows 5 and 6 record a time under SHOW_VALIDATE and send
 * action 1009. Each row, and the back key while the prompt shows, clears mVisibility and restores
 * sensor-driven orientation.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view.object;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.View;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;

public class PromptViewEvent extends ViewEventAbs {
	public static final String SHOW_VALIDATE = "SHOW_VALIDATE";
	/**
	 * True until a row is tapped or back is handled. keyBack uses it so that only the first back
	 * press is consumed.
	 */
	private boolean mVisibility = true;

	public boolean getVisibility() {
		return mVisibility;
	}

	public PromptViewEvent(ModType aViewTag, ViewPara viewPara, IActivityProxy aActivityProxy) {
		super(aViewTag, viewPara, aActivityProxy);
	}

	@Override
	public void ModuleEvent(final ActPara actPara) {
		
	}
	
	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		init();
	}

	@Override
	public void registerListener(Dialog dialog) {
		
	}

	private void init() {
		isLockScreen(true);
		// The body must exist under parentView with id prompt_body.
		PromptViewBody pvb = (PromptViewBody) parentView
				.findViewById(R.id.prompt_body);
		pvb.setBtnClickListener(1, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				LicenseCheck.updateLicense(context, null);
				gotoData();
				mVisibility = false;
			}
		});

		pvb.setBtnClickListener(2, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoData();
				mVisibility = false;
			}
		});
		pvb.setBtnClickListener(3, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoData();
				mVisibility = false;
			}
		});
		pvb.setBtnClickListener(4, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoData();
				mVisibility = false;
			}
		});
		pvb.setBtnClickListener(5, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the tap time in milliseconds in the default preferences under
				// SHOW_VALIDATE.
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(context);
				settings.edit().putLong(SHOW_VALIDATE,
						System.currentTimeMillis()).commit();
				ViewPara vp = new ViewPara();
				vp.actionType = 1009;
				sendAction(vp);
				isLockScreen(false);
				mVisibility = false;
			}
		});
		pvb.setBtnClickListener(6, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(context);
				// Stores a time 21 days ahead. 21*24*60*60*1000 gives 1,814,400,000 ms, which is
				// added to the current time in long arithmetic.
				settings.edit().putLong(SHOW_VALIDATE,
						System.currentTimeMillis() + 21L * 24L * 60L * 60L * 1000L)
						.commit();
				ViewPara vp = new ViewPara();
				vp.actionType = 1009;
				sendAction(vp);
				isLockScreen(false);
				mVisibility = false;
			}
		});
	}

	private void gotoData() {
		ViewPara vp = new ViewPara();
		vp.actionType = 1001;
		// Action 1001 goes to DataStoreAction and is pushed onto history, then orientation is
		// unlocked.
		sendActionAndPushHistory(vp, DataStoreAction.class);
		isLockScreen(false);
	}

	//解锁时恢复按传感器旋转屏幕
	private void isLockScreen(boolean aBl) {
		// Only false changes anything. With true, the requested orientation is left as it is.
		if (!aBl) {
			((Activity) context)
					.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		
	}

	@Override
	public boolean keyBack() {
		// The first back press while the prompt shows acts like a dismiss with action 1009 and
		// returns true, so the key is consumed. Later presses return false.
		if (mVisibility) {
			ViewPara vp = new ViewPara();
			vp.actionType = 1009;
			sendAction(vp);
			isLockScreen(false);
			mVisibility = false;
			return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View aV) {
	}

	@Override
	public Object storeUIData() {
		
		return null;
	}

}
