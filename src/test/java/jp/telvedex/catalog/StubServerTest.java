package jp.telvedex.catalog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Response;
import com.jp.asics.v2.item.ByteDownload;
import com.jp.asics.v2.item.ItemCoupon_V2;
import com.jp.asics.v2.item.ItemDownload;
import com.jp.asics.v2.item.ItemDownloadList;
import com.jp.asics.v2.item.ItemMyShop_V2;
import com.jp.asics.v2.item.ItemNews;
import com.jp.asics.v2.task.TaskBaseDownload;
import com.jp.asics.v2.task.TaskCheckCouponAvaiable;
import com.jp.asics.v2.task.TaskGetDownload;
import com.jp.asics.v2.task.TaskGetItemDownloadList;
import com.jp.asics.v2.task.TaskGetNews;
import com.jp.asics.v2.task.TaskGetNewsDialog;
import com.jp.asics.v2.task.TaskImageProductNew;
import com.jp.asics.v2.task.TaskInsertCouponUsed;
import com.jp.asics.v2.task.TaskSendLogMyShop;
import com.jp.asics.v2.utils.ExceptionListener;
import com.jp.asics.v2.utils.Utils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own request code against the stub server: each answer comes from the server's data. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {
    private Context context;

    @Before
    public void setUp() {
        StubServerProcess.ensureStarted();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void downloadListIsNewerThanTheBundledOneAndEachListedFileIsServed() throws Exception {
        ItemDownloadList list = request(new TaskGetItemDownloadList(context));
        InputStream bundled = context.getAssets().open("first_files/json_download_list.json");
        String bundledDate = Utils.genItemDownloadListFromJSON(new String(bundled.readAllBytes(), StandardCharsets.UTF_8)).getUpdateDate();
        assertTrue(list.getUpdateDate().compareTo(bundledDate) > 0);
        List<String> dirs = new ArrayList<String>();
        for (ItemDownload item : list.getItemDownloadList()) {
            ByteDownload file = request(new TaskGetDownload(context, item.getFileUrl()));
            assertArrayEquals(item.getFileUrl(), served(item.getFileUrl()), file.getFileBytes());
            dirs.add(item.getSaveDirName());
        }
        assertTrue(dirs.contains("home") && dirs.contains("coordinate"));
    }

    @Test
    public void newsAndNewsDialogComeFromTheServedFiles() throws Exception {
        final List<ArrayList<ItemNews>> answer = new ArrayList<ArrayList<ItemNews>>();
        Utils.executeAsyncTask(new TaskGetNews() {
            @Override
            protected void onSuccess(ArrayList<ItemNews> listItem) {
                answer.add(listItem);
            }

            @Override
            protected void onError() {
                fail("news not fetched");
            }

            @Override
            protected Context getContext() {
                return context;
            }

            @Override
            protected void showError(String message) {
            }

            @Override
            protected void readFromCache() {
            }

            @Override
            protected void updateUI() {
            }
        }, "http://news.catalog.example/news/news_after201509.json");
        await(answer);
        JSONArray news = json("http://news.catalog.example/news/news_after201509.json").getJSONArray("news");
        assertEquals(news.length(), answer.get(0).size());
        assertEquals(news.getJSONObject(0).getString("title"), answer.get(0).get(0).getTitle());

        JSONObject dialog = json("http://retail01.example/app/news/app_news_dialog.json");
        assertEquals(dialog.getString("desc"), request(new TaskGetNewsDialog(context)).getDesc());
    }

    @Test
    public void couponCheckAnswersTheHeldCouponOfEachSentTypeAndAUseIsRecorded() throws Exception {
        JSONObject held = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/coupons.json")),
                StandardCharsets.UTF_8)).getJSONObject(0);
        List<ItemCoupon_V2> sent = Arrays.asList(new ItemCoupon_V2(0, held.getInt("coupon_type")), new ItemCoupon_V2(0, 99));
        List<ItemCoupon_V2> coupons = request(new TaskCheckCouponAvaiable(context, sent));
        assertEquals(1, coupons.size());
        assertEquals(held.getInt("coupon_id"), coupons.get(0).getCouponId());

        assertTrue(request(new TaskInsertCouponUsed(context, coupons.get(0), "4321")));
        assertTrue(StubServerProcess.log().contains("GET https://retail01.example/app/public/coupon/action?data="));
        assertTrue(StubServerProcess.log().contains("\"coupon_id\":" + held.getInt("coupon_id") + ",\"coupon_type\":"
                + held.getInt("coupon_type") + ",\"pass_code\":\"4321\""));
    }

    @Test
    public void productImagePathPointsAtAnImageTheServerHolds() throws Exception {
        String url = request(new TaskImageProductNew(context, "WK101"));
        assertArrayEquals(served(url), request(new TaskGetDownload(context, url)).getFileBytes());
        assertEquals("", request(new TaskImageProductNew(context, "NO-SUCH")));
    }

    @Test
    public void myShopChangesReachTheServerDecoded() throws Exception {
        ArrayList<ItemMyShop_V2> saved = new ArrayList<ItemMyShop_V2>(Arrays.asList(shop("S1", 1), shop("S2", 0)));
        ArrayList<ItemMyShop_V2> edited = new ArrayList<ItemMyShop_V2>(Arrays.asList(shop("S1", 0)));
        String uri = Utils.genDataActionMyShopToResquest(saved, edited);
        TaskSendLogMyShop task = new TaskSendLogMyShop();
        Utils.executeAsyncTask(task, uri);
        assertTrue(task.get());
        assertTrue(StubServerProcess.log().contains("data={\"data\":[{\"action\":\"change\",\"shop_code\":\"S1\",\"main_shop\":0},"
                + "{\"action\":\"delete\",\"shop_code\":\"S2\",\"main_shop\":0}]}"));
    }

    @Test
    public void catalogNewsAndRecommendationsPassTheBasicAuth() throws Exception {
        NewsManager news = new NewsManager();
        JSONArray heldNews = new JSONArray(new String(served("http://tpl.catalog.example/news_android/news_android.json"), StandardCharsets.UTF_8));
        assertEquals(heldNews.getJSONObject(0).getString("news"), news.news[0].news);

        RecommendManager recommend = new RecommendManager("c1", context.getAssets());
        assertEquals(json("http://content.example/recommend/v3/recommend.json", 1).getString("brand_id"), recommend.getBrandItem(1).brand_id);
        assertNotNull(recommend.bitmapsBanner[1]);
        assertTrue(StubServerProcess.log().contains("GET http://content.example/recommend/v3/images/recommend_banner_3.png auth=Basic "));
    }

    private static ItemMyShop_V2 shop(String id, int main) {
        ItemMyShop_V2 shop = new ItemMyShop_V2();
        shop.setShopID(id);
        shop.setIsMainShop(main);
        return shop;
    }

    /** The bytes of the file the server serves for an url: stubs/server/data/www/<host>/<path>. */
    private static byte[] served(String url) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/server/data/www/" + url.replaceFirst("^https?://", "")));
    }

    private static JSONObject json(String url) throws Exception {
        return new JSONObject(new String(served(url), StandardCharsets.UTF_8));
    }

    private static JSONObject json(String url, int index) throws Exception {
        return new JSONArray(new String(served(url), StandardCharsets.UTF_8)).getJSONObject(index);
    }

    /** Runs a task's request and waits, running the main looper, for its answer. */
    private static <T> T request(TaskBaseDownload<T> task) {
        final List<T> answer = new ArrayList<T>();
        task.request(new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                answer.add(response);
            }
        }, new ExceptionListener() {
            @Override
            protected void onError(int errorCode, String errorMessage) {
                fail("error " + errorCode + ": " + errorMessage);
            }
        });
        await(answer);
        return answer.get(0);
    }

    private static void await(List<?> answer) {
        long end = System.currentTimeMillis() + 20000;
        while (answer.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no answer", !answer.isEmpty());
    }
}
