/*
 * Holds operation codes; only LICENSE_NO_AUTH, value 1020, is defined.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.module;

/**
 * 功能操作码集合
 */

public class CodeUtil {

	public static final int LICENSE_NO_AUTH = 1020;
}
