// Stand-in for the video site's search results pages.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;

import server.Catalog.Song;

/**
 * The video site's search results page (results?search_query=...&ctoken=/continuation=...), built from the
 * catalogue songs matching the query, five a page: the "var ytInitialData = {...};" script that SearchExtractor
 * reads (first page under contents.twoColumnSearchResultsRenderer, continuation pages under
 * onResponseReceivedCommands, a continuation token while more songs match) and the div.yt-lockup-content blocks
 * with a /watch?v=<id> link that SongSearchCallback reads. A video id is the song's mediaId, its channel
 * "UC" + the artist's slug.
 */
public class VideoSite {

    static final int PAGE = 5;
    static final String LINK_CLASS = "yt-uix-tile-link yt-ui-ellipsis yt-ui-ellipsis-2 yt-uix-sessionlink      spf-link ";

    public static void install(String host) {
        StubServer.route(host, "/results", VideoSite::results);
    }

    static void results(HttpExchange ex) throws IOException {
        String token = Http.param(ex, "continuation");
        if (token.isEmpty()) token = Http.param(ex, "ctoken");
        // The stub reads a continuation token as "stub-" plus the offset of the next page's first
        // song, so "stub-5" starts at the sixth match, and it starts at 0 for any other token; the
        // real site's tokens are opaque strings, not offsets.
        int from = token.startsWith("stub-") ? Integer.parseInt(token.substring(5)) : 0;
        List<Song> found = Catalog.get().search(Http.param(ex, "search_query"));
        // Both bounds are clamped to the match count, so an offset at or past the end gives an
        // empty page rather than an exception.
        List<Song> page = found.subList(Math.min(from, found.size()), Math.min(from + PAGE, found.size()));

        JsonArray videos = new JsonArray();
        for (Song s : page) videos.add(obj("videoRenderer", video(s)));
        JsonArray sections = new JsonArray();
        sections.add(obj("itemSectionRenderer", obj("contents", videos)));
        if (from + PAGE < found.size()) {
            sections.add(obj("continuationItemRenderer", obj("continuationEndpoint",
                    obj("continuationCommand", obj("token", "stub-" + (from + PAGE))))));
        }
        JsonObject data;
        if (token.isEmpty()) {
            data = obj("contents", obj("twoColumnSearchResultsRenderer", obj("primaryContents",
                    obj("sectionListRenderer", obj("contents", sections)))));
        } else {
            JsonArray commands = new JsonArray();
            commands.add(obj("appendContinuationItemsAction", obj("continuationItems", sections)));
            data = obj("onResponseReceivedCommands", commands);
        }

        StringBuilder html = new StringBuilder("<!doctype html><html><head><title>")
                .append(Http.html(Http.param(ex, "search_query"))).append(" - Video</title></head><body><div id=\"results\">");
        for (Song s : page) {
            html.append("<div class=\"yt-lockup-content\"><h3 class=\"yt-lockup-title \"><a href=\"/watch?v=").append(s.mediaId)
                    .append("\" class=\"").append(LINK_CLASS).append("\" title=\"").append(Http.html(s.title)).append("\">")
                    .append(Http.html(s.title)).append("</a></h3><div class=\"yt-lockup-byline \">")
                    .append(Http.html(s.artist)).append("</div></div>");
        }
        html.append("</div><script>var ytInitialData = ").append(Http.GSON.toJson(data)).append(";</script></body></html>");
        Http.text(ex, 200, "text/html", html.toString());
    }

    static JsonObject video(Song s) {
        JsonObject v = new JsonObject();
        v.addProperty("videoId", s.mediaId);
        v.add("title", runs(text(s.title)));
        JsonObject byline = text(s.artist);
        byline.add("navigationEndpoint", obj("browseEndpoint", obj("browseId", s.channelId())));
        v.add("longBylineText", runs(byline));
        JsonArray thumbs = new JsonArray();
        thumbs.add(obj("url", s.imageUrl));
        v.add("thumbnail", obj("thumbnails", thumbs));
        return v;
    }

    static JsonObject text(String text) {
        return obj("text", text);
    }

    static JsonObject runs(JsonObject run) {
        JsonArray runs = new JsonArray();
        runs.add(run);
        return obj("runs", runs);
    }

    static JsonObject obj(String name, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(name, (JsonElement) value);
        else o.addProperty(name, (String) value);
        return o;
    }
}
