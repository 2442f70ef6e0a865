/*
 * Stand-in for the social SDK's PublishLinkShareResponse (see RMConnectCenter: no request succeeds, so none is made).
 */
package com.meltavex.mobile.rmsdk.share;

public class PublishLinkShareResponse {
}
