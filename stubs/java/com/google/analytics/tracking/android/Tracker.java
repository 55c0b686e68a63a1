// Stand-in for Google Analytics v3's Tracker; not the real library. Nothing is sent anywhere: each hit is kept in memory.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private final Map<String, String> fields = new HashMap<String, String>();
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    /** Sets a field (e.g. "&cd", the screen name) that every later hit carries. */
    public void set(String key, String value) {
        fields.put(key, value);
    }

    /** Records one hit: the fields set so far, overlaid with the given parameters. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(fields);
        if (params != null) {
            hit.putAll(params);
        }
        sentHits.add(hit);
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(sentHits);
    }
}
