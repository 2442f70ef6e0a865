/*
 * Measures one interval between begin() and end() with a single static start time, then reports
 * the elapsed time as a minute count rounded up to a multiple of five through
 * MapNaviAnalysis.onEvent, with a fixed event id and a text label.
 */
package com.ellaza.yijia.android.mapbarmap.util;

import com.ellaza.yijia.android.mapbarmap.NaviApplication;
import com.ellaza.yijia.android.mapbarmap.log.Log;

public class NaviTimeAnalysis
{
	private static long beginDatetime = 0;

	public static void begin()
	{
		if (Log.isLoggable("NaviTimeAnalysis", 2))
		{
			Log.d("NaviTimeAnalysis", "begin() -->> ");
		}
		// Zero means no interval is open, so a second begin() before end() keeps the earlier start
		// time.
		if (beginDatetime == 0)
		{
			if (Log.isLoggable("NaviTimeAnalysis", 2))
			{
				Log.d("NaviTimeAnalysis", "begin() if -->> ");
			}
			beginDatetime = System.currentTimeMillis();
		}
	}
	
	public static void end()
	{
		if (Log.isLoggable("NaviTimeAnalysis", 2))
		{
			Log.d("NaviTimeAnalysis", "end() -->> ");
		}
		if (beginDatetime != 0)
		{
			long localBeginDatetime = beginDatetime;
			// The start time is cleared before the report, so an end() call with no begin() before
			// it reports nothing.
			beginDatetime = 0;
			
			long endDatetime = System.currentTimeMillis();
			int timeConsuming = (int) (endDatetime - localBeginDatetime);
			if (Log.isLoggable("NaviTimeAnalysis", 2))
			{
				Log.d("NaviTimeAnalysis", "end() -->> timeConsuming=" + timeConsuming);
			}
			int minutes = timeConsuming / 60000;
			if (Log.isLoggable("NaviTimeAnalysis", 2))
			{
				Log.d("NaviTimeAnalysis", "end() -->> minutes=" + minutes);
			}
			// 限制在0~120分钟，并向上取整到5分钟
			if (minutes > 120)
			{
				minutes = 120;
			}
			else if (minutes < 0)
			{
				minutes = 0;
			}
			else
			{
				// Example: 13 minutes has remainder 3 and becomes 13 - 3 + 5 = 15; exact multiples
				// such as 10 stay unchanged; anything over 120 is capped above without rounding.
				int remainder = minutes % 5;
				if (Log.isLoggable("NaviTimeAnalysis", 2))
				{
					Log.d("NaviTimeAnalysis", "end() -->> remainder=" + remainder);
				}
				if (remainder > 0 && remainder < 5)
				{
					minutes = minutes - remainder + 5;
				}
			}
			if (Log.isLoggable("NaviTimeAnalysis", 2))
			{
				Log.d("NaviTimeAnalysis", "end() -->> minutes2=" + minutes);
			}
			MapNaviAnalysis.onEvent(NaviApplication.getInstance(), "navi_time_event"
													, "导航过程耗时大约："+minutes+"分钟");
		}
	}
	
}
