package com.ellaza.android.search.net;

import com.ellaza.android.net.HttpHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the address each request is given. The search server's address is hidden in the code
 * (Configs.SERVER_ADDRESS), so the request itself goes nowhere either way.
 */
@Implements(HttpHandler.class)
public class RequestRecorder {
    public static final List<String> urls = new ArrayList<String>();

    @Implementation
    protected void setRequest(String uri, HttpHandler.HttpRequestType requestType) {
        urls.add(uri);
    }
}
