/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.ellaza.yijia.android.mapbarmap.map;

public class BubbleListener {
}
