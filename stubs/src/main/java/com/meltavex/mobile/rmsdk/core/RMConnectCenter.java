/*
 * Stand-in for the social SDK's connect centre (RMConnectCenter), which no registry serves.
 * Sign-in refuses: no one is ever logged in, login() signs no one in, and every request
 * answers with an RRException. Only the members the app calls are here.
 */
package com.meltavex.mobile.rmsdk.core;

import android.app.Activity;
import android.content.Context;

import com.meltavex.mobile.rmsdk.core.async.ResponseListener;
import com.meltavex.mobile.rmsdk.core.exception.RRException;

public class RMConnectCenter {

    /** Told of the outcome of a sign-in; the stand-in never signs anyone in. */
    public interface AuthVerifyListener {
    }

    private static RMConnectCenter instance;

    private RMConnectCenter() {
    }

    public static synchronized RMConnectCenter getInstance(Context context) {
        if (instance == null) {
            instance = new RMConnectCenter();
        }
        return instance;
    }

    public void setClientInfo(String apiKey, String secretKey, String appId) {
    }

    public void setAuthVerifyListener(AuthVerifyListener listener) {
    }

    public boolean hasLogin() {
        return false;
    }

    public void initFromLauncher(Activity activity) {
    }

    public void login(Activity activity) {
    }

    public void logout() {
    }

    public <T> void request(Object request, ResponseListener<T> listener) {
        listener.onRRException(new RRException("not logged in"));
    }
}
