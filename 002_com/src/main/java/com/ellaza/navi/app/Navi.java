/*
 * Decides whether an authorization code grants one of the scopes map, search or navi on this
 * device, returning true or throwing an Exception whose message explains the refusal. check first
 * reads the scope bits from the code itself, then loads a per-device cache file on external
 * storage that is XOR-masked with the device identifier. It trusts that cache while the server's
 * expiry date and a 30-day recheck window both hold, or when the last check was made today.
 * Otherwise it posts to the configured server through http and rewrites the cache from the reply.
 * First use, a changed key or device, or an unreadable cache all fall back to activate.
 */
package com.ellaza.navi.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mapbar Navi Authorization for Java<br />
 * Mapbar 导航鉴权<br>
 * code such as invalid, sim card could not be read, sdcard could not be read
 * and unknowned error cause the navigation can not work. for details see
 * exception message.<br/>
 * 如果授权码无效,SIM卡无法读取,SD卡无法读取及未知的错误原因导致导航无法正常工作. 详细的请查看异常抛出的信息.<br/>
 */
public class Navi {

	private Context CONTEXT;
	/**
	 * One path serves every key and device, and each write replaces the whole file, so only the
	 * latest key and identifier pair is kept.
	 */
	private static final String CACHEFILE = new StringBuilder(Environment.getExternalStorageDirectory().toString()).append("/Android/data/NaviSysCode/navi.ora").toString();// 鉴权文件
	/**
	 * KEY_VAL and TYPE are set at the start of every check and read later by activate and getRes,
	 * so those helpers depend on check having run first.
	 */
	private String KEY_VAL;
	private String TYPE;

	private static final String IMEI = "imei";// imei
	private static final String IM_TYPE = "type";// imei或是imsi标示符名称
	private static final String IMSI = "imsi";// imsi
	private static final String DATE = "date";
	private static final String CHECKTIME = "nowDate";
	private static final String KEY = "key";
	private static final String STATUS = "status";
	private static final String COMPARE = "compare";
	private static final String URL = "url";
	private static final String METHOD = "method";
	private static final String ACTIVATE = "activatKey";// 激活方法名称
	private static final String CHECK = "isReNew";// 自检方法名称
	private static final String FLAG = "flag";
	private static final String DAOQI = "daoqi";
	private static final String SHANGXIAN = "shangxian";
	private static final String ZHUXIAO = "zhuxiao";
	private static final String DEVICEID = "无法检测到SIM卡号，激活失败";
	/**
	 * Whole days allowed between server checks before the cache stops being enough on its own;
	 * compared with the result of getCountDate.
	 */
	private static final int INTERVAL = 30;// 间隔时间(30天)
	/**
	 * getRes replaces {info} with the requested scope name.
	 */
	private static final String NO_AUTH = "没有{info}权限";
	private static final String TIME_OUT = "激活码已过期，请为激活码续费或更换激活码";
	private static final String COUNT_OUT = "激活码激活次数已用完，请为激活码续费或更换激活码";
	private static final String LOGIN_OUT = "此激活码已经被注销，请更换激活码";
	private static final String ACTIVATE_FAIL = "激活失败";
	private static final String NO_NET = "没有可用网络，无法激活";
	private static final String NO_SDCARD = "没有检测到内存卡，无法启动设备";
	/**
	 * The order matters because readAuth maps the three digits after the key's last 'a' to these
	 * entries in this order.
	 */
	private static final String[] AUTH_TYPE = new String[] { "map", "search",
			"navi" };// 鉴权的类型
	/**
	 * Static, so it is shared by all instances. readAuth rebuilds it on every check, and
	 * AUTH_TYPE_VAL then holds 1 when the requested scope is granted and 0 otherwise.
	 */
	private static final Map<String, Integer> AUTH_MAP = new HashMap<String, Integer>();// type与权限的映射
	private static int AUTH_TYPE_VAL = 0;

	/**
	 * @param context
	 *            application's activity
	 */
	public Navi(Context context) {
		this.CONTEXT = context;
	}

	/**
	 * Checks whether the authentication code grants the given authorization
	 * type, using the local cache or the server.
	 * 
	 * @param ckey
	 *            Application authenticate code
	 * @param type
	 *            Authorization scope
	 * @return true if the given type is authorized
	 * @throws Exception
	 *             sdcard,sim card or unknown exception
	 */
	public synchronized boolean check(String ckey, String type)
			throws Exception {
		boolean result = false;
		this.KEY_VAL = ckey;
		// The type is lowercased to match the AUTH_TYPE names, so "NAVI" looks up "navi".
		this.TYPE = type.toLowerCase();
		try {
			String sdCardStatus = Environment.getExternalStorageState();
			if (!sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
				throw new Exception(NO_SDCARD);
			}
			// The identifier comes from whichever kind, imei or imsi, the configuration names; any
			// other setting gives "", which is rejected here.
			String imei = getNumber();
			if ("".equals(imei) || imei == null) {
				throw new Exception(DEVICEID);// 无法检测到SIM卡号，激活失败
			}
			readAuth(KEY_VAL);
			AUTH_TYPE_VAL = AUTH_MAP.get(TYPE);
			// 1.读取本地缓存 [imei,date,nowDate,compare,flag,status,key]
			String s1 = read(imei);
			if (s1 != null && !"".equals(s1)) {
				// 2.校验次数,时间
				try {
					JSONObject cjson = new JSONObject(s1);
					// A cached flag of false means the server refused last time, so the code goes
					// straight to activate, which may reuse a refusal recorded earlier today.
					boolean fl = cjson.getBoolean(FLAG);
					if (!fl) {
						// 重新激活
						result = activate();
					} else {
						Date ldate = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss").parse(cjson
								.getString(DATE));
						long checktime = cjson.getLong(CHECKTIME);
						String cimei = cjson.getString(IMEI);
						String key = cjson.getString(KEY);
						String compare = cjson.getString(COMPARE);
						// The cache only counts for the same identifier and key; a different pair
						// goes through activation.
						if (imei.equals(cimei) && KEY_VAL.equals(key)) {
							long ntime = System.currentTimeMillis();
							long dtime = ldate.getTime();
							SimpleDateFormat f = new SimpleDateFormat(
									"yyyyMMdd");
							String ncompare = f.format(new Date());
							// The cache is trusted when the server's expiry date is still ahead
							// and fewer than 30 whole days have passed since the last server
							// check, or when the last check fell on today's yyyyMMdd. Example: a
							// check 10 days ago with expiry next month passes. A check 30 days ago
							// goes online unless compare equals today.
							if ((ntime < dtime && getCountDate(checktime, ntime) < INTERVAL)
									|| ncompare.equals(compare)) {
								// fl is always true in this branch, so the outcome rests only on
								// the scope bit; a missing bit throws the message for the cached
								// status.
								if (fl && AUTH_TYPE_VAL == 1) {
									result = true;
								} else {
									String st = cjson.getString(STATUS);
									throw new Exception(getRes(st));
								}
							} else {// 已过期或时间间隔等于或超过30天，且不是同一天，需要联网校验
								if (getNetworkStatus()) {// 有网络
									// 联网校验
									JSONObject json = http(CHECK, KEY_VAL, imei);
									// A null reply, from a network or parse failure inside http,
									// leaves result false without throwing.
									if (json != null) {
										boolean flag = json.getBoolean(FLAG);
										String st = json.getString(STATUS);
										// On success the cache is rewritten with fresh server
										// dates and today's compare, which restarts the 30-day
										// window.
										if (flag && AUTH_TYPE_VAL == 1) {
											String date = json.getString(DATE);
											String ndate = json
													.getString(CHECKTIME);
											JSONObject info = new JSONObject();
											info.put(IMEI, imei);
											info.put(DATE, date);
											info.put(CHECKTIME, ndate);
											info.put(COMPARE, ncompare);
											info.put(FLAG, flag);
											info.put(STATUS, st);
											info.put(KEY, KEY_VAL);
											write(info);
											result = true;
										} else {
											// On refusal the old cache keeps its dates but records
											// the server's flag and status, so the next call goes
											// straight to activate.
											cjson.put(FLAG, flag);
											cjson.put(STATUS, st);
											write(cjson);
											throw new Exception(getRes(st));
										}
									}
								} else {
									throw new Exception(NO_NET);
								}
							}
						} else {
							// 重新激活
							result = activate();
						}
					}
				} catch (Exception e) {
					String ex = e.getMessage();
					// Only the no-permission message built by getRes contains the scope name, so
					// it is rethrown. Every other failure, such as expiry, use limit, no network
					// or bad JSON, deletes the cache and retries through activate.
					if (ex.contains(TYPE)) {
						throw new Exception(e.getMessage());
					}
					// 重新激活
					delAuth();
					result = activate();
				}
			} else {// 第一次激活
				result = activate();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is rewrapped with only its message, so callers see the text but not
			// the original exception type.
			throw new Exception(e.getMessage());
		}
		return result;
	}

	/**
	 * 激活的情况
	 * 
	 * @return 如果激活成功，返回true
	 * @throws Exception
	 */
	private boolean activate() throws Exception {
		try {
			String imei = getNumber();
			if ("".equals(imei) || imei == null) {
				throw new Exception(DEVICEID);// 无法检测到SIM卡号，激活失败
			}
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
			String ncompare = f.format(new Date());
			String s = read(imei);
			boolean fl = false;
			if (s != null && !"".equals(s)) {
				JSONObject cjson = new JSONObject(s);
				String key = cjson.getString(KEY);
				String compare = cjson.getString(COMPARE);
				String status = cjson.getString(STATUS);
				fl = cjson.getBoolean(FLAG);
				// If the cache already records a check made today for this key, that verdict is
				// reused without contacting the server; a refusal earlier today is thrown again
				// with the cached status. This limits activation requests to one per key per day.
				if (ncompare.equals(compare) && key.equals(KEY_VAL)) {
					if (!fl || AUTH_TYPE_VAL != 1) {
						throw new Exception(getRes(status));
					} else {
						return true;
					}
				}
			}
			if (getNetworkStatus()) {
				JSONObject json = http(ACTIVATE, KEY_VAL, imei);
				if (json == null) {
					throw new Exception(ACTIVATE_FAIL);// 激活失败
				} else {
					try {
						fl = json.getBoolean(FLAG);
						String date = json.getString(DATE);
						String ndate = json.getString(CHECKTIME);
						String st = json.getString(STATUS);
						JSONObject info = new JSONObject();
						info.put(IMEI, imei);
						info.put(DATE, date);
						info.put(CHECKTIME, ndate);
						info.put(COMPARE, ncompare);
						info.put(FLAG, fl);
						info.put(STATUS, st);
						info.put(KEY, KEY_VAL);
						// The cache is written before the verdict, so refusals are also stored and
						// reused by the same-day test above.
						write(info);
					} catch (JSONException e) {
						e.printStackTrace();
						throw new Exception(e.getMessage());
					}
					if (!fl || AUTH_TYPE_VAL != 1) {
						String st = json.getString(STATUS);
						throw new Exception(getRes(st));
					}
					return true;
				}
			} else {
				throw new Exception(NO_NET);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			delAuth();
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * 根据状态获取异常的详细信息
	 * 
	 * @param st
	 *            状态
	 * @return 异常的详细信息
	 */
	private String getRes(String st) {
		// Maps the server statuses daoqi, shangxian and zhuxiao to their messages. Any other
		// status, including null, gives the no-permission message that names the scope.
		String res = "";
		if (DAOQI.equals(st)) {
			res = TIME_OUT;
		} else if (SHANGXIAN.equals(st)) {
			res = COUNT_OUT;
		} else if (ZHUXIAO.equals(st)) {
			res = LOGIN_OUT;
		} else {
			res = NO_AUTH.replace("{info}", TYPE);
		}
		return res;
	}

	/**
	 * 根据key是不是否存在相对应的权限
	 * 
	 * @param key
	 *            鉴权码
	 * @return 鉴权码
	 */
	private String readAuth(String key) {
		// All scopes are reset to 0 first, so a key without a valid suffix grants nothing.
		for (int i = 0; i < 3; i++) {
			AUTH_MAP.put(AUTH_TYPE[i], 0);
		}
		if (key != null && !"".equals(key)) {
			if (key.toLowerCase().contains("a")) {
				// The suffix runs from the last 'a', matched case-insensitively, to the end, and
				// it must be exactly four characters: a marker plus one digit per scope. Example:
				// "XYZa101" gives "a101", so map=1, search=0, navi=1. "XYZa10" has only three
				// characters and grants nothing.
				String spkey = key.substring(key.toLowerCase().lastIndexOf("a"));
				if (spkey.length() == 4) {
					char[] cl = spkey.toCharArray();
					// 第一位为标识符
					for (int i = 1; i < cl.length; i++) {
						// Only the character '1' grants a scope; any other character clears it.
						if ("1".equals(new StringBuilder(String.valueOf(cl[i])).toString())) {// 有权限
							AUTH_MAP.put(AUTH_TYPE[i - 1], 1);
						} else {
							AUTH_MAP.put(AUTH_TYPE[i - 1], 0);
						}
					}
				}
			}
		}
		return key;
	}

	/**
	 * 根据imei读取缓存
	 * 
	 * @param secret
	 * @return json string
	 */
	private String read(String secret) {
		// Returns null when the file is absent or reading fails; the caller treats null and empty
		// the same, as no cache.
		String json = null;
		String path = CACHEFILE;// 鉴权文件
		File cache = new File(path);
		boolean exists = cache.exists();
		try {
			if (exists) {
				StringBuffer sb = new StringBuffer();
				byte[] buf = new byte[1024];
				FileInputStream fis = new FileInputStream(path);
				int len = -1;
				while ((len = fis.read(buf)) != -1) {
					sb.append(new String(buf, 0, len));
				}
				fis.close();
				// 解密
				char[] chars = sb.toString().toCharArray();
				// Each character is XORed with the identifier, repeated cyclically. Running the
				// same step with the same identifier undoes write, while a different identifier
				// produces text that fails JSON parsing.
				for (int k = 0; k < chars.length; k++) {
					chars[k] ^= secret.charAt(k % secret.length());
				}
				json = new String(chars);
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 保存信息
	 * 
	 * @param json
	 */
	private void write(JSONObject json) {
		try {
			if (json != null) {
				// Saving is skipped without error when storage is not mounted.
				String sdCardStatus = Environment.getExternalStorageState();
				if (!sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
					return;
				}
				String cache = json.toString();
				// 加密
				String secret = json.getString(IMEI);
				char[] chars = cache.toCharArray();
				for (int k = 0; k < chars.length; k++) {
					chars[k] ^= secret.charAt(k % secret.length());
				}
				cache = new String(chars);
				String path = CACHEFILE;// 鉴权文件
				File cachefile = new File(path);
				FileOutputStream out = null;
				try {
					// Parent directories are created on the first write.
					if (!cachefile.exists()) {
						String path_parent = cachefile.getParent();
						File file = new File(path_parent);
						if (!file.exists()) {
							file.mkdirs();
						}
					}
					// false truncates the file, so the new record replaces the old one entirely.
					out = new FileOutputStream(cachefile, false);
					out.write(cache.getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						out.flush();
						out.close();
					} catch (Exception e) {
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除缓存
	 */
	private void delAuth() {
		String path = CACHEFILE;// 鉴权文件
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 获取唯一标识
	 * 
	 * @return 如果无法获取唯一标识，将返回空的字符串
	 */
	private String getNumber() {
		String t = getUrl(IM_TYPE);
		String number = "";
		if (IMEI.equals(t)) {
			number = getIMEI();
		} else if (IMSI.equals(t)) {
			number = getIMSI();
		}
		return number;
	}

	/**
	 * @return 如果无法获取IMEI,则返回AndroidId。
	 */
	private String getIMEI() {
		TelephonyManager telManager = (TelephonyManager) CONTEXT
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telManager.getDeviceId();
		if (imei == null || "".equals(imei)) {
			// When the device ID is unavailable, the Android ID is used instead.
			imei = Settings.System.getString(CONTEXT.getApplicationContext().getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return imei;
	}

	private String getIMSI() {
		TelephonyManager telephonyManager = (TelephonyManager) CONTEXT
				.getSystemService(Context.TELEPHONY_SERVICE);
		// This may return null, and the empty-or-null checks in check and activate reject that.
		return telephonyManager.getSubscriberId();
	}

	/**
	 * 判断网络链接
	 * 
	 * @return
	 */
	private boolean getNetworkStatus() {
		ConnectivityManager connManager = (ConnectivityManager) CONTEXT
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		// Returns false when there is no active network at all.
		return networkInfo != null ? networkInfo.isAvailable() : false;
	}

	/**
	 * 访问url
	 * 
	 * @param type
	 *            激活或是校验
	 * @param key
	 * @param imei
	 * @return 服务器返回
	 */
	private JSONObject http(String type, String key, String imei) {
		// Returns null on any transport or JSON failure. check then leaves its result false, while
		// activate throws the activation-failed message.
		JSONObject result = null;
		try {
			String url = getUrl(URL);
			HttpPost request = new HttpPost(url);
			// The request body is a UTF-8 JSON object holding method, key and imei. The method is
			// either activatKey or isReNew.
			JSONObject param = new JSONObject();
			param.put(METHOD, type);
			param.put(KEY, key);
			param.put(IMEI, imei);
			StringEntity se = new StringEntity(param.toString(), "UTF-8");
			request.setEntity(se);
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			String retSrc = EntityUtils.toString(httpResponse.getEntity());
			result = new JSONObject(retSrc);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取属性文件内容
	 * 
	 * @param key
	 * @return key代表的值
	 */
	public String getUrl(String key) {
		// Reads the ConfigNavi resource bundle. A missing entry, or a key that is null, blank or
		// "null", gives "".
		String propertyFileName = "com/ellaza/navi/app/ConfigNavi";
		ResourceBundle resourceBundle = ResourceBundle
				.getBundle(propertyFileName);
		String s = "";
		if (key != null && !key.equals("") && !key.equals("null")) {
			try {
				s = resourceBundle.getString(key);
			} catch (MissingResourceException e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	/**
	 * 计算两个时间之间相隔几天
	 * 
	 * @param checktime
	 *            旧的校验时间
	 * @param dtime
	 *            新的校验时间
	 * @return 相差的天数
	 */
	private int getCountDate(long checktime, long dtime) {
		// Integer division truncates to whole days, so 29.9 days counts as 29 and still passes the
		// under-30 test.
		int dy = (int) ((dtime - checktime) / (1000 * 60 * 60 * 24));
		return dy;
	}
}
