// Stand-in for the servers of the audio files (trackUrl) and thumbnails (images.unsplash.com).
package server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

/**
 * The audio files behind trackUrl?mediaId=... (a one-second WAV tone, its pitch from the song's place in the
 * catalogue) and the thumbnails (images.unsplash.com: a small PNG coloured from its path, drawn with ImageIO).
 */
public class Media {

    public static void install() {
        StubServer.route("images.unsplash.com", "/", Media::image);
    }

    static void track(HttpExchange ex) throws IOException {
        Catalog c = Catalog.get();
        Catalog.Song song = c.song(Http.param(ex, "mediaId"));
        if (song == null) {
            Http.text(ex, 404, "text/plain", "unknown mediaId");
            return;
        }
        Http.send(ex, 200, "audio/wav", wav(220 + 40 * c.songs.indexOf(song), 8000, 1));
    }

    /** A mono 16-bit PCM WAV file of a sine tone. */
    static byte[] wav(int hz, int rate, int seconds) {
        int samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
        return b.array();
    }

    static void image(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getRawPath();
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(key.hashCode() & 0xffffff));
        g.fillRect(0, 0, 64, 64);
        g.setColor(Color.WHITE);
        g.fillOval(16, 16, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        Http.send(ex, 200, "image/png", out.toByteArray());
    }
}
