/*
 * Checks NewsManager against the stub server under Robolectric. One test starts the server, then
 * compares NewsManager's first news line with the JSON file the server serves and looks for the
 * request in the server's log. The other test points the HTTPS proxy at a port with no listener
 * and expects no lines.
 */
package jp.telvedex.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The catalog news that NewsManager fetches behind basic auth comes from the stub server's data. The
 * other endpoints are reached by the screens' own tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

    @Test
    public void catalogNewsPassesTheBasicAuth() throws Exception {
        StubServerProcess.ensureStarted();
        NewsManager news = new NewsManager();
        // The expected line is read from the very file the server serves, so the test still holds
        // when that data is edited.
        JSONArray held = new JSONArray(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/www/tpl.catalog.example/news_android/news_android.json")), StandardCharsets.UTF_8));
        assertEquals(held.getJSONObject(0).getString("news"), news.news[0].news);
        // log() covers only requests made since this JVM first called ensureStarted, so a line
        // left by an earlier run cannot satisfy this check.
        assertTrue(StubServerProcess.log().contains("GET https://tpl.catalog.example/news_android/news_android.json auth="));
    }

    @Test
    public void catalogNewsWithoutANetworkHasNoLines() {
        // nothing listens on the discard port, so the connection is refused as with no network
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        try {
            assertEquals(0, new NewsManager().length());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
