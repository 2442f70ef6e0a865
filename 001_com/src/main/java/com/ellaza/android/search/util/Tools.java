/*
 * Helper routines for the search module: percent-style escaping of strings, distance and
 * compass-direction formatting, a digit-to-letter substitution and its inverse, a position-keyed
 * XOR scramble, feedback JSON assembly, and conversion of a PoiFavoriteInfo into a POIObject.
 * Every method is static and stateless apart from the shared formatters, the WorldManager
 * singleton and the two substitution tables filled in the static block at the end of the class.
 * getEncryptNum and getLocationNum are meant to be used as a pair and depend on those tables being
 * exact inverses.
 */
package com.ellaza.android.search.util;

import com.ellaza.android.search.poi.POIObject;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.poiquery.PoiFavoriteInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Tools {

	/**
	 * Used only by getDistance; "#.0" forces one fraction digit but no integer digit, so 0.5 km
	 * formats as ".5".
	 */
	private static final DecimalFormat distanceFormat = new DecimalFormat("#.0");
	/**
	 * Always prints two fraction digits, so an oil price of 6.5 becomes "6.50" in dataToPOIObject.
	 */
	private static DecimalFormat myFormat = new DecimalFormat("0.00");  
	/**
	 * Fetched once at class initialisation and reused by every dataToPOIObject call for the city
	 * lookup.
	 */
	private static WorldManager worldManager = WorldManager.getInstance();
	
	/**
	 * 描述:把字符串转码成utf-8.
	 *
	 * @param str the str 字符串
	 * @return utf-8格式的字符串
	 */
	public static String encodeUTF8(String str) {
		if(str==null||str==""){
			str = "";
		}else{
		// Capacity of 9 per char covers the worst case: a char up to 0xFFFF is at most 3 UTF-8
		// bytes, and each byte becomes "%XX".
		StringBuffer sb = new StringBuffer(str.length() * 9);
		try {
			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				// Chars 0–255 other than space and '%' are copied unchanged, so "a b%" becomes
				// "a%20b%25".
				if (c > 255 || c == ' ' || c == '%') {
					byte[] b = String.valueOf(c).getBytes("utf-8");
					for (int j = 0; j < b.length; j++) {
						// Masking with 0xff turns the signed byte into 0–255; every byte reaching
						// here is at least 0x20, so the hex is always two digits.
						sb.append('%').append(Integer.toHexString(b[j] & 0xff).toUpperCase());
					}
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// An encoding failure yields null, unlike a null input, which yields an empty string.
			return null;
		}
		}
		return str;
	}

	/**
	 * 格式化距离。不足1000米以米显示，否则以公里显示并保留一位小数，
	 * 小数为0或距离很大时只显示整数公里。
	 * @param m the m
	 * @return the string
	 */
	public static String formatKM(int m) {
		String result = "";
		if (m < 1000) {
			result = m + "m";
		} else {
			// The value is scaled to tenths of a kilometre before rounding: 1234 m gives 12.34,
			// which rounds to 12 and prints "1.2km"; 1950 m rounds to 20 and prints "2km".
			double km = m * 10.0 / 1000.0;
			int km2 = (int) Math.round(km);
			// Above 9999 tenths the decimal is dropped: 999999 m rounds to 10000 tenths and prints
			// "1000km".
			if (km2 > 9999) {
				result = km2 / 10 + "km";
			} else {
				if (km2 % 10 == 0) {
					result = km2 / 10 + "km";
				} else {
					result = km2 / 10.0 + "km";
				}
			}
		}
		return result;
	}

	/**
	 * 描述:判断字符串是否为数字.
	 *
	 * @param str the str 要判断的字符串
	 * @return true, if is numeric true是数字 false 不是数字
	 */
	public static boolean isNumeric(String str) {
		// The "*" quantifier also accepts zero digits, so "" counts as numeric; a null argument
		// throws from matcher().
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * 描述:对特殊字符过滤
	 *
	 * @param str the str 要过滤的字符串
	 * @return the string 返回过滤后的字符串
	 */
	public static String characterFilter(String str) {
		if(str==null){
			str = null;
		}else{
			// "%" 须最先替换，否则会把后面生成的转义序列再次转义
			if (str.indexOf("%") != -1) {
				str = str.replaceAll("%", "%25");
			}
			if (str.indexOf("+") != -1) {
				// replaceAll takes a regex, so '+', '?' and '*' must be escaped; for example,
				// "a+b=c" becomes "a%2Bb%3Dc".
				str = str.replaceAll("\\+", "%2B");
			}
			if (str.indexOf("/") != -1) {
				str = str.replaceAll("/", "%2F");
			}
			if (str.indexOf("?") != -1) {
				str = str.replaceAll("\\?", "%3F");
			}
			if (str.indexOf("#") != -1) {
				str = str.replaceAll("#", "%23");
			}
			if (str.indexOf("&") != -1) {
				str = str.replaceAll("&", "%26");
			}
			if (str.indexOf("=") != -1) {
				str = str.replaceAll("=", "%3D");
			}
			if (str.indexOf("*") != -1) {
				str = str.replaceAll("\\*", "%2a");
			}
		}
		return str;
	}

	/**
	 * 描述:位置数字解密，把字母还原为数字，失败时返回-1.
	 *
	 * @param str the str
	 * @return the int
	 */
	public static int getLocationNum(String str) {
		try {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < str.length(); i++) {
				// A character missing from locationKey makes get() return null, StringBuffer
				// appends "null", and parseInt then fails, giving -1; a null str also ends at -1.
				sb.append(locationKey.get(String.valueOf(str.charAt(i))));
			}
			// Inverse of getEncryptNum: "aaaaabef" maps to "00000123", and parseInt drops the
			// leading zeros to return 123.
			return Integer.parseInt(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 描述:获取位置信息 用a b e f n m k l g h - 替代 0 1 2 3 4 5 6 7 8 9 ，不足8位时在前面补a。
	 *
	 * @param num the num
	 * @return the Encrypt num
	 */
	public static String getEncryptNum(int num) {
		StringBuffer stringBuffer = new StringBuffer();
		String str = String.valueOf(num);
		// Padding with "a", the letter for 0, keeps the leading zeros readable by getLocationNum;
		// numbers with eight or more characters are not padded.
		if (str.length() < 8) {
			int len = 8 - str.length();
			for (int i = 0; i < len; i++) {
				stringBuffer.append("a");
			}
		}
		for (int i = 0; i < str.length(); i++) {
			// Each digit is swapped through decryptionKey, so 123 becomes "aaaaabef".
			stringBuffer.append(decryptionKey.get(String.valueOf(str.charAt(i))));
		}
		return stringBuffer.toString();
	}

	/**
	 * 描述:XOR字符串加密，密钥按位置循环取 11, 96, 8, 106, 29
	 *
	 * @param string the string
	 * @return the string
	 */
	public static String d(String string) {
		// XOR is its own inverse, so applying d to its own output returns the original string.
		char[] carry = string.toCharArray();
		int length = carry.length;
		int key;
		for (int i = 0; i < length; i++) {
			// The key depends only on the index modulo 5, so the sequence of five keys repeats
			// every five characters.
			switch (i % 5) {
				case 0:
					key = 11;
					break;
				case 1:
					key = 96;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 106;
					break;
				default:
					key = 29;
			}
			carry[i] ^= key;
		}
		return new String(carry);
	}

	/**
	 * Builds a JSON object with a top-level "type" plus three nested objects: phone_info (device
	 * fields), software_info (software/data versions) and feedback_info (the feedback content);
	 * every value passes through getNoNull.
	 */
	public static String stringToJson(String type, String system, String mobel, String version, String uid, String mobleName,
	                                  String softwareVersion, String dataVersion, String feedbackType, String Result, String cityCode, String address,
	                                  String tel, String Comment, String location, String img, String requestType) {
		JSONObject targetobj = new JSONObject();
		JSONObject phonebj = new JSONObject();
		JSONObject softobj = new JSONObject();
		JSONObject resultobj = new JSONObject();
		try {
			resultobj.put("type", getNoNull(feedbackType));
			resultobj.put("name", getNoNull(Result));
			resultobj.put("city", getNoNull(cityCode));
			resultobj.put("address", getNoNull(address));
			resultobj.put("contact", getNoNull(tel));
			resultobj.put("content", getNoNull(Comment));
			resultobj.put("location", getNoNull(location));
			resultobj.put("image", getNoNull(img));
			resultobj.put("requestType", getNoNull(requestType));

			softobj.put("software", getNoNull(softwareVersion));
			softobj.put("data", getNoNull(dataVersion));

			phonebj.put("os", getNoNull(system));
			phonebj.put("model", getNoNull(mobel));
			phonebj.put("version", getNoNull(version));
			phonebj.put("uid", getNoNull(uid));
			phonebj.put("name", getNoNull(mobleName));

			targetobj.put("type", getNoNull(type));
			targetobj.put("phone_info", phonebj);
			targetobj.put("software_info", softobj);
			targetobj.put("feedback_info", resultobj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put throws JSONException, the object is returned with whatever fields were added
		// before the failure.
		return targetobj.toString();
	}

	public static String getNoNull(String str) {
		// Treats both null and the literal text "null" as absent, so neither ever reaches the JSON
		// output.
		return (str == null || str.equals("null")) ? "" : str;
	}

	public static List<String> getStringTOList(String title) {
		List<String> list = new ArrayList<String>();
		// String.split drops trailing empty pieces but keeps inner ones, so "a;;b;" yields ["a",
		// "", "b"]; a null title throws.
		String[] strs = title.split(";");
		int len = strs.length;
		for (int i = 0; i < len; i++) {
			list.add(strs[i].toString());
		}
		return list;
	}

	/** 北 东北 东 东南 南 西南 西 西北 北 */
	public static final String[] HEADINGS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北", "北"};

	public static String getDirection(int lat1,int lng1,int lat2,int lng2){
		int deltaLat = lat2-lat1;
		int deltaLng = lng2-lng1;
		String dir = null;
		try {
			int headingAngle = toHeadingAngle(deltaLat, deltaLng);
			// Any exception during the lookup is swallowed, and dir stays null.
			dir = HEADINGS[toHeadingType(headingAngle)];
		} catch (Exception e) {
		}
		return dir;
	}
	
	public static int toHeadingAngle(int deltaLat, int deltaLng) {
		// atan2 gives the mathematical angle counter-clockwise from east; negating it and shifting
		// by 90 turns it into a clockwise bearing from north in the range 1–360. For north
		// (deltaLat > 0, deltaLng = 0), -90 normalises to 270, then becomes 360; for east, 0
		// becomes 90; identical points also come out as 90.
		int angle = -(int) (Math.atan2(deltaLat, deltaLng) / Math.PI
				* 180);
		angle = ((angle % 360) + 360) % 360;
		if (angle <= 270) {
			angle += 90;
		} else {
			angle -= 270;
		}
		return angle;
	}

	public static int toHeadingType(int angle) {
		// Adding 22 centres each 45-degree sector on its heading: 360 gives (742 % 360) / 45 = 0
		// ("北"), and 90 gives 112 / 45 = 2 ("东").
		return (angle + 22 + 360) % 360 / 45;
	}
	
	/**
	 * Kilometres, so getDistance returns kilometres.
	 */
	private static double EARTH_RADIUS = 6378.137;
	private static double rad(double d)
	{
	   return d * Math.PI / 180.0;
	}
	
	public static String getDistance(double lat1, double lng1, double lat2,
			double lng2) throws Exception {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Haversine formula: central angle between the two points, from the latitude difference a
		// and the longitude difference b, all in radians.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		return distanceFormat.format(s);
	}

	public static POIObject dataToPOIObject(PoiFavoriteInfo pfi) {
		PoiFavorite poiFavorite = pfi.fav;
		POIObject poiobj = new POIObject();
		poiobj.setNid(pfi.nid);
		poiobj.setDetail(pfi.detail);
		poiobj.setName(poiFavorite.name);
		poiobj.setType(poiFavorite.typeName);
		poiobj.setDistance(pfi.distance);
		poiobj.setPhone(poiFavorite.phoneNumber);
		// Phone and telephone are both filled from the same phoneNumber field.
		poiobj.setTelephone(poiFavorite.phoneNumber);
		poiobj.setAddress(poiFavorite.address);
		// displayPos is a Point, with x as longitude and y as latitude. The navigation
		// coordinates and the city lookup use pos instead.
		poiobj.setLon(poiFavorite.displayPos.x);
		poiobj.setLat(poiFavorite.displayPos.y);
		poiobj.setTypeCode(poiFavorite.type);
		poiobj.setLink(pfi.more);
		poiobj.setDirection(pfi.orientation);
		poiobj.setCommentCent(pfi.rateScore);
		poiobj.setCommentCount(pfi.rateCount);
		poiobj.setStation(pfi.busStation);
		// The region name is looked up from pos, not displayPos, matching the navigation
		// coordinates set just below.
		String city = worldManager.getRegionNameByPosition(poiFavorite.pos, 8);
		poiobj.setNaviLon(poiFavorite.pos.x);
		poiobj.setNaviLat(poiFavorite.pos.y);
		poiobj.setCity(city);
		String strFloat = myFormat.format(pfi.oilPrice); 
		poiobj.setOtherInfo(strFloat);
		return poiobj;
	}
	
	//【重要数据】位置字符的解密字典，把字母还原为0~9的数字。
	private static Hashtable<String, String> locationKey;
	//【重要数据】字符串的加密字典，用a b e f n m k l g h - 替代0~9 的10个数字类型。
	private static Hashtable<String, String> decryptionKey;
	static {
		// The two tables are exact inverses, with "-" mapping to itself; getEncryptNum and
		// getLocationNum rely on this to round-trip a number.
		locationKey = new Hashtable<String, String>();
		locationKey.put("a", "0");
		locationKey.put("b", "1");
		locationKey.put("e", "2");
		locationKey.put("f", "3");
		locationKey.put("n", "4");
		locationKey.put("m", "5");
		locationKey.put("k", "6");
		locationKey.put("l", "7");
		locationKey.put("g", "8");
		locationKey.put("h", "9");
		locationKey.put("-", "-");

		decryptionKey = new Hashtable<String, String>();
		decryptionKey.put("0", "a");
		decryptionKey.put("1", "b");
		decryptionKey.put("2", "e");
		decryptionKey.put("3", "f");
		decryptionKey.put("4", "n");
		decryptionKey.put("5", "m");
		decryptionKey.put("6", "k");
		decryptionKey.put("7", "l");
		decryptionKey.put("8", "g");
		decryptionKey.put("9", "h");
		decryptionKey.put("-", "-");
	}
	
}
