// Stand-in for Google Analytics v3's Tracker; not the real library. Nothing is recorded or sent.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

    /** Sets a field (e.g. "&cd", the screen name) that every later hit would carry. */
    public void set(String key, String value) {
    }

    /** Would send one hit; the stand-in drops it. */
    public void send(Map<String, String> params) {
    }
}
