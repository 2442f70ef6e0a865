/*
 * Stores login data for one user account in a per-uid SharedPreferences file and reads it back. A
 * single shared instance comes from getInstance. The uid it was built with lives in a static field
 * and, appended to a fixed prefix, names the file. Each setter ignores null and commits at once,
 * and getters return null (false for login status) when a key is absent. setLoginStatus also
 * records which auth type matches the stored token, and checkConsistent compares that record with
 * the in-memory auth type, wiping the stored login data when they differ.
 */
package com.meltavex.mobile.rmsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户有关信息
 * 
 */

class AccessTokenManager {

	private static final String TAG = "AccessTokenManager";
	private static final boolean DEBUG = false;

	private static AccessTokenManager gAccessTokenManager = null;
	private Context mContext;
	private SharedPreferences mSP;
	private SharedPreferences.Editor mEditor;
	/**
	 * Static, so every constructor call overwrites it for all callers. A null value becomes "" in
	 * init.
	 */
	private static String mUid;// 当前激活的帐号(最后登录的帐号)
	/**
	 * Set by setAuthType. checkConsistent fills in AUTH_TYPE_ORG when it is still null.
	 */
	private static String mAuthType;// 登录方式
	private static final String RENREN_SDK_CONFIG = "renren_sdk_config_2_";
	private static final String RENREN_SDK_SESSION = "session";
	private static final String RENREN_SDK_TICKET = "ticket";
	private static final String RENREN_SDK_UID = "uid";
	private static final String RENREN_SDK_SECRET_KEY = "secret_key";
	private static final String RENREN_SDK_HASLOGIN = "haslogin";
	private static final String RENREN_SDK_REAL_NAME = "real_name";
	private static final String RENREN_SDK_HEAD_URL = "head_url";
	private static final String RENREN_SDK_ACCESS_TOKEN = "access_token";
	private static final String RENREN_SDK_SCOPE = "scope";
	private static final String RENREN_SDK_LOGIN_TYPE = "login_type";

	// 登录方式
	public static final String AUTH_TYPE_OAUTH = "OAuth";
	public static final String AUTH_TYPE_ORG = "org";

	/**
	 * 用户信息单例模式
	 * 
	 * @return 单例
	 */
	public static AccessTokenManager getInstance(Context context, String uid) {
		// The instance is reused only when uid equals the UID value stored in the current file;
		// otherwise a new one replaces it. A null uid throws NullPointerException once an instance
		// exists.
		if (gAccessTokenManager == null) {
			gAccessTokenManager = new AccessTokenManager(context, uid);
		} else if (!uid.equals(gAccessTokenManager.getUID()))
			gAccessTokenManager = new AccessTokenManager(context, uid);
		return gAccessTokenManager;
	}

	/*
	 * 初始化间接使用，参数为空
	 */
	public static AccessTokenManager getInstance(Context context) {
		// Never replaces an existing instance, whatever uid it was built with. The first call
		// builds one with uid null, which maps to the bare prefix file.
		if (gAccessTokenManager == null) {
			gAccessTokenManager = new AccessTokenManager(context, null);
		}
		return gAccessTokenManager;
	}

	private void init() {
		if (mUid == null)
			mUid = "";
		// File name is the config prefix plus the uid. For example, uid "123" gives the prefix
		// followed by 123, and an empty uid gives the prefix alone.
		this.mSP = mContext.getSharedPreferences(RENREN_SDK_CONFIG + mUid, Context.MODE_PRIVATE);
		this.mEditor = mSP.edit();
	}

	private AccessTokenManager(Context context, String uid) {
		this.mContext = context;
		mUid = uid;
		init();
	}

	/** 根据uid清理用户登录缓存信息 **/
	public void clearUserLoginInfoByUid(String uid) {
		SharedPreferences loginSP;
		if (mUid == null)
			mUid = "";
		// Removes every login key except head URL from the current uid's file, in one commit.
		loginSP = mContext.getSharedPreferences(RENREN_SDK_CONFIG + mUid, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginSP.edit();
		editor.remove(RENREN_SDK_SESSION);
		editor.remove(RENREN_SDK_TICKET);
		editor.remove(RENREN_SDK_UID);
		editor.remove(RENREN_SDK_SECRET_KEY);
		editor.remove(RENREN_SDK_HASLOGIN);
		editor.remove(RENREN_SDK_REAL_NAME);
		editor.remove(RENREN_SDK_LOGIN_TYPE);
		editor.remove(RENREN_SDK_ACCESS_TOKEN);
		editor.remove(RENREN_SDK_SCOPE);
		editor.commit();
	}
	
	public void setSession(String session) {
		if (session != null) {
			// commit() writes synchronously and returns only after the value is saved.
			mEditor.putString(RENREN_SDK_SESSION, session);
			mEditor.commit();
		}
	}

	public String getSession() {
		return this.mSP.getString(RENREN_SDK_SESSION, null);
	}

	public void setTicket(String ticket) {
		if (ticket != null) {
			mEditor.putString(RENREN_SDK_TICKET, ticket);
			mEditor.commit();
		}
	}

	public String getTicket() {
		return mSP.getString(RENREN_SDK_TICKET, null);
	}

	public void setUID(String uid) {
		if (uid != null) {
			mEditor.putString(RENREN_SDK_UID, uid);
			mEditor.commit();
		}
	}

	public String getUID() {
		return mSP.getString(RENREN_SDK_UID, null);
	}

	public void setSecretKey(String secretKey) {
		if (secretKey != null) {
			mEditor.putString(RENREN_SDK_SECRET_KEY, secretKey);
			mEditor.commit();
		}
	}

	public String getSecretKey() {
		return mSP.getString(RENREN_SDK_SECRET_KEY, null);
	}

	public String getRealname() {
		return mSP.getString(RENREN_SDK_REAL_NAME, null);
	}

	public void setRealname(String realName) {
		if (realName != null) {
			mEditor.putString(RENREN_SDK_REAL_NAME, realName);
			mEditor.commit();
		}
	}

	public String getHeadUrl() {
		return mSP.getString(RENREN_SDK_HEAD_URL, null);
	}

	public void setHeadUrl(String headUrl) {
		if (headUrl != null) {
			mEditor.putString(RENREN_SDK_HEAD_URL, headUrl);
			mEditor.commit();
		}
	}

	public void setLoginStatus(boolean hasLogin) {
		mEditor.putBoolean(RENREN_SDK_HASLOGIN, hasLogin);

		String loginType = null;
		// The login type comes from the stored token: present gives OAuth, absent gives org.
		// setAccessToken must therefore run before this call for OAuth to be recorded.
		if (getAccessToken() == null) {
			loginType = AUTH_TYPE_ORG;
		} else {
			loginType = AUTH_TYPE_OAUTH;
		}

		mEditor.putString(RENREN_SDK_LOGIN_TYPE, loginType);
		mEditor.commit();
	}

	public Boolean getLoginStatus() {
		// Boxed result. It is false when the key was never written.
		return mSP.getBoolean(RENREN_SDK_HASLOGIN, false);
	}

	public void setAccessToken(String accessToken) {
		if (accessToken != null) {
			mEditor.putString(RENREN_SDK_ACCESS_TOKEN, accessToken);
			mEditor.commit();
		}
	}

	public String getAccessToken() {
		return mSP.getString(RENREN_SDK_ACCESS_TOKEN, null);
	}

	public void setScope(String scope) {
		if (scope != null) {
			mEditor.putString(RENREN_SDK_SCOPE, scope);
			mEditor.commit();
		}
	}

	public String getScope() {
		return mSP.getString(RENREN_SDK_SCOPE, null);
	}

	public void setAuthType(String authType) {
		mAuthType = authType;
	}

	public boolean checkConsistent() {
		// Example: stored "OAuth" while mAuthType is unset. mAuthType defaults to "org", the
		// values differ, the data is cleared and false is returned. A missing stored type is never
		// consistent.
		String loginType = mSP.getString(RENREN_SDK_LOGIN_TYPE, null);
		if (mAuthType == null) {
			mAuthType = AUTH_TYPE_ORG;
		}
		boolean isConsistent = (loginType != null && loginType.equals(mAuthType));
		
		if (!isConsistent) {
			clearUserLoginInfoByUid(mUid);
		}
		
		return isConsistent;
	}
}
