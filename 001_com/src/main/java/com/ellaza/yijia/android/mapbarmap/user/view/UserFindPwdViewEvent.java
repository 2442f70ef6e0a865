/*
 * Runs the password-recovery screen. It has one account field and a submit button, and it sends
 * the typed account as a request action. When UserViewHandle routes action type 20480 back here
 * through doRefreshView, it shows a success dialog. UserViewHandle builds this object and then
 * calls registerListener(View). That call must come before any click or refresh, because initView
 * fills every widget field the other methods read.
 */
package com.ellaza.yijia.android.mapbarmap.user.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.yijia.android.framework.struct.ActPara;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ModType;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.user.bean.ForgotPasswordFormBean;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

public class UserFindPwdViewEvent extends ViewEventAbs {
	private TitleBar title;
	private EditText userlogin_edit_account;
	private Button userlogin_submit;

	public UserFindPwdViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy act) {
		super(tag, viewPara, act);
	}

	@Override
	public void registerListener(Dialog v) {

	}

	@Override
	public void registerListener(View v) {
		// parentView has to be set before initView, because every widget lookup there goes through
		// it.
		parentView = v;
		initView();
	}

	@Override
	public Object storeUIData() {
		return null;
	}

	@Override
	public void appendRegisterListener(int flag, View v) {

	}

	@Override
	public void ModuleEvent(ActPara actPara) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userfindpwd_find:
			findPwd();
			break;
		default:
			break;
		}
	}

	@Override
	public void doRefreshView(ViewPara vpara) {
		int type = vpara.getActionType();
		switch (type) {
		case 20480:
			// The dialog is shown first and then given the navi_dialog_delete layout. The four
			// findViewById lookups below search that layout, so every one of those ids must exist
			// in it.
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			dialog.show();
			dialog.setContentView(R.layout.navi_dialog_delete);
			TextView title = (TextView) dialog.findViewById(R.id.route_dialog_title);
			TextView message = (TextView) dialog.findViewById(R.id.tv_txt1);
			View confirm_btn = dialog.findViewById(R.id.route_dialog_confirm);
			View cancel_btn = dialog.findViewById(R.id.route_dialog_cancel);
			title.setText("找回密码成功");
			message.setText("新密码已发送到您的手机号码/邮箱，请注意查收");
			// Only the confirm button stays visible. Its listener both dismisses the dialog and
			// calls goBack, so confirming also leaves this screen.
			cancel_btn.setVisibility(View.GONE);
			confirm_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					goBack();
				}
			});
			break;

		default:
			break;
		}
	}

	@Override
	public boolean keyBack() {
		// The keyboard is hidden before goBack so it does not stay open over the previous view.
		// Returning true reports the back key as consumed.
		hideKeyBoard();
		goBack();
		return true;
	}

	private void initView() {
		title = (TitleBar) parentView.findViewById(R.id.userfindpwd_title_layout);
		userlogin_edit_account = (EditText) parentView.findViewById(R.id.userfindpwd_edit_account);
		userlogin_submit = (Button) parentView.findViewById(R.id.userfindpwd_find);
		title.setTitle("找回密码");
		title.setOnActionListener(new TitleBar.OnActionListener() {
			
			@Override
			public void onClickRight() {
				
			}
			
			@Override
			public void onClickLeft() {
				// The title bar's left action reuses keyBack, so both ways out hide the keyboard
				// the same way.
				UserFindPwdViewEvent.this.keyBack();
			}
		});
		userlogin_submit.setOnClickListener(this);
	}

	/**
	 * 找回密码请求
	 */
	private void findPwd() {
		// When there is no network link, only a toast is shown and no action is sent.
		hideKeyBoard();
		if (!NetInfoUtil.getInstance().isNetLinked()) {
			Toast.makeText(context, R.string.net_alert_open, Toast.LENGTH_LONG).show();
			return;
		}
		// The account text goes out exactly as typed, including an empty string; no check is made
		// here.
		String account = userlogin_edit_account.getText().toString();
		FuncPara act = new FuncPara();
		act.setActionType(8194);
		ForgotPasswordFormBean uRegisterFormBean = new ForgotPasswordFormBean();
		uRegisterFormBean.setAccount(account);
		act.setObj(uRegisterFormBean);
		// No result is returned here. A success comes back later as a 20480 refresh relayed by
		// UserViewHandle.
		sendAction(act);
	}

	private void hideKeyBoard() {
		// The keyboard is hidden only when the account field, the only input on this screen, holds
		// focus.
		if (userlogin_edit_account.isFocused()) {
			FrameHelper.hideSoftKeyword(context, userlogin_edit_account);
		}
	}
}
