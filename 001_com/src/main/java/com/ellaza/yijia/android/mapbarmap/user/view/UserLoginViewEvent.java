/*
 * Runs the login screen. It binds the account and password fields, pre-fills the last stored
 * account, and on submit or an editor action sends both strings in a LoginFormBean as action 8192.
 * The find-password and register links push action types 4099 and 4097 to UserAction with history;
 * UserViewHandle maps these to the matching screens. Failures come back as action 12289, which
 * UserViewHandle relays to doRefreshView. There arg1 chooses the message and which fields to
 * clear.
 */
package com.ellaza.yijia.android.mapbarmap.user.view;

import android.app.Dialog;
import android.view.KeyEvent;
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
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.user.action.UserAction;
import com.ellaza.yijia.android.mapbarmap.user.bean.LoginFormBean;
import com.ellaza.yijia.android.mapbarmap.user.core.UserInfoStorage;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

public class UserLoginViewEvent extends ViewEventAbs {
	private TitleBar title;
	private EditText userlogin_edit_account, userlogin_edit_pwd;
	private Button userlogin_submit;
	private TextView userlogin_findpwd, userlogin_register;

	public UserLoginViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy act) {
		super(tag, viewPara, act);

	}

	@Override
	public void registerListener(Dialog v) {

	}

	@Override
	public void registerListener(View v) {
		// initView reads parentView for every lookup, so it is assigned first.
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
		case R.id.userlogin_submit:
			login();
			break;
		case R.id.userlogin_findpwd:
			// Pushing history records this screen, so going back from the find-password screen
			// returns here.
			ViewPara vp = new ViewPara();
			vp.setActionType(4099);
			sendActionAndPushHistory(vp, UserAction.class);
			break;
		case R.id.userlogin_register:
			// Same path as the find-password link, with type 4097, which UserViewHandle turns into
			// the register screen.
			ViewPara vpr = new ViewPara();
			vpr.setActionType(4097);
			sendActionAndPushHistory(vpr, UserAction.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void doRefreshView(ViewPara vpara) {
		System.out.println("userlogin-----dorefreshview:::"
				+ vpara.getActionType());
		switch (vpara.getActionType()) {
		case 12289:
			// For example, arg1 = 2 clears both fields and arg1 = 3 clears only the password. A
			// value of 1 or any other value shows the generic failure text and leaves both fields
			// untouched.
			int type = vpara.arg1;
			if (type == 1) {
				showToast("登录失败，未知错误");
			} else if (type == 2) {
				showToast("账号不存在，请重试");
				userlogin_edit_pwd.setText("");
				userlogin_edit_account.setText("");
			} else if (type == 3) {
				showToast("密码错误，请重试");
				userlogin_edit_pwd.setText("");
			} else {
				showToast("登录失败，未知错误");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public boolean keyBack() {
		// The keyboard is hidden before goBack so it does not remain over the previous view. True
		// marks the key as handled.
		hideKeyBoard();
		goBack();
		return true;
	}

	private void initView() {
		System.out.println("----------------------------");
		title = (TitleBar) parentView.findViewById(R.id.userlogin_title_layout);
		title.setTitle("用户登录");
		title.setOnActionListener(new TitleBar.OnActionListener() {
			
			@Override
			public void onClickRight() {
				
			}
			
			@Override
			public void onClickLeft() {
				// The title bar's back arrow goes through keyBack, so it behaves the same as the
				// hardware back key.
				UserLoginViewEvent.this.keyBack();
			}
		});
		userlogin_edit_account = (EditText) parentView
				.findViewById(R.id.userlogin_edit_account);
		userlogin_edit_pwd = (EditText) parentView
				.findViewById(R.id.userlogin_edit_pwd);
		userlogin_submit = (Button) parentView
				.findViewById(R.id.userlogin_submit);
		userlogin_submit.setOnClickListener(this);
		userlogin_findpwd = (TextView) parentView
				.findViewById(R.id.userlogin_findpwd);
		userlogin_findpwd.setOnClickListener(this);
		userlogin_register = (TextView) parentView.findViewById(R.id.userlogin_register);
		userlogin_register.setOnClickListener(this);

		// The stored account fills the field only when StringUtil reports it as non-null. With
		// nothing saved, the field stays empty.
		String oldAccount = UserInfoStorage.loadOldUserAccount();
		System.out.println("userlogin------000000:" + oldAccount);
		if (!StringUtil.isNull(oldAccount)) {
			userlogin_edit_account.setText(oldAccount);
		}
		// This listener calls login for every editor action id. Returning false lets the editor
		// still run its own default handling.
		userlogin_edit_pwd
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						login();
						return false;
					}
				});
	}

	private void login() {
		hideKeyBoard();
		// Without a network link only a toast appears and no request is sent.
		if (!NetInfoUtil.getInstance().isNetLinked()) {
			Toast.makeText(context, R.string.net_alert_open, Toast.LENGTH_LONG)
					.show();
			return;
		}
		String account = userlogin_edit_account.getText().toString();
		String pwd = userlogin_edit_pwd.getText().toString();
		FuncPara act = new FuncPara();
		// Account and password are sent unchecked, so empty values go out too. The reply arrives
		// later as a refresh, not as a return value.
		act.setActionType(8192);
		LoginFormBean uLoginFormBean = new LoginFormBean();
		uLoginFormBean.setAccount(account);
		uLoginFormBean.setPassword(pwd);
		act.setObj(uLoginFormBean);
		sendAction(act);
	}

	private void showToast(String info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}

	private void hideKeyBoard() {
		System.out.println("userlogin---hideKeyBoard--3333:::"
				+ userlogin_edit_account.isFocusable()
				+ userlogin_edit_account.isFocused()
				+ userlogin_edit_pwd.isFocusable()
				+ userlogin_edit_pwd.isFocused());
		// Each field is checked on its own, since either may hold focus. If neither is focused,
		// nothing happens.
		if (userlogin_edit_account.isFocused()) {
			FrameHelper.hideSoftKeyword(context, userlogin_edit_account);
		}
		if (userlogin_edit_pwd.isFocused()) {
			FrameHelper.hideSoftKeyword(context, userlogin_edit_pwd);
		}
	}
}
