/*
 * Groups fixed strings for a media session tag and two notification channel ids, plus two integer
 * notification ids, as static constants in a final class.
 */
package com.lanlevan.musicdownloader.app.service;

public final class C {
    public static final String MEDIA_SESSION_TAG = "music_downloader_session_mp3juice_jdoe";
    public static final String DOWNLOAD_CHANNEL_ID = "music_downloader_channel_mp3juice_jdoe";
    public static final String PLAYBACK_CHANNEL_ID = "music_downloader_playback_channel_mp3juice_jdoe";
    public static final int PLAYBACK_NOTIFICATION_ID = 39916;
    public static final int DOWNLOAD_NOTIFICATION_ID = 39815;
}
