/*
 * Drives the catalog screens end to end under Robolectric. Each test opens a screen with start,
 * which builds the activity from an explicit Intent carrying the given extras, runs it up to
 * visible and drains the main looper. Before every test the bundled first_files assets are copied
 * into the current folder, so the screens find the same files a first run would leave. Results are
 * checked through started intents, files in the cache directory, toasts, dialogs and WebView
 * state. Some tests also talk to StubServerProcess and poll the main looper until its answer
 * arrives.
 */
package jp.telvedex.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.coreasp.CorePushManager;
import com.jp.asics.v2.activity.ActivityHome_V2;
import com.jp.asics.v2.utils.FileUtils;

import java.io.File;
import java.net.Authenticator;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import jp.telvedex.catalog.adapter.ExpandableListAdapter;
import jp.telvedex.catalog.dialog.DialogShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The six screens of the catalog package, opened by their intents, and the tab bar between them. */
@RunWith(RobolectricTestRunner.class)
public class CatalogScreensTest {

    @Before
    public void copyBundledFiles() throws Exception {
        // what the start screen does on first run: first_files/coordinate -> files/current/coordinate
        FileUtils.doCopyAssets(RuntimeEnvironment.getApplication(), "first_files", "current");
    }

    @Test
    public void styleBookShowsTheCoordinatePagesAndAStarOpensItsMaterial() {
        StyleBookActivity activity = start(StyleBookActivity.class, new Intent());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The copied coordinate data gives four pages. The page label counts from 1 while pager
        // items count from 0, and the logo is identified by the resource id it was created from.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("1 / 4", ((TextView) activity.findViewById(R.id.page)).getText().toString());
        assertEquals(R.drawable.giro, shadowOf(((ImageView) activity.findViewById(R.id.brand_logo))
                .getDrawable()).getCreatedFromResId());

        // Pages are tagged with their position, so tag 0 finds the first page. The star is the
        // second child of the first layout under R.id.base.
        ViewGroup stars = (ViewGroup) ((ViewGroup) pager.findViewWithTag(0).findViewById(R.id.base)).getChildAt(0);
        CheckView star = (CheckView) stars.getChildAt(1);
        // A DOWN followed by an UP is a tap. It must open MaterialDetailActivity for WK102 in
        // stylebook mode, with a URL ending in that material's path, and finish the style book.
        touch(star, MotionEvent.ACTION_DOWN);
        touch(star, MotionEvent.ACTION_UP);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("WK102", intent.getStringExtra("id"));
        assertEquals("stylebook", intent.getStringExtra("mode"));
        assertTrue(intent.getStringExtra("url").endsWith("/material/WK102/02"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void materialBridgeSavesABookmarkOpensItsStyleBookPageSharesAndBackStepsOverAPagesSections() throws Exception {
        // page_id 2 records which style book page the material came from, and the back key later
        // returns there.
        MaterialDetailActivity activity = start(MaterialDetailActivity.class, new Intent().putExtra("id", "WK103")
                .putExtra("mode", "stylebook").putExtra("page_id", 2)
                .putExtra("url", CatalogDefine.detailURL + "WK103/03"));
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        assertEquals(CatalogDefine.detailURL + "WK103/03", shadowOf(webView).getLastLoadedUrl());
        // The object registered under the name Android is what the page's JavaScript calls.
        MaterialDetailActivity.JavaScriptInterface bridge =
                (MaterialDetailActivity.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("Android");

        // the page calls the bridge on the bridge's own thread; the WebView is only touched on the main one
        Thread javaBridge = new Thread(() -> {
            // The thread gets its own Looper, as the page's bridge thread would have. join makes
            // the file write and the toast visible to the assertions that follow.
            Looper.prepare();
            bridge.saveBookmark("WK103");
        });
        javaBridge.start();
        javaBridge.join();
        // The bookmark file is a JSON array of id objects and is already written when saveBookmark
        // returns.
        assertEquals("[{\"id\":\"WK103\"}]", read(new File(activity.getCacheDir(), "bookmark.json")));
        assertEquals("お気に入りに保存しました。", ShadowToast.getTextOfLatestToast());
        // Until the main looper runs, the WebView still shows the material page. Only after idle
        // does the al_bookmark call load. So saveBookmark hands the WebView work to the main
        // thread instead of calling it directly.
        assertEquals(CatalogDefine.detailURL + "WK103/03", shadowOf(webView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:al_bookmark();", shadowOf(webView).getLastLoadedUrl());

        // a link without a host opens outside; the catalog's own links stay in the page
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // true means the app handles the link itself, here by starting an activity whose data is
        // the mailto URI. false leaves a detailURL link to load in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:support@shop.example"));
        assertEquals("mailto:support@shop.example", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(webView, CatalogDefine.detailURL + "WK101/01"));

        // Feeding the intent from showStyleBook back through start shows the pager opening on item
        // 2, the page_id given above.
        bridge.showStyleBook("WK103");
        Intent book = shadowOf(activity).getNextStartedActivity();
        StyleBookActivity styleBook = start(StyleBookActivity.class, book);
        assertEquals(2, ((ViewPager) styleBook.findViewById(R.id.pager)).getCurrentItem());

        // The share dialog appears only after the main looper runs, so the looper is idled before
        // looking the fragment up by its class-name tag.
        bridge.clickSns("http://retail.example/share", "twitter");
        shadowOf(Looper.getMainLooper()).idle();
        DialogShare share = (DialogShare) activity.getSupportFragmentManager()
                .findFragmentByTag(DialogShare.class.getName());
        assertTrue(share.getDialog().isShowing());
        // the store link on a device with no store app
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, startActivity throws when nothing resolves the intent.
        // shouldOverrideUrlLoading must still return true for the market link, so that failure is
        // handled inside the client. Checking is switched off again right after.
        WebView shareView = (WebView) share.getDialog().findViewById(R.id.auth_web_view);
        assertTrue(shadowOf(shareView).getWebViewClient().shouldOverrideUrlLoading(shareView,
                "market://details?id=com.facebook.katana"));
        shadowOf(activity.getApplication()).checkActivities(false);

        // no page history: back returns to the style book page it came from
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With no WebView history, back starts StyleBookActivity and sends page_id back as the int
        // extra id, 2 here.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(StyleBookActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(2, back.getIntExtra("id", -1));

        // back from a page's sections steps over them to the material before it
        MaterialDetailActivity walk = start(MaterialDetailActivity.class, new Intent().putExtra("id", "WK101")
                .putExtra("mode", "bookmark").putExtra("url", CatalogDefine.detailURL + "WK101/01"));
        WebView walkView = (WebView) walk.findViewById(R.id.web_view);
        // the history the page's links leave
        for (String page : new String[] { "WK101/01", "WK102/02", "WK102/02#size", "WK102/02#color" }) {
            // Each entry is pushed onto the WebView's back-forward list, so the last one is the
            // current page.
            shadowOf(walkView).pushEntryToHistory(CatalogDefine.detailURL + page);
        }
        // Entries that differ only after # count as one page. One back press from WK102/02#color
        // passes #size and WK102/02 and lands on WK101/01, and the activity stays open.
        walk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(walk.isFinishing());
        assertEquals(CatalogDefine.detailURL + "WK101/01", walkView.copyBackForwardList().getCurrentItem().getUrl());
    }

    @Test
    public void bookmarkListsTheMaterialsSavedInOneVisitOpensOneAndDeletesThemInEditMode() throws Exception {
        MaterialDetailActivity detail = start(MaterialDetailActivity.class, new Intent().putExtra("id", "WK102")
                .putExtra("url", CatalogDefine.detailURL + "WK102/02"));
        MaterialDetailActivity.JavaScriptInterface bridge = (MaterialDetailActivity.JavaScriptInterface)
                shadowOf((WebView) detail.findViewById(R.id.web_view)).getJavascriptInterface("Android");
        // Saves are appended in call order.
        bridge.saveBookmark("WK102");
        bridge.saveBookmark("WK101");
        assertEquals("[{\"id\":\"WK102\"},{\"id\":\"WK101\"}]", read(new File(detail.getCacheDir(), "bookmark.json")));

        BookmarkActivity activity = start(BookmarkActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // populateItems lays out the rows, so getChildAt returns real row views.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // The list order differs from the file order: the row for 101 comes first and the row for
        // 102 second.
        assertEquals("タウンウォーク 101", ((TextView) list.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
        View row = list.getChildAt(1);
        assertEquals("ライトウォーク 102", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
        // Outside edit mode the delete button is gone, its parent has zero width and the close
        // button is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.button_delete).getVisibility());
        assertEquals(0, ((View) row.findViewById(R.id.button_delete).getParent()).getWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_close).getVisibility());

        // Position 1 is WK102. It opens in bookmark mode with the detailURL path built from its
        // id.
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("bookmark", intent.getStringExtra("mode"));
        assertEquals(CatalogDefine.detailURL + "WK102/02", intent.getStringExtra("url"));

        // Edit mode shows the close button. Rows are laid out again after each change, and both
        // deletes hit row 0 because the remaining item moves up.
        activity.findViewById(R.id.btn_edit).performClick();
        shadowOf(list).populateItems();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_close).getVisibility());
        list.getChildAt(0).findViewById(R.id.button_delete).performClick();
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.button_delete).performClick();
        // Each delete rewrites the file, so after two deletes it holds an empty array and the
        // adapter is empty.
        assertEquals("[]", read(new File(activity.getCacheDir(), "bookmark.json")));
        assertEquals(0, list.getAdapter().getCount());

        // Closing edit mode with nothing left shows the empty text and hides the close button
        // again.
        activity.findViewById(R.id.btn_close).performClick();
        assertEquals("お気に入りの登録がありません。",
                ((TextView) activity.findViewById(android.R.id.empty)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_close).getVisibility());
    }

    @Test
    public void recommendListsWhatTheServerSendsAndARowOpensItsMaterial() throws Exception {
        StubServerProcess.ensureStarted();
        // the first image asked for, before anything has set an authenticator, answers the server's challenge
        Authenticator.setDefault(null);
        assertNotNull(new Recommend().getImage("linkbar_button1_on"));
        RecommendActivity activity = start(RecommendActivity.class, new Intent());
        LinearLayout rows = (LinearLayout) ((ViewGroup) activity.findViewById(R.id.container_item)).getChildAt(0);
        // start returns before the recommend data arrives. The loop sleeps and idles the main
        // looper until the first row appears or 20 s pass.
        long end = System.currentTimeMillis() + 20000;
        while (rows.getChildCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the server answers only with the basic auth the code sends: two brands, a banner each, then their items
        assertEquals(5, rows.getChildCount());
        assertEquals("ランウォーク 104", ((TextView) rows.getChildAt(4).findViewById(R.id.text_name)).getText().toString());
        // Index 1 is the second brand's banner, which must be loaded by the time the rows exist.
        assertNotNull(activity.rm.bitmapsBanner[1]);
        // The stub's log records each request's method and URL followed by an auth= field. These
        // lines show that both the JSON and a banner image were fetched.
        assertTrue(StubServerProcess.log().contains("GET https://content.example/recommend/v3/recommend.json auth="));
        assertTrue(StubServerProcess.log().contains("GET https://content.example/recommend/v3/images/recommend_banner_3.png auth="));
        // A child view built straight from the adapter shows the price with tax first and the base
        // price in brackets.
        View child = new ExpandableListAdapter(activity, activity.recommends, activity.rm).getChildView(0, 0, true, null, rows);
        assertEquals("¥13,200 (本体 ¥12,000)", ((TextView) child.findViewById(R.id.text_price)).getText().toString());
        ViewGroup linkbar = (ViewGroup) activity.findViewById(R.id.linkbar);
        // With the stub's data, the third link button is GONE.
        assertEquals(View.GONE, linkbar.getChildAt(2).getVisibility());

        // Clicking the second button gives it its on bitmap and gives the first button its off
        // bitmap. assertSame checks that these are the exact Bitmap objects held in rm.
        linkbar.getChildAt(1).performClick();
        assertSame(activity.rm.bitmapsLinkButtonOn[1], ((BitmapDrawable) ((ImageView) linkbar.getChildAt(1))
                .getDrawable()).getBitmap());
        assertSame(activity.rm.bitmapsLinkButtonOff[0], ((BitmapDrawable) ((ImageView) linkbar.getChildAt(0))
                .getDrawable()).getBitmap());

        // Row 1 is an item row, not a banner. It opens WK101 with a URL on the content host.
        rows.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("WK101", intent.getStringExtra("id"));
        assertEquals("http://content.example/material/WK101/01", intent.getStringExtra("url"));
    }

    @Test
    public void specialClickLinkAsksThenOpensTheBrowser() {
        SpecialActivity activity = start(SpecialActivity.class, new Intent());
        SpecialActivity.JavaScriptInterface bridge = (SpecialActivity.JavaScriptInterface)
                shadowOf((WebView) activity.findViewById(R.id.web_view)).getJavascriptInterface("Android");

        // A mail click shows no confirmation dialog.
        bridge.clickLink("mailto:someone@shop.example", "mail", "");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        String url = "http://retail.example/catalog/webview_html/special.html";
        // A link click asks first. No activity starts until the positive button is pressed and the
        // main looper runs, and then an ACTION_VIEW intent carries the URL.
        bridge.clickLink(url, "link", "special");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void specialPageKeepsCatalogLinksAndAsksBeforeLeavingForOthers() {
        SpecialActivity activity = start(SpecialActivity.class, new Intent());
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        // Paths under CatalogDefine.specialURL stay in the WebView (false) and raise no dialog.
        assertEquals(CatalogDefine.specialURL, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, CatalogDefine.specialURL + "/next"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // a link without a host counts as outside too
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:support@shop.example"));
        // true means a dialog was shown instead of loading. The intent starts only after the
        // positive button is pressed and the looper runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mailto:support@shop.example", shadowOf(activity).getNextStartedActivity().getDataString());

        // a redirect starts the next page before the first has finished: no spinner stays behind
        client.onPageStarted(webView, CatalogDefine.specialURL, null);
        // This is the spinner dialog the first onPageStarted opened.
        Dialog first = ShadowDialog.getLatestDialog();
        client.onPageStarted(webView, CatalogDefine.specialURL + "/next", null);
        client.onPageFinished(webView, CatalogDefine.specialURL + "/next");
        // That first spinner must be closed once the later page finishes, even though its own page
        // never reported finishing.
        assertFalse(first.isShowing());
    }

    @Test
    public void personManagerGivesEachPersonItsOwnImageTypeAndNoneWithoutTheFolder() throws Exception {
        // Two people share one folder. Each has a JSON file and an image of the same name, with
        // the same minimal content, and only the image extensions differ.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "people/coordinate");
        dir.mkdirs();
        for (String name : new String[] { "12.json", "12.png", "2.json", "2.jpg" }) {
            Files.write(new File(dir, name).toPath(), "{\"stars\":[]}".getBytes(StandardCharsets.UTF_8));
        }
        // dir.getParent() is the people folder, and the last argument names the subfolder to read.
        // Person 0 must pair 12 with its png and person 1 must pair 2 with its jpg.
        PersonManager pm = new PersonManager(dir.getParent(), null, "style", "coordinate");
        assertEquals("png", pm.getPerson(0).imageType);
        assertEquals("jpg", pm.getPerson(1).imageType);
        // A subfolder that does not exist gives an empty manager rather than an exception.
        assertEquals(0, new PersonManager(dir.getParent(), null, "style", "home").length());
    }

    @Test
    public void aboutTakesThePushSettingFromTheTokenState() {
        // With no token registered, the About screen must write PUSH_NOTIF as false. The true
        // default passed to getBoolean proves that a false was actually written.
        start(AboutActivity.class, new Intent());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("PUSH_NOTIF", true));

        // After registToken, a newly started About screen must write true. The false default
        // guards this check the same way.
        CorePushManager.getInstance().registToken(RuntimeEnvironment.getApplication());
        start(AboutActivity.class, new Intent());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("PUSH_NOTIF", false));
    }

    @Test
    public void tabBarMovesBetweenTheScreensAndHomeGoesToTheHomeScreen() {
        AboutActivity activity = start(AboutActivity.class, new Intent());
        // Home must start ActivityHome_V2 with FLAG_ACTIVITY_CLEAR_TASK set and the boolean extra
        // mode set to true.
        activity.findViewById(R.id.tabbar_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityHome_V2.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.getBooleanExtra("mode", false));

        // These are parallel arrays: index i pairs a tab with the screen its click must start.
        int[] tabs = { R.id.tabbar_special, R.id.tabbar_recommend, R.id.tabbar_stylebook, R.id.tabbar_bookmark };
        Class<?>[] screens = { SpecialActivity.class, RecommendActivity.class, StyleBookActivity.class,
                BookmarkActivity.class };
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * The extras are copied into an explicit intent, so callers pass only extras. setup runs the
     * activity through create, start, resume and visible. The idle then runs anything the screen
     * posted while starting.
     */
    private static <T extends Activity> T start(Class<T> type, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Builds a fresh single-pointer event at (1,1) with no meta state, using the same time for
     * down and event.
     */
    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /**
     * Decodes the whole file as UTF-8, so JSON and Japanese text compare exactly.
     */
    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
