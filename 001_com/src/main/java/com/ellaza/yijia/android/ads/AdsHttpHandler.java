/*
 * Sends ad-network requests under the "AdsTask" tag. It identifies the client with a user-agent
 * string joining platform, product, version, package name, device identifiers and build details.
 */
package com.ellaza.yijia.android.ads;

import android.content.Context;
import android.os.Build;

import com.ellaza.android.location.MapTags;
import com.ellaza.android.net.HttpHandler;

/**
 * 联盟网络请求
 */
public class AdsHttpHandler extends HttpHandler {
	
	private static final String TASK_TAG = "AdsTask";
	private static StringBuffer sbUserAgent = null;
	private Context mContext;
	
	public AdsHttpHandler(Context context) {
		super(TASK_TAG, context);
		mContext = context;
	}


	public String getIMEI() {
		return MapTags.MPATAG_IMEI;
	}

	public String getIMSI() {
		return MapTags.MPATAG_IMSI;
	}

	public String getMapTag() {
		return MapTags.pop(mContext);
	}

	public String getPlatform() {
		return "Android";
	}

	public String getProduct() {
		return "Ads";
	}

	public String getSoftVersion() {
		return "V1.6.1";
	}

	@Override
	protected String getUserAgentString() {
		// The string is built once into the static sbUserAgent and shared by every instance, so
		// the first instance's package name is the one kept. An exception yields an empty string.
		String retval = "";
		try {
			if (sbUserAgent == null) {
				// Platform_Product_Version.PackageName;IMEI;IMSI;Brand;Model;SDK
				sbUserAgent = new StringBuffer();
				sbUserAgent.append(getPlatform()).append("_").append(getProduct())
						.append("_").append(getSoftVersion()).append(".")
						.append(mContext.getPackageName()).append(";").append(MapTags.MPATAG_IMEI)
						.append(";").append(MapTags.MPATAG_IMSI).append(";")
						.append(Build.BRAND).append(";")
						.append(Build.MODEL).append(";")
						.append(Build.VERSION.SDK);
			}
			retval = sbUserAgent.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return retval;
	}
	
}
