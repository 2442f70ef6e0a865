/*
 * Validates login, registration and password-recovery forms on the device, then passes valid ones
 * to UserCenter and turns each result code it returns into a toast, a dialog or a follow-up
 * action. doAsynchFunc sends each action type to one of the three submit methods. Each submit
 * method checks the account, and for login and registration the password too, and stops with a
 * toast at the first failure. Otherwise it shows the progress indicator, submits the form, and
 * hides the indicator in a finally block when the listener fires. Listeners post UI work to the
 * shared static handler, and success paths call setAction, which forwards a ViewPara through
 * sendAction.
 */
package com.ellaza.yijia.android.mapbarmap.user.model;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.core.module.AsynchTask;
import com.ellaza.yijia.android.framework.core.module.ModuleAbs;
import com.ellaza.yijia.android.framework.struct.FuncPara;
import com.ellaza.yijia.android.framework.struct.ViewPara;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.route.view.RouteTools;
import com.ellaza.yijia.android.mapbarmap.user.bean.ForgotPasswordFormBean;
import com.ellaza.yijia.android.mapbarmap.user.bean.LoginFormBean;
import com.ellaza.yijia.android.mapbarmap.user.bean.RegisterFormBean;
import com.ellaza.yijia.android.mapbarmap.user.core.UserCenter;

/**
 * 校验并提交登录、注册和找回密码表单，根据结果提示用户或发送后续动作
 */
public class UserModule extends ModuleAbs implements DialogInterface.OnCancelListener {
	public static final String SYNCHRO_STATE_DELETE = "delete";
	public static final String SYNCHRO_STATE_MODIFY = "modify";
	public static final String SYNCHRO_STATE_ADD = "add";
	public static final String SYNCHRO_STATE_NONE = "none";
	public static final String SYNCHRO_STATE_SYNCHRONIZED = "synchronized";
	HttpHandler http = null;
	/**
	 * Created once when the class loads, so it is bound to the Looper of the thread that loaded
	 * the class. Listeners post their toasts and the dialog here so they run on that thread,
	 * whatever thread calls onComplete.
	 */
	private static final Handler handler = new Handler();

	@Override
	public Object doSyncTask(FuncPara aFuncPara) {
		// No synchronous work is offered, so callers always get null.
		return null;
	}

	@Override
	public void doAsynchFunc(FuncPara aFuncPara) {
		// The form object is cast without a check, so it must match the action type. Any other
		// action type does nothing.
		switch (aFuncPara.getActionType()) {
		case 8192: {
			loginSubmit((LoginFormBean) aFuncPara.getObj());
		}
			break;
		case 8193: {
			registerSubmit((RegisterFormBean) aFuncPara.getObj());
		}
			break;
		case 8194: {
			forgotPasswordSubmit((ForgotPasswordFormBean) aFuncPara.getObj());
		}
			break;
		default:
			break;
		}
	}

	public void loginSubmit(final LoginFormBean form) {
		// The account is checked before the password. With both fields empty, checkAccount returns
		// -10, only the account prompt appears, and checkPassword is never reached. Codes other
		// than -10 and -11 let the method continue.
		int checkResult = form.checkAccount();
		if (Log.isLoggable("UserCenter", 2)) {
			Log.d("UserCenter", "checkAccount -->> " + checkResult);
		}
		switch (checkResult) {
		case -11: {
			Toast.makeText(context, "请输入正确的手机号码或邮箱", Toast.LENGTH_LONG)
					.show();
			// Returning here skips the password check, the progress indicator and the submission.
			return;
		}
		case -10: {
			Toast.makeText(context, "请输入手机号码或邮箱", Toast.LENGTH_LONG).show();
			return;
		}
		default:
			break;
		}
		checkResult = form.checkPassword();
		if (Log.isLoggable("UserCenter", 2)) {
			Log.d("UserCenter", "checkPassword -->> " + checkResult);
		}
		switch (checkResult) {
		case -21: {
			Toast.makeText(context, "密码长度不够，请输入至少6位密码", Toast.LENGTH_LONG)
					.show();
			return;
		}
		case -20: {
			Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG).show();
			return;
		}
		default:
			break;
		}
		// Progress is shown only after both checks pass. The finally block in the listener hides
		// it on every result, including codes that are not listed.
		RouteTools.isProgressVisible(context, true);
		UserCenter.loginSubmit(form, new UserCenter.LoginListener() {

			@Override
			public void onComplete(UserCenter.LoginResult result) {
				try {
					// Codes that are not listed fall to default, so nothing is shown and only the
					// progress indicator is hidden.
					switch (result.getResultCode()) {
					case 0: {
						FuncPara aFuncPara = new FuncPara();
						aFuncPara
								.setActionType(12288);
						// Success shows no toast. It forwards action 12288 with whatever obj and
						// args a fresh FuncPara holds.
						setAction(aFuncPara);
						break;
					}
					case -3: {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "登录失败，未知错误",
										Toast.LENGTH_LONG).show();
							}
						});
						break;
					}
					case -21: {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "密码为空或格式错误",
										Toast.LENGTH_LONG).show();
							}
						});

						break;
					}
					// Codes -20 and -10 show the same text, so the user is not told whether the
					// account or the password was wrong.
					case -20: {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "账号或密码错误，请重试",
										Toast.LENGTH_LONG).show();
							}
						});
						break;
					}
					case -11: {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "账号为空或格式错误",
										Toast.LENGTH_LONG).show();
							}
						});
						break;
					}
					case -10: {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "账号或密码错误，请重试",
										Toast.LENGTH_LONG).show();
							}
						});
						break;
					}
					default:
						break;
					}
				} finally {
					RouteTools.isProgressVisible(context, false);
				}
			}
		});
	}

	public void registerSubmit(final RegisterFormBean form) {
		// Uses the same two-stage local check as loginSubmit, with the same codes and messages.
		int checkResult = form.checkAccount();
		if (Log.isLoggable("UserCenter", 2)) {
			Log.d("UserCenter", "checkAccount -->> " + checkResult);
		}
		switch (checkResult) {
		case -11: {
			Toast.makeText(context, "请输入正确的手机号码或邮箱", Toast.LENGTH_LONG)
					.show();
			return;
		}
		case -10: {
			Toast.makeText(context, "请输入手机号码或邮箱", Toast.LENGTH_LONG).show();
			return;
		}
		default:
			break;
		}
		checkResult = form.checkPassword();
		if (Log.isLoggable("UserCenter", 2)) {
			Log.d("UserCenter", "checkPassword -->> " + checkResult);
		}
		switch (checkResult) {
		case -21: {
			Toast.makeText(context, "密码长度不够，请输入至少6位密码", Toast.LENGTH_LONG)
					.show();
			return;
		}
		case -20: {
			Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG).show();
			return;
		}
		default:
			break;
		}
		RouteTools.isProgressVisible(context, true);
		UserCenter.registerSubmit(form, new UserCenter.RegisterListener() {
			@Override
			public void onComplete(UserCenter.RegisterResult result) {
				try {
					switch (result.getResultCode()) {
					case -3: {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "注册失败，未知错误",
										Toast.LENGTH_LONG).show();
							}
						});
						break;
					}
					// Codes 0 and 1 are both treated as success and open the same dialog.
					case 0:
					case 1: {
						handler.post(new Runnable() {
							@Override
							public void run() {
								final AlertDialog dialog = new AlertDialog.Builder(
										context).create();
								// The dialog is shown first, and only then is the custom layout
								// set and its views looked up.
								dialog.show();
								dialog.setContentView(R.layout.navi_dialog_delete);
								TextView tv_title = (TextView) dialog
										.findViewById(R.id.route_dialog_title);
								TextView tv_txt1 = (TextView) dialog
										.findViewById(R.id.tv_txt1);
								View btn_confirm = dialog
										.findViewById(R.id.route_dialog_confirm);
								View btn_cancle = dialog
										.findViewById(R.id.route_dialog_cancel);

								tv_title.setText("注册成功");
								tv_txt1.setText("您已成功注册，确定后将跳转常用数据，并开始同步您的常用地址，收藏夹，历史目的地，历史搜索记录");
								// With the cancel button gone, confirm is the only button the
								// layout offers.
								btn_cancle.setVisibility(View.GONE);
								btn_confirm
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												// The dialog is dismissed before action 16384 is
												// dispatched, so the follow-up starts with the
												// dialog already closed.
												dialog.dismiss();
												FuncPara aFuncPara = new FuncPara();
												aFuncPara
														.setActionType(16384);
												setAction(aFuncPara);
											}
										});
							}
						});
						break;
					}
					case -10: {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "注册失败，账号已存在，请登录",
										Toast.LENGTH_LONG).show();
							}
						});
						break;
					}
					case -21: {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "密码为空或格式错误",
										Toast.LENGTH_LONG).show();
							}
						});
						break;
					}
					case -12: {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "请输入正确的手机号码或邮箱",
										Toast.LENGTH_LONG).show();
							}
						});
						break;
					}
					case -11: {
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "账号为空或格式错误",
										Toast.LENGTH_LONG).show();
							}
						});
						break;
					}
					default:
						break;
					}
				} finally {
					RouteTools.isProgressVisible(context, false);
				}
			}
		});
	}

	/**
	 * Only the account is checked here, so an empty account stops with a toast before any progress
	 * or request.
	 */
	public void forgotPasswordSubmit(ForgotPasswordFormBean form) {
		int checkResult = form.checkAccount();
		if (Log.isLoggable("UserCenter", 2)) {
			Log.d("UserCenter", "checkAccount -->> " + checkResult);
		}
		switch (checkResult) {
		case -11: {
			Toast.makeText(context, "请输入正确的手机号码或邮箱", Toast.LENGTH_LONG)
					.show();
			return;
		}
		case -10: {
			Toast.makeText(context, "请输入手机号码或邮箱", Toast.LENGTH_LONG).show();
			return;
		}
		default:
			break;
		}
		RouteTools.isProgressVisible(context, true);
		UserCenter.forgotPasswordSubmit(form,
				new UserCenter.ForgotPasswordListener() {

					@Override
					public void onComplete(UserCenter.ForgotPasswordResult result) {
						try {
							switch (result.getResultCode()) {
							case -3: {
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "找回密码失败，未知错误",
												Toast.LENGTH_LONG).show();
									}
								});
								break;
							}
							// Success calls setAction directly from the listener instead of
							// posting through handler.
							case 0: {
								FuncPara aFuncPara = new FuncPara();
								aFuncPara
										.setActionType(20480);
								setAction(aFuncPara);
								break;
							}
							case -10: {
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "找回密码失败，账号不存在",
												Toast.LENGTH_LONG).show();
									}
								});

								break;
							}
							// -41 is handled only in the recovery flow.
							case -41: {
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "找回密码次数过多",
												Toast.LENGTH_LONG).show();
									}
								});
								break;
							}
							case -11: {
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "账号为空或格式错误",
												Toast.LENGTH_LONG).show();
									}
								});
								break;
							}
							default:
								break;
							}
						} finally {
							RouteTools.isProgressVisible(context, false);
						}
					}
				});
	}

	public void setAction(final FuncPara aFuncPara) {
		// Builds an AsynchTask from this module, the context and the parameter, then starts it.
		// Its doTask repackages the parameter for the view side.
		new AsynchTask(this, context, aFuncPara) {
			@Override
			protected void doTask() {
				ViewPara para = new ViewPara();
				// obj, arg1 to arg3 and the action type are copied one by one, so the ViewPara
				// carries the same values the FuncPara held.
				para.setObj(aFuncPara.obj);
				para.arg1 = aFuncPara.arg1;
				para.arg2 = aFuncPara.arg2;
				para.arg3 = aFuncPara.arg3;
				para.setActionType(aFuncPara.getActionType());
				sendAction(para);
			}
		}.start();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void init() {
	}

	@Override
	public void reset() {
	}

	/**
	 * Cancels the request held in http when one is set. When http is null, nothing happens.
	 */
	public void httpCancel() {
		if (http != null) {
			http.cancel(true);
		}
	}
}
