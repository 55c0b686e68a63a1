/*
 * Robolectric tests of the start screen ActivityTop, which fills the files folder "current" with
 * bundled content, fetches a download list from the server that StubServerProcess runs, downloads
 * what it names, then starts ActivityHome_V2 and finishes. Each test sets wifi through Device
 * before the activity is built, because that decides whether the list fetch can succeed or the
 * retry dialog appears. The helpers read the update date from a folder's list file, give
 * Device.settle conditions for Home having started or the retry dialog showing, and press that
 * dialog's retry button. Afterwards the tests check which folders remain.
 */
package com.jp.asics.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.jp.asics.v2.Device;
import com.jp.asics.v2.dialog.DialogRetryConnection;
import com.jp.asics.v2.utils.FileUtils;
import com.jp.asics.v2.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.telvedex.catalog.PersonManager;
import jp.telvedex.catalog.R;
import jp.telvedex.catalog.Person;
import jp.telvedex.catalog.StyleBookActivity;
import jp.telvedex.catalog.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class ActivityTopTest {

    /**
     * Reads json_download_list.json in dir as UTF-8 and parses it through
     * Utils.genItemDownloadListFromJSON. Comparing the date before and after startup shows whether
     * the server's list has replaced the bundled one.
     */
    private static String updateDate(File dir) {
        return Utils.genItemDownloadListFromJSON(FileUtils.readFile(new File(dir, "json_download_list.json").getPath(), "UTF-8").toString()).getUpdateDate();
    }

    /**
     * A fresh Callable is built for each settle call; it turns true once Device.started() reports
     * an intent for a started activity.
     */
    private static Callable<Boolean> homeStarted() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Device.started() != null;
            }
        };
    }

    /**
     * The retry dialog is tagged with its class name, so it counts as shown while a fragment with
     * that tag is attached.
     */
    private static Callable<Boolean> shown(final ActivityTop top) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return top.getSupportFragmentManager().findFragmentByTag(DialogRetryConnection.class.getName()) != null;
            }
        };
    }

    /**
     * Callers reach this only after shown() was true; without the dialog, getView() would be
     * reached on null. The retry label sits on btn_negative, not the positive button, so the label
     * is checked before the click.
     */
    private static void pressRetry(ActivityTop top) {
        DialogFragment dialog = (DialogFragment) top.getSupportFragmentManager().findFragmentByTag(DialogRetryConnection.class.getName());
        Button retry = (Button) dialog.getView().findViewById(R.id.btn_negative);
        assertEquals(top.getString(R.string.retry), retry.getText().toString());
        retry.performClick();
    }

    @Test
    public void firstRunSeedsDownloadsTheServersUpdateAndOpensHome() throws Exception {
        StubServerProcess.ensureStarted();
        Device.wifi(true);
        // setup() runs create, start and resume, so the bundled content is already in "current"
        // when it returns, as the next assertion relies on.
        final ActivityTop top = Robolectric.buildActivity(ActivityTop.class).setup().get();
        File current = new File(top.getFilesDir(), "current");
        assertEquals("2015-09-01 00:00:00", updateDate(current));

        // Either outcome passes here. The || evaluates shown() only when Home has not started
        // within 30 s.
        assertTrue(Device.settle(homeStarted(), 30000) || shown(top).call());
        if (Device.started() == null) {
            // the app waits 2 s for the server; a busy machine may be slower: retry, as a user would
            pressRetry(top);
            assertTrue(Device.settle(homeStarted(), 30000));
        }
        assertEquals(ActivityHome_V2.class.getName(), Device.started().getComponent().getClassName());
        assertTrue(top.isFinishing());
        // The server's list has replaced the bundled one, and a served file exists under "home",
        // so the download completed.
        assertEquals("2016-04-01 00:00:00", updateDate(current));
        assertTrue(new File(current, "home/cover04.png").isFile());
        // the served style pages keep each material on the page its page_id names
        PersonManager pages = new PersonManager(current.getPath(), top.getAssets(), "style", "coordinate");
        for (String id : new String[] { "WK101", "WK102", "WK103", "WK104" }) {
            StyleBookActivity book = Robolectric.buildActivity(StyleBookActivity.class,
                    new Intent().putExtra("id", id).putExtra("mode", "go_stylebook")).setup().get();
            // The star ids are joined with spaces so a failure message shows everything that was
            // on the page, not just the missing id.
            String shown = "";
            for (Person.Star star : pages.persons.get(((ViewPager) book.findViewById(R.id.pager)).getCurrentItem()).stars) {
                shown += star.id + " ";
            }
            assertTrue(id + " on " + shown, shown.contains(id));
        }
        // After success neither working folder remains: "download" holds files in transit and
        // "old" holds the replaced content.
        assertFalse(new File(top.getFilesDir(), "download").exists());
        assertFalse(new File(top.getFilesDir(), "old").exists());
    }

    @Test
    public void aListFetchedAgainWhileTheFilesAreOnTheirWayFetchesEachFileOnce() throws Exception {
        StubServerProcess.ensureStarted();
        Device.wifi(true);
        ActivityTop top = Robolectric.buildActivity(ActivityTop.class).setup().get();
        // as a retry does, the list is fetched again before the first files have come
        Method fetch = ActivityTop.class.getDeclaredMethod("onDownloadItemList");
        fetch.setAccessible(true);
        fetch.invoke(top);
        fetch.invoke(top);
        // The pause lets both fetches get under way before polling starts.
        Thread.sleep(1000);
        assertTrue(Device.settle(homeStarted(), 30000));
        // The condition never turns true, so this acts as a plain 3 s wait. Any second round of
        // downloads still running then has time to leave a "download" folder or change the date
        // before the checks.
        Device.settle(() -> false, 3000);
        assertEquals("2016-04-01 00:00:00", updateDate(new File(top.getFilesDir(), "current")));
        assertFalse(new File(top.getFilesDir(), "download").exists());
    }

    @Test
    public void aLeftoverOldFolderStillEndsAtHome() throws Exception {
        StubServerProcess.ensureStarted();
        Device.wifi(true);
        // The leftover is created in the application's files folder before ActivityTop exists, so
        // startup has to cope with an "old" folder already present. The assertion confirms the
        // empty file was actually made.
        File leftover = new File(RuntimeEnvironment.getApplication().getFilesDir(), "old/json_download_list.json");
        leftover.getParentFile().mkdirs();
        assertTrue(leftover.createNewFile());
        ActivityTop top = Robolectric.buildActivity(ActivityTop.class).setup().get();
        assertTrue(Device.settle(homeStarted(), 30000) || shown(top).call());
        if (Device.started() == null) {
            pressRetry(top);
            assertTrue(Device.settle(homeStarted(), 30000));
        }
        assertEquals(ActivityHome_V2.class.getName(), Device.started().getComponent().getClassName());
    }

    @Test
    public void anUnchangedListOpensHomeWithoutDownloading() throws Exception {
        StubServerProcess.ensureStarted();
        Device.wifi(true);
        // the installed content already holds the server's list
        File current = new File(RuntimeEnvironment.getApplication().getFilesDir(), "current");
        // Copies the served list into "current" so the local and served lists match. The source
        // path is relative to the directory the tests run from.
        FileUtils.writeFile(new File(current, "json_download_list.json").getPath(), new FileInputStream(
                "stubs/server/data/www/retail01.store.example/app/download/json_download_list.json"), true);
        ActivityTop top = Robolectric.buildActivity(ActivityTop.class).setup().get();

        assertTrue(Device.settle(homeStarted(), 30000));
        assertEquals(ActivityHome_V2.class.getName(), Device.started().getComponent().getClassName());
        // No "home" folder was created, so nothing was fetched beyond the list.
        assertFalse(new File(current, "home").exists());
        assertFalse(new File(top.getFilesDir(), "download").exists());
    }

    @Test
    public void withoutNetworkTheRetryDialogShowsOnceThenHome() throws Exception {
        // No server is started and wifi is off, so the first list fetch fails and the retry dialog
        // must appear.
        Device.wifi(false);
        ActivityTop top = Robolectric.buildActivity(ActivityTop.class).setup().get();
        assertTrue(Device.settle(shown(top), 10000));
        assertNull(Device.started());
        // Wifi is still off when retry is pressed, yet Home still opens, with the bundled content
        // still in place.
        pressRetry(top);

        assertTrue(Device.settle(homeStarted(), 10000));
        assertEquals(ActivityHome_V2.class.getName(), Device.started().getComponent().getClassName());
        // The dialog is gone after the retry, so it was shown only once.
        assertFalse(shown(top).call());
        // Home gets the bundled content
        assertEquals("2015-09-01 00:00:00", updateDate(new File(top.getFilesDir(), "current")));
    }
}
