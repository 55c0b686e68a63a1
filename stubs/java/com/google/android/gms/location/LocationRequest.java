// Stand-in for Google Play services' LocationRequest; not the real library.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;

    long mInterval = 60 * 60 * 1000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    /**
     * Negative values are accepted here; the library's request throws IllegalArgumentException.
     */
    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    /** The platform's location manager takes no fastest interval, so this is kept nowhere. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
