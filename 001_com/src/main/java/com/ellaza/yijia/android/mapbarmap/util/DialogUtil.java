/*
 * Builds the app's toasts, progress dialogs and alert dialogs. dialogCustom wraps each button's
 * Android click in an adapter made by click. The adapter passes on Android's which value together
 * with this class's own source constant, so one DialogOnClickListener can tell the buttons apart.
 * The two-button form builds through the three-button form with no neutral button, then adds the
 * cancel listener.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

/**
 * 对话框与提示工具类
 */
public class DialogUtil {

	/** source of the first (positive) button */
	public static final int BUTTON_POSITIVE = -5;
	/** source of the middle (neutral) button */
	public static final int BUTTON_NEUTRAL = -6;
	/** source of the last (negative) button */
	public static final int BUTTON_NEGATIVE = -7;

	/**
	 * Click on a button of a dialog made by dialogCustom: which is Android's button value,
	 * source is BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE.
	 */
	public interface DialogOnClickListener {
		public void onDialogClick(DialogInterface dialog, int which, int source);
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static ProgressDialog dialogProgress(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// The dialog spins with no progress value; the caller shows and dismisses it.
		dialog.setIndeterminate(true);
		return dialog;
	}

	/**
	 * 自定义对话框: a null button text leaves that button out.
	 */
	public static AlertDialog dialogCustom(Context context, String title,
			View view, String positiveBtn, String neutralBtn,
			String negativeBtn, final DialogOnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(view);
		if (positiveBtn != null) {
			builder.setPositiveButton(positiveBtn, click(listener, BUTTON_POSITIVE));
		}
		if (neutralBtn != null) {
			builder.setNeutralButton(neutralBtn, click(listener, BUTTON_NEUTRAL));
		}
		if (negativeBtn != null) {
			builder.setNegativeButton(negativeBtn, click(listener, BUTTON_NEGATIVE));
		}
		return builder.create();
	}

	/**
	 * 自定义对话框 with two buttons.
	 */
	public static AlertDialog dialogCustom(Context context, String title,
			View view, String positiveBtn, String negativeBtn,
			DialogOnClickListener listener,
			DialogInterface.OnCancelListener cancelListener) {
		AlertDialog dialog = dialogCustom(context, title, view, positiveBtn,
				null, negativeBtn, listener);
		// This is set after create because the three-button form returns an already built dialog;
		// cancelling, for example with the back key, reaches cancelListener and not the button
		// listener.
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}

	private static DialogInterface.OnClickListener click(
			final DialogOnClickListener listener, final int source) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A null listener is allowed: the buttons still close the dialog, as AlertDialog
				// buttons do, but nothing is reported.
				if (listener != null) {
					listener.onDialogClick(dialog, which, source);
				}
			}
		};
	}
}
