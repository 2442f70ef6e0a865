/*
 * Holds one parsed ad entry: an id and flag fixed when it is built, plus a name, a target URL, a
 * time value, a distance value and a decoded icon bitmap. setIcon decodes the icon at half size,
 * and recycle frees that bitmap.
 */
package com.ellaza.yijia.android.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.reflect.Method;

public class MAdObject {
	private int id, flag,time,dis;
	private String name;
	private String url;
	private Bitmap icon;

	public MAdObject(int _id, int _flag) {
		id = _id;
		flag = _flag;
	}

	public int getId() {
		return id;
	}

	public int getFlag() {
		return flag;
	}

	public void setName(String _name) {
		name = _name;
	}

	public String getName() {
		return name;
	}

	public void setIcon(byte[] buf) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves each dimension, so an 80×80 icon decodes to 40×40; any
			// failure is swallowed, and icon keeps the value set by a decode that succeeded.
			options.inSampleSize = 2;
			icon = BitmapFactory.decodeByteArray(buf, 0, buf.length, options);
			if(Configs.SDK_INT > 3){
				Method setDensity = icon.getClass().getMethod("setDensity", int.class);
				if(setDensity != null){
					setDensity.invoke(icon, Bitmap.DENSITY_NONE);
				}
			}
		} catch (Exception e) {
		}
	}

	public Bitmap getIcon() {
		return icon;
	}
	
	public void recycle(){
		if(icon != null){		
			icon.recycle();
		}		
	}

	public void setUrl(String _url) {
		url = _url;
	}

	public String getUrl() {
		return url;
	}
	
	public void setTime(int _time) {
		time = _time;
	}

	public int getTime() {
		return time;
	}
	
	public void setDis(int _dis) {
		dis = _dis;
	}

	public int getDis() {
		return dis;
	}
}
