// Stand-in for PRDownloader's PRDownloaderConfig (PRDownloader is not served here): the timeouts. No download is
// resumed here, so the database flag is not kept.
package com.downloader;

public class PRDownloaderConfig {

    public final int readTimeout;
    public final int connectTimeout;

    private PRDownloaderConfig(Builder builder) {
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        int readTimeout = 20000;
        int connectTimeout = 20000;

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
