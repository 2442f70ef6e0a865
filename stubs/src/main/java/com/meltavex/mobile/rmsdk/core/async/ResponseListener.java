/*
 * Stand-in for the social SDK's request callback (see RMConnectCenter).
 */
package com.meltavex.mobile.rmsdk.core.async;

import com.meltavex.mobile.rmsdk.core.exception.RRException;

public interface ResponseListener<T> {
    void onComplete(T response);

    void onRRException(RRException e);
}
