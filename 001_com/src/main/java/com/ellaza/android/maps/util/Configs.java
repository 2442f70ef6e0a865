/*
 * Holds global map settings. setHighResolution sets DPI_SCALE to 1.0, 1.5 or 2.0, based on the
 * shorter screen side and, above 320, the display density.
 */
package com.ellaza.android.maps.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Maplet Configs
 * 
 */
public class Configs {
	public static final String MAPLET_VERSION = "V5.2.88396";
	/** 高分辨率适配缩放值 */
	public static float DPI_SCALE = 2.0f;

	public static int azimuthOffset = 0;
	public static int rollAngle = 0;

	/**
	 * 设置高分辨率缩放值，根据屏幕尺寸转换缩放
	 * <br>
	 * 功能详细描述:如果不使用此方法，则默认整体UI缩放DPI_SCALE=2.0f，
	 * 此方法只适合像素大于240以上的屏幕，小于240的屏幕使用此方法反而会导致
	 * 打开程序会有明显模糊，由于先使用程序资源，之后通过接口改变资源缩放
	 * 时可能会出现效果和预期效果差别较大的情况，请慎用此方法。
	 * <br>注意:可选，默认以2倍做缩放
	 * 
	 * @param mContext
	 */
	public static void setHighResolution(Context mContext , int width , int height) {
		double dScreenDensity = 0.5;
		int iModulus = Math.min(width, height);
		
		// A shorter side of 320 or less gives a value below 1.0, so DPI_SCALE becomes 1.0 and the
		// context is never read.
		if (iModulus <= 320) {
			if (iModulus <= 240) {
				dScreenDensity = 0.5;
			} else {
				dScreenDensity = 0.6667;
			}
		} else {
			float desity = 1.5f;
			DisplayMetrics dm = mContext.getApplicationContext().getResources()
					.getDisplayMetrics();
			// A non-positive density counts as 1.5, which gives DPI_SCALE 1.5; a density of 3.0
			// gives 2.0.
			if(dm.density > 0)
			{
				desity = dm.density;
			}
			if (desity <= 1.5) {
				dScreenDensity = 1.0;
			} else{
				dScreenDensity = 2.0;
			}
		}
		if(dScreenDensity < 1.0) {
			DPI_SCALE = 1.0f;
		} else if(dScreenDensity >= 2.0) {
			DPI_SCALE = 2.0f;
		} else {
			DPI_SCALE = 1.5f;
		}
	}
}
