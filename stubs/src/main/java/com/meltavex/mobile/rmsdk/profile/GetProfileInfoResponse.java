/*
 * Stand-in for the social SDK's GetProfileInfoResponse (see RMConnectCenter: no request succeeds, so none is made).
 */
package com.meltavex.mobile.rmsdk.profile;

public class GetProfileInfoResponse {
}
