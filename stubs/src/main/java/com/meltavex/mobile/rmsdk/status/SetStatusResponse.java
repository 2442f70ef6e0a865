/*
 * Stand-in for the social SDK's SetStatusResponse (see RMConnectCenter: no request succeeds, so none is made).
 */
package com.meltavex.mobile.rmsdk.status;

public class SetStatusResponse {
}
