/*
 * Reads a typed field from a JSONObject and falls back to the caller's default when the field is
 * missing or JSON null, or when reading it throws. For example, a field holding 'abc' read through
 * convertInteger returns defvalue because getInt fails.
 */
package com.ellaza.yijia.android.mapbarmap.user.core;

import org.json.JSONObject;

/**
 * 解析JSON工具类
 * 
 */
public class JsonUtils {

	public static String convertString(JSONObject j, String field,
			String defvalue) {
		String value = defvalue;
		try {
			if (!j.isNull(field)) {
				value = j.getString(field);
			}
		} catch (Exception e) {
		}
		return value;
	}

	public static Integer convertInteger(JSONObject j, String field,
			Integer defvalue) {
		Integer value = defvalue;
		try {
			if (!j.isNull(field)) {
				value = j.getInt(field);
			}
		} catch (Exception e) {
		}
		return value;
	}

	public static Double convertDouble(JSONObject j, String field,
			Double defvalue) {
		Double value = defvalue;
		try {
			if (!j.isNull(field)) {
				value = j.getDouble(field);
			}
		} catch (Exception e) {
		}
		return value;
	}
}
