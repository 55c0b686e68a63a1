/*
 * Tests the product page activity and supplies helpers to the other activity tests. The tests
 * start the page for a product id and read the detail URL it loads. They then fire onPageFinished
 * and call the page's JavaScript bridge methods by reflection to bookmark, unbookmark and follow
 * links. The static helpers call, insert, favourites and await let other tests write and read the
 * app database through DatabaseManager. They also run the main looper until background work
 * finishes.
 */
package com.jp.asics.v2.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.dialog.DialogRegisterShop;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import jp.telvedex.catalog.R;
import jp.telvedex.catalog.StubServerProcess;
import jp.telvedex.catalog.dialog.DialogShare;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The product page: its data, the favourite state it is told, and its JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class ActivityProductDetail_V2Test {

    @Test
    public void pageGetsTheProductAndMyShopsThenIsToldItIsAFavourite() throws Exception {
        // main_shop goes through the int overload and is stored as the string "1".
        insert("TABLE_MY_SHOP", "shop_id", "S001", "main_shop", 1);
        insert("TABLE_PRODUCT_FAVOURITE", "product_id", "WK101");
        final WebView webView = start("WK101").findViewById(R.id.web_view_product_detail);
        final ShadowWebView web = shadowOf(webView);
        // The detail URL is loaded only after the page has gathered its data, so it is polled for.
        await(() -> web.getLastLoadedUrl() != null);
        String url = web.getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://retail.example/catalog/public/product/detail?data="));
        // the query value read as a server reads it: URL-decoded, then Base64 without line breaks
        JSONObject data = new JSONObject(new String(java.util.Base64.getDecoder().decode(Uri.parse(url).getQueryParameter("data")), "UTF-8"));
        assertEquals("WK101", data.getString("p_code"));
        // The shop from TABLE_MY_SHOP is sent as shop_code, with its main_shop flag as a number.
        assertEquals("S001", data.getJSONArray("list_shop").getJSONObject(0).getString("shop_code"));
        assertEquals(1, data.getJSONArray("list_shop").getJSONObject(0).getInt("main_shop"));

        // The activity tells the page its favourite state only after the page finishes; WK101 was
        // inserted as a favourite, so isBookMark is the expected call.
        web.getWebViewClient().onPageFinished(webView, url);
        await(() -> "javascript:isBookMark();".equals(web.getLastLoadedUrl()));
    }

    @Test
    public void saveBookmarkAddsWithTheServedImageThenRemoves() throws Exception {
        // The server supplies the product image that saving a bookmark downloads.
        StubServerProcess.ensureStarted();
        ActivityProductDetail_V2 activity = start("WK102");
        Object bridge = bridge(activity);
        call(bridge, "saveBookmark", "WK102");
        final File image = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "ProductImage/WK102.jpg");
        // The download finishes off the main thread, so the file is polled until it has bytes.
        await(() -> image.length() > 0);
        // The saved .jpg must hold exactly the bytes of the served .png.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/www/retail01.example/app/public/product/images/WK102.png")),
                Files.readAllBytes(image.toPath()));
        assertEquals(1, favourites("WK102"));
        // A first bookmark also shows the register-shop dialog.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(DialogRegisterShop.class.getName()));

        // A second call for the same product removes it, and the application's last broadcast must
        // be the un-bookmark action carrying the product id.
        call(bridge, "saveBookmark", "WK102");
        await(() -> favourites("WK102") == 0);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.jp.ascis.ACTION_UN_BOOKMARK", last.getAction());
        assertEquals("WK102", last.getStringExtra("product_id"));
    }

    @Test
    public void eachBridgeLinkOpensItsScreen() throws Exception {
        ActivityProductDetail_V2 activity = start("WK101");
        Object bridge = bridge(activity);
        call(bridge, "searchShopNearBy", "WK101");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySearchShop_V2.class.getName(), intent.getComponent().getClassName());
        assertEquals("WK101", intent.getStringExtra("product_id"));

        call(bridge, "clickShop", "S001");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityShopDetail_V2.class.getName(), intent.getComponent().getClassName());
        assertEquals("S001", intent.getStringExtra("shop id"));

        // Bridge methods are matched by their count of String parameters, so these one-argument
        // methods get an empty string.
        call(bridge, "clickIconInfo", "");
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("3_1_04.html"));
        call(bridge, "clickSize", "");
        intent = shadowOf(activity).getNextStartedActivity();
        // The intent from clickSize is used to start the web page activity, so the test can check
        // that its title extra becomes the title bar and its page URL is loaded.
        ActivityWebViewProductDetail page = Robolectric.buildActivity(ActivityWebViewProductDetail.class, intent).setup().get();
        assertEquals(intent.getStringExtra("title"), ((TextView) page.findViewById(R.id.lblTitleBar)).getText().toString());
        assertEquals("http://retail.example/catalog/webview_html/3_1_03.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        call(bridge, "clickSocial", "http://share.example/item", "facebook");
        // The share dialog is shown through a fragment transaction, so the looper is idled before
        // the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogShare share = (DialogShare) activity.getSupportFragmentManager().findFragmentByTag("DialogShare");
        WebView shareWeb = share.getDialog().findViewById(R.id.auth_web_view);
        assertEquals("http://share.example/item", shadowOf(shareWeb).getLastLoadedUrl());
    }

    private static ActivityProductDetail_V2 start(String productId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductDetail_V2.class);
        intent.putExtra("shop detail id", productId);
        return Robolectric.buildActivity(ActivityProductDetail_V2.class, intent).setup().get();
    }

    private static Object bridge(ActivityProductDetail_V2 activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web_view_product_detail)).getJavascriptInterface("Android");
    }

    /** Calls a bridge method as the page's script would. */
    static void call(Object bridge, String name, String... args) throws Exception {
        // The method is looked up by its name and by as many String parameters as there are args;
        // a wrong name or count throws NoSuchMethodException.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method method = bridge.getClass().getMethod(name, types);
        // getMethod finds only public methods, and setAccessible still matters when the class that
        // declares the method is not public.
        method.setAccessible(true);
        // An exception thrown by the bridge method arrives wrapped in InvocationTargetException.
        method.invoke(bridge, (Object[]) args);
    }

    /**
     * Inserts one row from column and value pairs; more must hold an even number of items, because
     * an odd count reads past its end and throws.
     */
    static void insert(String table, String column, String value, String... more) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        for (int i = 0; i < more.length; i += 2) {
            values.put(more[i], more[i + 1]);
        }
        // Each call opens and closes the database itself, because the manager is shared with the
        // app code under test.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        db.insert(table, null, values);
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * Lets callers pass int values such as main_shop, which are stored as their decimal string.
     */
    private static void insert(String table, String column, String value, String column2, int value2) {
        insert(table, column, value, column2, String.valueOf(value2));
    }

    /**
     * Counts the favourite rows for the id, so 0 means the product is absent and more than 1 would
     * show a duplicate.
     */
    static int favourites(String productId) {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        Cursor c = db.rawQuery("SELECT * FROM TABLE_PRODUCT_FAVOURITE WHERE product_id = ?", new String[]{productId});
        int n = c.getCount();
        // The cursor is closed before the database is released.
        c.close();
        DatabaseManager.getInstance().closeDatabase();
        return n;
    }

    /**
     * Runs the main looper, moving the clock on, until the condition holds (tasks, requests and
     * image loads finish on other threads).
     */
    static void await(Callable<Boolean> condition) throws Exception {
        // The 15 second limit is real time, while idleFor moves the looper's clock on by 50 ms
        // each round.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs any posted callbacks, such as task results, before the condition
            // is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop ends here once the time is up.
                fail("condition not reached");
            }
            // The short real sleep gives other threads time to progress between rounds.
            Thread.sleep(20);
        }
    }
}
