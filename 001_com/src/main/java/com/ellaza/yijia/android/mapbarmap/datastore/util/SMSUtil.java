/*
 * Sends one text message through the default SmsManager and registers the caller's receiver for
 * the SENT_SMS_ACTION broadcast that reports the send result.
 */
package com.ellaza.yijia.android.mapbarmap.datastore.util;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

public class SMSUtil {
	private static String SENT_SMS_ACTION = "SENT_SMS_ACTION";

	public static void sendSMS(Context context, BroadcastReceiver sendMessage,
			String destinationAddress, String scAddress, String text)
			throws Exception {
		// The receiver stays registered after this method returns; nothing here unregisters it.
		context.registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
		SmsManager smsManager = SmsManager.getDefault();
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
		sentIntent, 0);
		smsManager.sendTextMessage(destinationAddress, scAddress, text,
		sentPI, null);
	}

}
