/*
 * Single callback delivering position values and the camera frame size they are measured in.
 */
package com.ellaza.yijia.android.mapbarmap.tachograph.view;

import android.hardware.Camera;

/**
 * 车辆位置变化监听
 *
 */
public interface CarPositionChangedListener {
	public void CarPositionChanged(long aFaces[], Camera.Size baseSize);
};
