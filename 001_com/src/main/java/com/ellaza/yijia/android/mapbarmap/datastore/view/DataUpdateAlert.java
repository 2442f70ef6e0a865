/*
 * Decides whether navigation may go on when the navi base data item is in state 4 and flagged for
 * update. In that case it shows a confirm/cancel dialog and reports true or false through
 * OnLoadResultListener; otherwise it reports true right away. The outcome is kept in static flags
 * shared by all callers. canLoadData shows its dialog once per process, and showLoadBaseData shows
 * one on every qualifying call. canUpdateBase checks whether the base item is flagged while some
 * package in that state is not.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;

import java.util.List;

/**
 * 基础数据提醒
 * 
 *
 */
public class DataUpdateAlert {
	/**
	 * True while a canLoadData dialog waits for a button. The cancel and dismiss listeners report
	 * false only while it is set.
	 */
	private static boolean mIsStart = false;
	private static boolean mIsStartShowBase = false;

	/**
	 * Set when the dialog is first shown and never cleared, so later calls skip the dialog and
	 * report true.
	 */
	private static boolean mHasShow = false;
	
	/**判断是否可以继续使用数据*/
	public static void canLoadData(Context context,final OnLoadResultListener listener){
		// Quick path: if the item is not flagged, or its state is not 4 (say state 3), the result
		// is true with no dialog.
		if(!DataManager.getNaviBaseData().getNaviDataItem().isUpdate()
				|| DataManager.getNaviBaseData().getNaviDataItem().getState() != 4 ){
			if(listener!=null){
				listener.onResult(true);
			}
			return ;
		}
		mIsStart = true;
		if(mHasShow){
			if(listener!=null){
				listener.onResult(true);
			}
			return ;
		}
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// setContentView follows show(), because showing an AlertDialog installs its default
		// layout, which would replace a custom one set earlier.
		dialog.show();
		mHasShow = true;
		dialog.setContentView(R.layout.data_dialog_continue);
		((TextView)dialog.findViewById(R.id.route_dialog_title)).setText("重要提示");
		((TextView)dialog.findViewById(R.id.tv_txt1)).setText("升级新版数据后，旧版数据将不能使用，请更新全部数据。");
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onResult(true);
				}
				// The flag is cleared before dismiss, so the dismiss listener does not send false
				// after a true result.
				mIsStart = false;
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onResult(false);
				}
				mIsStart = false;
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mIsStart && listener!=null){
					listener.onResult(false);
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(mIsStart && listener!=null){
					listener.onResult(false);
				}
			}
		});
	}
	
	/**
	 * Returns true only if the base item is in state 4 and flagged, and at least one package is in
	 * state 4 and not flagged. An empty package list gives false.
	 */
	public static boolean canUpdateBase(){
		if(DataManager.getNaviBaseData().getNaviDataItem().getState() == 4 && DataManager.getNaviBaseData().getNaviDataItem().isUpdate()){
			List<BaseDataPackage> items = DataManager.getAllDataPackages();
			int count = items.size();
			for(int index=0;index < count;index++){
				BaseDataPackage item = items.get(index);
				if(item.getNaviDataItem().getState() == 4 && !item.getNaviDataItem().isUpdate()){
					return true;
				}
			}
		}
		return false;
	}
	
	/**基础数据版本过旧时提示更新*/
	public static void showLoadBaseData(Context context,final OnLoadResultListener listener){
		// Same quick path as canLoadData, but there is no show-once guard, so every qualifying
		// call opens a new dialog.
		if(!DataManager.getNaviBaseData().getNaviDataItem().isUpdate()
				|| DataManager.getNaviBaseData().getNaviDataItem().getState() != 4 ){
			if(listener!=null){
				listener.onResult(true);
			}
			return ;
		}
		mIsStartShowBase = true;
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(R.layout.data_dialog_continue);
		((TextView)dialog.findViewById(R.id.route_dialog_title)).setText("重要提示");
		((TextView)dialog.findViewById(R.id.tv_txt1)).setText("检测到您的基础数据版本过旧，需要更新后才能正常导航。");
		((TextView)dialog.findViewById(R.id.route_dialog_confirm)).setText("更 新");
		dialog.findViewById(R.id.route_dialog_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onResult(true);
				}
				// This clears the flag before dismissing, as in canLoadData, so the button's
				// result is the only one sent.
				mIsStartShowBase = false;
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.route_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onResult(false);
				}
				mIsStartShowBase = false;
				dialog.dismiss();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mIsStartShowBase && listener!=null){
					listener.onResult(false);
				}
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(mIsStartShowBase && listener!=null){
					listener.onResult(false);
				}
			}
		});
	}
	
	/**
	 * Receives true when the user confirms or no prompt is needed, and false on cancel or dismiss.
	 */
	public interface OnLoadResultListener{
		public void onResult(boolean result);
	}
}
