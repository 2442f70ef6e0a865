/*
 * Decides whether the map screen shows a campaign button and keeps the campaign's state. The
 * configuration is fetched once per process from a campaign service and stored as raw JSON in the
 * default SharedPreferences. It is parsed lazily into a cached ConfigurationContent, and the cache
 * is dropped whenever new JSON is saved. Keys of campaigns the user closed live in a second
 * preference string, comma-joined with a leading comma. isShow combines these: its first call only
 * starts the fetch and returns false; later calls return true when the campaign is valid, not
 * closed, and current.
 */
package com.ellaza.yijia.android.mapbarmap.ad.view;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.yijia.android.framework.util.StringUtil;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.user.core.JsonUtils;
import com.ellaza.yijia.android.mapbarmap.util.AndroidUtil;
import com.ellaza.yijia.android.mapbarmap.util.MapHttpHandler;
import com.ellaza.yijia.android.mapbarmap.util.NetInfoUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 针对地图Activity上可以添加的活动按钮的相关设置<br>
 * <p>
 * 数据项有<br>
 * 活动是否显示，该活动的名字，该活动对应的图片链接<br>
 * 点下去之后对应的界面 url 网络方式 是否需要gzip
 * <p>
 * 用户关闭的活动关键字会被记录下来，关闭后就不再显示此活动了<br>
 */
public class MapActivityButtonSetter {

	/**
	 * 按钮内容相关的数据配置信息
	 * <p>
	 * imageUrl 活动图标链接 pageUrl 活动页面链接 requestType 网络请求方式 gzip 是否gzip
	 * startTime 活动开始日期时间 endTime 活动截止日期时间 activityKey 活动关键字
	 * activityTitle 活动标题 versionCode 低于这个号的版本，就不显示这个活动了
	 * validation 是否合法，如果为false，那么就按照空处理
	 */
	public static class ConfigurationContent {
		private String imageUrl = null;
		private String pageUrl = null;
		private HttpHandler.HttpRequestType requestType = HttpHandler.HttpRequestType.GET;
		private boolean gzip = false;
		/**
		 * Times are epoch milliseconds parsed from the config; 0 means missing and makes the
		 * content invalid.
		 */
		private long startTime = 0;
		private long endTime = 0;
		/**
		 * Default key used when nothing has been parsed; processConfigurationContent overwrites it
		 * with the JSON value, which may be null.
		 */
		private String activityKey = "defaultActivityKey";
		private String activityTitle = null;
		/**
		 * Minimum app version: the campaign is valid only when this is positive and not above the
		 * running app's version.
		 */
		private int versionCode = 0;
		/**
		 * Three states: null means not yet checked. isValidation computes the answer once and
		 * keeps it, so setters called afterwards do not change the result.
		 */
		private Boolean validation = null;

		public ConfigurationContent() {
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getPageUrl() {
			return pageUrl;
		}

		public void setPageUrl(String pageUrl) {
			this.pageUrl = pageUrl;
		}

		public HttpHandler.HttpRequestType getRequestType() {
			return requestType;
		}

		public void setRequestType(HttpHandler.HttpRequestType requestType) {
			this.requestType = requestType;
		}

		public boolean isGzip() {
			return gzip;
		}

		public void setGzip(boolean gzip) {
			this.gzip = gzip;
		}

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public long getEndTime() {
			return endTime;
		}

		public void setEndTime(long endTime) {
			this.endTime = endTime;
		}

		public String getActivityKey() {
			return activityKey;
		}

		public void setActivityKey(String activityKey) {
			this.activityKey = activityKey;
		}

		public String getActivityTitle() {
			return activityTitle;
		}

		public void setActivityTitle(String activityTitle) {
			this.activityTitle = activityTitle;
		}

		public int getVersionCode() {
			return versionCode;
		}

		public void setVersionCode(int versionCode) {
			this.versionCode = versionCode;
		}

		public boolean isValidation() {
			if (Log.isLoggable("ActivityConfig", 2)) {
				Log.d("ActivityConfig", "isValidation() validation -->> "
						+ validation);
			}
			// Checks run in order and the first failure sets false: image URL, page URL, start
			// time, end time, key (empty or one fixed key), title, then version. Example: with app
			// version 20, versionCode 25 fails and 20 passes.
			if (null == validation) {
				validation = true;
				if (StringUtil.isNull(getImageUrl())) {
					if (Log.isLoggable("ActivityConfig", 2)) {
						Log.d("ActivityConfig",
								"isValidation() imageUrl is not validation -->> ");
					}
					validation = false;
				} else if (StringUtil.isNull(getPageUrl())) {
					if (Log.isLoggable("ActivityConfig", 2)) {
						Log.d("ActivityConfig",
								"isValidation() pageUrl is not validation -->> ");
					}
					validation = false;
				} else if (0 >= getStartTime()) {
					if (Log.isLoggable("ActivityConfig", 2)) {
						Log.d("ActivityConfig",
								"isValidation() startTime is not validation -->> ");
					}
					validation = false;
				} else if (0 >= getEndTime()) {
					if (Log.isLoggable("ActivityConfig", 2)) {
						Log.d("ActivityConfig",
								"isValidation() endTime is not validation -->> ");
					}
					validation = false;
				} else if (StringUtil.isNull(getActivityKey())
						|| "adwoshijia@2013-10-25 00:00:00"
								.equals(getActivityKey())) {
					if (Log.isLoggable("ActivityConfig", 2)) {
						Log.d("ActivityConfig",
								"isValidation() activityKey is not validation -->> ");
					}
					validation = false;
				} else if (StringUtil.isNull(getActivityTitle())) {
					if (Log.isLoggable("ActivityConfig", 2)) {
						Log.d("ActivityConfig",
								"isValidation() activityTitle is not validation -->> ");
					}
					validation = false;
				} else if (0 >= getVersionCode()
						|| getVersionCode() > NaviApplication.getInstance()
								.getVersion()) {
					if (Log.isLoggable("ActivityConfig", 2)) {
						Log.d("ActivityConfig",
								"isValidation() versionCode is not validation -->> ");
					}
					validation = false;
				}
			}
			return validation;
		}
	}

	private static SharedPreferences getSharedPreferences() {
		return PreferenceManager
				.getDefaultSharedPreferences(NaviApplication.getInstance());
	}

	/**
	 * Set on the first call and never reset, so the fetch is attempted at most once per process,
	 * even if there is no network at that moment.
	 */
	private static boolean init = false;

	/**
	 * Returns true only on the call that does the initialisation, which isShow treats as not
	 * ready. Without a network it only posts view event 10002; otherwise it starts an asynchronous
	 * GET with no cache and with gzip.
	 */
	private static boolean tryInitConfigurationContent() {
		boolean result = true;
		if (init) {
			result = false;
		} else {
			init = true;
			if (!NetInfoUtil.getInstance().isNetLinked()) {
				NaviManager.getNaviManager().sendNaviViewEvents(10002);
			} else {
				HttpHandler http = new MapHttpHandler(
						NaviApplication.getInstance());
				http.setRequest("http://campaign-service.example/w/android/campaign",
						HttpHandler.HttpRequestType.GET);
				http.setCache(HttpHandler.CacheType.NOCACHE);
				http.setGzip(true);
				http.setHttpHandlerListener(new HttpHandler.HttpHandlerListener() {

					@Override
					public void onResponse(int httpCode, String responseStr,
							byte[] responseData) {
						if (null != responseData
								&& Log.isLoggable("ActivityConfig", 3)) {
							Log.i("ActivityConfig", "onResponse() httpCode="
									+ httpCode + ",str=" + responseStr
									+ ",json=" + new String(responseData));
						}

						// Only a 200 body replaces the stored configuration; event 10002 is posted
						// whatever the status code.
						if (200 == httpCode) {
							String cfgStr = new String(responseData);
							updateConfigurationContent(cfgStr);
						}
						NaviManager.getNaviManager().sendNaviViewEvents(10002);
					}

				});
				http.execute();
			}
		}
		return result;
	}

	/**
	 * Records the current campaign's key as closed and posts event 10002; the key comes from the
	 * cached configuration, so it applies to whichever campaign is current.
	 */
	public static void close() {
		closeActivity(getConfigurationContent().getActivityKey());
		NaviManager.getNaviManager().sendNaviViewEvents(10002);
	}

	public static void open() {
		openActivity(getConfigurationContent().getActivityKey());
		NaviManager.getNaviManager().sendNaviViewEvents(10002);
	}

	public static boolean isOpen() {
		return !isCloseActivity(getConfigurationContent().getActivityKey());
	}

	/**
	 * synchronized so that two callers cannot both start the fetch.
	 */
	public synchronized static boolean isShow() {
		boolean result = false;
		if (!tryInitConfigurationContent()) {
			ConfigurationContent cfg = getConfigurationContent();
			if (!isCloseActivity(cfg.getActivityKey()) && cfg.isValidation()) {
				long nowTime = new Date().getTime();
				// Both bounds are exclusive: a campaign starting exactly now is not shown yet.
				if (cfg.getStartTime() < nowTime && nowTime < cfg.getEndTime()) {
					result = true;
				}
			}
		}
		return result;
	}

	private static ConfigurationContent mConfigurationContent = null;

	/**
	 * Parsed lazily from the stored JSON and cached until updateConfigurationContent clears it;
	 * with nothing stored, the stored value defaults to an empty string.
	 */
	public static ConfigurationContent getConfigurationContent() {
		if (null == mConfigurationContent) {
			mConfigurationContent = processConfigurationContent(loadConfigurationContent());
		}
		return mConfigurationContent;
	}

	private static ConfigurationContent processConfigurationContent(
			String cfgStr) {
		if (Log.isLoggable("ActivityConfig", 2)) {
			Log.d("ActivityConfig",
					"processConfigurationContent() cfgStr -->> " + cfgStr);
		}
		// An object is always returned; on a JSON error it comes back with its default fields.
		ConfigurationContent result = new ConfigurationContent();
		JSONObject json = null;
		if (!StringUtil.isNull(cfgStr)) {
			try {
				JSONObject root = new JSONObject(cfgStr);
				// The campaign fields are read from the object stored under result in the root.
				json = root.getJSONObject("result");
			} catch (JSONException e) {
				if (Log.isLoggable("ActivityConfig", 2)) {
					Log.d("ActivityConfig",
							"processConfigurationContent() -->> ", e);
				}
				return result;
			}

			result.setImageUrl(JsonUtils.convertString(json, "imageURL", null));

			String pageUrlStr = JsonUtils
					.convertString(json, "pageURL", null);
			String mac = AndroidUtil.getMACBetter();
			String imei = NaviApplication.getInstance().getIMEI();
			String imsi = NaviApplication.getInstance().getIMSI();
			// The ${mac}, ${imei} and ${imsi} placeholders in the page URL are replaced with this
			// device's values.
			if (pageUrlStr != null) {
				pageUrlStr = pageUrlStr.replaceAll("\\$\\{mac\\}", mac)
						.replaceAll("\\$\\{imei\\}", imei)
						.replaceAll("\\$\\{imsi\\}", imsi);
			}
			if (Log.isLoggable("ActivityConfig", 2)) {
				Log.d("ActivityConfig",
						"processConfigurationContent() pageUrlStr -->> "
								+ pageUrlStr);
			}
			result.setPageUrl(pageUrlStr);

			// Start and end are parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone; a
			// value that cannot be parsed leaves the time at 0, which later fails validation.
			DateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String startTimeStr = JsonUtils.convertString(json, "start-time",
					null);
			if (!StringUtil.isNull(startTimeStr)) {
				try {
					result.setStartTime(format.parse(startTimeStr).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			String endTimeStr = JsonUtils
					.convertString(json, "end-time", null);
			if (!StringUtil.isNull(endTimeStr)) {
				try {
					result.setEndTime(format.parse(endTimeStr).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

			result.setActivityKey(JsonUtils.convertString(json, "key", null));
			result.setActivityTitle(JsonUtils.convertString(json, "text", null));

			// Only the exact strings post and true change the request type and gzip; anything else
			// keeps GET and false.
			String requestTypeStr = JsonUtils.convertString(json, "requestType", null);
			if (!StringUtil.isNull(requestTypeStr)) {
				if ("post".equals(requestTypeStr)) {
					result.setRequestType(HttpHandler.HttpRequestType.POST);
				}
			}
			String gzipStr = JsonUtils.convertString(json, "gzip", null);
			if (!StringUtil.isNull(gzipStr)) {
				if ("true".equals(gzipStr)) {
					result.setGzip(true);
				}
			}
			
			// A non-numeric versionCode leaves it at 0, which fails validation.
			String versionCodeStr = JsonUtils.convertString(json, "versionCode", null);
			if (!StringUtil.isNull(versionCodeStr)) {
				try {
					result.setVersionCode(Integer.parseInt(versionCodeStr));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	private static String ACTIVITY_CONFIGURATION_CONTENT_SHARED_PREFERENCES_KEY = "activityConfigurationContent";

	private static String loadConfigurationContent() {
		return getSharedPreferences().getString(
				ACTIVITY_CONFIGURATION_CONTENT_SHARED_PREFERENCES_KEY, "");
	}

	private static void saveConfigurationContent(String cfgStr) {
		getSharedPreferences()
				.edit()
				.putString(
						ACTIVITY_CONFIGURATION_CONTENT_SHARED_PREFERENCES_KEY,
						cfgStr).commit();
	}

	private static void updateConfigurationContent(String cfgStr) {
		if (Log.isLoggable("ActivityConfig", 2)) {
			Log.d("ActivityConfig",
					"updateConfigurationContent() str -->> " + cfgStr);
		}
		// The new JSON is saved and the cached object cleared, so the next getConfigurationContent
		// parses it again.
		saveConfigurationContent(cfgStr);
		mConfigurationContent = null;
	}

	/**
	 * Comma-joined list of closed keys, cached from preferences. Each added key gets a leading
	 * comma, so the string looks like ,keyA,keyB.
	 */
	private static String mCloseActivityKeys = null;

	private static String CLOSE_ACTIVITY_KEYS_SHARED_PREFERENCES_KEY = "closeActivityKeys";

	private static String getCloseActivityKeys() {
		if (null == mCloseActivityKeys) {
			loadCloseActivityKeys();
		}
		if (Log.isLoggable("ActivityConfig", 2)) {
			Log.d("ActivityConfig",
					"getCloseActivityKeys() return -->> " + mCloseActivityKeys);
		}
		return mCloseActivityKeys;
	}

	private static void updateCloseActivityKeys(String closeActivityKeys) {
		if (Log.isLoggable("ActivityConfig", 2)) {
			Log.d("ActivityConfig",
					"updateCloseActivityKeys() closeActivityKeys -->> "
							+ closeActivityKeys);
		}
		mCloseActivityKeys = closeActivityKeys;
		saveCloseActivityKeys();
	}

	private static void loadCloseActivityKeys() {
		mCloseActivityKeys = getSharedPreferences().getString(
				CLOSE_ACTIVITY_KEYS_SHARED_PREFERENCES_KEY, "");
	}

	private static void saveCloseActivityKeys() {
		getSharedPreferences()
				.edit()
				.putString(CLOSE_ACTIVITY_KEYS_SHARED_PREFERENCES_KEY,
						mCloseActivityKeys).commit();
	}

	private static boolean isCloseActivity(String activityKey) {
		// Matches whole keys only, so a closed keyAB does not count as keyA being closed.
		String[] split = getCloseActivityKeys().split(",");
		boolean isCloseActivity = false;
		for (int i = 0; i < split.length; i++) {
			// 第一个元素为空 从第二个下标字符串的开始判断
			if (i > 0 && split[i].equals(activityKey)) {
				isCloseActivity = true;
				break;
			}
		}
		return isCloseActivity;
	}

	/**
	 * Appends ,key only when the key is not already listed, so each key appears once; the new list
	 * is written to preferences straight away.
	 */
	private synchronized static void closeActivity(String activityKey) {
		if (!isCloseActivity(activityKey)) {
			String temp = getCloseActivityKeys();
			updateCloseActivityKeys(temp + "," + activityKey);
		}
	}

	/**
	 * Removes the ,key entry from the list and writes it back; if the key is not listed, the text
	 * is saved unchanged.
	 */
	private synchronized static void openActivity(String activityKey) {
		String temp = getCloseActivityKeys();
		updateCloseActivityKeys(temp.replace("," + activityKey, ""));
	}
}
