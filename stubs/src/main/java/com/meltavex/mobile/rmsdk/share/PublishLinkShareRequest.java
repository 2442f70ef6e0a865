/*
 * Stand-in for the social SDK's link share request (see RMConnectCenter).
 */
package com.meltavex.mobile.rmsdk.share;

public class PublishLinkShareRequest {
    private final String link;
    private final String title;
    private String thumbUrl;
    private String desc;
    private String comment;

    public PublishLinkShareRequest(String link, String title) {
        this.link = link;
        this.title = title;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
