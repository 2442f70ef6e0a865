/*
 * Replaces SmsManager under Robolectric so that any text, long or short, is divided into exactly
 * one part, while ShadowSmsManager still records what is sent.
 */
package com.ellaza.yijia.android.mapbarmap.friendshare.view;

import android.telephony.SmsManager;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * Robolectric's SMS manager, which records what is sent, with a divideMessage: the host has no SMS
 * service to ask how a text splits, so a text goes as one part.
 */
@Implements(SmsManager.class)
public class WholeSmsManager extends ShadowSmsManager {

    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        // Even an empty text gives a one-element list, so a caller sending part by part always
        // sends once.
        ArrayList<String> parts = new ArrayList<String>();
        parts.add(text);
        return parts;
    }
}
