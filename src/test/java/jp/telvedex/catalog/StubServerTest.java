package jp.telvedex.catalog;

import static org.junit.Assert.assertEquals;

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
        JSONArray held = new JSONArray(new String(Files.readAllBytes(
                Paths.get("stubs/server/data/www/tpl.catalog.example/news_android/news_android.json")), StandardCharsets.UTF_8));
        assertEquals(held.getJSONObject(0).getString("news"), news.news[0].news);
    }
}
