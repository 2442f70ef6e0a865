/*
 * Stand-in for the social SDK's request error (see RMConnectCenter).
 */
package com.meltavex.mobile.rmsdk.core.exception;

public class RRException extends Exception {
    public RRException(String message) {
        super(message);
    }
}
