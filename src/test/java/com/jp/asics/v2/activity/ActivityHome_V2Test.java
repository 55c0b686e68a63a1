/*
 * Tests the home screen and some of the parts it uses. It covers navigation from the buttons, the
 * menu, the cover pager and the news line, plus the first-run master data load and the dialog
 * chain shown at start. It also covers the database upgrade, a news request to a server that never
 * answers, an empty material list and the coordinate pager. Before each test, StubServerProcess is
 * started, Wi-Fi is reported on through Device, the first_files assets are copied into
 * files/current and the activity is built. Screens are read with opened(), which also brings Home
 * back so later clicks act on it, and background work is awaited with Device.settle and a 15
 * second limit.
 */
package com.jp.asics.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnetix.sdk.IxneTixSDK;
import com.jp.asics.v2.Device;
import com.jp.asics.v2.adapter.AdapterViewPagerCoordinateHome_V2;
import com.jp.asics.v2.database.Database;
import com.jp.asics.v2.database.DatabaseManager;
import com.jp.asics.v2.dialog.DialogConfirm_V2;
import com.jp.asics.v2.dialog.DialogLoading;
import com.jp.asics.v2.dialog.DialogPushNotification;
import com.jp.asics.v2.dialog.DialogRegisterMyShop;
import com.jp.asics.v2.item.ItemCoordinateHome_V2;
import com.jp.asics.v2.item.ItemNews;
import com.jp.asics.v2.item.MaterialListManager;
import com.jp.asics.v2.task.TaskGetNews;
import com.jp.asics.v2.utils.FileUtils;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.telvedex.catalog.R;
import jp.telvedex.catalog.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class ActivityHome_V2Test {

    /**
     * The controller is kept so that opened() can pause and resume this same activity between
     * clicks.
     */
    private ActivityController<ActivityHome_V2> controller;
    private ActivityHome_V2 home;

    @Before
    public void start() throws Exception {
        StubServerProcess.ensureStarted();
        Device.wifi(true);
        // what the start leaves in files/current when the server has no update
        FileUtils.doCopyAssets(RuntimeEnvironment.getApplication(), "first_files", "current");
        // setup runs create, start and resume, so the start-up work has begun before any test body
        // runs.
        controller = Robolectric.buildActivity(ActivityHome_V2.class).setup();
        home = controller.get();
    }

    /**
     * True once the dialog with the tag is in the fragment manager and has its view, which is when
     * its buttons can be clicked.
     */
    private Callable<Boolean> shown(final String tag) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
                return dialog != null && dialog.getView() != null;
            }
        };
    }

    /** Waits for the dialog and presses its OK button. */
    private void pressOk(String tag) {
        // Fails with the tag as the message if the dialog is not shown within 15 seconds.
        assertTrue(tag, Device.settle(shown(tag), 15000));
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(R.id.btn_positive).performClick();
    }

    /** The screen Home opened last; Home comes back to the front afterwards. */
    private Intent opened() {
        // Each call consumes one started intent; a click that starts nothing returns null here,
        // and the caller then fails on getComponent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        controller.pause().resume();
        return intent;
    }

    private void assertOpened(Class<?> screen) {
        assertEquals(screen.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void theFiveButtonsOpenTheirScreens() {
        // The two arrays are parallel: buttons[i] must open screens[i].
        int[] buttons = { R.id.img_catalog, R.id.img_walking_life, R.id.img_store, R.id.img_present, R.id.img_my_favorite };
        Class<?>[] screens = { ActivityCatalog_V2.class, ActivityWalkingLife_V2.class, ActivitySearchShop_V2.class,
                ActivityGift_V2.class, ActivityFavorite_V2.class };
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent intent = opened();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // The store button is the one whose intent carries the MENU_SEARCH extra.
            if (buttons[i] == R.id.img_store) {
                assertTrue(intent.hasExtra(ActivitySearchShop_V2.MENU_SEARCH));
            }
        }
    }

    @Test
    public void theMenuOpensAndEachEntryClosesItAndOpensItsScreen() {
        home.findViewById(R.id.btn_menu_left).performClick();
        assertTrue(home.getSlidingMenu().isMenuShowing());
        ListView menu = (ListView) home.findViewById(R.id.list_view_menu);
        // Nine entries: position 0 only closes the menu, and positions 1 to 8 open the eight
        // screens listed below.
        assertEquals(9, menu.getCount());
        menu.performItemClick(null, 0, 0);
        assertFalse(home.getSlidingMenu().isMenuShowing());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        Class<?>[] screens = { ActivityCatalog_V2.class, ActivityCoordinateV2.class, ActivityWalkingLife_V2.class,
                ActivitySearchShop_V2.class, ActivityChangeMyShop_V2.class, ActivityGift_V2.class,
                ActivityFavorite_V2.class, ActivityAbout_V2.class };
        for (int i = 0; i < screens.length; i++) {
            // Each entry click closes the menu, so the menu is reopened before every click.
            home.getSlidingMenu().showMenu(true);
            // Position and id are both i + 1, which skips the first entry.
            menu.performItemClick(null, i + 1, i + 1);
            assertFalse(home.getSlidingMenu().isMenuShowing());
            assertOpened(screens[i]);
        }
    }

    @Test
    public void theCoversComeFromCurrentHomeAndOpenTheirScreens() {
        ViewPager pager = (ViewPager) home.findViewById(R.id.view_pager);
        // three covers in files/current/home; the first opens the coordinate of its first star
        assertEquals(3, pager.getAdapter().getCount());
        // Pages are looked up by their tag, which is the page index.
        pager.findViewWithTag(0).findViewById(R.id.background).performClick();
        Intent coordinate = opened();
        assertEquals(ActivityCoordinateV2.class.getName(), coordinate.getComponent().getClassName());
        assertEquals("WK101", coordinate.getStringExtra("PRODUCT ID"));
        // the third links the special page
        home.findViewById(R.id.img_next).performClick();
        // Two presses move from page 0 to page 2, the last of three, where the next arrow is
        // hidden.
        home.findViewById(R.id.img_next).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(android.view.View.GONE, home.findViewById(R.id.img_next).getVisibility());
        pager.findViewWithTag(2).findViewById(R.id.background).performClick();
        Intent special = opened();
        assertEquals(ActivitySpecialPage.class.getName(), special.getComponent().getClassName());
        assertEquals("http://retail.example/catalog/webview_html/special.html", special.getStringExtra("LINK URL"));
    }

    @Test
    public void aFirstRunLoadsTheMasterDataIntoTheThreeTables() throws Exception {
        assertTrue(Device.settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The flag is set once the master data load finishes, and by then the loading
                // dialog must be gone.
                return home.getSharedPreferences("com.jp.asics.v2", 0).getBoolean("HAS MASTER DATA", false);
            }
        }, 15000));
        assertFalse(shown(DialogLoading.class.getName()).call());
        File current = new File(home.getFilesDir(), "current");
        // json_product_shop.json holds one object per product, and each value equal to "1" counts
        // as one expected TABLE_PRODUCT_SHOP row; a product with values "1", "0" and "1" gives 2
        // rows.
        JSONArray productShop = new JSONArray(FileUtils.readFile(new File(current, "json_product_shop.json").getPath(), "UTF-8").toString());
        int pairs = 0;
        for (int i = 0; i < productShop.length(); i++) {
            JSONObject product = productShop.getJSONObject(i);
            for (java.util.Iterator<String> keys = product.keys(); keys.hasNext();) {
                pairs += "1".equals(product.getString(keys.next())) ? 1 : 0;
            }
        }
        // The database is opened and closed through the same manager, keeping the calls paired.
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        // The shop and product detail tables must hold one row per element of their JSON arrays.
        assertEquals(length(current, "json_shop_detail.json"), DatabaseUtils.queryNumEntries(db, "TABLE_SHOP_DETAIL"));
        assertEquals(length(current, "json_product_detail.json"), DatabaseUtils.queryNumEntries(db, "TABLE_PRODUCT_DETAIL"));
        assertEquals(pairs, DatabaseUtils.queryNumEntries(db, "TABLE_PRODUCT_SHOP"));
        DatabaseManager.getInstance().closeDatabase();
    }

    private static long length(File dir, String name) throws Exception {
        return new JSONArray(FileUtils.readFile(new File(dir, name).getPath(), "UTF-8").toString()).length();
    }

    @Test
    public void theNewsLinesShowTheServersNews() {
        final TextView top = (TextView) home.findViewById(R.id.txt_news_top);
        final TextView bottom = (TextView) home.findViewById(R.id.txt_news_bottom);
        // The news arrives from the server in the background, so the top line is polled until it
        // has text.
        assertTrue(Device.settle(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return top.getText().length() > 0;
            }
        }, 15000));
        assertEquals("春の新作カタログを公開しました", top.getText().toString());
        assertEquals("オンラインショップのお知らせ", bottom.getText().toString());
        // the top line links the special page
        top.performClick();
        Intent special = opened();
        assertEquals(ActivitySpecialPage.class.getName(), special.getComponent().getClassName());
        assertEquals("http://retail01.store.example/catalog/webview_html/2-2.html", special.getStringExtra("LINK URL"));
    }

    @Test
    public void theNewsDialogLeadsThroughTheGpsPromptToThePushOptIn() {
        // The dialogs at start come one after another: the news dialog, then a confirm that leads
        // to the location settings, then the push opt-in, each pressed OK in turn.
        assertTrue(Device.settle(shown(DialogRegisterMyShop.class.getName()), 15000));
        DialogFragment news = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(DialogRegisterMyShop.class.getName());
        assertEquals("新しい店舗が加わりました", ((TextView) news.getView().findViewById(R.id.txt_content)).getText().toString());
        pressOk(DialogRegisterMyShop.class.getName());
        pressOk(DialogConfirm_V2.class.getName());
        // OK on the confirm must open the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        pressOk(DialogPushNotification.class.getName());
        // Accepting the push dialog must turn notifications on in the SDK and store
        // push_notification as true.
        assertTrue(IxneTixSDK.getNotificationEnabled());
        assertTrue(home.getSharedPreferences("com.jp.asics.v2", 0).getBoolean("push_notification", false));
    }

    @Test
    public void anUpgradeEmptiesTheCoordinateAndStarTablesByTheirNames() {
        SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
        ContentValues star = new ContentValues();
        star.put("id", 1);
        // A row is put in the star table so that its emptying can be seen.
        db.insert(Database.TABLE_STAR, null, star);
        // onUpgrade from 2 to 3 is called directly on the open database, so no version change is
        // needed.
        new Database(home).onUpgrade(db, 2, 3);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, Database.TABLE_STAR));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, Database.TABLE_COORDINATE));
        DatabaseManager.getInstance().closeDatabase();
    }

    @Test
    public void newsFromAServerThatStopsAnsweringEndsInAnError() throws Exception {
        // Port 0 picks a free port; the socket is bound but never accepts, so the request can
        // connect yet gets no answer.
        try (ServerSocket silent = new ServerSocket(0)) {
            // A one-element array lets the anonymous class set the flag, since captured locals
            // must be effectively final.
            final boolean[] failed = new boolean[1];
            // Every hook is overridden to do nothing except onError, so the test sees only whether
            // the task ends in an error.
            new TaskGetNews() {
                protected void onSuccess(ArrayList<ItemNews> listItem) { }
                protected void onError() { failed[0] = true; }
                protected Context getContext() { return home; }
                protected void showError(String message) { }
                protected void readFromCache() { }
                protected void updateUI() { }
            }.execute("http://127.0.0.1:" + silent.getLocalPort() + "/news.json");
            // The error must arrive within 15 seconds, so the task cannot wait on the silent
            // server longer than that.
            assertTrue(Device.settle(() -> failed[0], 15000));
        }
    }

    @Test
    public void aCatalogWithoutAMaterialListHasNoItems() {
        // The c2 catalog has no material list, and the manager must report zero items rather than
        // fail.
        MaterialListManager list = new MaterialListManager("c2", home.getAssets());
        assertEquals(0, list.length());
        assertEquals(0, list.getItems().size());
    }

    @Test
    public void theCoordinatePagerShowsAReplacedItem() {
        ArrayList<ItemCoordinateHome_V2> items = new ArrayList<ItemCoordinateHome_V2>();
        String current = new File(home.getFilesDir(), "current").getPath();
        // A single item that points at a cover image in files/current/home.
        items.add(new ItemCoordinateHome_V2(current + "/home/cover01.png"));
        // The helper shared with ActivityCoordinateV2Test is run with the home adapter, and for
        // this one item it must return 240.
        assertEquals(240, ActivityCoordinateV2Test.firstPageAfterAChange(home, items,
                new AdapterViewPagerCoordinateHome_V2(home.getSupportFragmentManager(), items), current));
    }
}
