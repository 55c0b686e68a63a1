/*
 * Robolectric tests that start the push SDK through the app's application class and check what
 * follows. On the device side they use shadows of notifications, started activities, location and
 * connectivity. On the server side they search the request log of StubServerProcess. setUp calls
 * ensureStarted and notes where the log ends, so line only matches requests from the running test.
 * Most tests call start first, which waits for registration. Asynchronous results are awaited by
 * waitUntil, which calls Device.runServices and retries until a condition holds or 20 seconds
 * pass.
 */
package com.ixnetix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnetix.sdk.activity.PushMessageActivity;
import com.ixnetix.sdk.activity.SimplePushMessageDialog;
import com.ixnetix.sdk.request.SetNetworkImageTask;
import com.jp.asics.v2.Device;
import com.jp.asics.v2.activity.AsicsApplication;
import com.jp.asics.v2.dialog.DialogPushNotification;

import java.util.List;
import java.util.concurrent.Callable;

import jp.telvedex.catalog.R;
import jp.telvedex.catalog.StubServerProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs under Robolectric, so Android framework calls resolve to its shadows inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSdkTest {

    private Application app;
    /**
     * Length of the server log at setUp. line and the timeout message read only what comes after
     * it.
     */
    private int logFrom;

    @Before
    public void setUp() {
        StubServerProcess.ensureStarted();
        logFrom = StubServerProcess.log().length();
        app = RuntimeEnvironment.getApplication();
        // The test plays the GCM service, which holds the permission the receiver asks of senders.
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        // A device has the app's icon; the notification shows it.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.drawable.ic_launcher));
    }

    @Test
    public void startRegistersTheDeviceWithItsToken() throws Exception {
        String token = start();
        assertNotNull(line("POST https://api.push-sdk.example/c/register", "\"token\":\"" + token + "\""));
        // The token is the registration id that start returns. Registration must also leave a
        // non-empty eid.
        assertFalse(IxneTixSDKConfig.getEid(app).isEmpty());
    }

    @Test
    public void registrationGoesThroughWithoutADelegate() throws Exception {
        ((AsicsApplication) app).startIxneTixSDK();
        // The delegate is cleared right after the start call, while registration may still be
        // running. The wait fails by timeout if registration never completes.
        IxneTixSDK.setPHDelegate(null);
        waitUntil(() -> line("/c/register") != null && !IxneTixSDKConfig.getEid(app).isEmpty());
    }

    @Test
    public void optInAnswerReachesTheServer() throws Exception {
        start();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        DialogPushNotification dialog = new DialogPushNotification();
        dialog.show(host.getSupportFragmentManager(), "push");
        // Idling the main looper runs the pending fragment transaction, so the dialog's view
        // exists before the click.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getView().findViewById(R.id.btn_negative).performClick();
        waitUntil(() -> line("POST https://api.push-sdk.example/c/register", "\"enabled_notification\":false") != null);
        // The refusal must be stored locally as well as sent.
        assertFalse(IxneTixSDKConfig.getNotificationEnabled(app));
    }

    @Test
    public void pushMessageShowsItsDialogAndNotification() throws Exception {
        start();
        // Pattern 2 is sent in the user JSON, and this test expects both a dialog activity and a
        // notification for it.
        app.sendBroadcast(push("m-1", "Hello", null, 2));
        Device.runServices();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(SimplePushMessageDialog.class.getName(), shown.getComponent().getClassName());
        SimplePushMessageDialog dialog = Robolectric.buildActivity(SimplePushMessageDialog.class, shown).setup().get();
        // The message view's id is looked up by name at run time.
        int msg = app.getResources().getIdentifier("livepass_push_dialog_msg", "id", app.getPackageName());
        assertEquals("Hello", ((TextView) dialog.findViewById(msg)).getText().toString());
        assertEquals("Hello", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void adaptiveAppIconStillGivesTheNotification() throws Exception {
        start();
        // The icon set in setUp is replaced by an adaptive one after start, just before the push
        // arrives.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                new AdaptiveIconDrawable(new ColorDrawable(Color.BLUE), new ColorDrawable(Color.WHITE)));
        app.sendBroadcast(push("m-4", "Icon", null, 0));
        Device.runServices();
        assertEquals("Icon", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void repeatedMidAndSwitchedOffPushesAreDropped() throws Exception {
        start();
        app.sendBroadcast(push("m-2", "Once", null, 0));
        // A second broadcast with the same mid must add no notification.
        app.sendBroadcast(push("m-2", "Once", null, 0));
        Device.runServices();
        assertEquals(1, notifications().size());
        IxneTixSDK.setNotificationEnabled(false);
        // With notifications switched off, even a new mid adds none, so the count stays 1.
        app.sendBroadcast(push("m-3", "Off", null, 0));
        Device.runServices();
        assertEquals(1, notifications().size());
    }

    @Test
    public void openingRichPushLogsOpenAndShowsTheServersMessage() throws Exception {
        start();
        // open delivers a push of type html and taps its notification. The screen it starts is
        // built from the returned intent.
        PushMessageActivity activity = Robolectric.buildActivity(PushMessageActivity.class, open("1001", "html"))
                .setup().get();
        // The activity keeps its web view in a private field, which is read by reflection.
        WebView web = ReflectionHelpers.getField(activity, "mWebview");
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("春のおすすめ"));
        // A browser:// link is loaded in the page as http://, and the page does not go on to the link itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "browser://www.shop.example/news"));
        assertEquals("http://www.shop.example/news", shadowOf(web).getLastLoadedUrl());
        // The open log may arrive after the screen is shown, hence the wait instead of an
        // assertion.
        waitUntil(() -> line("/c/log", "\"mid\":\"1001\"", "\"act\":\"open\"") != null);
    }

    @Test
    public void adViewSendsItsLogToTheLogServer() throws Exception {
        start();
        ActivityController<PushMessageActivity> ad = Robolectric.buildActivity(PushMessageActivity.class,
                open("1002", "ad")).setup();
        // The close action is expected in the log after pausing, so pausing the ad screen is what
        // must send it.
        ad.pause();
        waitUntil(() -> line("GET http://log-server.example/log/richpush/ad/?mid=1002", "layout=A3", "action=close") != null);
        // One tap on the ad (down, move, up) opens its destination once.
        View image = ReflectionHelpers.getField(ad.get(), "mImageView");
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
            // Every event is at (1, 1) with down and event times of 0, so the three events form
            // one tap on the image.
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        assertEquals("http://www.shop.example/shop", shadowOf(ad.get()).getNextStartedActivity().getDataString());
        // getNextStartedActivity removes what it returns, so a second null proves the tap opened
        // its destination only once.
        assertNull(shadowOf(ad.get()).getNextStartedActivity());
    }

    @Test
    public void movedLocationIsPosted() throws Exception {
        // Location is switched on before start.
        IxneTixSDKConfig.setLocationEnabled(true, app);
        start();
        LocationManager platform = app.getSystemService(LocationManager.class);
        shadowOf(platform).simulateLocation(fix(35.5));
        // The trailing comma ties the match to a latitude of exactly 35.5, so a value such as
        // 35.55 wouldn't match.
        waitUntil(() -> line("POST https://api.push-sdk.example/c/location", "\"lat\":35.5,") != null);
        // The SDK's own LocationManager is written out in full, because the platform class of the
        // same name is imported.
        com.ixnetix.sdk.location.LocationManager.startLocationService(app);
        Device.runServices();
        shadowOf(platform).simulateLocation(fix(35.6));
        // Once 35.6 is posted it is the last posted place. The check that follows uses a point
        // 0.0005 degrees of latitude north at the same longitude. Since a degree of latitude is
        // about 111 km, that point is about 55 m away.
        waitUntil(() -> line("POST https://api.push-sdk.example/c/location", "\"lat\":35.6,") != null);
        // Under 100 m from the last posted place counts as not moved.
        assertFalse(com.ixnetix.sdk.location.LocationManager.checkLocation(app, "35.6005,139.7"));
    }

    @Test
    public void requestMadeOfflineIsSentAgainAfterTheNextSuccess() throws Exception {
        start();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the device looks offline while the error log is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        IxneTixSDK.sendErrorlog("broken", "m-9");
        // The request made offline should be kept in the retry list, and the wait ends once that
        // list exists.
        waitUntil(() -> IxneTixSDKConfig.getRetryList(app) != null);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With the network back, commitData is called. The test then expects the queued error log
        // on the server and an empty retry list.
        IxneTixSDK.commitData();
        waitUntil(() -> line("/c/log", "\"act\":\"error\"", "\"desk\":\"broken\"") != null);
        waitUntil(() -> IxneTixSDKConfig.getRetryList(app).isEmpty());
    }

    /**
     * Native graphics mode makes bitmap decoding real, so content that isn't an image is handled
     * as on a device.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contentThatIsNotAnImageLeavesTheViewEmpty() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ImageView view = new ImageView(host);
        // The address names a JSON file, not an image, so the task's result must be false.
        assertFalse(new SetNetworkImageTask(host, view, "http://retail01.example/app/news/app_news_dialog.json", 100, 100)
                .execute().get());
        // Idling the main looper lets main-thread work posted by the task run before the view is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
    }

    /** Starts the SDK as the app does and waits until the server has registered the device. */
    private String start() throws Exception {
        ((AsicsApplication) app).startIxneTixSDK();
        // Waits for the register request and a stored eid together, not for the request alone.
        waitUntil(() -> line("/c/register") != null && !IxneTixSDKConfig.getEid(app).isEmpty());
        // This stored id is what the first test expects as the token in the register request.
        return IxneTixSDKConfig.getGCMRegisterId(app);
    }

    /** Sends a push, taps its notification and returns the screen that opens for it. */
    private Intent open(String mid, String type) throws Exception {
        app.sendBroadcast(push(mid, "Open me", type, 0));
        Device.runServices();
        // notifications() lists every notification of the test, so this sends the content intent
        // of the first one posted, as a tap would.
        notifications().get(0).contentIntent.send();
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity also removes the intent from the queue, so later checks of
        // started activities don't see it.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent push(String mid, String alert, String type, int pattern) {
        // The cloud messaging receive action, limited to this package so only the app's own
        // receiver gets it.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        intent.putExtra("mid", mid);
        intent.putExtra("alert", alert);
        intent.putExtra("collapse_key", "do_not_collapse");
        // user is a JSON string carrying sdk_notify_pattern. Most tests send 0, and the dialog
        // test sends 2.
        intent.putExtra("user", "{\"sdk_notify_pattern\":" + pattern + "}");
        if (type != null) {
            // type is added only when given, so a plain push has no type extra.
            intent.putExtra("type", type);
        }
        return intent;
    }

    private static Location fix(double lat) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        // Every fix uses longitude 139.7, the same as the point checkLocation is given, so only
        // the latitude differs.
        location.setLongitude(139.7);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private List<Notification> notifications() {
        // Every notification posted so far in the test, as recorded by the shadow
        // NotificationManager.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private void waitUntil(Callable<Boolean> condition) throws Exception {
        // Deadline of 20 seconds from the first call.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Device.runServices runs before every check, including the first.
            Device.runServices();
            if (condition.call()) {
                return;
            }
            // Past the deadline the assertion fails. Its message carries the server log since
            // setUp, to show what the stub received.
            assertTrue("timed out; server log:\n" + StubServerProcess.log().substring(logFrom),
                    System.currentTimeMillis() < end);
            // Waits 50 ms between rounds. An exception thrown by the condition ends the wait at
            // once.
            Thread.sleep(50);
        }
    }

    /** The first line the server logged during this test that holds every part, or null. */
    private String line(String... parts) {
        // Splits the log since setUp into lines. Every part must appear in the same line, in any
        // order, and the first such line is returned.
        for (String line : StubServerProcess.log().substring(logFrom).split("\n")) {
            boolean all = true;
            for (String part : parts) {
                all &= line.contains(part);
            }
            if (all) {
                return line;
            }
        }
        return null;
    }
}
