/*
 * Stand-in for the social SDK's profile request (see RMConnectCenter).
 */
package com.meltavex.mobile.rmsdk.profile;

public class GetProfileInfoRequest {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
