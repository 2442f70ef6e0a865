/*
 * Stand-in for the social SDK's status request (see RMConnectCenter).
 */
package com.meltavex.mobile.rmsdk.status;

public class SetStatusRequest {
    private final String status;

    public SetStatusRequest(String status) {
        this.status = status;
    }
}
