/*
 * Single callback that receives each new heading in degrees.
 */
package com.ellaza.yijia.android.mapbarmap.reality.scanner;

/**
 * 方向变化监听，degree为当前朝向（0-360）
 */
public interface RotateListener {

	void onRotateChanged(float degree);
}
