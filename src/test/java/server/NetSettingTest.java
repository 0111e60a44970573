package server;

import static org.junit.Assert.assertEquals;


import com.lanlevan.musicdownloader.app.utils.JdkmdenJav;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings reach the stand-ins: the native library's values decrypt to the local URLs, the hosts file to 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class NetSettingTest {

    @ClassRule
    public static final StubServerRule SERVER = new StubServerRule();

    @Test
    public void hiddenBaseUrlsAndFixedHostsReachTheStubServer() throws Exception {
        assertEquals("https://api.example/", JdkmdenJav.decryptKdJirj());
        assertEquals("https://video.example/", JdkmdenJav.decryptServTub());

        int before = StubServerRule.hits("api.ipify.org", "/");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url("http://api.ipify.org/").build()).execute()) {
            assertEquals("127.0.0.1", response.body().string());
        }
        assertEquals(before + 1, StubServerRule.hits("api.ipify.org", "/"));
    }
}
