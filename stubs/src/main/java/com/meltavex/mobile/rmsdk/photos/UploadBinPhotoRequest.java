/*
 * Stand-in for the social SDK's photo upload request (see RMConnectCenter).
 */
package com.meltavex.mobile.rmsdk.photos;

import java.io.File;

public class UploadBinPhotoRequest {
    private final File file;
    private String caption;

    public UploadBinPhotoRequest(File file) {
        this.file = file;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }
}
