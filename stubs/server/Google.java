// Stand-in for Google's search suggestion service and its lyric search page.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Two Google services the app reads: the search suggestions (suggestqueries.google.com/complete/search?q=X, the
 * JSON array ["X", ["X ...", ...]] of catalogue titles and artists that start with, then contain, X) and the lyric
 * search page (www.google.com/search?q=<title>+lyrics: the catalogue's lyric of the best matching song in
 * div[data-lyricid] with one span[jsname=YS01Ge] a line, as LyricExtractor reads it; 404 without that block).
 */
public class Google {

    public static void install() {
        StubServer.route("suggestqueries.google.com", "/complete/search", Google::suggestions);
        StubServer.route("www.google.com", "/search", Google::lyricPage);
    }

    static void suggestions(HttpExchange ex) throws IOException {
        String q = Http.param(ex, "q");
        String lower = q.toLowerCase(Locale.ROOT);
        List<String> phrases = new ArrayList<>();
        for (Catalog.Song s : Catalog.get().songs) phrases.addAll(Arrays.asList(s.title, s.artist, s.title + " " + s.artist));
        Set<String> found = new LinkedHashSet<>();
        for (String p : phrases) if (p.toLowerCase(Locale.ROOT).startsWith(lower)) found.add(p.toLowerCase(Locale.ROOT));
        for (String p : phrases) if (p.toLowerCase(Locale.ROOT).contains(lower)) found.add(p.toLowerCase(Locale.ROOT));
        List<String> list = new ArrayList<>(found);
        Http.json(ex, Arrays.asList(q, list.subList(0, Math.min(10, list.size()))));
    }

    static void lyricPage(HttpExchange ex) throws IOException {
        String q = Http.param(ex, "q");
        Catalog c = Catalog.get();
        Catalog.Song song = c.best(q);
        String lyric = song == null ? null : c.lyric(song.mediaId);
        StringBuilder page = new StringBuilder("<!doctype html><html><head><title>" + Http.html(q) + " - Google Search</title></head><body><div id=\"search\">");
        if (lyric == null) {
            page.append("<p>Your search - <b>").append(Http.html(q)).append("</b> - did not match any lyrics.</p></div></body></html>");
            Http.text(ex, 404, "text/html", page.toString());
            return;
        }
        page.append("<h2>").append(Http.html(song.title)).append(" - ").append(Http.html(song.artist)).append("</h2>");
        page.append("<div data-lyricid=\"Lyrics__").append(song.mediaId).append("\"><div jsname=\"WbKHeb\">");
        for (String stanza : lyric.split("\n\\s*\n")) {
            page.append("<div class=\"ujudUb\">");
            for (String line : stanza.split("\n")) page.append("<span jsname=\"YS01Ge\">").append(Http.html(line.trim())).append("</span><br>");
            page.append("</div>");
        }
        page.append("</div></div></div></body></html>");
        Http.text(ex, 200, "text/html", page.toString());
    }
}
