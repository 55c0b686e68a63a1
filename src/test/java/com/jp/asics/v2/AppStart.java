/*
 * Drives the app like a device, from the launcher onward, and reports where it ends up. start sets
 * the network, opens the launch intent, then runs settle, and after each tap named by the tap
 * property runs settle again, before print. open handles the switch between activities and keeps
 * the front controller. settle loops on Device.settle and passes every in-app activity the app
 * starts back into open; it measures quiet time from lastChange, which both methods update. find,
 * touch and texts walk the visible windows that windows reads from the window manager, and print
 * draws those windows into one PNG.
 */
package com.jp.asics.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import jp.telvedex.catalog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start runner (not part of the test run): launches the app's launcher activity as the system
 * would, brings each screen the app opens to the front, runs the services it starts, lets it settle, then prints the screen it
 * ended on with its visible texts and saves a picture of it.
 * Options: -Dtap=Text1,Text2 taps those buttons in turn once the screen settles; -Dnetwork=off
 * starts without a network; -Dpng=file (default target/app-start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * The runtime's single application; its shadow holds the queues of activities and services the
     * app has started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controller of the activity in front. It is null until the first open, replaced by each open,
     * and read by print, so start must open something before printing.
     */
    private ActivityController<? extends Activity> front;
    /**
     * Real time of the last sign of activity. open sets it, settle resets it, and settle's
     * condition moves it forward whenever services ran or the main looper had work.
     */
    private long lastChange;

    @Test
    public void start() throws Exception {
        // The network is off only for the exact value off; with no property or any other value,
        // the app starts on WIFI.
        Device.wifi(!"off".equals(System.getProperty("network")));
        // what a device has: the system's GCM, which holds the permission the push receiver asks
        // of senders, and the app's icon, which the push notification shows
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(R.drawable.ic_launcher));
        // The launch intent names the launcher activity's component, which open needs in order to
        // load the class.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        settle();
        String taps = System.getProperty("tap", "");
        // An empty property would split into one empty name, so it maps to no taps instead. Each
        // name is trimmed, so Text1, Text2 also works.
        for (String text : taps.isEmpty() ? new String[0] : taps.split(",")) {
            View button = find(text.trim());
            System.out.println("Tap: " + text.trim() + (button == null ? " (not on the screen)" : ""));
            if (button != null) {
                // A clickable view gets its click directly. A label that isn't clickable gets a
                // real touch at its middle, so a clickable parent under it can take the tap.
                if (button.isClickable()) {
                    button.performClick();
                } else {
                    touch(button);
                }
                // A tap may start screens or services, so the runner settles again before it looks
                // for the next name.
                settle();
            }
        }
        print();
    }

    /** What the system does with a screen the app asks for: the new one comes to the front. */
    private void open(Intent intent) throws ClassNotFoundException {
        // The order follows the system's. The old screen pauses first, setup then creates and
        // resumes the new one, and only after that is the old one stopped.
        ActivityController<? extends Activity> previous = front;
        if (previous != null) {
            previous.pause();
        }
        // The class comes from the intent's component, so only intents that name one may reach
        // this line; settle checks for a component before calling open.
        front = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        System.out.println("Screen: " + front.get().getClass().getName());
        if (previous != null) {
            previous.stop();
            // as the system does with a stopped screen's window
            previous.get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
            // Only a screen that has called finish is destroyed; any other stays stopped.
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        // Opening a screen counts as activity, so settle's 5 s quiet period starts again from
        // here.
        lastChange = System.currentTimeMillis();
    }

    /** Runs until nothing has happened for 5 s (at most 90 s), opening what the app starts. */
    private void settle() throws ClassNotFoundException {
        // The 90 s limit covers the whole call, across every screen opened, while the 5 s quiet
        // period restarts with each change.
        final long end = System.currentTimeMillis() + 90000;
        lastChange = System.currentTimeMillis();
        while (true) {
            Device.settle(new Callable<Boolean>() {
                @Override
                public Boolean call() throws ClassNotFoundException {
                    // runServices runs any started services, and that or pending main-looper work
                    // counts as activity. Example: a service started at 1.0 s sets lastChange, so
                    // unless a screen is requested the wait can't end before 6.0 s.
                    if (Device.runServices() || !shadowOf(Looper.getMainLooper()).isIdle()) {
                        lastChange = System.currentTimeMillis();
                    }
                    // Stops as soon as the app asks for a screen, or after more than 5000 ms of
                    // real time with nothing happening. started only peeks, so the request stays
                    // queued for the code below.
                    return Device.started() != null || System.currentTimeMillis() - lastChange > 5000;
                }
            }, Math.max(0, end - System.currentTimeMillis()));
            // Takes the requested screen off the queue; null means the wait ended on quiet or on
            // the overall limit.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                return;
            }
            // Only intents for a component in the app's own package are opened. Intents without a
            // component, or for other packages, are printed, the quiet timer is reset, and the
            // loop waits past them.
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                open(next);
            } else {
                System.out.println("Outside the app: " + next);
                lastChange = System.currentTimeMillis();
            }
        }
    }

    /** A finger on the text's middle: reaches the row or button around it, or the image under a word. */
    private static void touch(View view) {
        // getLocationInWindow gives the view's top-left in window coordinates, the same ones the
        // root view's touch dispatch uses. Example: an 80x20 label at (40, 100) is touched at (80,
        // 110).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one point and one time and go through the root, so the view hierarchy
        // decides which view takes the tap; both events carry meta state 0.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The windows on the screen, the activity's first, then its dialogs. */
    private static List<View> windows() {
        List<View> views = new ArrayList<View>();
        // WindowManagerGlobal keeps each window's root view in mViews, in the order the windows
        // were added, so the activity's decor view comes before any dialog opened over it. The
        // field is read by reflection.
        for (View view : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            // Hidden windows are dropped, including a stopped screen's, which open made invisible.
            if (view.isShown()) {
                views.add(view);
            }
        }
        return views;
    }

    private View find(String text) {
        List<View> windows = windows();
        // The search starts from the last-added window, so text in a dialog wins over the same
        // text on the screen beneath it.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The view showing the text. */
    private static View find(View view, String text) {
        // A hidden or zero-sized view is skipped along with its whole subtree.
        if (!seen(view)) {
            return null;
        }
        // Only an exact match of the whole text counts, including case and spacing. The first
        // match in depth-first order is returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shown and with room on the screen: a word whose frame has shrunk to nothing is not seen. */
    private static boolean seen(View view) {
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /**
     * Collects non-empty texts depth-first, each parent before its children, and skips unseen
     * views and their subtrees as find does.
     */
    private static void texts(View view, List<String> out) {
        if (!seen(view)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    private void print() throws Exception {
        Activity activity = front.get();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Ended on: " + activity.getClass().getName());
        // The picture is as large as the front screen's decor view, which is drawn first and fills
        // it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // windows lists the activity's decor view before its dialogs, so the screen is painted
        // first and each dialog is painted over it.
        for (View window : windows()) {
            List<String> texts = new ArrayList<String>();
            texts(window, texts);
            System.out.println(window == screen ? "Screen texts:" : "Dialog texts:");
            for (String text : texts) {
                System.out.println("  " + text);
            }
            if (window == screen) {
                window.draw(canvas);
            } else {
                // Before each dialog, the whole picture so far is dimmed with half-transparent
                // black, so a second dialog also dims the first.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
                int save = canvas.save();
                // Dialogs are centred. Example: a 600x400 dialog on a 720x1280 picture is drawn
                // from (60, 440). save and restoreToCount undo the move before the next window.
                canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restoreToCount(save);
            }
        }
        // Relative paths, including the default, resolve against the working directory, and the
        // parent folder is created if missing.
        File png = new File(System.getProperty("png", "target/app-start.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(png);
        try {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("Picture: " + png);
    }
}
