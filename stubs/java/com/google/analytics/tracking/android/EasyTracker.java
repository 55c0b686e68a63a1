// Stand-in for Google Analytics v3's EasyTracker; not the real library. One tracker per process, kept in memory.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {

    private static EasyTracker instance;

    private EasyTracker() {
    }

    /**
     * The context goes unused; the library reads analytics.xml settings.
     */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    /** Automatic screen tracking is off (as by default), so starting an activity sends nothing. */
    public void activityStart(Activity activity) {
    }

    public void activityStop(Activity activity) {
    }
}
