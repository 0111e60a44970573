// Stand-in for the video site's watch pages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import server.Catalog.Song;

/**
 * The video site's watch page (watch?v=<id>) that the extractors read (YExtractor, YMultiExtractor): for a catalogue
 * song, a page whose script holds "var ytInitialPlayerResponse = {...};" with the song's videoDetails and its
 * streamingData: a muxed video format and two audio formats (audio/wav; itag 140 and 249, two bitrates), all three
 * urls the API's trackUrl?mediaId=<id> audio (NativeSettings.API, served by Media). 404 for an unknown id.
 */
public class VideoWatchPages {

    public static void install(String host) {
        StubServer.route(host, "/watch", VideoWatchPages::watch);
    }

    static void watch(HttpExchange ex) throws IOException {
        Song song = Catalog.get().song(Http.param(ex, "v"));
        if (song == null) {
            Http.text(ex, 404, "text/html", "<!doctype html><html><body>Video unavailable</body></html>");
            return;
        }
        JsonArray formats = new JsonArray();
        formats.add(format(18, NativeSettings.API + "trackUrl?mediaId=" + song.mediaId + "&itag=18", "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"", 500000));
        JsonArray adaptive = new JsonArray();
        adaptive.add(format(140, NativeSettings.API + "trackUrl?mediaId=" + song.mediaId + "&itag=140", "audio/wav", 128000));
        adaptive.add(format(249, NativeSettings.API + "trackUrl?mediaId=" + song.mediaId + "&itag=249", "audio/wav", 64000));
        JsonObject streaming = new JsonObject();
        streaming.add("formats", formats);
        streaming.add("adaptiveFormats", adaptive);
        JsonObject details = new JsonObject();
        details.addProperty("videoId", song.mediaId);
        details.addProperty("title", song.title);
        details.addProperty("author", song.artist);
        details.addProperty("channelId", song.channelId());
        JsonObject status = new JsonObject();
        status.addProperty("status", "OK");
        JsonObject player = new JsonObject();
        player.add("playabilityStatus", status);
        player.add("streamingData", streaming);
        player.add("videoDetails", details);
        Http.text(ex, 200, "text/html", "<!doctype html><html><head><title>" + Http.html(song.title)
                + " - Video</title></head><body><script>var ytInitialPlayerResponse = " + Http.GSON.toJson(player)
                + ";var meta = document.createElement('meta');</script></body></html>");
    }

    static JsonObject format(int itag, String url, String mimeType, int bitrate) {
        JsonObject f = new JsonObject();
        f.addProperty("itag", itag);
        f.addProperty("url", url);
        f.addProperty("mimeType", mimeType);
        f.addProperty("bitrate", bitrate);
        return f;
    }
}
