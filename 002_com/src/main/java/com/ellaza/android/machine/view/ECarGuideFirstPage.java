/*
 * Shows a guide image and action button picked from EcarUtil.freeProductCase, and on a button
 * press requests either the product list (case 2) or a free product for the stored CID.
 * ECarRequestImpl reports back through onResult, which hides the progress dialog and hands each
 * result type to mHandler as a Message with its own what code. The handler then opens page 20 with
 * the product list, shows a result dialog, or opens page 21 with a phone string. Back keys and
 * Bluetooth commands go to AitalkPageController first, and this page only acts when the controller
 * does not consume them.
 */
package com.ellaza.android.machine.view;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.android.machine.R;
import com.ellaza.android.machine.control.AitalkPageController;
import com.ellaza.android.machine.control.activity.CConfigs;
import com.ellaza.android.machine.ecar.ECarListener;
import com.ellaza.android.machine.ecar.poi.ECarRequestImpl;
import com.ellaza.android.machine.ecar.poi.EcarUtil;
import com.ellaza.android.machine.ecar.poi.ProductItem;
import com.ellaza.android.machine.model.ActivityInterface;
import com.ellaza.android.machine.model.BasePage;
import com.ellaza.android.machine.model.FilterObj;
import com.ellaza.android.machine.model.MAnimation;

import java.util.List;

/**
 * @category 翼卡导航引导页面
 * 
 */
public class ECarGuideFirstPage extends BasePage implements
		View.OnClickListener, ECarListener {
	private ActivityInterface mAif;
	private Context mContext;
	private AitalkPageController mAitalkPageController;

	private ImageButton guide_item_button;
	private ImageView guide_item_image;

	private ECarRequestImpl ecarRequestImpl;

	/**
	 * Selects the paid path: the constructor shows the next-step button for it, and onClick
	 * requests the product list instead of a free product.
	 */
	public final int PHONE_FREE_PROUDUCT = 2;

	public ECarGuideFirstPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mAif = aif;
		mAitalkPageController = new AitalkPageController(context, view, aif,
				this);

		guide_item_image = (ImageView) view.findViewById(R.id.guide_item_image);

		guide_item_button = (ImageButton) view
				.findViewById(R.id.guide_item_button);

		// Backgrounds are picked once, when the page is built. For any value other than 0, 1 or 2,
		// neither view gets a background set here.
		switch (EcarUtil.freeProductCase) {
		case 0:
			guide_item_image.setBackgroundResource(R.drawable.ecar_precharge);
			guide_item_button.setBackgroundResource(R.drawable.ecar_free_get);
			break;

		case 1:
			guide_item_image.setBackgroundResource(R.drawable.ecar_precharge1);
			guide_item_button.setBackgroundResource(R.drawable.ecar_free_get);
			break;

		case PHONE_FREE_PROUDUCT:
			guide_item_image.setBackgroundResource(R.drawable.ecar_precharge2);
			guide_item_button.setBackgroundResource(R.drawable.ecar_next_step);
			break;

		default:
			break;
		}

		guide_item_button.setOnClickListener(this);

		// Every request result comes back to this page through onResult.
		ecarRequestImpl = new ECarRequestImpl(mContext);
		ecarRequestImpl.setOnResultListener(this);

	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.bt_ecar_back:
			goBack();
			break;

		case R.id.guide_item_button:
			// onResult hides this dialog first, whatever result type arrives.
			mAif.showProgressDialog(R.string.label_dialog_ecar_request);
			if (EcarUtil.freeProductCase == PHONE_FREE_PROUDUCT) {
				ecarRequestImpl.ecar_product_list();
			} else {
				String CID = EcarUtil.getParaFromSP(mContext,
						EcarUtil.ECAR_CID);
				ecarRequestImpl.ecarFreeProduct(CID, "18");
			}
			break;

		default:
			break;
		}

	}

	@Override
	public int getMyViewPosition() {
		return 19;
	}

	private void goBack() {
		mAif.showPage(getMyViewPosition(),
				1, CConfigs.VIEW_POSITION_NONE, null, CConfigs.VIEW_FLAG_NONE,
				MAnimation.push_left_in, MAnimation.push_left_out);
	}

	@Override
	public void onResult(Object result, int type, int state) {
		// Hidden before the switch, so the dialog also closes for result types that no case
		// handles.
		mAif.hideProgressDialog();
		switch (type) {

		// Mapping is type 6 to what 1, type 5 to what 2 and type 3 to what 3. Each cast assumes
		// the matching result class, and a mismatch throws ClassCastException.
		case 6:
			List<ProductItem> productList = (List) result;
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = productList;
			mHandler.sendMessage(msg);
			break;

		case 5:
			final boolean success = (Boolean) result;
			msg = Message.obtain();
			msg.what = 2;
			msg.obj = success;
			mHandler.sendMessage(msg);
			break;

		case 3:
			String phone = (String) result;
			msg = Message.obtain();
			msg.what = 3;
			msg.obj = phone;
			mHandler.sendMessage(msg);
			break;

		default:
			break;
		}

	}

	/**
	 * A Handler built with the no-argument constructor is bound to the Looper of the thread that
	 * builds the page, so the page switches and dialogs below run there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				List<ProductItem> productList = (List) msg.obj;
				FilterObj fobj = new FilterObj();
				fobj.setTag(productList);
				mAif.showPage(getMyViewPosition(),
						20, CConfigs.VIEW_POSITION_NONE, fobj, CConfigs.VIEW_FLAG_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
				break;

			case 2:
				// 成功
				final boolean success = (Boolean) msg.obj;
				final AlertDialog dialog = new AlertDialog.Builder(mContext)
						.create();
				dialog.show();
				// The custom layout is set after show(), because show() creates the dialog and
				// installs the AlertDialog's own content, which would replace a layout set
				// earlier.
				dialog.setContentView(R.layout.layout_ecar_free_dialog);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				if (success) {
					((TextView) dialog.findViewById(R.id.tv_txt1))
							.setText("领取成功，欢迎您使用翼卡服务！");
				} else {
					((TextView) dialog.findViewById(R.id.tv_txt1))
							.setText("领取失败，请您检查后重试！");
				}
				((TextView) dialog.findViewById(R.id.tv_txt2)).setText("确认");
				dialog.findViewById(R.id.tv_txt2).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// Only a successful claim leads to a location upload. Its result
								// also comes back through onResult, which hides the progress
								// dialog.
								if (success) {
									mAif.showProgressDialog(R.string.label_dialog_ecar_request);
									String CID = EcarUtil.getParaFromSP(
											mContext, EcarUtil.ECAR_CID);
									ecarRequestImpl.ecaruploadLocation(CID);
								}
							}
						});
				break;

			// Passes the phone string on to page 21 through the FilterObj tag, with the type of a
			// held product (200), as ECarExperiencePage does.
			case 3:
				String phone = (String) msg.obj;
				fobj = new FilterObj();
				fobj.setTag(phone);
				EcarUtil.BUY_PRODUCT_TYPE = 200;
				mAif.showPage(getMyViewPosition(),
						21, CConfigs.VIEW_POSITION_NONE, fobj, CConfigs.VIEW_FLAG_NONE,
						MAnimation.push_left_in, MAnimation.push_left_out);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onResume() {
		mAitalkPageController.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true in both cases, so the key never reaches the default handling.
		if (!mAitalkPageController.onKeyDown(keyCode, event)) {
			goBack();
		}
		return true;
	}

	private int mFromViewFlag = 1;

	@Override
	public void onBluetoothCommandChanged(int commandID, String tag) {
		if (!mAitalkPageController.onBluetoothCommandChanged(commandID, tag)) {
			// The tag must be numeric, or parseInt throws NumberFormatException. Example: command
			// 102 with tag "8" jumps back with flag 1, while tag "3" injects a BACK key press.
			int timeID = Integer.parseInt(tag);
			if (commandID == 101) {
				if (timeID > 5) {
					mAitalkPageController.showPage();
				}
			} else if (commandID == 102) {
				if (timeID > 5) {
					mAif.showJumpPrevious(getMyViewPosition(), mFromViewFlag,
							MAnimation.push_right_in, MAnimation.push_right_out);
				} else {
					sendKeyCode(KeyEvent.KEYCODE_BACK);
				}
			}
		}
	}

	/**
	 * Instrumentation's sync key methods refuse to run on the main thread, so the injection runs
	 * on a new thread. Any failure is only printed.
	 */
	private void sendKeyCode(final int keyCode) {
		new Thread() {
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
