/*
 * Exercises the settings and about screen through real view events on a Robolectric activity. The
 * push test flips the switch and leaves through the left header button. It then checks the three
 * places the choice must reach: the app's shared preferences, the push SDK's own setting, and a
 * registration request in the stub server's log, polled through logged. The other tests check
 * where the switch animation ends and that the how-to-buy section expands and collapses. They also
 * check that each link row starts nothing until confirm accepts its dialog.
 */
package com.jp.asics.v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ixnetix.sdk.IxneTixSDKConfig;
import com.jp.asics.v2.dialog.DialogConfirmAbout_V2;
import com.jp.asics.v2.view.SwitchView;

import java.time.Duration;

import jp.telvedex.catalog.R;
import jp.telvedex.catalog.StubServerProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Settings and about: the push switch, the how-to-buy section and the link rows. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAbout_V2Test {

    @Test
    public void switchedOffPushIsStoredAndSentToThePushServerOnLeaving() throws Exception {
        // The stub server is started before anything else, so the request the test waits for can
        // appear in its log.
        StubServerProcess.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // a device the push SDK registered earlier, with notifications wanted
        String token = "about-" + System.nanoTime();
        IxneTixSDKConfig.setGCMRegisterId(token, app);
        // The preference is committed before the activity is built, so the screen starts with
        // notifications on.
        app.getSharedPreferences("com.jp.asics.v2", Context.MODE_PRIVATE).edit().putBoolean("push_notification", true).commit();
        ActivityController<ActivityAbout_V2> controller = Robolectric.buildActivity(ActivityAbout_V2.class).setup();
        ActivityAbout_V2 activity = controller.get();

        // A single ACTION_DOWN with no ACTION_UP is enough to flip the switch here.
        activity.findViewById(R.id.switch_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.findViewById(R.id.btnLeft).performClick();
        assertTrue(activity.isFinishing());
        // Running the rest of the lifecycle lets pause, stop or destroy code save and send the
        // setting before the asserts.
        controller.pause().stop().destroy();

        // With default true, a missing key would also fail the check; only a stored false passes.
        assertFalse(app.getSharedPreferences("com.jp.asics.v2", Context.MODE_PRIVATE).getBoolean("push_notification", true));
        assertFalse(IxneTixSDKConfig.getNotificationEnabled(app));
        // The request goes out in the background, so the log is polled for up to 15 s. The main
        // looper is idled each round so callbacks posted from that thread run.
        long end = System.currentTimeMillis() + 15000;
        while (!logged("POST https://api.push-sdk.example/c/register", token, "\"enabled_notification\":false")) {
            if (System.currentTimeMillis() > end) {
                fail("push server got no setting:\n" + StubServerProcess.log());
            }
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The knob's end position must follow the switch's actual width. Example: a 40 px knob makes a
     * 120 px switch, so the knob must end translated 80 px, within 0.5 px.
     */
    @Test
    public void switchedOnTheKnobEndsAtTheRightEdgeOfAWiderSwitch() {
        SwitchView view = Robolectric.buildActivity(ActivityAbout_V2.class).setup().get().findViewById(R.id.switch_view);
        // The knob is the switch's second child.
        View knob = view.getChildAt(1);
        int width = knob.getWidth() * 3;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, view.getHeight());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Animation slide = knob.getAnimation();
        // initialize resolves sizes given relative to the knob or to its parent; here those are
        // the knob's size and the widened switch's.
        slide.initialize(knob.getWidth(), knob.getHeight(), width, view.getHeight());
        Transformation end = new Transformation();
        // The call at time 0 fixes the start time, and the second, 1000 ms later, is taken as past
        // the end, so the matrix holds the final translation.
        slide.getTransformation(0, end);
        slide.getTransformation(1000, end);
        float[] values = new float[9];
        end.getMatrix().getValues(values);
        assertEquals(width - knob.getWidth(), values[Matrix.MTRANS_X], 0.5f);
    }

    /**
     * The section appears as soon as the row is tapped and keeps a real height once its animation
     * has run. Closing is checked only after settle.
     */
    @Test
    public void howToBuySectionOpensAndCloses() throws Exception {
        ActivityAbout_V2 activity = Robolectric.buildActivity(ActivityAbout_V2.class).setup().get();
        View section = activity.findViewById(R.id.inc_layout_how_to_buy);
        View row = activity.findViewById(R.id.container_method);
        assertEquals(View.GONE, section.getVisibility());

        row.performClick();
        assertEquals(View.VISIBLE, section.getVisibility());
        settle();
        assertEquals(View.VISIBLE, section.getVisibility());
        assertTrue(section.getHeight() > 0);

        row.performClick();
        settle();
        assertEquals(View.GONE, section.getVisibility());
    }

    @Test
    public void linkRowsAskFirstThenOpenTheBrowserOrMail() throws Exception {
        ActivityAbout_V2 activity = Robolectric.buildActivity(ActivityAbout_V2.class).setup().get();
        confirm(activity, R.id.container_faq);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://www.brand.example/jp/ja-jp/walking/app"), intent.getData());

        confirm(activity, R.id.container_guide);
        // The guide row's started intent carries the mail intent under EXTRA_INTENT, so the mail
        // is read from there.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("app-support@store.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /**
     * Taps a link row and runs the main looper so the dialog fragment is shown, then checks that
     * nothing has started yet. It then finds the dialog by its class name as tag and accepts it.
     */
    private static void confirm(ActivityAbout_V2 activity, int row) {
        activity.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).peekNextStartedActivity());
        DialogConfirmAbout_V2 dialog = (DialogConfirmAbout_V2) activity.getSupportFragmentManager()
                .findFragmentByTag(DialogConfirmAbout_V2.class.getName());
        dialog.getView().findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the running animations reach their end and lays the screen out again. */
    private static void settle() {
        // Moves the looper's clock, not real time, so this returns at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static boolean logged(String... parts) {
        // Every part must appear on the same line; parts spread over several lines don't count as
        // a match.
        for (String line : StubServerProcess.log().split("\n")) {
            boolean all = true;
            for (String part : parts) {
                all &= line.contains(part);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
