/*
 * Declares an empty public class with no fields or methods.
 */
package com.ellaza.yijia.android.mapbarmap.util;

public class ShareUtils {
}
