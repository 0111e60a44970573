// Stand-in for the app's own API server (RequestAPI: api/allen/* and the trackUrl audio links).
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.Catalog.Song;

/**
 * The app's own API (RequestAPI, "api/allen/*", and the trackUrl?mediaId= audio links), answered from the
 * catalogue in the JSON shapes of its Retrofit models: SearchResponse/SongsResponse/ExploreResponse/AlbumsResponse
 * {"results": [...]}, a song as MediaItem (artist, imageUrl, mediaId, title, trackUrl), ExploreItem
 * (id, title, type, imageUrl), AlbumItem (id, title, artist, imageUrl), ConfApp, IpResponse, VersionResponse,
 * ResponseLogs {"status": "ok"}. The log endpoints only answer; the server counts every hit (StubServer __hits).
 */
public class ApiHandler {

    static final String API = "/api/allen/";

    public static void install(String host) {
        StubServer.route(host, API, ApiHandler::handle);
        StubServer.route(host, "/trackUrl", Media::track);
    }

    static void handle(HttpExchange ex) throws IOException {
        Catalog c = Catalog.get();
        String name = ex.getRequestURI().getRawPath().substring(API.length());
        String q = Http.param(ex, "q");
        String id = Http.param(ex, "id");
        String title = Http.param(ex, "title");
        switch (name) {
            case "search": case "search2": case "search3": case "search4": case "search5":
            case "search6": case "search7": case "search8": case "search9":
                Http.json(ex, results(songs(ex, c.search(q))));
                return;
            case "song": {
                Song song = c.best(q);
                if (song == null) Http.json(ex, 404, status("not found"));
                else Http.json(ex, song(ex, song));
                return;
            }
            case "lyric": {
                Song song = c.best(q);
                String lyric = song == null ? null : c.lyric(song.mediaId);
                if (lyric == null) {
                    Http.json(ex, 404, status("not found"));
                } else {
                    Map<String, Object> m = song(ex, song);
                    m.put("lyric", lyric);
                    Http.json(ex, m);
                }
                return;
            }
            case "recommendation":
                Http.json(ex, results(songs(ex, c.related(Http.param(ex, "mediaId")))));
                return;
            case "trendingRegion":
                Http.json(ex, results(songs(ex, Catalog.byPlays(c.filter(s -> s.countries.contains(id.toUpperCase()))))));
                return;
            case "station":
                Http.json(ex, results(songs(ex, Catalog.byPlays(c.songs))));
                return;
            case "chartsjx": {
                List<Object> charts = new ArrayList<>();
                charts.add(explore("global", "Top Songs Global", "jx-chart-explore", Catalog.byPlays(c.songs).get(0).imageUrl));
                for (Map.Entry<String, String> e : c.countries.entrySet()) {
                    List<Song> top = Catalog.byPlays(c.filter(s -> s.countries.contains(e.getKey())));
                    if (!top.isEmpty()) charts.add(explore(e.getKey(), "Top Songs " + e.getValue(), "jx-chart-explore", top.get(0).imageUrl));
                }
                Http.json(ex, results(charts));
                return;
            }
            case "chartjx":
                Http.json(ex, results(songs(ex, Catalog.byPlays(id.equals("global") ? c.songs
                        : c.filter(s -> s.countries.contains(id.toUpperCase()))))));
                return;
            case "genresjx": case "genressp": case "genresaz": {
                String type = name.substring("genres".length()) + "-genre-explore";
                Map<String, Object> genres = new LinkedHashMap<>();
                for (Song s : c.songs) genres.putIfAbsent(s.genreId(), explore(s.genreId(), s.genre, type, s.imageUrl));
                Http.json(ex, results(new ArrayList<>(genres.values())));
                return;
            }
            case "genrejx": case "genresp": case "genreaz": {
                String type = name.substring("genre".length()) + "-genre-explore";
                List<Object> lists = new ArrayList<>();
                for (Catalog.Playlist p : c.playlists) {
                    if (Catalog.slug(p.genre).equals(id) || p.genre.equalsIgnoreCase(title)) {
                        lists.add(explore(p.id, p.title, type, c.song(p.songs.get(0)).imageUrl));
                    }
                }
                Http.json(ex, results(lists));
                return;
            }
            case "playlistjx": case "playlistsp": case "playlistaz": {
                Catalog.Playlist p = c.playlist(id);
                List<Song> list = new ArrayList<>();
                if (p != null) for (String mediaId : p.songs) list.add(c.song(mediaId));
                Http.json(ex, results(songs(ex, list)));
                return;
            }
            case "artistsjx": {
                Map<String, Object> artists = new LinkedHashMap<>();
                for (Song s : c.songs) artists.putIfAbsent(s.artistId(), explore(s.artistId(), s.artist, "jx-artist-explore", s.imageUrl));
                Http.json(ex, results(new ArrayList<>(artists.values())));
                return;
            }
            case "artistjx": {
                // artists who share a genre or a playlist with this one
                Set<String> genres = new LinkedHashSet<>();
                Set<String> related = new LinkedHashSet<>();
                for (Song s : artistSongs(c, id, title)) {
                    genres.add(s.genre);
                    for (Catalog.Playlist p : c.playlists) if (p.songs.contains(s.mediaId)) related.addAll(p.songs);
                }
                Map<String, Object> artists = new LinkedHashMap<>();
                for (Song s : c.filter(s -> (genres.contains(s.genre) || related.contains(s.mediaId)) && !isArtist(s, id, title))) {
                    artists.putIfAbsent(s.artistId(), explore(s.artistId(), s.artist, "jx-artist-explore", s.imageUrl));
                }
                Http.json(ex, results(new ArrayList<>(artists.values())));
                return;
            }
            case "artisttopsongsjx":
                Http.json(ex, results(songs(ex, Catalog.byPlays(artistSongs(c, id, title)))));
                return;
            case "artistallsongsjx": {
                List<Song> list = artistSongs(c, id, title);
                list.sort((a, b) -> a.title.compareToIgnoreCase(b.title));
                Http.json(ex, results(songs(ex, list)));
                return;
            }
            case "albumsjx": {
                Map<String, Object> albums = new LinkedHashMap<>();
                for (Song s : artistSongs(c, id, title)) {
                    Map<String, Object> album = new LinkedHashMap<>();
                    album.put("id", s.albumId());
                    album.put("title", s.album);
                    album.put("artist", s.artist);
                    album.put("imageUrl", s.imageUrl);
                    albums.putIfAbsent(s.albumId(), album);
                }
                Http.json(ex, results(new ArrayList<>(albums.values())));
                return;
            }
            case "albumjx":
                Http.json(ex, results(songs(ex, c.filter(s -> s.albumId().equals(id) || s.album.equalsIgnoreCase(title)))));
                return;
            case "confAppYul":
                Http.json(ex, c.conf);
                return;
            case "versionPs": {
                JsonObject version = new JsonObject();
                version.add("version", c.conf.get("version"));
                Http.json(ex, version);
                return;
            }
            case "getIp": {
                String ip = Http.param(ex, "ip");
                Catalog.Location location = c.locations.get(ip);
                if (location == null) {
                    Http.json(ex, 404, status("unknown ip"));
                    return;
                }
                String uniqueId = Http.param(ex, "uniqueId");
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ip", ip);
                m.put("name", location.name);
                m.put("country", location.country);
                m.put("city", location.city);
                m.put("org", location.org);
                m.put("uniqueId", uniqueId);
                m.put("jkey", Integer.toHexString((uniqueId + ip).hashCode()));
                m.put("appVersion", Http.param(ex, "appVersion"));
                m.put("packageName", Http.param(ex, "packageName"));
                m.put("urlEncoded", "&ip=" + ip + "&country=" + location.country);
                Http.json(ex, m);
                return;
            }
            case "logs": case "logsPremium": case "feedback": case "logsSearch": case "logsDownload":
            case "logsPlay": case "logsLyric":
                Http.json(ex, status("ok"));
                return;
            default:
                Http.json(ex, 404, status("unknown endpoint " + name));
        }
    }

    static boolean isArtist(Song s, String id, String title) {
        return s.artistId().equals(id) || s.artist.equalsIgnoreCase(title);
    }

    static List<Song> artistSongs(Catalog c, String id, String title) {
        return c.filter(s -> isArtist(s, id, title));
    }

    static Map<String, Object> song(HttpExchange ex, Song s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("artist", s.artist);
        m.put("imageUrl", s.imageUrl);
        m.put("mediaId", s.mediaId);
        m.put("title", s.title);
        m.put("trackUrl", Http.base(ex) + "trackUrl?mediaId=" + s.mediaId);
        return m;
    }

    static List<Object> songs(HttpExchange ex, List<Song> list) {
        List<Object> out = new ArrayList<>();
        for (Song s : list) out.add(song(ex, s));
        return out;
    }

    static Map<String, Object> explore(String id, String title, String type, String imageUrl) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("title", title);
        m.put("type", type);
        m.put("imageUrl", imageUrl);
        return m;
    }

    static Map<String, Object> results(List<?> list) {
        return Collections.singletonMap("results", list);
    }

    static Map<String, Object> status(String status) {
        return Collections.singletonMap("status", status);
    }
}
