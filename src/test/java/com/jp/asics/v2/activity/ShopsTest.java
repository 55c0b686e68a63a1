/*
 * Robolectric tests of the user's own shops. Shops are registered through ActivityShopDetail_V2's
 * bridge and DialogRegisterShop, listed in ActivitySearchShop_V2 and ActivityChangeMyShop_V2,
 * reordered by dragging and deleted in edit mode. Outcomes are checked in three places: the list
 * rows, TABLE_MY_SHOP through DatabaseManager, and the request log of the server StubServerProcess
 * runs. Edits made in the list screens reach the database and the log only once the activity
 * pauses, so tests drive the controller through pause before checking. The static helpers are
 * shared with ShopPagesTest; await underlies every wait by polling a condition while idling the
 * main looper.
 */
package com.jp.asics.v2.activity;

import static com.jp.asics.v2.activity.ActivityProductDetail_V2Test.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.dialog.DialogRegisterShop;
import com.jp.asics.v2.item.ItemMyShop_V2;
import com.jp.asics.v2.task.TaskLoadMasterData;
import com.jp.asics.v2.task.TaskSendLogMyShop;
import com.jp.asics.v2.utils.FileUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import jp.telvedex.catalog.R;
import jp.telvedex.catalog.StubServerProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** My shops: registering from the shop pages, the list with its main shop, reordering, deleting. */
@RunWith(RobolectricTestRunner.class)
public class ShopsTest {

    @Test
    public void registerFiveShopsThenReorderAndDeleteThemAndTheServerLogsEachAction() throws Exception {
        StubServerProcess.ensureStarted();
        loadShops();
        // Shops are registered one at a time, each waiting for its row in the database before the
        // next. The count is copied to a final local for the lambda.
        for (int i = 1; i <= 5; i++) {
            register("a100" + i);
            final int count = i;
            await(() -> myShops().size() == count);
        }
        // A sixth registration is refused, and the dialog text mentions the limit of five.
        String refused = register("a1006");
        assertTrue(refused, refused.contains("5"));
        // The first shop registered becomes the main shop (flag 1). The rest are 0, in
        // registration order.
        assertEquals("[a1001:1, a1002:0, a1003:0, a1004:0, a1005:0]", myShops().toString());
        for (int i = 1; i <= 5; i++) {
            // Each add was logged with the main flag the shop got.
            awaitLog("{\"action\":\"add\",\"shop_code\":\"a100" + i + "\",\"main_shop\":" + (i == 1 ? 1 : 0) + "}");
        }

        ActivityController<ActivitySearchShop_V2> controller = openMyShops();
        ActivitySearchShop_V2 activity = controller.get();
        ListView list = activity.findViewById(R.id.list_view_search_shop);
        assertEquals("[a1001, a1002, a1003, a1004, a1005]", rows(list).toString());

        // long press the third shop and drag it to the top
        View row = list.getChildAt(2);
        // Drag by touch events: press at the row's centre, advance the looper 1 s so the long
        // press triggers, move up in 10 px steps while above y = 5, then release at y = 5. From a
        // centre at, say, y = 125, the moves go to 115, 105, and so on down to 15.
        long down = SystemClock.uptimeMillis();
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (float to = y - 10; to > 5; to -= 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, 5, 0));
        settle();
        // The third shop moves to the top and the others shift down one. Only the top row shows
        // the main icon, so being first makes a shop the main one.
        assertEquals("[a1003, a1001, a1002, a1004, a1005]", rows(list).toString());
        assertEquals("[0]", mainIcons(list).toString());

        activity.findViewById(R.id.btn_edit).performClick();
        settle();
        // In edit mode, child 4 is the last shop, a1005.
        list.getChildAt(4).findViewById(R.id.btn_delete).performClick();
        settle();
        assertEquals("[a1003, a1001, a1002, a1004]", rows(list).toString());

        // Destroying the screen sends the edits as one batch: the main flag moves from a1001 to
        // a1003, and a1005 is deleted. The database then holds the new order, and a reopened
        // screen shows it.
        controller.pause().stop().destroy();
        awaitLog("{\"data\":[{\"action\":\"change\",\"shop_code\":\"a1001\",\"main_shop\":0},"
                + "{\"action\":\"change\",\"shop_code\":\"a1003\",\"main_shop\":1},"
                + "{\"action\":\"delete\",\"shop_code\":\"a1005\",\"main_shop\":0}]}");
        assertEquals("[a1003:1, a1001:0, a1002:0, a1004:0]", myShops().toString());
        assertEquals("[a1003, a1001, a1002, a1004]",
                rows((ListView) openMyShops().get().findViewById(R.id.list_view_search_shop)).toString());
    }

    @Test
    public void changeMyShopListsShopsAddedWhileOpenDeletesAShopAndItsButtonsOpenTheSearchPages() throws Exception {
        StubServerProcess.ensureStarted();
        loadShops();
        ActivityController<ActivityChangeMyShop_V2> controller = Robolectric.buildActivity(ActivityChangeMyShop_V2.class).setup();
        ActivityChangeMyShop_V2 activity = controller.get();
        final ListView list = activity.findViewById(R.id.list_view_search_shop);
        for (int i = 1; i <= 3; i++) {
            register("a100" + i);
            // The list keeps one row beyond the shops, which rows() leaves out as a footer, so i
            // shops give i + 1 rows.
            final int count = i + 1;
            await(() -> list.getCount() == count);
        }
        settle();
        assertEquals("[0]", mainIcons(list).toString());

        activity.findViewById(R.id.btn_edit).performClick();
        settle();
        // Child 1 is a1002. It leaves the adapter at once, while the database learns of it only
        // after destroy.
        list.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        assertEquals("[a1001, a1003]", rows(list).toString());

        // The GPS search image opens the area search with SHOP_AREA_2.
        activity.findViewById(R.id.img_search_with_gps).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivitySearchWithArea_V2.class.getName(), intent.getComponent().getClassName());
        assertEquals(ActivitySearchShop_V2.SHOP_AREA_2, intent.getIntExtra(ActivitySearchShop_V2.SHOP_AREA, 0));

        controller.pause().stop().destroy();
        // Only the delete is logged. a1001 keeps its main flag, and a reopened screen shows the
        // remaining two shops plus the extra row.
        awaitLog("{\"data\":[{\"action\":\"delete\",\"shop_code\":\"a1002\",\"main_shop\":0}]}");
        assertEquals("[a1001:1, a1003:0]", myShops().toString());
        ListView reopened = Robolectric.buildActivity(ActivityChangeMyShop_V2.class).setup().get().findViewById(R.id.list_view_search_shop);
        await(() -> reopened.getCount() == 3);
        assertEquals("[a1001, a1003]", rows(reopened).toString());
    }

    @Test
    public void fromAProductPageOnlyMyShopsThatStockItAreListed() throws Exception {
        registerTwoShops();
        // a shop of mine whose id lacks the "a" prefix, though it stocks the product
        insert("TABLE_SHOP_DETAIL", "shop_id", "b2001", "shop_name", "b2001");
        insert("TABLE_MY_SHOP", "shop_id", "b2001", "main_shop", "0");
        insert("TABLE_PRODUCT_SHOP", "shop_id", "b2001", "product_id", "WK102");
        ActivitySearchShop_V2 activity = Robolectric.buildActivity(ActivitySearchShop_V2.class,
                new Intent().putExtra(ActivitySearchShop_V2.PRODUCT_ID, "WK102")).setup().get();
        final ListView list = activity.findViewById(R.id.list_view_search_shop);
        // More than one row means at least one shop beyond the extra row has been listed.
        await(() -> list.getCount() > 1);
        settle();
        assertEquals("[a1001]", rows(list).toString());
    }

    @Test
    public void fromAProductPageTwoShopsDeletedOneAfterTheOtherStayDeleted() throws Exception {
        registerTwoShops();
        register("a1003");
        await(() -> myShops().size() == 3);
        ActivityController<ActivitySearchShop_V2> controller = Robolectric.buildActivity(ActivitySearchShop_V2.class,
                new Intent().putExtra(ActivitySearchShop_V2.PRODUCT_ID, "WK101")).setup();
        final ListView list = controller.get().findViewById(R.id.list_view_search_shop);
        // Three shops plus the extra row.
        await(() -> list.getCount() == 4);
        controller.get().findViewById(R.id.btn_edit).performClick();
        settle();
        // The first delete removes a1002. After settling, a1003 has moved up to child 1, so the
        // second click deletes it.
        list.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        settle();
        list.getChildAt(1).findViewById(R.id.btn_delete).performClick();
        assertEquals("[a1001]", rows(list).toString());
        controller.pause();
        // After pause, only a1001 remains, still the main shop.
        await(() -> myShops().toString().equals("[a1001:1]"));
    }

    @Test
    public void fromAProductPageTheFirstShopListedIsNotSavedAsASecondMainShop() throws Exception {
        registerTwoShops();
        ActivityController<ActivitySearchShop_V2> controller = Robolectric.buildActivity(ActivitySearchShop_V2.class,
                new Intent().putExtra(ActivitySearchShop_V2.PRODUCT_ID, "WK103")).setup();
        final ListView list = controller.get().findViewById(R.id.list_view_search_shop);
        await(() -> list.getCount() == 2);
        settle();
        // For WK103, only a1002 is listed, and it comes first.
        assertEquals("[a1002]", rows(list).toString());
        controller.pause();
        // the list is saved on the serial executor: a task queued after it ends after it
        FutureTask<Void> saved = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(saved);
        saved.get(15, TimeUnit.SECONDS);
        // Although a1002 was listed first, a1001 keeps the main flag and a1002 stays 0.
        assertEquals("[a1001:1, a1002:0]", myShops().toString());
    }

    @Test
    public void areaSearchBridgeOpensTheShopPage() throws Exception {
        ActivitySearchWithArea_V2 activity = Robolectric.buildActivity(ActivitySearchWithArea_V2.class,
                new Intent().putExtra(ActivitySearchShop_V2.SHOP_AREA, ActivitySearchShop_V2.SHOP_AREA_2)).setup().get();
        // SHOP_AREA_2 makes the area page ask for a product id of -2.
        assertEquals("https://shop-catalog.example/public/shop?product_id=-2",
                shadowOf((WebView) activity.findViewById(R.id.web_view_search_area)).getLastLoadedUrl());
        // The bridge's item click opens the shop page with the clicked id as SHOP_ID.
        bridge(shadowOf((WebView) activity.findViewById(R.id.web_view_search_area)), "onItemClickListener", "a1002");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityShopDetail_V2.class.getName(), intent.getComponent().getClassName());
        assertEquals("a1002", intent.getStringExtra(ActivityShopDetail_V2.SHOP_ID));
    }

    @Test
    public void aLogAnsweredWithNoContentReturnsFalse() throws Exception {
        // Port 0 on loopback lets the system pick a free port. Every request is answered 204 with
        // length -1, which sends no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> exchange.sendResponseHeaders(204, -1));
        server.start();
        try {
            String uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/public/shop/action?data=";
            // The task is given a full address and must report false for the empty answer. get
            // waits at most 15 s.
            assertFalse(new TaskSendLogMyShop().execute(uri).get(15, TimeUnit.SECONDS));
        } finally {
            // Stopping in finally releases the port even when the assertion fails.
            server.stop(0);
        }
    }

    /**
     * Each registration waits for its database row, so a1001, registered first, is the main shop
     * and a1002 is not.
     */
    private static void registerTwoShops() throws Exception {
        StubServerProcess.ensureStarted();
        loadShops();
        register("a1001");
        await(() -> myShops().size() == 1);
        register("a1002");
        await(() -> myShops().size() == 2);
    }

    /** Opens the shop's page as the area search does, and taps its register button. */
    private static String register(String shopId) throws Exception {
        final ActivityShopDetail_V2 activity = Robolectric.buildActivity(ActivityShopDetail_V2.class,
                new Intent().putExtra(ActivityShopDetail_V2.SHOP_ID, shopId)).setup().get();
        ShadowWebView web = pageLoaded(activity);
        // showButtonRegister means the page offered registering, so the shop was not yet one of
        // the user's own.
        assertEquals("javascript:showButtonRegister();", web.getLastLoadedUrl());
        bridge(web, "onRegisterShop", shopId);
        View dialog = await(activity, DialogRegisterShop.class).getView();
        String text = ((TextView) dialog.findViewById(R.id.txt_content)).getText().toString();
        // Returns the dialog's text after pressing OK, so the caller can tell an accepted
        // registration from a refused one.
        dialog.findViewById(R.id.container_ok).performClick();
        return text;
    }

    /** Lets the shop page load its shop and finish loading, which checks the shop's registration. */
    static ShadowWebView pageLoaded(final ActivityShopDetail_V2 activity) throws Exception {
        // itemMyShop_v2 is private, so it is read by reflection. Waiting until it is set shows the
        // shop has been loaded.
        final Field shop = ActivityShopDetail_V2.class.getDeclaredField("itemMyShop_v2");
        shop.setAccessible(true);
        await(() -> shop.get(activity) != null);
        WebView webView = activity.findViewById(R.id.web_view_shop_detail);
        final ShadowWebView web = shadowOf(webView);
        // The shadow web view never finishes a page, so the callback is called by hand. The
        // activity answers with a javascript: URL, which the wait below catches.
        web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
        await(() -> web.getLastLoadedUrl().startsWith("javascript:"));
        return web;
    }

    private static ActivityController<ActivitySearchShop_V2> openMyShops() throws Exception {
        final ActivityController<ActivitySearchShop_V2> controller = Robolectric.buildActivity(ActivitySearchShop_V2.class,
                new Intent().putExtra(ActivitySearchShop_V2.MENU_SEARCH, "menu search")).setup();
        final ListView list = controller.get().findViewById(R.id.list_view_search_shop);
        await(() -> list.getCount() > 1);
        settle();
        return controller;
    }

    private static List<String> rows(ListView list) {
        List<String> ids = new ArrayList<String>();
        // Works from adapter positions minus the footer, so it includes rows that are off screen.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            ids.add(((ItemMyShop_V2) list.getItemAtPosition(i)).getShopID());
        }
        return ids;
    }

    /** The rows that show the main-shop icon. */
    private static List<Integer> mainIcons(ListView list) {
        List<Integer> rows = new ArrayList<Integer>();
        // Works from child views, so only laid-out rows count. Callers settle first so the icons
        // are drawn.
        for (int i = 0; i < list.getChildCount() - list.getFooterViewsCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.btn_is_main)).getDrawable() != null) {
                rows.add(i);
            }
        }
        return rows;
    }

    /** TABLE_MY_SHOP as shop_id:main_shop in its order. */
    private static List<String> myShops() {
        List<String> rows = new ArrayList<String>();
        DatabaseManager manager = DatabaseManager.getInstance();
        // Ordering by id gives the saved list order, which is how the reorder tests read the new
        // sequence back.
        Cursor cursor = manager.openDatabase().rawQuery("SELECT shop_id, main_shop FROM TABLE_MY_SHOP ORDER BY id", null);
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0) + ":" + cursor.getInt(1));
        }
        cursor.close();
        // Each openDatabase is paired with closeDatabase on the shared manager.
        manager.closeDatabase();
        return rows;
    }

    /** The bundled shops, put in the database as Home does on first start. */
    static void loadShops() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The bundled "first_files" assets are copied into "current" first, because the master
        // data is loaded from there.
        FileUtils.doCopyAssets(app, "first_files", "current");
        // done[0] marks that the callback ran and done[1] holds its result. An array is used
        // because the anonymous listener can change only captured final locals through their
        // contents.
        final boolean[] done = new boolean[2];
        TaskLoadMasterData task = new TaskLoadMasterData(app);
        task.setOnLoadMasterDataListener(new TaskLoadMasterData.OnLoadMasterDataListener() {
            @Override
            public void onFinish(boolean finish) {
                done[0] = true;
                done[1] = finish;
            }
        });
        task.loadMasterData();
        // The load may finish on another thread. await idles the main looper so a callback posted
        // there can run.
        await(() -> done[0]);
        assertTrue(done[1]);
    }

    /** Calls the page's bridge as its script would. */
    static void bridge(ShadowWebView web, String name, String arg) throws Exception {
        // The page's interface is registered under the name "Android". setAccessible lets the
        // public method be invoked even when the bridge class itself is not public.
        Object bridge = web.getJavascriptInterface("Android");
        Method method = bridge.getClass().getMethod(name, String.class);
        method.setAccessible(true);
        method.invoke(bridge, arg);
    }

    private static void awaitLog(final String data) throws Exception {
        // Matching is on exact text, so the expected JSON must have the same key order and spacing
        // as the logged request.
        await(() -> StubServerProcess.log().contains(data));
    }

    private static void settle() {
        // Advances the main looper 100 ms, running delayed UI work such as layout and animation
        // steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static <T extends Fragment> T await(final android.support.v4.app.FragmentActivity activity, final Class<T> type)
            throws Exception {
        // Dialogs are tagged with their class name, so the tag also gives the cast target.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(type.getName()) != null);
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 s. A condition already true returns without sleeping. Otherwise each
        // round sleeps 20 ms so background threads progress, then idles the main looper so their
        // posted results run. fail ends the test with an AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
