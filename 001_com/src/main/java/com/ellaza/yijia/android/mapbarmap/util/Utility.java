/*
 * Stateless helpers for the map screens: sizing a ListView to its rows, finding the compass sector
 * of one point seen from another, filling a category GridView, converting between dp and px,
 * pulling sorted data packages out of a map, copying bitmaps, building MD5 hex strings and
 * formatting distances. provinceIconMap is the static state shared across calls: initProviceInfo
 * creates it and getMapIcon reads it through provinceMapIcon, so initProviceInfo has to run first.
 * updateGridView works on a copy from cloneListInfo and picks each cell's icons from getIcon by
 * position. getNearbyTypeInfo lists eight categories in the same order as getIcon's cases 0 to 7.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.search.poi.InfoTypeObject;
import com.ellaza.yijia.android.mapbarmap.R;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.yijia.android.mapbarmap.datastore.module.pojo.BaseZonePackage;
import com.ellaza.yijia.android.mapbarmap.nearby.view.custom.GridAdapter;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Utility {
	public static final String TAG = "Utility";
	/**
	 * Absolute path of the app-private files directory for this package.
	 */
	public static final String INNERFILEPATH = "/data/data/com.ellaza.yijia.android.mapbarmap/files/";
	private static Map<String, Integer> provinceIconMap;
	/**
	 * tan 22.5° and tan 67.5°. getDirection compares |dy/dx| with these to split each quadrant
	 * into three sectors: within 22.5° of the x axis, the diagonal, and within 22.5° of the y
	 * axis.
	 */
	private static double border_one_flag = 0.414213562;// tan22.5
	private static double border_two_flag = 2.414213562;// tan67.5
	/**
	 * Direction codes returned by getDirection, numbered counterclockwise from east (1) to
	 * south-east (8).
	 */
	private static final int east = 1, east_north = 2, north = 3,
			west_north = 4, west = 5, west_south = 6, south = 7, east_south = 8;

	/**
	 * Sets the list's layout height to the sum of all row heights plus dividers and vertical
	 * padding, so the list takes its full content height instead of scrolling. Every row is
	 * inflated once through the adapter. A list with no adapter is left unchanged.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes an UNSPECIFIED spec of size 0, so each row reports its natural
			// height, not a height limited by the list.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between rows, so there are count - 1 of them. For example, 3 rows of 50px,
		// a 2px divider and 10px top and bottom padding give 150 + 4 + 20 = 174.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		listView.setLayoutParams(params);
	}

	public static void setTextViewStyle(TextView text) {
		text.getPaint().setFakeBoldText(true); // 设置字体加粗
	}

	/**
	 * Returns one of the eight direction codes for search as seen from center. Positive dy counts
	 * as north and positive dx as east. The slope |dy/dx| is tested against the two tangent
	 * borders, and the quadrant is taken from the signs.
	 */
	public static int getDirection(Point center, Point search) {
		int direction = 0;
		double x_flag = 0.0, y_flag = 0.0;

		x_flag = search.x - center.x;
		y_flag = search.y - center.y;

		if (x_flag != 0 && y_flag != 0) {
			// Both deltas are non-zero here, so the division is defined. For example, center (0,0)
			// and search (2,1) give angle 0.5, which lies between 0.414 and 2.414, so the result
			// is east_north.
			double angle = Math
					.abs((search.y - center.y) / (search.x - center.x));
			if (x_flag > 0 && y_flag > 0) {
				if (angle <= border_one_flag) {
					direction = east;
				} else if (angle > border_one_flag && angle <= border_two_flag) {
					direction = east_north;
				} else {
					direction = north;
				}
			} else if (x_flag > 0 && y_flag < 0) {
				if (angle <= border_one_flag) {
					direction = east;
				} else if (angle > border_one_flag && angle <= border_two_flag) {
					direction = east_south;
				} else {
					direction = south;
				}
			} else if (x_flag < 0 && y_flag > 0) {
				if (angle <= border_one_flag) {
					direction = west;
				} else if (angle > border_one_flag && angle <= border_two_flag) {
					direction = west_north;
				} else {
					direction = north;
				}
			} else if (x_flag < 0 && y_flag < 0) {
				if (angle <= border_one_flag) {
					direction = west;
				} else if (angle > border_one_flag && angle <= border_two_flag) {
					direction = west_south;
				} else {
					direction = south;
				}
			}
		} else if (x_flag == 0 && y_flag == 0) {// 点正好指向自己
			direction = north;// 方向任意定的，目前定它北
		} else if (x_flag == 0) {
			if (y_flag > 0) {
				direction = north;
			} else {
				direction = south;
			}
		} else if (x_flag > 0) {
			direction = east;
		} else {
			direction = west;
		}
		return direction;
	}

	/**
	 * Coordinate pair for getDirection. The fields are package-private so getDirection reads them
	 * directly.
	 */
	public static class Point {
		public Point(double x, double y) {
			this.x = x;
			this.y = y;
		}

		double x;
		double y;
	}

	/**
	 * Builds one map per category, holding an icon id pair, the name and the type code, and binds
	 * the maps to the grid through a GridAdapter. The grid and the return value use a fresh copy
	 * of the input, so the caller's list objects are not handed to the adapter.
	 */
	public static final List<InfoTypeObject> updateGridView(GridView grid,
			Context ctx, List<InfoTypeObject> categorys) {
		List<InfoTypeObject> categorysInfo = cloneListInfo(categorys);
		int[] icon_flag;

		ArrayList<HashMap<String, Object>> listMap = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;

		int len = categorysInfo.size();
		for (int i = 0; i < len; i++) {
			map = new HashMap<String, Object>();
			// Icons depend only on position, not on the type code. Position 0 always gets the
			// bus_place pair, and every position from 7 on gets the more pair.
			icon_flag = getIcon(i, len);
			map.put("icon", icon_flag);
			map.put("name", categorysInfo.get(i).getTypeName());
			map.put("icon_type", categorysInfo.get(i).getTypeCode());
			listMap.add(map);
		}
		// Only the "icon" and "name" keys are bound to the item image and text. "icon_type" stays
		// in each map, and the adapter also receives the copied list.
		GridAdapter adapter = new GridAdapter(ctx, listMap,
				R.layout.nearby_grid_item, new String[] { "icon", "name" },
				new int[] { R.id.itemImage, R.id.itemText }, categorysInfo);
		grid.setAdapter(adapter);
		return categorysInfo;
	}

	/**
	 * Makes a new InfoTypeObject for each entry, carrying over children, expand flag, type code
	 * and name. A null input gives an empty list instead of throwing.
	 */
	public static final List<InfoTypeObject> cloneListInfo(
			List<InfoTypeObject> categorys) {
		int len = 0;
		List<InfoTypeObject> categorysInfo = new ArrayList<InfoTypeObject>();
		if (categorys != null) {
			len = categorys.size();
			for (int i = 0; i < len; i++) {
				InfoTypeObject infoTypeObject = new InfoTypeObject();
				infoTypeObject.setChildren(categorys.get(i).getChildren());
				infoTypeObject.setExpandFlag(categorys.get(i).getExpandFlag());
				infoTypeObject.setTypeCode(categorys.get(i).getTypeCode());
				infoTypeObject.setTypeName(categorys.get(i).getTypeName());
				categorysInfo.add(infoTypeObject);
			}
		}
		return categorysInfo;
	}

	/**
	 * Appends the saved search history from the "searchKey_db" preferences, then a final "更多"
	 * entry. With 2 stored entries, keys "0" and "1" are read, and the list grows by 3 objects.
	 */
	public static final void appendInfoTypeObject(Context context,
			List<InfoTypeObject> list) {
		String custom_key = "searchKey_db";
		SharedPreferences settings = context.getSharedPreferences(custom_key,
				Context.MODE_PRIVATE);
		// The entry count is used as the upper bound of the keys, so keys are expected to be "0"
		// to n-1. A key that is not present reads as an empty name.
		int histories_count = settings.getAll().size();
		for (int i = 0; i < histories_count; i++) {
			String key = String.valueOf(i);
			String typeName = settings.getString(key, "");
			InfoTypeObject infoTypeObject = new InfoTypeObject();
			infoTypeObject.setTypeName(typeName);
			// Code "-1" marks history items, as opposed to the real category codes and the "-2"
			// entry added below.
			infoTypeObject.setTypeCode("-1");
			list.add(infoTypeObject);
		}
		InfoTypeObject Object = new InfoTypeObject();
		Object.setTypeName("更多");
		Object.setTypeCode("-2");
		list.add(Object);
	}

	/**
	 * Returns a two-element array of drawable ids for a grid position. Element 0 is the plain
	 * image and element 1 is its "_p" variant. Index 7 and any larger index share the same pair.
	 */
	private final static int[] getIcon(int index, int len) {
		int[] result = new int[2];
		switch (index) {
		case 0:
			result[0] = R.drawable.bus_place;
			result[1] = R.drawable.bus_place_p;
			break;
		case 1:
			result[0] = R.drawable.gas_station;
			result[1] = R.drawable.gas_station_p;
			break;
		case 2:
			result[0] = R.drawable.bus_service;
			result[1] = R.drawable.bus_service_p;
			break;
		case 3:
			result[0] = R.drawable.food;
			result[1] = R.drawable.food_p;
			break;
		case 4:
			result[0] = R.drawable.hotel;
			result[1] = R.drawable.hotel_p;
			break;
		case 5:
			result[0] = R.drawable.bank_atm;
			result[1] = R.drawable.bank_atm_p;
			break;
		case 6:
			result[0] = R.drawable.shop;
			result[1] = R.drawable.shop_p;
			break;
		case 7:
			result[0] = R.drawable.more;
			result[1] = R.drawable.more_p;
			break;
		default:
			result[0] = R.drawable.more;
			result[1] = R.drawable.more_p;
			break;
		}
		return result;
	}

	/**
	 * Multiplies by display density, and the added 0.5 rounds positive results to the nearest
	 * pixel. With density 1.5, 11dp gives 16.5 + 0.5 = 17.0, which becomes 17px.
	 */
	public static int dipTopx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dipTopx with the same rounding. With density 1.5, 20px gives 13.33 + 0.5, which
	 * truncates to 13dp.
	 */
	public static int pxTodip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Returns {width, height} in pixels of the activity's default display.
	 */
	public static final int[] getScreenWH(Activity context) {
		WindowManager manager = context.getWindowManager();
		Display display = manager.getDefaultDisplay();
		int screenW = display.getWidth();
		int screenH = display.getHeight();
		return new int[] { screenW, screenH };
	}

	/**
	 * Fixed list of eight nearby-search categories with their type codes. Its order matches
	 * getIcon's cases 0 to 7, so updateGridView pairs each with its own icon.
	 */
	public static final List<InfoTypeObject> getNearbyTypeInfo() {
		List<InfoTypeObject> nearbyType = new ArrayList<InfoTypeObject>();
		InfoTypeObject tmp = new InfoTypeObject();
		tmp.setTypeCode("1");
		tmp.setTypeName("停车厂");
		nearbyType.add(tmp);

		tmp = new InfoTypeObject();
		tmp.setTypeCode("5");
		tmp.setTypeName("加油站");
		nearbyType.add(tmp);

		tmp = new InfoTypeObject();
		tmp.setTypeCode("14");
		tmp.setTypeName("汽车服务");
		nearbyType.add(tmp);

		tmp = new InfoTypeObject();
		tmp.setTypeCode("20");
		tmp.setTypeName("餐饮美食");
		nearbyType.add(tmp);

		tmp = new InfoTypeObject();
		tmp.setTypeCode("49");
		tmp.setTypeName("宾馆住宿");
		nearbyType.add(tmp);

		tmp = new InfoTypeObject();
		tmp.setTypeCode("64");
		tmp.setTypeName("ATM/银行");
		nearbyType.add(tmp);

		tmp = new InfoTypeObject();
		tmp.setTypeCode("92");
		tmp.setTypeName("商场超市");
		nearbyType.add(tmp);

		tmp = new InfoTypeObject();
		tmp.setTypeCode("130");
		tmp.setTypeName("周边更多类型");
		nearbyType.add(tmp);
		return nearbyType;
	}

	/**
	 * Replaces provinceIconMap with a new empty map. This must run before getMapIcon, which would
	 * otherwise read a null map.
	 */
	public static final void initProviceInfo(String[] provinceClsName) {
		provinceIconMap = new HashMap<String, Integer>();
	}

	/**
	 * The Integer from the map is unboxed to int, so a province name with no entry throws
	 * NullPointerException.
	 */
	private static final int provinceMapIcon(String displayProvinceName) {
		return provinceIconMap.get(displayProvinceName);
	}

	public static final int getMapIcon(BaseDataPackage pack) {
		return provinceMapIcon(pack.getDisplayProvinceName());
	}

	/**
	 * Collects every map value that is a BaseZonePackage, skipping other values, and returns them
	 * sorted by ascending sort code. An empty map returns an empty list without sorting.
	 */
	public static final ArrayList<BaseZonePackage> getZoneData(
			Map<String, Object> datapackage) {
		ArrayList<BaseZonePackage> list = new ArrayList<BaseZonePackage>();
		Iterator<Map.Entry<String, Object>> it = datapackage.entrySet().iterator();
		if (it.hasNext()) {
			do {
				Map.Entry<String, Object> next = it.next();
				if (next.getValue() instanceof BaseZonePackage) {
					list.add((BaseZonePackage) next.getValue());
				}
			} while (it.hasNext());
			sortZonePackage(list);
		}
		return list;
	}

	/**
	 * Same as getZoneData, but for BaseDataPackage values.
	 */
	public static final ArrayList<BaseDataPackage> getProvinceData(
			Map<String, Object> datapackage) {
		ArrayList<BaseDataPackage> list = new ArrayList<BaseDataPackage>();
		Iterator<Map.Entry<String, Object>> it = datapackage.entrySet().iterator();
		if (it.hasNext()) {
			do {
				Map.Entry<String, Object> next = it.next();
				if (next.getValue() instanceof BaseDataPackage) {
					list.add((BaseDataPackage) next.getValue());
				}
			} while (it.hasNext());
			sortDataPackage(list);
		}
		return list;
	}

	/**
	 * In-place sort by ascending sort code. For each i from the end, any earlier element with a
	 * larger code is swapped into position i, so after the pass position i holds the largest code
	 * of 0..i. Codes [3,1,2] go to [2,1,3] at i=2, then to [1,2,3] at i=1.
	 */
	private static final void sortZonePackage(List<BaseZonePackage> list) {
		int len = list.size();
		for (int i = len - 1; i > 0; i--) {
			for (int j = 0; j < i; j++) {
				if (list.get(i).getSortCode() < list.get(j).getSortCode()) {
					BaseZonePackage tmp = list.get(i);
					list.set(i, list.get(j));
					list.set(j, tmp);
				}
			}
		}
	}

	/**
	 * Same algorithm as sortZonePackage, applied to BaseDataPackage.
	 */
	private static final void sortDataPackage(List<BaseDataPackage> list) {
		int len = list.size();
		for (int i = len - 1; i > 0; i--) {
			for (int j = 0; j < i; j++) {
				if (list.get(i).getSortCode() < list.get(j).getSortCode()) {
					BaseDataPackage tmp = list.get(i);
					list.set(i, list.get(j));
					list.set(j, tmp);
				}
			}
		}
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size with the original drawn at the origin by an
	 * identity matrix, so the pixels match but the config is always ARGB_8888.
	 */
	public static final Bitmap getBitmapBg(Bitmap orignal) {

		Bitmap mbmp = Bitmap.createBitmap(orignal.getWidth(),
				orignal.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvasTemp = new Canvas(mbmp);
		Paint paint = new Paint();
		Matrix matrix = new Matrix();
		canvasTemp.drawBitmap(orignal, matrix, paint);
		canvasTemp.save();
		return mbmp;
	}

	/**
	 * True only when the external storage state is MEDIA_MOUNTED. A read-only mount reports a
	 * different state and gives false.
	 */
	public static final boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/***************************************************************************
	 * 返回字节数组的 MD5 值（32 位十六进制字符串）
	 */
	public static String getMD5(byte[] source) {
		// Stays null and is returned as null if the digest step throws.
		String s = null;
		char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
				'd', 'e', 'f' };
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest(); // MD5 的计算结果是一个 128 位的长整数，
			char str[] = new char[16 * 2]; // 每个字节用 16 进制表示的话，使用两个字符，
			int k = 0; // 表示转换结果中对应的字符位置
			for (int i = 0; i < 16; i++) { // 从第一个字节开始，对 MD5 的每一个字节
				byte byte0 = tmp[i]; // 取第 i 个字节
				// The byte is sign-extended to int before the shift, so & 0xf keeps only the high
				// nibble. Byte 0xAB becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA, and masks to 0xA,
				// which gives 'a'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf]; // 取字节中高 4 位的数字转换,
				// >>>，逻辑右移，将符号位一起右移
				str[k++] = hexDigits[byte0 & 0xf]; // 取字节中低 4 位的数字转换
			}
			s = new String(str); // 换后的结果转换为字符串

		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;

	}

	/*****************************************************************************
	 * 转化数据
	 */
	public static int getPartLonAndLat(int length) {
		// Values of 10000 or more are cut to their first four decimal digits. For example, 1163975
		// becomes "1163", which is 1163. Values below 10000, negatives included, come back
		// unchanged.
		if (length == 0)
			return 0;
		if (length >= 10000) {
			length = Integer.parseInt(String.valueOf(length).substring(0, 4));
		}

		return length;

	}

	/**
	 * Takes hex characters 8 to 23 of the 32-character digest, 16 in all, and uppercases them.
	 */
	public static String get16MD5String(String paramee) {
		return get32MD5String(paramee).substring(8, 24).toString()
				.toUpperCase();
	}

	/**
	 * Hashes the string's UTF-8 bytes and returns lowercase hex. It is synchronized on the class,
	 * so concurrent callers run one at a time.
	 */
	public final static synchronized String get32MD5String(String paramee) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(paramee.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {

		} catch (UnsupportedEncodingException e) {

		}

		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// Pads single-digit bytes so every byte gives two characters and the result is always
			// 32 long. Byte 0x05 becomes "05", not "5".
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString();
	}

	/**
	 * Streams a file from the app-private files area, opened by name through openFileInput, into
	 * MD5 in 1024-byte chunks, and returns lowercase hex with the same zero padding as
	 * get32MD5String.
	 */
	public static String getFileMD5(Context context, String fileName) {
		byte[] buffer = new byte[1024];
		int numRead = 0;
		InputStream fis;
		try {
			fis = context.openFileInput(fileName);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// read returns -1 at end of file, so the loop ends there and each chunk is hashed only
			// up to numRead bytes.
			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			fis.close();
			byte[] byteArray = md5.digest();
			StringBuffer md5StrBuff = new StringBuffer();
			for (int i = 0; i < byteArray.length; i++) {
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
					md5StrBuff.append("0").append(
							Integer.toHexString(0xFF & byteArray[i]));
				else
					md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
			return md5StrBuff.toString();
		} catch (Exception e) {
			System.out.println("error");
			return null;
		}

	}

	/**
	 * Same as getFileMD5, but opens filePath directly as a filesystem path.
	 */
	public static String getFileMD5Value(Context context, String filePath) {
		byte[] buffer = new byte[1024];
		int numRead = 0;
		InputStream fis;
		try {
			fis = new FileInputStream(filePath);
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			while ((numRead = fis.read(buffer)) > 0) {
				md5.update(buffer, 0, numRead);
			}
			fis.close();
			byte[] byteArray = md5.digest();
			StringBuffer md5StrBuff = new StringBuffer();
			for (int i = 0; i < byteArray.length; i++) {
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
					md5StrBuff.append("0").append(
							Integer.toHexString(0xFF & byteArray[i]));
				else
					md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
			return md5StrBuff.toString();
		} catch (Exception e) {
			System.out.println("error");
			return null;
		}

	}

	/**
	 * Formats meters with coarser rounding as the distance grows. 0 gives an empty string, and
	 * negative values fall into the first "m" branch. Math.round takes the float from an int
	 * division here, so the division truncates first.
	 */
	public static String formatKM(int distance) {
		if (distance == 0) {
			return "";
		} else if (distance < 100) {
			return String.valueOf(Math.round(distance)) + "m";
		} else if (100 <= distance && distance < 1000) {
			// Example: 456 / 10 = 45, then 45 * 10 = 450, which gives "450m".
			return String.valueOf((Math.round(distance / 10)) * 10) + "m";
		} else if (1000 <= distance && distance < 10000) {
			// Example: 1234 / 10 = 123, then 1230 / 1000.0 = 1.23, which gives "1.23km".
			return String.valueOf(Math.round(distance / 10) * 10 / 1000.0)
					+ "km";
		} else if (10000 <= distance && distance < 100000) {
			// Example: 12345 / 100 = 123, then 12300 / 1000.0 = 12.3, which gives "12.3km".
			return String.valueOf(Math.round(distance / 100) * 100 / 1000.0)
					+ "km";
		} else {
			// Example: 123456 / 1000 = 123, which gives "123km".
			return String.valueOf((Math.round(distance / 1000))) + "km";
		}
	}

}
