/*
 * Stand-in for the social SDK's UploadBinPhotoResponse (see RMConnectCenter: no request succeeds, so none is made).
 */
package com.meltavex.mobile.rmsdk.photos;

public class UploadBinPhotoResponse {
}
