/*
 * Runs the registration screen: account and password fields, a show/hide toggle for the password,
 * a protocol link, and a register button. Register sends both strings in a RegisterFormBean as
 * action 8193. The protocol link sets OptionMainWebView.WEBVIEW_TYPE to 9 and pushes action 15 to
 * OptionAction with history. onClick and showPwd share bisshowpwd to track the toggle.
 * doRefreshView does nothing, so no relayed result changes this screen.
 */
package com.ellaza.yijia.android.mapbarmap.user.view;

import android.app.Dialog;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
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
import com.ellaza.yijia.android.mapbarmap.option.action.OptionAction;
import com.ellaza.yijia.android.mapbarmap.option.view.widget.OptionMainWebView;
import com.ellaza.yijia.android.mapbarmap.user.bean.RegisterFormBean;
import com.ellaza.yijia.android.mapbarmap.util.FrameHelper;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.yijia.android.mapbarmap.util.widget.TitleBar;

/**
 * @Description: 注册界面
 */
public class UserRegisterViewEvent extends ViewEventAbs {

	private TitleBar title;
	private EditText userregister_edit_account, userregister_edit_pwd;
	private Button userregister_showpwd;
	/**
	 * False means the password is masked. Each press of the toggle button flips it.
	 */
	private boolean bisshowpwd = false;
	private Button userregister_register;
	private TextView userregister_protocol;

	public UserRegisterViewEvent(ModType tag, ViewPara viewPara,
			IActivityProxy act) {
		super(tag, viewPara, act);
	}

	@Override
	public void registerListener(Dialog v) {

	}

	@Override
	public void registerListener(View v) {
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
		case R.id.userregister_protocol:
			// The static type is written before the action is sent, so it is already set when
			// action 15 is handled.
			OptionMainWebView.WEBVIEW_TYPE = 9;
			ViewPara vp = new ViewPara();
			vp.setActionType(15);
			sendActionAndPushHistory(vp, OptionAction.class);

			break;
		case R.id.userregister_showpwd:
			// The current state is passed in, and showPwd sets the opposite one.
			showPwd(bisshowpwd);
			break;
		case R.id.userregister_register:
			register();
			break;

		default:
			break;
		}
	}

	@Override
	public void doRefreshView(ViewPara vpara) {

	}

	@Override
	public boolean keyBack() {
		hideKeyBoard();
		goBack();
		return true;
	}

	private void initView() {
		title = (TitleBar) parentView.findViewById(R.id.userregister_title_layout);
		title.setTitle("注册新账号");
		title.setOnActionListener(new TitleBar.OnActionListener() {
			
			@Override
			public void onClickRight() {
				
			}
			
			@Override
			public void onClickLeft() {
				UserRegisterViewEvent.this.keyBack();
			}
		});
		userregister_edit_account = (EditText) parentView
				.findViewById(R.id.userregister_edit_account);
		userregister_edit_pwd = (EditText) parentView
				.findViewById(R.id.userregister_edit_pwd);
		userregister_showpwd = (Button) parentView
				.findViewById(R.id.userregister_showpwd);
		userregister_showpwd.setOnClickListener(this);
		userregister_register = (Button) parentView
				.findViewById(R.id.userregister_register);
		userregister_register.setOnClickListener(this);
		
		userregister_protocol = (TextView) parentView.findViewById(R.id.userregister_protocol);
		userregister_protocol.setOnClickListener(this);
	}

	private void showPwd(boolean bisshow) {
		// For example, starting from false, a press switches to plain TYPE_CLASS_TEXT, labels the
		// button "隐藏" and stores true. The next press restores the password variation, labels it
		// "显示" and stores false.
		if (!bisshow) {
			userregister_edit_pwd.setInputType(InputType.TYPE_CLASS_TEXT);
			userregister_showpwd.setText("隐藏");
			bisshowpwd = true;
		} else {
			userregister_edit_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			userregister_showpwd.setText("显示");
			bisshowpwd = false;
		}
		// keep the cursor at the end after switching input type
		CharSequence text = userregister_edit_pwd.getText();
	    // Selection.setSelection works on a Spannable, so the cursor is moved only when the text
	    // is one.
	    if (text instanceof Spannable) {
	        Spannable spanText = (Spannable)text;
	        Selection.setSelection(spanText, text.length());
	    }
	}

	private void register() {
		hideKeyBoard();
		// Without a network link only a toast appears and nothing is sent.
		if (!NetInfoUtil.getInstance().isNetLinked()) {
			Toast.makeText(context, R.string.net_alert_open, Toast.LENGTH_LONG)
					.show();
			return;
		}
		// Both strings are sent as typed, empty values included; this class applies no length or
		// format rule.
		String account = userregister_edit_account.getText().toString();
		String pwd = userregister_edit_pwd.getText().toString();
		FuncPara act = new FuncPara();
		act.setActionType(8193);
		RegisterFormBean uRegisterFormBean = new RegisterFormBean();
		uRegisterFormBean.setAccount(account);
		uRegisterFormBean.setPassword(pwd);
		act.setObj(uRegisterFormBean);
		sendAction(act);
	}

	private void showToast(String info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}

	private void hideKeyBoard() {
		// Each field is checked separately, because either one may hold focus when register or
		// back is triggered.
		if (userregister_edit_account.isFocused()) {
			FrameHelper.hideSoftKeyword(context, userregister_edit_account);
		}
		if (userregister_edit_pwd.isFocused()) {
			FrameHelper.hideSoftKeyword(context, userregister_edit_pwd);
		}
	}
}
