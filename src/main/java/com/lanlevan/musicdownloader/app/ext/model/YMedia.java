package com.lanlevan.musicdownloader.app.ext.model;

/**
 * One stream the extractor resolved for a media id: its URL.
 */
public class YMedia {
    public String mediaId;
    public String url;

    public YMedia(String mediaId, String url) {
        this.mediaId = mediaId;
        this.url = url;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getUrl() {
        return url;
    }
}
