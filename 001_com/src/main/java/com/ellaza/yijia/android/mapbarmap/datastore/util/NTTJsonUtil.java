/*
 * Converts between JSON text and Java objects using reflection and string edits rather than a JSON
 * parser. JsonToObject cuts an array of flat objects into pieces, creates one instance per piece
 * and calls one setter per key, with convertValueFromType turning each text value into the
 * setter's parameter type. ObjectsToJson and fromObject work the other way, dispatching on
 * getObjectType to fromArray, fromList, quoted strings or plain numbers. Any other object is
 * written by fromSingleObject. The class keeps no state.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * <PRE>
 * 常用于JSON数据与普通JAVA类实例化工具类
 * </PRE>
 */
public class NTTJsonUtil {

	/**
	 * <PRE>
	 * 将JSON数据解析为 数组型的JAVA对象，只支持将带有两个[[]'s格式的JSON解析为JAVA对象
	 * </PRE>
	 * <PRE>
	 * 如：格式为：[{"key":"value","key2","value2"},{"key":"value","key3":"value3"}]的JSON数据
	 * </PRE>
	 * 
	 * @param mode
	 *            	需要获取的JAVA类的Class对象
	 * @param json
	 *            	需要解析的JSON数据
	 * @return 数组形式Java对象
	 */
	public static  List<?> JsonToObject(Class<?> mode, String json) {

		// Null or blank input returns null rather than an empty list.
		if (json == null || json.trim().equals(""))
			return null;

		// Every bracket is removed, including any inside values, and each "},{" boundary becomes
		// the marker, so [{"a":1},{"a":2}] splits into {"a":1 and "a":2}.
		String[] _jsons = Pattern.compile("_n-_")
				.split(json.trim().replace("[", "").replace("]", "")
						.replaceAll("\\},\\{", "_n-_"));

		List  lObj = null;

		int _len = _jsons.length;

		// If the split yields no pieces, the method returns null.
		if (_len != 0) {
			lObj = new ArrayList();
		} else {
			return lObj;
		}

		for (int i = 0; i < _len; i++) {

			try {

				// The class needs a public no-argument constructor; a failure here, like any
				// exception below other than an unknown key, ends the whole parse.
				Object _obj = (Object) mode.newInstance();

				// Escaped quotes and plain quotes are both removed from keys and values.
				String[] _tempJson = _jsons[i].trim().replace("{", "")
						.replace("}", "").replaceAll("\\\\\"", "").replace("\"", "").split(",");

				int _filedLength = _tempJson.length;

				for (int j = 0; j < _filedLength; j++) {

					// Splitting at the first colon only keeps later colons in the value, e.g.
					// time:12:30 gives key time and value 12:30; keys are not trimmed, so a space
					// after a comma makes the key match no field.
					String[] _keyVal = _tempJson[j].split(":", 2);
					// getDeclaredField throws NoSuchFieldException instead of returning null, so a
					// key that the class has no field for is skipped through its catch.
					try {
						// The setter is "set" plus the key with its first letter upper-cased, e.g.
						// key name calls setName, and its parameter type must equal the field's
						// declared type.
						if (mode.getDeclaredField(_keyVal[0]) != null)
							mode.getMethod(
									"set"
											+ new StringBuffer(_keyVal[0]).replace(
													0,
													1,
													_keyVal[0].substring(0, 1)
															.toUpperCase()),
									new Class[] { (Class<?>) mode
											.getDeclaredField(_keyVal[0]).getType() })
									.invoke(_obj, new Object[] { convertValueFromType(
													mode.getDeclaredField(_keyVal[0]).getType(),
													_keyVal[1]) });
					} catch (NoSuchFieldException e) {
					}

				}
				// An object is added only after all its keys are handled, so after an error the
				// list holds just the objects completed before it.
				lObj.add(_obj);

			} catch (Exception e) {

				// Returns the partial list, possibly empty, instead of null or an exception.
				System.out.println("-------com.excelTools.NTTJsonUtil.JsonToObject>>>Error-----------");
				return lObj;

			}
		}
		return lObj;
	}

	/**
	 * <PRE>
	 * 将数据转换成数组型的JSON
	 * </PRE>
	 * <PRE>
	 * 如：[{"key":"value","key2","value2"},{"key":"value","key3":"value3"}]的JSON数据
	 * </PRE>
	 * 
	 * @param listObj
	 *            	需要获取的JAVA类的List集合
	 * @return 数组形式的JSON数据
	 */
	public static String ObjectsToJson(List<?> listObj) {
		// Null and empty lists both give an empty string, not "[]".
		if (listObj == null || listObj.size() == 0) {
			return "";
		} else {
			StringBuffer sbJson = new StringBuffer();
			int _length = listObj.size();
			for (int i = 0; i < _length; i++) {
				// Each element goes through fromObject; a null element is written as the text
				// null.
				if (i == 0)
					sbJson.append(fromObject(listObj.get(i)));
				else
					sbJson.append("," + fromObject(listObj.get(i)));
			}

			return "[" + sbJson.toString() + "]";
		}
	}

	/**
	 * <PRE>
	 * 将JAVA对象直接转换JSON数据
	 * </PRE>
	 * 
	 * 获取对象的toString()
	 * @param obj
	 *            普通JAVA对象
	 * @return 数组形式的JSON数据
	 */
	public static String fromObject(Object obj) {
		// Strings and Dates become JSON strings, quoted and escaped. Any other object type
		// becomes "{}".
		return obj == null ? null : (obj.getClass().isArray() ? fromArray(obj) :
				(getObjectType(obj).equals(ArrayObjectType.R_List) ? fromList(obj) :
				(getObjectType(obj).equals(ArrayObjectType.R_String) ? JSONObject.quote(obj.toString()) :
				(getObjectType(obj).equals(ArrayObjectType.R_Date) ? JSONObject.quote(obj.toString()) :
				(getObjectType(obj).equals(ArrayObjectType.R_Value) ? obj.toString()
						: fromSingleObject(obj))))));
	}

	/**
	 * 将普通Value类型或String值,根据不同类型分别做不同的封装
	 * 
	 * @param fType
	 *            	需要转换值得类型对象
	 * @param s
	 *            	用于转换的值
	 * @return Object 转换后的反回值
	 */
	private static Object convertValueFromType(Class<?> fType, String s) {
		// Array types are classified by their component type.
		String type;
		if (fType.isArray()) {
			type = fType.getComponentType().toString();
		} else {
			type = fType.toString();
		}
		Object o = (Object) s;
		// Class.toString gives "int" for primitives but "class java.lang.String" for classes, so
		// the primitive branches match only primitive fields, while boxed types such as Integer
		// fall through to the final Long branch.
		if (type.equals("string")|| equalClassAndString(String.class, type)) {
			if (s == null || s.equals("")) {
				o = (Object)" ";
			} else {
				o = (Object) s;
			}
		} else if (type.equals("int")) {
			o = (Object) Integer.valueOf(s);
		} else if (type.equals("float")) {
			o = (Object) Float.valueOf(s);
		} else if (type.equals("double")) {
			o = (Object) Double.valueOf(s);
		} else if (type.equals("byte")) {
			o = (Object) Byte.valueOf(s);
		} else if (type.equals("short")) {
			o = (Object) Short.valueOf(s);
		} else if (type.equals("boolean")) {
			// Boolean.valueOf gives true only for "true" in any letter case; any other text gives
			// false.
			o = (Object) Boolean.valueOf(s);
		} else if (type.equals("char")) {
			// Only the first character is kept; an empty value throws here.
			o = (Object) s.charAt(0);
		} else if (type.equals(Date.class.toString())) {
			o = (Object) s;
		}else {
			// Every unmatched type, long included, is parsed with Long.valueOf; non-numeric text
			// throws NumberFormatException, which ends JsonToObject.
			o = (Object) Long.valueOf(s);
		}
		return o;
	}

	/**
	 * 转换数组对象
	 * 
	 * @param 	arr 有效的数组结构
	 * @return 	转换后的数组型的json
	 */
	private static String fromArray(Object arr) {
		// Example: int[]{1,2,3} gives [1,2,3]; a char[] writes each character unquoted.
		StringBuilder sb = new StringBuilder();
		ArrayObjectType arrType = getObjectType(arr);
		sb.append("[");
		for (int i = 0; i < Array.getLength(arr); i++) {
			switch (arrType) {
			case v_byte:
				sb.append(Array.getByte(arr, i));
				break;
			case v_char:
				sb.append(Array.getChar(arr, i));
				break;
			case v_double:
				sb.append(Array.getDouble(arr, i));
				break;
			case v_int:
				sb.append(Array.getInt(arr, i));
				break;
			case v_short:
				sb.append(Array.getShort(arr, i));
				break;
			case v_long:
				sb.append(Array.getLong(arr, i));
				break;
			case v_boolean:
				sb.append(Array.getBoolean(arr, i));
				break;
			// Element types with no case here, object arrays included, write each element through
			// fromSingleObject.
			default:
				sb.append(fromSingleObject(Array.get(arr, i)));
				break;
			}

			// The comma goes only between elements, so an empty array gives [].
			if (i != Array.getLength(arr) - 1) {
				sb.append(",");
			}
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * 转换javaList对象
	 * 
	 * @param 	obj 	有效的JAVA对象
	 * @return 	转换后的数组型json
	 */
	private static String fromList(Object obj) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		@SuppressWarnings("rawtypes")
		List list = (List) obj;
		for (int i = 0; i < list.size(); i++) {
			String itemJson = fromObject(list.get(i));
			// Elements for which fromObject returns null, which means null items, are left out of
			// the output.
			if (itemJson != null) {
				sb.append(itemJson);
				if (i != list.size() - 1) {
					sb.append(",");
				}
			}
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * 转换单一对象
	 * 
	 * @param obj 有效的JAVA对象
	 * @return 转换后的json
	 */
	private static String fromSingleObject(Object obj) {
		// The result is always "{}"; none of the object's fields are read.
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * type enum for the json convert
	 */
	enum ArrayObjectType {
		/**
		 * 空
		 */
		NULL, 
		/**
		 * 一般对象
		 */
		R_Obj,
		/**
		 * 字符串型
		 */
		R_String,
		/**
		 * 基础值无任何关系
		 */
		R_Value,
		/**
		 * 日历对象
		 */
		R_Date,
		/**
		 * 链表
		 */
		R_List,
		/**
		 * byte基础类型
		 */
		v_byte,v_char,v_double,v_int,v_short,
		/**
		 * Long基础类型
		 */
		v_long,v_boolean,v_float
	}

	/**
	 * 检测对象的类型，是否为基本类型或List<?>对象整合,日历对象,字符串对象
	 * 
	 * @param arr
	 *            	要检测的java对象
	 * @return 返回检测后的对象类型
	 */
	private static ArrayObjectType getObjectType(Object arr) {
		if (arr == null)
			return ArrayObjectType.NULL;
		String type;
		// Arrays are classified by component type, e.g. int[] gives v_int and String[] gives
		// R_String; fromObject checks isArray before using this, so such arrays still reach
		// fromArray.
		if (arr.getClass().isArray()) {
			type = arr.getClass().getComponentType().toString();
		} else {
			type = arr.getClass().toString();
		}
		if (type.equals("string") || equalClassAndString(String.class, type)) {
			return ArrayObjectType.R_String;
		} else if (type.equals("int")) {
			return ArrayObjectType.v_int;
		} else if (type.equals("float")) {
			return ArrayObjectType.v_float;
		} else if (type.equals("double")) {
			return ArrayObjectType.v_double;
		} else if (type.equals("byte")) {
			return ArrayObjectType.v_byte;
		} else if (type.equals("short")) {
			return ArrayObjectType.v_short;
		} else if (type.equals("int")) {
			return ArrayObjectType.v_int;
		} else if (type.equals("boolean")) {
			return ArrayObjectType.v_boolean;
		} else if (type.equals("char")) {
			return ArrayObjectType.v_char;
		} else if (type.equals(Date.class.toString())) {
			return ArrayObjectType.R_Date;
		} else if (arr instanceof List) {
			return ArrayObjectType.R_List;
		} else if (equalClassAndString(Integer.class, type)
				|| equalClassAndString(Float.class, type)
				|| equalClassAndString(Double.class, type)
				|| equalClassAndString(Byte.class, type)
				|| equalClassAndString(Short.class, type)
				|| equalClassAndString(Long.class, type)) {
			// Only these six boxed types count as plain values; Boolean and Character objects fall
			// to R_Obj.
			return ArrayObjectType.R_Value;
		} else
			return ArrayObjectType.R_Obj;
	}

	/**
	 * 判对类和字符串对象是否相等
	 * 
	 * @param	cls
	 *            	比较的类对象
	 * @param 	type
	 * 			字符串对象
	 * @return 返回比较后的结果
	 */
	private static Boolean equalClassAndString(Class<?> cls,String type){
		// Compares against the Class.toString form, e.g. "class java.lang.Integer".
		return cls.toString().equals(type);
	}
	

}
