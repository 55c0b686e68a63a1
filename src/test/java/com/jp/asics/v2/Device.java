/*
 * Simulates the parts of a device that tests and the start runner need, using Robolectric's
 * shadows. wifi fixes which networks the connectivity service reports, and settle advances the
 * main looper in 100 ms steps, in real time, until a condition holds. started peeks at the next
 * requested activity without taking it, and runServices creates and runs every service the app has
 * started. All four act on the runtime's single application and main looper, so they share state
 * with whatever the calling test has set up.
 */
package com.jp.asics.v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** What the tests and the start runner need of a device: its network, its time and its services. */
public final class Device {

    private Device() {
    }

    /** WIFI connected or not, MOBILE not connected: the networks the app looks at. */
    public static void wifi(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        // Both network types are set on every call, so each call replaces what an earlier one
        // reported.
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class));
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", connected);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
        // With the network off there is no active network at all, so the active network reads as
        // null rather than as a disconnected network.
        cm.setActiveNetworkInfo(connected ? wifi : null);
    }

    private static NetworkInfo network(int type, String name, boolean connected) {
        // Only the state depends on connected, as CONNECTED or DISCONNECTED.
        NetworkInfo info = ShadowNetworkInfo.newInstance(null, type, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // the shadow leaves the type's name unset, and the app reads it
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    /**
     * Lets the main looper run, its clock going on 100 ms a step, until the condition holds or
     * timeoutMs of real time have passed; background threads (requests, tasks) run meanwhile.
     */
    public static boolean settle(Callable<Boolean> until, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (true) {
                // Each step moves the looper's clock 100 ms and runs whatever fell due, so delayed
                // posts fire. The timeout counts real time, which is separate from this clock.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The condition is checked before the timeout, so it is tried at least once even
                // when timeoutMs is 0.
                if (until.call()) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                // The short real pause gives background threads time to post their results to the
                // main looper.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Any failure, including one thrown by the condition, surfaces as an unchecked
            // exception that keeps the cause.
            throw new IllegalStateException(e);
        }
    }

    /** The screen the app asked for last, without taking it off the list. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /**
     * Runs the services the app started, as the system would: an IntentService has its intent
     * handled, another service its start command. True if there were any.
     */
    public static boolean runServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        boolean ran = false;
        // Pending main-thread work runs first, so services it starts are already queued.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // getNextStartedService takes each intent off the queue, so each start runs once. Services
        // started while these run join the queue and are handled in the same call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            if (IntentService.class.isAssignableFrom(service)) {
                // A fresh service instance is built for each intent, even for repeated starts of
                // the same class.
                Robolectric.buildIntentService(service.asSubclass(IntentService.class), intent).create().handleIntent();
            } else {
                // startCommand is passed flags 0 and start id 1.
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            ran = true;
        }
        return ran;
    }
}
