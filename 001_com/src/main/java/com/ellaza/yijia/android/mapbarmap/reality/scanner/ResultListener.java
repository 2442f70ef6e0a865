/*
 * Callbacks from the scanner: the visible POI set whenever it changes, and a tapped POI.
 */
package com.ellaza.yijia.android.mapbarmap.reality.scanner;

import com.ellaza.android.MPoiObject;

import java.util.Vector;

/**
 * 扫描结果监听：可视范围内的poi变化，点击某个poi
 */
public interface ResultListener {

	void onResultChanged(Vector<MPoiObject> pois);

	void onTapToItem(MPoiObject poi);
}
