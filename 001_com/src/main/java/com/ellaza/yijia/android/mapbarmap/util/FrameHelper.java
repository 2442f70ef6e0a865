/*
 * Static helpers shared across screens. They swap views inside one cached container found by the
 * common_area id, show and hide the soft keyboard, and split POI lists into pages. They also turn
 * two POI positions into a compass direction plus a padded distance label, highlight words in HTML
 * text, format numbers and sizes, wrap reads and writes of the default SharedPreferences, and run
 * a one-time shutdown. The container, screen metrics, exit flag, app context and serial counter
 * are static state that stays set once assigned. setAppContext must run before setExit so the load
 * serial is saved with a real context. getAngle measures counterclockwise from east while
 * getDirection measures clockwise from north, and each names its sectors differently.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ellaza.yijia.android.framework.core.view.IActivityProxy;
import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.DataNotificationManager;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LicenseCheck;
import com.ellaza.yijia.android.mapbarmap.datastore.module.LoadSerailManager;
import com.ellaza.yijia.android.mapbarmap.log.Log;
import com.ellaza.yijia.android.mapbarmap.map.NaviManager;
import com.ellaza.yijia.android.mapbarmap.pojo.POIObject;
import com.ellaza.yijia.android.mapbarmap.util.sdcard.SdcardUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * @brief 模块辅助.
 */
public class FrameHelper {
	/**
	 * Counter behind getSerial; the pre-increment means the first serial handed out is 1.
	 */
	private static int mLastSerial = 0;
	/**
	 * Cached common_area container, set by the first getLayoutParent call that finds it and reused
	 * for every later caller, whatever proxy, context or view they pass.
	 */
	private static ViewGroup mLayoutParent;
	/**
	 * Screen metrics cached by the first getDensity call.
	 */
	private static DisplayMetrics mDisplayMetrics;
	/**
	 * Becomes true once setExit(true) has run the shutdown steps; nothing in this class sets it
	 * back to false.
	 */
	private static boolean mExit = false;
	private static Context mAppContext = null;

	/**
	 * Scratch values overwritten by each getDirection call: kilometres covered by one degree of
	 * longitude (X) and of latitude (Y) at the first point.
	 */
	private static double kmPerDegreeX = 0.0; // 经度1度的值（公里）
	private static double kmPerDegreeY = 0.0; // 纬度1度的值（公里）
	/**
	 * Divisor applied to both scale factors in getDirection; at 1.0 it leaves them unchanged.
	 */
	private static double cosineElevation = 1.0; // 仰角的余弦函数值
	/** 地球半径（KM） */
	public static double RADIUS = 6371.004;


	/**
	 * 设置应用程序上下文.
	 * 
	 * @param ctx
	 *            应用程序上下文.
	 * @note 此ctx非Activity上下文.
	 */
	public static void setAppContext(Context ctx) {
		mAppContext = ctx;
	}

	/**
	 * 获取应用程序上下文.
	 * 
	 * @return 应用程序上下文.
	 * @note 此ctx非Activity上下文.
	 */
	public static Context getAppContext() {
		return mAppContext;
	}

	public static int getSerial() {
		return ++mLastSerial;
	}

	/**
	 * @brief 显示一个view.
	 * @param proxy
	 *            activity.
	 * @param child
	 *            添加的view.
	 */
	public static void showView(IActivityProxy proxy, View child) {
		// Every step goes through getLayoutParent, so after the first lookup the cached container
		// is used even if this proxy is another activity; if no container is ever found the call
		// does nothing.
		if (getLayoutParent(proxy) != null) {
			getLayoutParent(proxy).removeAllViews();
			getLayoutParent(proxy).addView(child, new ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT));
			getLayoutParent(proxy).setVisibility(View.VISIBLE);

		}
	}
	/**
	 * Variant for a centred, dialog-like view: clears the container, makes its background
	 * transparent, relays it out as wrap-content centred in its parent, then adds the child at its
	 * natural size.
	 */
	public static void showView(IActivityProxy proxy, View child,boolean isCallService) {
		if (getLayoutParent(proxy) != null) {
			getLayoutParent(proxy).removeAllViews();
			getLayoutParent(proxy).setBackgroundResource(R.color.transparent);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			((RelativeLayout) proxy.findViewById(R.id.common_area)).setLayoutParams(layoutParams);
			getLayoutParent(proxy).addView(child, new ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
			getLayoutParent(proxy).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * @brief 显示一个view.
	 * @param v
	 *            父view.
	 * @param child
	 *            添加的view.
	 */
	public static void showView(View v, View child) {
		// There is no null check here, so v must contain common_area unless the container is
		// already cached; otherwise this throws NullPointerException.
		getLayoutParent(v).removeAllViews();
		getLayoutParent(v).addView(child, new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		getLayoutParent(v).setVisibility(View.VISIBLE);
	}
	/**
	 * Only makes the container visible again and keeps whatever children it holds; pairs with
	 * hideViewWithoutRemove.
	 */
	public static void showView(Context ctx) {		
			getLayoutParent(ctx).setVisibility(View.VISIBLE);
	}
	/**
	 * Hides the container but keeps its children, so showView(Context) can bring the same content
	 * back.
	 */
	public static void hideViewWithoutRemove(IActivityProxy proxy) {
		getLayoutParent(proxy).setVisibility(View.GONE);

	}

	public static void hideViewWithoutRemove(Context ctx) {
		getLayoutParent(ctx).setVisibility(View.GONE);

	}
	/**
	 * @brief 隐藏一个view.
	 * @param proxy
	 *            activity.
	 */
	public static void hideView(IActivityProxy proxy) {
		// Children are removed before hiding, so a later show must add a view again.
		getLayoutParent(proxy).removeAllViews();
		getLayoutParent(proxy).setVisibility(View.GONE);
	}

	/**
	 * @brief 隐藏一个view.
	 * @param v
	 *            父view.
	 */
	public static void hideView(View v) {
		getLayoutParent(v).removeAllViews();
		getLayoutParent(v).setVisibility(View.GONE);
	}

	/**
	 * @brief 移除view.
	 * @param proxy
	 *            activity.
	 */
	public static void removeView(IActivityProxy proxy) {
		// Clears the children without changing visibility.
		getLayoutParent(proxy).removeAllViews();
	}

	/**
	 * Lazy lookup; once a container is cached, the argument is ignored.
	 */
	public static ViewGroup getLayoutParent(IActivityProxy proxy) {
		if (mLayoutParent == null) {
			mLayoutParent = (RelativeLayout) proxy.findViewById(R.id.common_area);
		}
		return mLayoutParent;
	}

	/**
	 * The context must be an Activity, or the cast throws ClassCastException.
	 */
	public static ViewGroup getLayoutParent(Context proxy) {
		if (mLayoutParent == null) {
			mLayoutParent = (RelativeLayout)((Activity) proxy)
					.findViewById(R.id.common_area);
		}
		return mLayoutParent;
	}

	public static ViewGroup getLayoutParent(View v) {
		if (mLayoutParent == null) {
			mLayoutParent = (RelativeLayout) v.findViewById(R.id.common_area);
		}
		return mLayoutParent;
	}

	public static void hideSoftKeyword(Context context, View v) {
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// A null view is skipped because its window token is needed to hide the keyboard.
		if (inputMethodManager != null && v != null) {
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public static void showSoftKeyword(Context context, EditText edit) {
		// Focus is requested first so that the toggled keyboard attaches to this field.
		edit.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.toggleSoftInput(
					InputMethodManager.SHOW_IMPLICIT,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static List<POIObject> getSubPageList(List<POIObject> srcList,
			int pageSize, int index) {
		List<POIObject> retList = new LinkedList<POIObject>();
		int length = srcList.size();
		// Rounds index down to the first item of its page. For example, pageSize 10 and index 23
		// give n = 20, so items 20 to 29 are returned, or fewer on the last page; pageSize 0
		// throws ArithmeticException.
		int n = index / pageSize * pageSize;
		for (int i = n; i < length && i < n + pageSize; i++) {
			retList.add(srcList.get(i));
		}
		return retList;
	}

	public static String getPOIPlaceMessage(Context context, POIObject fet,
			POIObject pos) {
		String strInfo = "";
		// The direction describes where pos lies as seen from fet.
		String strDir = getDirection(fet, pos);
		int distance = getDistance(pos, fet);
		// Distances under 5 return an empty string, with no direction either.
		if (distance >= 5) {
			String str = "";
			// For example, 1500 takes the kilometre branch: 1500 / 1000 = 1 by integer division,
			// padded to "     1" and given the suffix 千米. Metre values pad to 8 characters and
			// thousand-km values to 4. Values of 1,000,000,000 or more, and negatives, fall to the
			// final metre branch.
			if (distance < 1000) {
				str = formatStringLength(distance + "", 8) + "米";
			} else if (distance >= 1000 && distance < 1000000) {
				str = formatStringLength((distance / 1000) + "", 6) + "千米";
			} else if (distance >= 1000000 && distance < 1000000000) {
				str = formatStringLength((distance / 1000 / 1000) + "", 4)
						+ "千公里";
			} else {
				str = formatStringLength(distance + "", 8) + "米";
			}

			strInfo = strDir + str;
		}
		return strInfo;
	}

	public static String getPOIPlaceMessage(Context context, POIObject fet) {
		String strInfo = "";
		// The reference point is the application's current position POI. The context must be an
		// Activity whose application is NaviApplication, and a null position returns an empty
		// string.
		POIObject centerPoint = ((NaviApplication) ((Activity) context)
				.getApplication()).getMyPosPoi();
		if (centerPoint != null) {
			int angle = getAngle(centerPoint, fet);
			int distance = getDistance(centerPoint, fet);
			strInfo = formatPlace(angle, distance);
		}
		return strInfo;
	}

	/**
	 * Uses the same unit buckets and padding as getPOIPlaceMessage, but adds no direction.
	 */
	public static String formatDistance(int distance) {
		String str = "";
		if (distance < 1000) {
			str = formatStringLength(distance + "", 8) + "米";
		} else if (distance >= 1000 && distance < 1000000) {
			str = formatStringLength((distance / 1000) + "", 6) + "千米";
		} else if (distance >= 1000000 && distance < 1000000000) {
			str = formatStringLength((distance / 1000 / 1000) + "", 4)
					+ "千公里";
		} else {
			str = formatStringLength(distance + "", 8) + "米";
		}
		return str;
	}

	/**
	 * Puts the direction before the distance. For example, angle -45 becomes 315 and reads 东南,
	 * while 90 reads 正北 because getAngle counts counterclockwise from east.
	 */
	private static String formatPlace(int angle, int distance) {
		String str = "";
		if (distance < 1000) {
			str = formatStringLength(distance + "", 8) + "米";
		} else if (distance >= 1000 && distance < 1000000) {
			str = formatStringLength((distance / 1000) + "", 6) + "千米";
		} else if (distance >= 1000000 && distance < 1000000000) {
			str = formatStringLength((distance / 1000 / 1000) + "", 4)
					+ "千公里";
		} else {
			str = formatStringLength(distance + "", 8) + "米";
		}
		String temp = "";
		// getAngle returns whole degrees from -180 to 180, so negatives are first shifted into
		// 0 to 360. Exact boundary values such as 45 still work, but a
		// value like 22.5 could only come from a non-integer angle.
		if (angle < 0) {
			angle += 360;
		}
		if (angle < 22.5 || angle > 337.5) {
			temp = "正东";
		} else if (angle > 22.5 && angle < 67.5) {
			temp = "东北";
		} else if (angle > 67.5 && angle < 112.5) {
			temp = "正北";
		} else if (angle > 112.5 && angle < 157.5) {
			temp = "西北";
		} else if (angle > 157.5 && angle < 202.5) {
			temp = "正西";
		} else if (angle > 202.5 && angle < 247.5) {
			temp = "西南";
		} else if (angle > 247.5 && angle < 292.5) {
			temp = "正南";
		} else if (angle > 292.5 && angle < 337.5) {
			temp = "东南";
		}
		return temp + str;
	}

	/**
	 * Left-pads with ten spaces and keeps the last length characters, so "42" with length 8 gives
	 * "      42". A string longer than length loses its leading characters.
	 */
	private static String formatStringLength(String str, int length) {
		String strTemp = "          ";
		strTemp += str;
		return strTemp.substring(strTemp.length() - length);
	}

	/**
	 * Gives the angle of fet2 from fet1 using raw coordinate differences with no spherical
	 * scaling, in whole degrees counterclockwise from east. For x = 1 and y = 1: cos = 0.707, acos
	 * = π/4, and 180 / (π / (π/4)) = 45; with y = -1 the sign flips to -45. The cast truncates
	 * toward zero.
	 */
	private static int getAngle(POIObject fet1, POIObject fet2) {
		int angle = 0;
		int x = fet2.getLon() - fet1.getLon();
		int y = fet2.getLat() - fet1.getLat();
		// When both points coincide, dis is 0, x / dis is NaN and the int cast yields 0, which
		// formatPlace reads as east.
		double dis = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
		double cos = x / dis;
		double rad = Math.acos(cos);
		angle = (int) (180 / (Math.PI / rad));
		if (y < 0) {
			angle = -angle;
		} else if ((y == 0) && (x < 0)) {
			angle = 180;
		}
		return angle;
	}

	/**
	 * Returns the bearing of second as seen from first, clockwise from north, named by 45-degree
	 * sector. Coordinates are divided by 100000, so the stored integers are in units of 1e-5
	 * degree.
	 */
	public static String getDirection(POIObject first, POIObject second) {
		double x1 = (double) (first.getLon()) / 100000;
		double y1 = (double) (first.getLat()) / 100000;
		double x2 = (double) (second.getLon()) / 100000;
		double y2 = (double) (second.getLat()) / 100000;
		String strDirection = "";
		if ((x1 == x2) && (y1 == y2)) {
			strDirection = "正中";
		} else {
			double angle;
			if (x2 == x1) { // 如果目标点经度与我的当前经度相等
				if (y2 > y1) // 目标点纬度大于我的当前纬度，目标点在正北
					angle = 360;
				else
					// 否则目标点在正南
					angle = 180;
			} else if (y2 == y1) { // 如果目标点纬度与我的当前纬度相等
				if (x2 > x1) // 目标点经度大于我的当前经度，目标点在正东
					angle = 90;
				else
					// 否则目标点在正西
					angle = 270;
			} else { // 如果目标点和我的当前位置既不是经度相等，又不是纬度相等
				// Degree lengths are measured at the first point. At latitude 40, one degree of
				// longitude is about 111.19 × cos 40 ≈ 85.2 km and one degree of latitude about
				// 111.19 km. So from (116.0, 40.0) to (116.1, 40.1) the angle is atan(0.1 × 85.2 /
				// (0.1 × 111.19)) ≈ 37.5, which reads 东北.
				kmPerDegreeX = distanceOfSphere(x1, y1, x1 + 1, y1)
						/ cosineElevation;
				kmPerDegreeY = distanceOfSphere(x1, y1, x1, y1 + 1)
						/ cosineElevation;
				// atan of east-west over north-south ground distance gives an angle a from 0 to 90
				// measured from north. The branches below move it into its quadrant: northwest 360
				// - a, southwest 180 + a, southeast 180 - a.
				angle = Math.toDegrees(Math.atan((Math.abs(x2 - x1)
						* kmPerDegreeX)
						/ (Math.abs(y2 - y1) * kmPerDegreeY)));
				if ((x2 > x1) && (y2 > y1)) {
					// do nothing
				} else if ((x2 < x1) && (y2 > y1)) {
					angle = 360 - angle;
				} else if ((x2 < x1) && (y2 < y1)) {
					angle = 180 + angle;
				} else if ((x2 > x1) && (y2 < y1)) {
					angle = 180 - angle;
				}
			}

			// Diagonal sectors include their edges (22.5, 67.5 and so on) while due sectors
			// exclude them; 360 from the due-north branch lands in 北.
			if (angle < 22.5 || angle > 337.5) { // 根据角度范围设置偏离的方向
				strDirection = "北";
			} else if (angle >= 22.5 && angle <= 67.5) {
				strDirection = "东北";
			} else if (angle > 67.5 && angle < 112.5) {
				strDirection = "东";
			} else if (angle >= 112.5 && angle <= 157.5) {
				strDirection = "东南";
			} else if (angle > 157.5 && angle < 202.5) {
				strDirection = "南";
			} else if (angle >= 202.5 && angle <= 247.5) {
				strDirection = "西南";
			} else if (angle > 247.5 && angle < 292.5) {
				strDirection = "西";
			} else {
				strDirection = "西北";
			}
		}

		return strDirection;
	}
	
	/**
	 * 计算地球上任意两点(经纬度)距离
	 * 
	 * @param long1
	 *            第一点经度
	 * @param lat1
	 *            第一点纬度
	 * @param long2
	 *            第二点经度
	 * @param lat2
	 *            第二点纬度
	 * @return 返回距离 单位：公里
	 */
	public static double distanceOfSphere(double long1, double lat1,
			double long2, double lat2) {
		// Uses the spherical law of cosines with inputs in degrees and RADIUS in km. For example,
		// one degree of longitude on the equator gives 6371.004 × π / 180 ≈ 111.19 km.
		double b, R;
		R = RADIUS; // 地球半径
		lat1 = Math.toRadians(lat1);
		lat2 = Math.toRadians(lat2);
		b = Math.toRadians(long2) - Math.toRadians(long1);
		return R
				* Math.acos(Math.cos(lat2) * Math.cos(lat1) * Math.cos(b)
						+ Math.sin(lat2) * Math.sin(lat1));
	}

	public static int getDistance(POIObject fet1, POIObject fet2) {
		// Delegates to the controller of the navigation map view, so that view must already exist.
		return NaviManager.getNaviManager().getNaviMapView().getController()
				.distance(fet1.getPoint(), fet2.getPoint());
	}

	public static CharSequence getHtmlString(String sourceStr,
			String filterStr, int color) {
		CharSequence result = null;
		// A blank source (null, empty or whitespace only) yields an empty Spanned; a blank filter
		// returns the source parsed as HTML, unchanged.
		if (sourceStr == null || "".equals(sourceStr)
				|| "".equals(sourceStr.trim())) {
			result = Html.fromHtml("");
		} else if (filterStr == null || "".equals(filterStr)
				|| "".equals(filterStr.trim())) {
			result = Html.fromHtml(sourceStr);
		} else {
			String s = sourceStr;
			// The colour is written as its last six hex digits, which drops alpha: 0xFFFF0000
			// gives "ffff0000", kept as "ff0000".
			String colorString = FrameHelper.formatStringLength(
					Integer.toHexString(color), 6);
			// Every occurrence is wrapped, matched as literal, case-sensitive text.
			s = s.replace(filterStr, "<font color='#" + colorString + "'>"
					+ filterStr + "</font>");
			result = Html.fromHtml(s);
		}
		return result;
	}

	public static CharSequence getHtmlString(String sourceStr,
			String[] filterStr, int color) {
		CharSequence result = null;
		if (sourceStr == null || "".equals(sourceStr)
				|| "".equals(sourceStr.trim())) {
			result = Html.fromHtml("");
		} else if (filterStr == null || filterStr.length == 0) {
			result = Html.fromHtml(sourceStr);
		} else {
			String s = sourceStr;
			String colorString = FrameHelper.formatStringLength(
					Integer.toHexString(color), 6);
			// Filters are applied in array order to the already tagged string, so later filters
			// also see the text inserted by earlier ones.
			for (int i = 0, len = filterStr.length; i < len; i++) {
				s = s.replace(filterStr[i], "<font color='#" + colorString
						+ "'>" + filterStr[i] + "</font>");
			}
			result = Html.fromHtml(s);
		}
		return result;
	}

	public static String ConvertNumberToString(double fsrc, int flong) {
		// Uses the default-locale formatter, so grouping and decimal separators follow the device
		// locale; the cast assumes it is a DecimalFormat.
		DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
		df.setMaximumFractionDigits(flong);
		return df.format(fsrc);
	}

	public static String ConvertSizeToString(double fsrc, int foldUnit,
			int fnewUnit, int flong, String strUnitExt) {
		double newSize;
		// Units are sizes of one unit in a common base. For example, fsrc 2048 with foldUnit 1 and
		// fnewUnit 1024 gives 2048 / (1024 / 1) = 2, then "2" + strUnitExt. The unit ratio is
		// computed in int arithmetic before scaling, and equal units divide by 1.
		if (foldUnit > fnewUnit)
			newSize = fsrc * (foldUnit / fnewUnit);
		else
			newSize = fsrc / (fnewUnit / foldUnit);
		String strSize = ConvertNumberToString(newSize, flong);
		return strSize + strUnitExt;
	}

	public static synchronized void setExit(boolean exit) {
		// Teardown runs only on the first change from false to true. Later calls and
		// setExit(false) do nothing, and synchronized stops two callers from both running it. The
		// steps run in order: close the channel, save the load serial with the app context, then
		// release the sdcard, network and license state.
		if(mExit == false && exit == true){
			mExit = exit;
			// 退出程序前,关闭通道
			DataNotificationManager.tryCloseSoft();
			// 保存软件的加载序号
			LoadSerailManager.saveLoadSerialManager(getAppContext());
			//解除Sdcard初始化
			SdcardUtil.unInitInstance();
			//解除网络初始化
			NetInfoUtil.uninitInstance();
			LicenseCheck.unInit(false);
		}
	}

	/**
	 * Every preference helper uses the default SharedPreferences with type as the key, and commits
	 * synchronously before returning.
	 */
	public static void saveSharedTime(Context context, String type) {
		SharedPreferences sharePreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putLong(type, System.currentTimeMillis());
		editor.commit();
	}

	public static long readSharedTime(Context context, String type) {
		// 使用SharedPreferences保存结果数据
		SharedPreferences sharePreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns 0 when the key was never saved.
		return sharePreferences.getLong(type, 0);
	}

	public static void saveSharedData(Context context, String type, String data) {
		SharedPreferences sharePreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putString(type, data);
		editor.commit();
	}

	public static String readSharedData(Context context, String type) {
		SharedPreferences sharePreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A missing key reads as an empty string.
		return sharePreferences.getString(type, "");
	}
	public static void saveSharedInt32(Context context, String type, int data) {
		SharedPreferences sharePreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putInt(type, data);
		editor.commit();
	}
	public static void saveSharedBoolean(Context context, String type, boolean data) {
		SharedPreferences sharePreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putBoolean(type, data);
		editor.commit();
	}
	public static boolean readSharedBoolean(Context context, String type,
			boolean defaultValue) {
		SharedPreferences sharePreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharePreferences.getBoolean(type, defaultValue);
	}
	public static void saveSharedLong(Context context, String type, long data) {
		SharedPreferences sharePreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharePreferences.edit();
		editor.putLong(type, data);
		editor.commit();
	}
	public static long readSharedLong(Context context, String type) {
		SharedPreferences sharePreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Returns 0 when the key is absent.
		return sharePreferences.getLong(type, 0);
	}
	public static int readSharedInt32(Context context, String type,
			int DefaultValue) {
		// 使用SharedPreferences保存结果数据
		SharedPreferences sharePreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		return sharePreferences.getInt(type, DefaultValue);
	}

	public static synchronized boolean getExit() {
		return mExit;
	}

	/**
	 * Metrics come from the first Activity passed and are reused afterwards, so the context must
	 * be an Activity on that first call.
	 */
	public static double getDensity(Context context) {
		if (mDisplayMetrics == null) {
			mDisplayMetrics = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(mDisplayMetrics);
			Log.d("TEST", "density:" + mDisplayMetrics.density);
		}
		return mDisplayMetrics.density;
	}
}
