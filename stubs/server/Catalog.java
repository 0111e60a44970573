// Stand-in servers' data: the catalogue, locations, app configuration and lyrics they answer from.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The stub server's data (stubs/server/data, or -Dstub.server.data): catalog.json (songs, playlists, countries,
 * the locations by IP), conf.json (the app configuration answered by confAppYul) and lyrics.txt (blocks headed
 * "[mediaId]"). Ids of artists, albums, genres and video channels are made from their names (slug).
 */
public class Catalog {

    public static class Song {
        public String mediaId;
        public String title;
        public String artist;
        public String album;
        public String genre;
        public List<String> countries;
        public int plays;
        public String imageUrl;

        public String artistId() {
            return "ar-" + slug(artist);
        }

        public String albumId() {
            return "al-" + slug(album);
        }

        public String genreId() {
            return slug(genre);
        }

        public String channelId() {
            return "UC" + slug(artist);
        }

        String text() {
            return (title + " " + artist).toLowerCase(Locale.ROOT);
        }
    }

    public static class Playlist {
        public String id;
        public String title;
        public String genre;
        public List<String> songs;
    }

    public static class Location {
        public String country;
        public String name;
        public String city;
        public String org;
    }

    public List<Song> songs;
    public List<Playlist> playlists;
    public Map<String, String> countries;
    public Map<String, Location> locations;
    transient JsonObject conf;
    transient Map<String, String> lyrics = new LinkedHashMap<>();

    static Catalog instance;

    /** Words that tell what is wanted, not which song: "<title> song", "<title> lyrics". */
    static final List<String> FILLER = Arrays.asList("song", "songs", "lyrics", "lyric", "audio", "mp3", "official", "video", "music");

    public static synchronized Catalog get() {
        if (instance == null) {
            try {
                Path dir = Paths.get(System.getProperty("stub.server.data", "stubs/server/data"));
                Catalog c = Http.GSON.fromJson(read(dir.resolve("catalog.json")), Catalog.class);
                c.conf = JsonParser.parseString(read(dir.resolve("conf.json"))).getAsJsonObject();
                c.lyrics = new LinkedHashMap<>();
                String id = null;
                StringBuilder text = new StringBuilder();
                for (String line : read(dir.resolve("lyrics.txt")).split("\n", -1)) {
                    if (line.startsWith("[") && line.endsWith("]")) {
                        if (id != null) c.lyrics.put(id, text.toString().trim());
                        id = line.substring(1, line.length() - 1);
                        text.setLength(0);
                    } else {
                        text.append(line).append('\n');
                    }
                }
                if (id != null) c.lyrics.put(id, text.toString().trim());
                instance = c;
            } catch (IOException e) {
                throw new IllegalStateException("stub server data: " + e, e);
            }
        }
        return instance;
    }

    static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    public static String slug(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", "-").replaceAll("(^-|-$)", "");
    }

    /** The query's words, lower case, without the filler words. */
    static List<String> words(String q) {
        List<String> words = new ArrayList<>();
        for (String w : q.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}']+")) {
            if (!w.isEmpty() && !FILLER.contains(w)) words.add(w);
        }
        return words;
    }

    /** Songs whose title or artist contains every word of q (all songs for a query of no words). */
    public List<Song> search(String q) {
        List<String> words = words(q);
        return filter(s -> words.stream().allMatch(s.text()::contains));
    }

    /** The song whose title and artist hold the most words of q (the first on a tie); null when none holds one. */
    public Song best(String q) {
        List<String> words = words(q);
        Song best = null;
        long bestScore = 0;
        for (Song s : songs) {
            long score = words.stream().filter(s.text()::contains).count();
            if (score > bestScore) {
                best = s;
                bestScore = score;
            }
        }
        return best;
    }

    public Song song(String mediaId) {
        return songs.stream().filter(s -> s.mediaId.equals(mediaId)).findFirst().orElse(null);
    }

    public List<Song> filter(Predicate<Song> p) {
        return songs.stream().filter(p).collect(Collectors.toList());
    }

    public static List<Song> byPlays(List<Song> list) {
        List<Song> sorted = new ArrayList<>(list);
        sorted.sort(Comparator.comparingInt((Song s) -> s.plays).reversed());
        return sorted;
    }

    /** Other songs of the same artist first, then of the same genre; empty for an unknown id. */
    public List<Song> related(String mediaId) {
        Song song = song(mediaId);
        List<Song> list = new ArrayList<>();
        if (song == null) return list;
        list.addAll(filter(s -> s != song && s.artist.equals(song.artist)));
        list.addAll(byPlays(filter(s -> s != song && !s.artist.equals(song.artist) && s.genre.equals(song.genre))));
        return list;
    }

    public Playlist playlist(String id) {
        return playlists.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    public String lyric(String mediaId) {
        return lyrics.get(mediaId);
    }
}
