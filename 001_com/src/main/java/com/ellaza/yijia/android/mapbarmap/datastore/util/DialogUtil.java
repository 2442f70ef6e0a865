/*
 * Builds and shows custom AlertDialogs from app layouts, filling in a title and a body text and
 * wiring the confirm and cancel buttons. Each overload returns the shown dialog, so the caller can
 * dismiss it. The confirm listener is attached as given and never dismisses the dialog itself.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;

public class DialogUtil {

	/**
	 * 自定义对话框
	 */
	public static Dialog showCustomDialog(Context context, String title,
			CharSequence content, final View.OnClickListener mClickListener) {

		// show() comes before setContentView so that the custom layout replaces the AlertDialog's
		// own content instead of being overwritten when the dialog is first created.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(R.layout.navi_dialog_mobilepay_tip);
		((TextView) dialog.findViewById(R.id.route_dialog_title)).setText(title);
		((TextView) dialog.findViewById(R.id.tv_txt1)).setText(content);
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
				mClickListener);
		// This variant never offers a cancel button.
		dialog.findViewById(R.id.route_dialog_cancel).setVisibility(View.GONE);
		return dialog;

	}

	/**
	 * 自定义对话框
	 */
	public static Dialog showCustomDialog(Context context, String title,
			CharSequence content, String positiveBtn, String negativeBtn,
			final View.OnClickListener positiveBtnListener,
			final View.OnClickListener negativeBtnListener, boolean bCancel) {

		// Same layout as the first overload, but with custom button labels and an optional cancel
		// button.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(R.layout.navi_dialog_mobilepay_tip);
		((TextView) dialog.findViewById(R.id.route_dialog_title)).setText(title);
		((TextView) dialog.findViewById(R.id.tv_txt1)).setText(content);
		((TextView) dialog.findViewById(R.id.route_dialog_confirm))
				.setText(positiveBtn);
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
				positiveBtnListener);
		if (bCancel) {
			((TextView) dialog.findViewById(R.id.route_dialog_cancel))
					.setText(negativeBtn);
			dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(
					negativeBtnListener);
		} else {
			dialog.findViewById(R.id.route_dialog_cancel).setVisibility(
					View.GONE);
		}
		return dialog;

	}

	/**
	 * 自定义对话框
	 * 
	 */
	public static Dialog showCustomDialog(Context context, String title,
			CharSequence content, final View.OnClickListener mClickListener,
			boolean bCancel) {

		// Uses the delete layout, and its cancel button only dismisses the dialog.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(R.layout.navi_dialog_delete);
		((TextView) dialog.findViewById(R.id.route_dialog_title)).setText(title);
		((TextView) dialog.findViewById(R.id.tv_txt1)).setText(content);
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(
				mClickListener);
		if (bCancel) {
			dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();

						}
					});
		} else {
			dialog.findViewById(R.id.route_dialog_cancel).setVisibility(
					View.GONE);
		}
		return dialog;
	}
}
