/*
 * Shows a non-cancelable prompt asking the user to update compatible data and, on confirm, hands
 * off to DataStoreAction through the view event set with setViewEvent. One shared instance is
 * kept; getInstance creates it lazily and replaces its context on every call, so the dialog and
 * toast use the most recent context.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;

public class UpdateCompatibleDataUtil {
	private Context mContext;
	private static UpdateCompatibleDataUtil mUpdateCompatible;

	public static UpdateCompatibleDataUtil getInstance(Context context) {
		if (mUpdateCompatible == null) {
			mUpdateCompatible = new UpdateCompatibleDataUtil();
		}
		mUpdateCompatible.mContext = context;
		return mUpdateCompatible;
	}

	private ViewEventAbs viewEvent; 
	
	public void setViewEvent(ViewEventAbs viewEvent) {
		this.viewEvent = viewEvent;
	}

	/**
	 * 提示用户更新兼容数据
	 * 
	 * @param warn
	 */
	public void update(final int warn) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.setCancelable(false);
		dialog.show();
		// The layout is applied after show(), and the title, message and button views are then
		// looked up in it.
		dialog.setContentView(R.layout.navi_dialog_continue_update);
		((TextView) dialog.findViewById(R.id.route_dialog_title)).setText(R.string.mapbar_prompt);

		// warn selects the message: 1 uses update_compatible_data_tip2, 2 uses
		// update_compatible_data_tip, any other value update_compatible_data_tip3; the same value
		// is forwarded as arg2 on confirm.
		if (warn == 1) {
			((TextView) dialog.findViewById(R.id.tv_txt1)).setText(R.string.update_compatible_data_tip2);
		} else if (warn == 2) {
			((TextView) dialog.findViewById(R.id.tv_txt1)).setText(R.string.update_compatible_data_tip);
		} else {
			((TextView) dialog.findViewById(R.id.tv_txt1)).setText(R.string.update_compatible_data_tip3);
		}
		((TextView)dialog.findViewById(R.id.route_dialog_confirm)).setText(R.string.update_compatible_data_prompt);
		((TextView) dialog.findViewById(R.id.route_dialog_cancel)).setText(R.string.update_compatible_data_cancle);
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// Without a network the dialog is already dismissed and only a toast is shown, so
				// no action is sent.
				if (!NetInfoUtil.getInstance().isNetLinked()) {
					Toast.makeText(mContext, "手机没有联网，不能进行下载\n请联网之后再进行下载数据", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// If no view event was set, confirming just closes the dialog; arg1 10 and
				// actionType 1001 are passed unchanged to DataStoreAction.
				if(viewEvent != null) {
					ViewPara vp = new ViewPara();
					vp.arg1 = 10;
					vp.arg2 = warn;
					vp.actionType  = 1001;
					viewEvent.sendActionAndPushHistory(vp , DataStoreAction.class);
				}
			}
		});
		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
