/*
 * Handles a user marking a POI as the often address for a trench. check() looks up two records,
 * the one matching the POI and the one occupying the trench, and reduces them to a single outcome
 * code. dialogStrategy1 and dialogStrategy2 map that code to setting, erasing, cancelling or a
 * prompt dialog, and write through FavoriteProviderUtil. Each strategy builds one DialogResult,
 * fills it as it goes and hands it to the listener, either at once or later from a button click.
 */
package com.ellaza.yijia.android.mapbarmap.util.db;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;

/**
 * 封装了用户设置常用地址的两种对话框交互策略
 * 	策略一：
 * 		尚未设置：直接设置为常用地址
 * 		所在沟道已设置为该地址：删除常用地址
 * 		该地址已设置为其它沟道的常用地址：提示不可重复设置，仅有确定按钮
 * 		所在沟道已被其它地址占用：询问是否更改为新地址
 * 	策略二：
 * 		尚未设置或所在沟道已被其它地址占用：直接设置为常用地址
 * 		所在沟道已设置为该地址：不做任何修改
 * 		该地址已设置为其它沟道的常用地址：提示不可重复设置，仅有确定按钮
 */
public class OftenAddressSetter {

	/**
	 * Outcome codes returned by check(). OTHER_EXIST takes precedence over the trench codes
	 * because the POI's own record is examined first.
	 */
	public static final int CHECK_OUTCOME_OTHER_EXIST = -1;
	public static final int CHECK_OUTCOME_TRENCH_NONE = 0;
	public static final int CHECK_OUTCOME_TRENCH_EQUAL = 1;
	public static final int CHECK_OUTCOME_TRENCH_DIFFERENT = 2;
	
	/**
	 * Carries both looked-up records along with the code so the dialogs can name the conflicting
	 * address. Either record may be non-null even when the code is 0, for example a row whose
	 * synchro state is delete.
	 */
	public static class OftenAddressCheckOutcome {
		
		private POIObject savedPOI = null;
		private POIObject trenchPOI = null;
		private int outcomeCode = 0;		//CHECK_OUTCOME_TRENCH_NONE
		
		public OftenAddressCheckOutcome(POIObject savedPOI, POIObject trenchPOI, int outcomeCode) {
			this.savedPOI = savedPOI;
			this.trenchPOI = trenchPOI;
			this.outcomeCode = outcomeCode;
		}
		
		public POIObject getSavedPOI() {
			return savedPOI;
		}
		public void setSavedPOI(POIObject savedPOI) {
			this.savedPOI = savedPOI;
		}
		public POIObject getTrenchPOI() {
			return trenchPOI;
		}
		public void setTrenchPOI(POIObject trenchPOI) {
			this.trenchPOI = trenchPOI;
		}
		public int getOutcomeCode() {
			return outcomeCode;
		}
		public void setOutcomeCode(int outcomeCode) {
			this.outcomeCode = outcomeCode;
		}
		
	}
	
	/**
	 * 检查常用地址在数据库中的状态
	 * 	-1：	poi已经被设置为其它沟道的常用地址。
	 * 	0：		尚未设置或者已被删除。
	 * 	1：		poi已经设置为该沟道的常用地址。
	 * 	2：		所在沟道已被其它地址占用。
	 * @param poi 待检查的POIObject
	 * @param oftenAddressTrench 常用地址沟道
	 * @return 检查结果
	 */
	public static OftenAddressCheckOutcome check(POIObject poi, int oftenAddressTrench) {
		
		int result = CHECK_OUTCOME_TRENCH_NONE;
		// Both lookups run on every call, even when the first one decides the outcome, so the
		// returned object always carries both records.
		POIObject savedPOI = FavoriteProviderUtil.queryOftenAddressByUniqueness(NaviApplication.getInstance(), poi);
		POIObject trenchPOI = FavoriteProviderUtil.queryOftenAddressByTrench(NaviApplication.getInstance(), oftenAddressTrench, false);
		
		// A record counts only if it is available and not marked delete, and a live POI record
		// wins over the trench record. Example: POI saved in trench 1 and checked for trench 2
		// gives -1; checked for trench 1 gives 1; POI unsaved while trench 2 holds another live
		// address gives 2; otherwise 0.
		if(savedPOI != null && savedPOI.isAvailable() && !"delete".equals(savedPOI.getSynchroState())) {
			if(savedPOI.getOftenAddressTrench() == oftenAddressTrench) {
				result = CHECK_OUTCOME_TRENCH_EQUAL;
			} else {
				result = CHECK_OUTCOME_OTHER_EXIST;
			}
		} else if(trenchPOI != null && trenchPOI.isAvailable() && !"delete".equals(trenchPOI.getSynchroState())) {
			result = CHECK_OUTCOME_TRENCH_DIFFERENT;
		}
		
		return new OftenAddressCheckOutcome(savedPOI, trenchPOI, result);
	}
	
	/**
	 * 设置常用地址对话框交互逻辑结果
	 */
	public static class DialogResult {
		/**
		 * What the strategy ended up doing. CANCEL also covers the case where the user was only
		 * told that the address is already taken.
		 */
		public static final int STRATEGY_CANCEL = 0;
		public static final int STRATEGY_SETUP = 1;
		public static final int STRATEGY_ERASURE = 2;
		
		public static final int OPERATION_SUCCESS = 0;
		public static final int OPERATION_FAILED = -1;
		
		/**
		 * These defaults mean a cancelled flow reports OPERATION_FAILED, since no database write
		 * ran.
		 */
		private int strategyResultCode = STRATEGY_CANCEL;
		private int operationResultCode = OPERATION_FAILED;
		
		private POIObject poi = null;
		private OftenAddressCheckOutcome checkResult = null;
		
		
		public int getStrategyResultCode() {
			return strategyResultCode;
		}
		public void setStrategyResultCode(int strategyResultCode) {
			this.strategyResultCode = strategyResultCode;
		}
		public int getOperationResultCode() {
			return operationResultCode;
		}
		public void setOperationResultCode(int operationResultCode) {
			this.operationResultCode = operationResultCode;
		}
		public POIObject getPoi() {
			return poi;
		}
		public void setPoi(POIObject poi) {
			this.poi = poi;
		}
		public OftenAddressCheckOutcome getCheckResult() {
			return checkResult;
		}
		public void setCheckResult(OftenAddressCheckOutcome checkResult) {
			this.checkResult = checkResult;
		}
		
		/**
		 * 将{@link FavoriteProviderUtil}的返回码转换为{@link DialogResult}的返回码
		 */
		public static int convertFavoriteProviderCode(int favoriteProviderCode) {
			// Only FavoriteProviderUtil code 0 maps to success; every other value, positive or
			// negative, becomes OPERATION_FAILED.
			int result = OPERATION_FAILED;
			switch (favoriteProviderCode) {
			case 0:		// FavoriteProviderUtil 操作成功
				result = OPERATION_SUCCESS;
				break;

			default:
				break;
			}
			return result;
		}
	}
	
	public static interface OftenAddressDialogListener {
		public void onComplete(DialogResult result);
	}
	
	/**
	 * 设置常用地址的对话框交互策略一
	 * @param context 上下文
	 * @param poi 待设置为常用地址的POIObject
	 * @param oftenAddressTrench 常用地址沟道
	 * @param listener 回调事件监听器
	 */
	public static void dialogStrategy1(Context context, final POIObject poi, final int oftenAddressTrench, final OftenAddressDialogListener listener) {
		// One result object is shared by the immediate branches and by the click handlers below,
		// which is why it and the parameters are final.
		final DialogResult result = new DialogResult();
		result.setPoi(poi);
		
		final OftenAddressCheckOutcome checkOutcome = check(poi, oftenAddressTrench);
		result.setCheckResult(checkOutcome);
		final int checkOutcomeCode = checkOutcome.getOutcomeCode();
		
		// A free trench is written directly, while a trench already holding this POI is toggled
		// off by erasing it.
		if(checkOutcomeCode == OftenAddressSetter.CHECK_OUTCOME_TRENCH_NONE) {
			int code = FavoriteProviderUtil.setupOftenAddress(NaviApplication.getInstance(), poi, oftenAddressTrench);
			result.setStrategyResultCode(DialogResult.STRATEGY_SETUP);
			result.setOperationResultCode(DialogResult.convertFavoriteProviderCode(code));
			listener.onComplete(result);
		} else if(checkOutcomeCode == OftenAddressSetter.CHECK_OUTCOME_TRENCH_EQUAL) {
			int code = FavoriteProviderUtil.erasureOftenAddress(NaviApplication.getInstance(), oftenAddressTrench);
			result.setStrategyResultCode(DialogResult.STRATEGY_ERASURE);
			result.setOperationResultCode(DialogResult.convertFavoriteProviderCode(code));
			listener.onComplete(result);
		} else {
			// The remaining codes, OTHER_EXIST and TRENCH_DIFFERENT, need the user's answer, so
			// the listener is called later from a click handler. No dismiss or cancel listener is
			// set, so closing the dialog another way triggers no callback.
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			// The custom layout is applied after show(), and the view lookups below depend on it
			// being in place.
			dialog.setContentView(R.layout.navi_dialog_delete);
			
			TextView titleView = (TextView)dialog.findViewById(R.id.route_dialog_title);
			TextView msgView = (TextView)dialog.findViewById(R.id.tv_txt1);
			View confirmButton = dialog.findViewById(R.id.route_dialog_confirm);
			View cancelButton = dialog.findViewById(R.id.route_dialog_cancel);
			titleView.setText(R.string.mapbar_prompt);
				
			switch (checkOutcomeCode) {
			case OftenAddressSetter.CHECK_OUTCOME_OTHER_EXIST:
				// check() guarantees savedPOI is non-null for OTHER_EXIST and trenchPOI is
				// non-null for TRENCH_DIFFERENT, so these dereferences hold.
				msgView.setText("此地址已设置为常用地址“" + checkOutcome.getSavedPOI().getCustomName() + "”，不可重复设置！");
				// Only the confirm button remains visible, since this case offers nothing to
				// choose.
				cancelButton.setVisibility(View.GONE);
				break;
			case OftenAddressSetter.CHECK_OUTCOME_TRENCH_DIFFERENT:
				msgView.setText("常用地址“" + checkOutcome.getTrenchPOI().getCustomName() + "”已经设置，是否更改为新地址？");
				break;
			default:
				break;
			}
			
			confirmButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// On OTHER_EXIST, confirm only acknowledges the message. On TRENCH_DIFFERENT,
					// it overwrites the trench with the new POI.
					dialog.dismiss();
					switch (checkOutcomeCode) {
					case OftenAddressSetter.CHECK_OUTCOME_OTHER_EXIST:
						result.setStrategyResultCode(DialogResult.STRATEGY_CANCEL);
						listener.onComplete(result);
						break;
					case OftenAddressSetter.CHECK_OUTCOME_TRENCH_DIFFERENT:
						int code = FavoriteProviderUtil.setupOftenAddress(NaviApplication.getInstance(), poi, oftenAddressTrench);
						result.setStrategyResultCode(DialogResult.STRATEGY_SETUP);
						result.setOperationResultCode(DialogResult.convertFavoriteProviderCode(code));
						listener.onComplete(result);
						break;

					default:
						break;
					}
				}
			});

			// Reachable only for TRENCH_DIFFERENT, the one case whose cancel button stays visible.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					result.setStrategyResultCode(DialogResult.STRATEGY_CANCEL);
					listener.onComplete(result);
				}
			});
		}
	}
	
	/**
	 * 设置常用地址的对话框交互策略二
	 * @param context 上下文
	 * @param poi 待设置为常用地址的POIObject
	 * @param oftenAddressTrench 常用地址沟道
	 * @param listener 回调事件监听器
	 */
	public static void dialogStrategy2(Context context, final POIObject poi, final int oftenAddressTrench, final OftenAddressDialogListener listener) {
		final DialogResult result = new DialogResult();
		result.setPoi(poi);
		
		final OftenAddressCheckOutcome checkOutcome = check(poi, oftenAddressTrench);
		result.setCheckResult(checkOutcome);
		final int checkOutcomeCode = checkOutcome.getOutcomeCode();

		// Strategy two writes without asking, whether the trench is free or held by another
		// address. A trench already holding this POI is a no-op reported as CANCEL.
		if(checkOutcomeCode == OftenAddressSetter.CHECK_OUTCOME_TRENCH_NONE) {
			int code = FavoriteProviderUtil.setupOftenAddress(NaviApplication.getInstance(), poi, oftenAddressTrench);
			result.setStrategyResultCode(DialogResult.STRATEGY_SETUP);
			result.setOperationResultCode(DialogResult.convertFavoriteProviderCode(code));
			listener.onComplete(result);
		} else if(checkOutcomeCode == OftenAddressSetter.CHECK_OUTCOME_TRENCH_DIFFERENT) {
			int code = FavoriteProviderUtil.setupOftenAddress(NaviApplication.getInstance(), poi, oftenAddressTrench);
			result.setStrategyResultCode(DialogResult.STRATEGY_SETUP);
			result.setOperationResultCode(DialogResult.convertFavoriteProviderCode(code));
			listener.onComplete(result);
		}
		else if(checkOutcomeCode == OftenAddressSetter.CHECK_OUTCOME_TRENCH_EQUAL) {
			//do nothing
			result.setStrategyResultCode(DialogResult.STRATEGY_CANCEL);
			listener.onComplete(result);
		}else {
			// Only OTHER_EXIST reaches this dialog, so the message is always set and the hidden
			// cancel button needs no handler.
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			dialog.setContentView(R.layout.navi_dialog_delete);
			
			TextView titleView = (TextView)dialog.findViewById(R.id.route_dialog_title);
			TextView msgView = (TextView)dialog.findViewById(R.id.tv_txt1);
			final View confirmButton = dialog.findViewById(R.id.route_dialog_confirm);
			View cancelButton = dialog.findViewById(R.id.route_dialog_cancel);
			titleView.setText(R.string.mapbar_prompt);
				
			switch (checkOutcomeCode) {
			case OftenAddressSetter.CHECK_OUTCOME_OTHER_EXIST:
				msgView.setText("此地址已设置为常用地址“" + checkOutcome.getSavedPOI().getCustomName() + "”，不可重复设置！");
				cancelButton.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			
			// Confirm merely acknowledges the message; nothing is written and the result reports
			// CANCEL.
			confirmButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					result.setStrategyResultCode(DialogResult.STRATEGY_CANCEL);
					listener.onComplete(result);
				}
			});

		}
	}
}
