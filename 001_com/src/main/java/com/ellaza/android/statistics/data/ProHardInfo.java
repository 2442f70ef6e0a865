/*
 * Builds the hardware and environment header as one JSON object: channel type and number, app
 * version, OS release, locale country, access type, carrier and, when location reporting is on,
 * coordinates. Each field has its own fallback. Any exception that escapes those fallbacks makes
 * the method return null instead of a partial object.
 */
package com.ellaza.android.statistics.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellaza.android.statistics.MapbarStatistic;

import org.json.JSONObject;

public class ProHardInfo extends StatisticsStore {// 硬件信息
	public static JSONObject getJsonHardInfo(Context context) {
		JSONObject HardInfoObject = new JSONObject();
		try {
			TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
			// getChannel fills the shared channel cache on first use, so later calls take the
			// first branch.
			String channelInfos = MapbarStatistic.channel != null ? MapbarStatistic.channel : CollHardInfo.getChannel(context);
			// The channel must be "type number", separated by a space. The default "Unknown" has
			// no second part, so the number is then reported as "Unknown".
			String[] channelParts = channelInfos.split(" ");
			String cht = channelParts[0];  //1代表渠道类别  2代表渠道号码
			// For a channel of "1 1001", cht is "1" and chn is "1001".
			String chn = channelParts.length > 1 ? channelParts[1] : "Unknown";
			HardInfoObject.put("cht", cht);
			HardInfoObject.put("chn", chn);
			
			PackageInfo info;
			try {
				info = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				// The version code is stored as a number, while the failure branch below stores
				// the string "unknown".
				int appv = info.versionCode;
				HardInfoObject.put("appv", appv);
			} catch (PackageManager.NameNotFoundException e) {
				if (MapbarStatistic.testMode) {
					Log.i("MapbarStatistic", "read version fail");
					e.printStackTrace();
				}
				HardInfoObject.put("appv", "unknown");
			}
			
			HardInfoObject.put("osv", Build.VERSION.RELEASE);
			
			// The country comes from the locale in the system configuration, not from the
			// telephony service.
			Configuration config = new Configuration();
			Settings.System.getConfiguration(context.getContentResolver(), config);
			String country = "Unknown";
			if(config!=null && config.locale!=null){
				country = config.locale.getCountry();
				HardInfoObject.put("country", country);
			}else{
				HardInfoObject.put("country", "Unknown");
			}
			
			try {
				// Only slot 0, the access kind, is reported; the mobile subtype name in slot 1 is
				// dropped.
				String net_type = CollHardInfo.getNetType(context)[0];
				HardInfoObject.put("access", net_type);
			} catch (Exception e) {
				if (MapbarStatistic.testMode) {
					Log.i("MapbarStatistic", "read access fail");
					e.printStackTrace();
				}
				HardInfoObject.put("access", "Unknown");
			}
			
			try {
				// A missing telephony service makes this throw, and the catch turns that into
				// "Unknown".
				String carName = tm.getNetworkOperatorName();
				HardInfoObject.put("carrier", carName);
			} catch (Exception e) {
				if (MapbarStatistic.testMode) {
					Log.i("MapbarStatistic", "read carrier fail");
					e.printStackTrace();
				}
				HardInfoObject.put("carrier", "Unknown"+"");

			}
			
			// Stored coordinates win over a live lookup. Both of those paths send strings, while
			// the final fallback sends numeric 0.0 values.
			if (MapbarStatistic.LOCATION_OPEN) {
				if (CollHardInfo.isHaveLocation(context)) {
					SharedPreferences pfc = getShareUpdate(context);
					String lat = pfc.getString("lat", "0.0");
					String lon = pfc.getString("lon", "0.0");
					HardInfoObject.put("lat", lat);
					HardInfoObject.put("lon", lon);					
				} else {
		            // Returns null when the location-service switch is off, so that case also ends
		            // in the 0.0 fallback.
		            Location loc = CollHardInfo.getLocInfo(context);
		            if (loc != null) {
		                HardInfoObject.put("lat", String.valueOf(loc.getLatitude()));
		                HardInfoObject.put("lon", String.valueOf(loc.getLongitude()));
		            } else {
		                HardInfoObject.put("lat", 0.0d);
		                HardInfoObject.put("lon", 0.0d);
		            }   // end if
		        }


			}
			
			
			return HardInfoObject;
		} catch (Exception e) {
			if (MapbarStatistic.testMode) {
				Log.e("MapbarStatistic", "getMessageHeader error");
				e.printStackTrace();
			}
		}

		// Reached only when an exception escapes the per-field handlers above.
		return null;
	}

}
