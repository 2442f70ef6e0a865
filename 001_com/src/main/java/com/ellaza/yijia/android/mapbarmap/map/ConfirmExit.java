/*
 * Shows two confirmation dialogs built on AlertDialog with custom layouts: one before leaving the
 * app and one before ending navigation. Each fills in its title, message and confirm-button text.
 * Confirm dismisses the dialog and calls the matching MapViewEvent method, while cancel only
 * dismisses it. The exit dialog switches to a longer, order-related message when DataManager
 * reports loaded data whose payment state is still unknown.
 */
package com.ellaza.yijia.android.mapbarmap.map;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.map.view.MapViewEvent;

public class ConfirmExit {
	public void exit(Context context, final MapViewEvent viewEvent){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView so that the custom layout replaces the default
		// AlertDialog content installed when it is created. The findViewById lookups below rely on
		// that layout.
		dialog.show();
		dialog.setContentView(R.layout.navi_dialog_mobilepay_tip);
		((TextView)dialog.findViewById(R.id.route_dialog_title)).setText(R.string.mapbar_prompt);
		String strExit = context.getResources().getString(R.string.mapbar_confirm_quit);
		// The order message is used only when data is loaded and a pay state is unknown. The
		// appended line tells the user that, after exiting, authorization must be fetched by hand
		// in the data assistant next time.
		if (DataManager.isLoadedData()){
			if(DataManager.isHasPayStateUnknown()){
				strExit = context.getResources().getString(R.string.mapbar_order_confirm_quit);
				strExit += "\n\n如果退出，下次使用软件时，请在数据助手中手动获取授权。";
			}
		}
		((TextView)dialog.findViewById(R.id.tv_txt1)).setText(strExit);
		((TextView)dialog.findViewById(R.id.route_dialog_confirm)).setText(R.string.button_text_exit);
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before viewEvent.exit() runs.
				dialog.dismiss();
				viewEvent.exit();
			}
		});
		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	public void exitNavi(Context context, final MapViewEvent viewEvent){
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// Uses a different layout from exit() but the same view ids for the title, message and
		// buttons.
		dialog.setContentView(R.layout.navi_dialog_continue);
		((TextView)dialog.findViewById(R.id.route_dialog_title)).setText(R.string.mapbar_prompt);
		((TextView)dialog.findViewById(R.id.tv_txt1)).setText(R.string.mapbar_confirm_quit_navi);
		((TextView)dialog.findViewById(R.id.route_dialog_confirm)).setText(R.string.button_text_end_navi);
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				viewEvent.exitNavi();
			}
		});
		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
}
