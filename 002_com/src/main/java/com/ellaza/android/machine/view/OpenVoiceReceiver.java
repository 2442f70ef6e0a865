/*
 * Copies the boolean "voice" extra of the open-voice broadcast into Configs.OPEN_VOICE, which
 * MainPage reads and clears on its next resume.
 */
package com.ellaza.android.machine.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellaza.android.machine.Configs;

public class OpenVoiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.ellaza.android.machine.receiver.openvoice")) {
			boolean voice = intent.getExtras().getBoolean("voice");
			Configs.OPEN_VOICE = voice;
		}
	}

}
