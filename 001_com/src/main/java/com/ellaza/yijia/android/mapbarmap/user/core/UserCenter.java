/*
 * Keeps the logged-in user in one static UserInfoBean and runs login, registration and password
 * recovery against the user service. Each submit method first validates its form bean locally and
 * reports a failure through its listener with no network call. Otherwise it builds an uncached,
 * non-gzip UserHttpHandler request and maps the HTTP code of the response to its own result code.
 * A successful login goes through loginUser, which stores the user, persists it and fires the
 * login event. Registration chains into a login with the same credentials.
 */
package com.ellaza.yijia.android.mapbarmap.user.core;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.user.bean.ForgotPasswordFormBean;
import com.ellaza.yijia.android.mapbarmap.user.bean.LoginFormBean;
import com.ellaza.yijia.android.mapbarmap.user.bean.RegisterFormBean;
import com.ellaza.yijia.android.mapbarmap.user.bean.UserFormChecker;
import com.ellaza.yijia.android.mapbarmap.user.bean.UserInfoBean;
import com.ellaza.yijia.android.mapbarmap.user.model.UserEventCenter;
import com.ellaza.yijia.android.mapbarmap.user.net.UserHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.MapNaviAnalysis;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户中心<br>
 * 用 UserCenter 来获得一些检查结果的代号<br>
 * 含义请参看下列静态常量<br>
 * 1 如果请求参数的格式有问题，能够在这里获得问题的代号 2 如果Http返回正常，但无法提取user_id或token
 * ，那么很有可能是服务器端的问题<br>
 * 
 */
public class UserCenter {
	/**
	 * Null means no user is held in memory. loginUser and setUserInfo replace it, logoutUser
	 * clears it, and isLogin reloads it from storage on demand.
	 */
	private static UserInfoBean userInfo;

	static {
		userInfo = null;
	}

	public static String getToken() {
		return userInfo != null ? userInfo.getToken() : null;
	}

	public static boolean isLogin() {
		boolean isLogin = !StringUtil.isNull(getToken());
		// When memory holds no token, the saved login is loaded and replaces userInfo before the
		// second check. This lets the first call after a restart restore the session; getToken and
		// getUserInfo never read storage themselves.
		if (!isLogin) {
			userInfo = UserInfoStorage.loadLoginInfo();
			isLogin = !StringUtil.isNull(getToken());
		}
		return isLogin;
	}

	public static UserInfoBean getUserInfo() {
		return userInfo;
	}

	public static void setUserInfo(UserInfoBean userBean) {
		// Replaces the in-memory user only. Unlike loginUser, it neither saves to storage nor
		// fires a login event.
		userInfo = userBean;
	}

	/**
	 * 用户登录
	 * 
	 * @param userid
	 * @param token
	 * @param account
	 * @param password
	 */
	public static void loginUser(String userid, String token, String account,
			String password) {
		// The user is set in memory first, then persisted, then announced, so code reading
		// getUserInfo while handling the login event already gets the new user.
		userInfo = new UserInfoBean(userid, token, account, password);
		
		UserInfoStorage.saveLoginInfo(userInfo);
		
		UserEventCenter.notifyLogin(userInfo);
	}

	public static void logoutUser(boolean needNotifyServer) {
		// The old bean is kept in tmp so the logout event can still carry the user who left, after
		// memory and storage have been cleared.
		UserInfoBean tmp = userInfo;
		userInfo = null;

		UserInfoStorage.eraseLoginInfo();

		UserEventCenter.notifyLogout(tmp);
	}

	/**
	 * 登录
	 * 
	 * @param loginForm
	 * @param listener
	 */
	public static void loginSubmit(LoginFormBean loginForm,
			final LoginListener listener) {
		// Validation failures call listener.onComplete synchronously and return before any request
		// is built. Network outcomes reach the listener later, from the response callback.
		final LoginResult result = new LoginResult();
		final String email = loginForm.getAccount();
		final String password = loginForm.getPassword();
		// The account is checked before the password, so a form with both wrong reports only
		// RESULT_CODE_ACCOUNT_ERROR.
		int errorCode = loginForm.checkAccount();
		if (errorCode != UserFormChecker.CODE_PASS) {
			result.setResultCode(LoginResult.RESULT_CODE_ACCOUNT_ERROR);
			listener.onComplete(result);
			return;
		}
		errorCode = loginForm.checkPassword();
		if (errorCode != UserFormChecker.CODE_PASS) {
			result.setResultCode(LoginResult.RESULT_CODE_PASSWORD_ERROR);
			listener.onComplete(result);
			return;
		}

		UserHttpHandler userHttpHandler = new UserHttpHandler(
				NaviApplication.getInstance());
		userHttpHandler.setRequest("https://uc.navi.example/user/auth",
				HttpHandler.HttpRequestType.POST);
		userHttpHandler.setCache(HttpHandler.CacheType.NOCACHE);
		userHttpHandler.setGzip(false);
		userHttpHandler.addPostParamete("account", email);
		userHttpHandler.addPostParamete("password", password);
		userHttpHandler.addPostParamete("product", "android_trinity");

		userHttpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int httpCode, String str,
					byte[] json) {
				if (json != null && Log.isLoggable("UserCenter", 3)) {
					// 响应中含有 token，不输出响应内容
					Log.i("UserCenter", "onResponse() httpCode=" + httpCode
							+ ",str=" + str);
				}

				// A 200 still ends in RESULT_CODE_ERROR if the body is not JSON or lacks user_id
				// or token, since getString then throws. It also fails if StringUtil.isNull
				// rejects either value.
				if (httpCode == 200) {
					try {
						JSONObject j = new JSONObject(new String(json));
						String userid = j.getString("user_id");
						String token = j.getString("token");

						if (StringUtil.isNull(userid)
								|| StringUtil.isNull(token)) {
							result.setResultCode(LoginResult.RESULT_CODE_ERROR);
							listener.onComplete(result);
							return;
						}

						// loginUser runs before the listener hears of success, so the user is
						// already stored and announced when onComplete fires.
						loginUser(userid, token, email, password);
						result
								.setResultCode(LoginResult.RESULT_CODE_SUCCESS);
						listener.onComplete(result);
					} catch (JSONException e) {
						e.printStackTrace();
						result.setResultCode(LoginResult.RESULT_CODE_ERROR);
						listener.onComplete(result);
					}
				} else {
					// Non-200 codes map directly: 1001 to RESULT_CODE_ACCOUNT_INEXISTENCE, 1002 to
					// RESULT_CODE_PASSWORD_WRONG, and any other code to RESULT_CODE_ERROR.
					if (httpCode == 1001) {
						result.setResultCode(LoginResult.RESULT_CODE_ACCOUNT_INEXISTENCE);
					} else if (httpCode == 1002) {
						result.setResultCode(LoginResult.RESULT_CODE_PASSWORD_WRONG);
					} else {
						result.setResultCode(LoginResult.RESULT_CODE_ERROR);
					}
					listener.onComplete(result);
				}
			}
		});

		userHttpHandler.execute();
	}

	/**
	 * 注册
	 * 
	 * @param registerForm
	 * @param listener
	 */
	public static void registerSubmit(final RegisterFormBean registerForm,
			final RegisterListener listener) {
		final RegisterResult result = new RegisterResult();
		final String email = registerForm.getAccount();
		final String password = registerForm.getPassword();
		// Validation follows the same order as loginSubmit, account first and then password, and
		// each failure returns early with its own register code.
		int errorCode = registerForm.checkAccount();
		if (errorCode != UserFormChecker.CODE_PASS) {
			result.setResultCode(RegisterResult.RESULT_CODE_ACCOUNT_ERROR);
			listener.onComplete(result);
			return;
		}
		errorCode = registerForm.checkPassword();
		if (errorCode != UserFormChecker.CODE_PASS) {
			result.setResultCode(RegisterResult.RESULT_CODE_PASSWORD_ERROR);
			listener.onComplete(result);
			return;
		}

		UserHttpHandler userHttpHandler = new UserHttpHandler(
				NaviApplication.getInstance());
		userHttpHandler.setRequest("https://uc.navi.example/user/register",
				HttpHandler.HttpRequestType.POST);
		userHttpHandler.setCache(HttpHandler.CacheType.NOCACHE);
		userHttpHandler.setGzip(false);
		userHttpHandler.addPostParamete("account", email);
		userHttpHandler.addPostParamete("password", password);
		switch (registerForm.getAccountType()) {
		case RegisterFormBean.ACCOUNT_TYPE_EMAIL:
			userHttpHandler.addPostParamete("email", registerForm.getEmail());
			break;
		case RegisterFormBean.ACCOUNT_TYPE_PHONE:
			userHttpHandler.addPostParamete("phone", registerForm.getPhone());
			break;
		default:
			break;
		}
		userHttpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int httpCode, String str,
					byte[] json) {
				if (json != null && Log.isLoggable("UserCenter", 3)) {
					Log.i("UserCenter", "onResponse() httpCode=" + httpCode
							+ ",str=" + str + ",json=" + new String(json));
				}

				// The analytics event is sent as soon as registration returns 200, before the
				// follow-up login, so it counts registrations even when that login later fails.
				if (httpCode == 200) {
					/* 统计注册 */
					MapNaviAnalysis.onEvent(NaviApplication.getInstance(), "user_event", "导航用户注册成功");

					// Registration does not log the user in by itself. A second request logs in
					// with the same credentials, and the final register result depends on it.
					LoginFormBean loginFormBean = new LoginFormBean();
					loginFormBean.setAccount(registerForm.getAccount());
					loginFormBean.setPassword(registerForm.getPassword());
					loginSubmit(loginFormBean, new LoginListener() {
						@Override
						public void onComplete(LoginResult loginResult) {
							// Any login failure, whatever its code, becomes
							// RESULT_CODE_AUTO_LOGIN_FAILURE, the only positive register code.
							// This tells callers the account exists but no session was started.
							if (loginResult.getResultCode() != LoginResult.RESULT_CODE_SUCCESS) {
								result.setResultCode(RegisterResult.RESULT_CODE_AUTO_LOGIN_FAILURE);
								listener.onComplete(result);
								return;
							}
							result.setResultCode(RegisterResult.RESULT_CODE_SUCCESS);
							listener.onComplete(result);
						}
					});
				} else {
					// 409 maps to RESULT_CODE_ACCOUNT_EXIST and 1070 to
					// RESULT_CODE_ACCOUNT_FORMAT_WRONG. Every other non-200 code becomes
					// RESULT_CODE_ERROR.
					if (httpCode == 409) {
						result.setResultCode(RegisterResult.RESULT_CODE_ACCOUNT_EXIST);
					} else if (httpCode == 1070) {
						result.setResultCode(RegisterResult.RESULT_CODE_ACCOUNT_FORMAT_WRONG);
					}else {
						result.setResultCode(RegisterResult.RESULT_CODE_ERROR);
					}
					listener.onComplete(result);
				}
			}
		});

		userHttpHandler.execute();
	}

	/**
	 * 忘记密码
	 * 
	 * @param forgotPasswordForm
	 * @param listener
	 */
	public static void forgotPasswordSubmit(
			final ForgotPasswordFormBean forgotPasswordForm,
			final ForgotPasswordListener listener) {
		final ForgotPasswordResult result = new ForgotPasswordResult();

		int errorCode = forgotPasswordForm.checkAccount();
		if (errorCode != UserFormChecker.CODE_PASS) {
			result
					.setResultCode(ForgotPasswordResult.RESULT_CODE_ACCOUNT_ERROR);
			listener.onComplete(result);
			return;
		}

		// Both account slots default to "0" so the request path always has three segments. The
		// account fills the email slot or the phone slot according to its type, and the ip slot
		// always holds the loopback literal.
		String email = "0";
		String phone = "0";
		String ip = "127.0.0.1";
		switch (forgotPasswordForm.getAccountType()) {
		case ForgotPasswordFormBean.ACCOUNT_TYPE_EMAIL:
			email = forgotPasswordForm.getEmail();
			if (Log.isLoggable("UserCenter", 2)) {
				Log.d("UserCenter", "email -->> " + email);
			}
			break;
		case ForgotPasswordFormBean.ACCOUNT_TYPE_PHONE:
			phone = forgotPasswordForm.getPhone();
			if (Log.isLoggable("UserCenter", 2)) {
				Log.d("UserCenter", "phone -->> " + phone);
			}
			break;
		default:
			break;
		}
		// Only the email segment, or its "0" default, passes through
		// StringUtil.encodeUTF8ForRegister. A phone account has already passed validation without
		// '@', so it is eleven digits and goes in unencoded.
		email = StringUtil.encodeUTF8ForRegister(email);
		if (Log.isLoggable("UserCenter", 2)) {
            Log.d("UserCenter", "email encode -->> " + email);
        }

		UserHttpHandler userHttpHandler = new UserHttpHandler(
				NaviApplication.getInstance());
		userHttpHandler.setRequest("https://uc.navi.example/user/password/" + email
				+ "/" + phone + "/" + ip, HttpHandler.HttpRequestType.GET);
		userHttpHandler.setCache(HttpHandler.CacheType.NOCACHE);
		userHttpHandler.setGzip(false);
		userHttpHandler.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

			@Override
			public void onResponse(int httpCode, String str,
					byte[] json) {
				if (json != null && Log.isLoggable("UserCenter", 3)) {
					Log.i("UserCenter", "onResponse() httpCode=" + httpCode
							+ ",str=" + str + ",json=" + new String(json));
				}

				// No body is parsed; the HTTP code alone decides the outcome. 1004 gives
				// RESULT_CODE_ACCOUNT_INEXISTENCE, 1006 gives RESULT_CODE_SMS_LIMIT, and any other
				// non-200 code gives RESULT_CODE_ERROR.
				if (httpCode == 200) { // 操作成功
					result
							.setResultCode(ForgotPasswordResult.RESULT_CODE_SUCCESS);
					listener.onComplete(result);
				} else if (httpCode == 1004) {
					result
							.setResultCode(ForgotPasswordResult.RESULT_CODE_ACCOUNT_INEXISTENCE);
					listener.onComplete(result);
				} else if (httpCode == 1006) {
					result
							.setResultCode(ForgotPasswordResult.RESULT_CODE_SMS_LIMIT);
					listener.onComplete(result);
				} else {
					result.setResultCode(ForgotPasswordResult.RESULT_CODE_ERROR);
					listener.onComplete(result);
				}
			}
		});

		userHttpHandler.execute();
	}
	
	public interface ForgotPasswordListener {
		public void onComplete(ForgotPasswordResult result);
	}

	/**
	 * Result codes for password recovery. resultCode starts as RESULT_CODE_SUCCESS, so a result
	 * reads as success until some path overwrites it.
	 */
	public static class ForgotPasswordResult {

		public static final int RESULT_CODE_SUCCESS = 0;
		public static final int RESULT_CODE_ACCOUNT_INEXISTENCE = -10;
		public static final int RESULT_CODE_ACCOUNT_ERROR = -11;
		public static final int RESULT_CODE_SMS_LIMIT = -41;
		public static final int RESULT_CODE_ERROR = -3;

		private int resultCode = RESULT_CODE_SUCCESS;

		/**
		 * @return the resultCode
		 */
		public int getResultCode() {
			return resultCode;
		}

		/**
		 * @param resultCode
		 *            the resultCode to set
		 */
		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}
	}

	public interface LoginListener {
		public void onComplete(LoginResult result);
	}

	/**
	 * Login result codes. The -1x codes concern the account and the -2x codes the password,
	 * matching UserFormChecker's ranges, while -3 covers every other failure. A new result starts
	 * as success.
	 */
	public static class LoginResult {

		public static final int RESULT_CODE_SUCCESS = 0;
		public static final int RESULT_CODE_ACCOUNT_INEXISTENCE = -10;
		public static final int RESULT_CODE_ACCOUNT_ERROR = -11;
		public static final int RESULT_CODE_PASSWORD_WRONG = -20;
		public static final int RESULT_CODE_PASSWORD_ERROR = -21;
		public static final int RESULT_CODE_ERROR = -3;

		private int resultCode = RESULT_CODE_SUCCESS;

		/**
		 * @return the resultCode
		 */
		public int getResultCode() {
			return resultCode;
		}

		/**
		 * @param resultCode
		 *            the resultCode to set
		 */
		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}
	}

	public interface RegisterListener {
		public void onComplete(RegisterResult result);
	}

	/**
	 * Registration result codes. Zero means full success, and RESULT_CODE_AUTO_LOGIN_FAILURE (1)
	 * means the account was created but the follow-up login failed. Negative codes mean
	 * registration itself did not succeed.
	 */
	public static class RegisterResult {

		public static final int RESULT_CODE_SUCCESS = 0;
		public static final int RESULT_CODE_ACCOUNT_EXIST = -10;
		public static final int RESULT_CODE_ACCOUNT_ERROR = -11;
		public static final int RESULT_CODE_ACCOUNT_FORMAT_WRONG = -12;
		public static final int RESULT_CODE_PASSWORD_ERROR = -21;
		public static final int RESULT_CODE_ERROR = -3;

		public static final int RESULT_CODE_AUTO_LOGIN_FAILURE = 1;

		private int resultCode = RESULT_CODE_SUCCESS;

		/**
		 * @return the resultCode
		 */
		public int getResultCode() {
			return resultCode;
		}

		/**
		 * @param resultCode
		 *            the resultCode to set
		 */
		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}
	}

}
