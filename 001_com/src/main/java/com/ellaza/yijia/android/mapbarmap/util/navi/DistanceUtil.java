/*
 * Formats a distance in meters as display text. Below 1000 it stays in meters; from 1000 up it
 * switches to kilometers, rounded to one decimal place. Most variants drop a trailing .0. The
 * variants differ only in where the unit goes, or whether it appears at all.
 */
package com.ellaza.yijia.android.mapbarmap.util.navi;

public class DistanceUtil {
	public static String formatKM(int m) {
		String dis = null;
		if (m < 1000) {
			dis = m + "m";
		} else {
			// Tenths of a km, rounded: 1250 gives 12.5, which rounds to 13 and shows as 1.3km;
			// 1000 gives 10 and shows as 1km.
			double d = m * 10d / 1000;
			int my = (int) Math.round(d);
			if (my % 10 == 0) {
				int temp = my / 10;
				dis = temp + "km";
			} else {
				double temp = my / 10.0;
				dis = temp + "km";
			}
		}
		return dis;
	}

    public static String formatHighWayKM(int m) {
        String dis = "";
        if (m < 1000) {
            dis = m + "";
        } else if (m > 1000*100){
            dis = m/1000 + "";
        } else {
            double d = m * 10d / 1000;
            int my = (int) Math.round(d);
            if (my % 10 == 0) {
                int temp = my / 10;
                dis = temp + "";
            } else {
                double temp = my / 10.0;
                dis = temp + "";
            }
        }
        return dis;
    }
	
	public static String formatKM(double m) {
		String dis = null;
		if (m < 1000) {
			// Below 1000 the double prints as is, so 250 gives 250.0m.
			dis = m + "m";
		} else {
			double d = m * 10d / 1000;
			int my = (int) Math.round(d);
			if (my % 10 == 0) {
				int temp = my / 10;
				dis = temp + "km";
			} else {
				double temp = my / 10.0;
				dis = temp + "km";
			}
		}
		return dis;
	}
	
	public static String[] format(int m) {
		String[] dis = new String[2];
		if (m < 1000) {
			dis[0] = m + "";
			dis[1] = "m";
		} else {
			double d = m * 10d / 1000;
			int my = (int) Math.round(d);
			if (my % 10 == 0) {
				// my / 10 is integer division widened to double, so 10 yields 1.0, not 1.
				double temp = my / 10;
				dis[0] = temp + "";
				dis[1] = "km";
			} else {
				double temp = my / 10.0;
				dis[0] = temp + "";
				dis[1] = "km";
			}
		}
		return dis;
	}
	
	public static String formatM(double km) {
		String dis = null;
		
		if(km < 1){
			dis = km*1000 + "m";
			
		}else{
			dis = km + "km";
		}
		return dis;
	}
	
	public static String naviformatKM(int m) {
		String dis = null;
		if (m < 1000) {
			dis = m + "\nm";
		} else {
			double d = m * 10d / 1000;
			int my = (int) Math.round(d);
			if (my % 10 == 0) {
				int temp = my / 10;
				dis = temp + "\nkm";
			} else {
				double temp = my / 10.0;
				dis = temp + "\nkm";
			}
		}
		return dis;
	}
}
