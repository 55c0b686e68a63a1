// Stand-in for the CorePush SDK's CorePushManager; not the real library. Nothing is registered with a push server:
// registToken keeps a made-up device token in the app's preferences and removeToken clears it.
package com.coreasp;

import android.content.Context;

import java.util.UUID;

public class CorePushManager {

    private static final String PREFS = "core_push";
    private static final String KEY_TOKEN = "token";

    private static CorePushManager instance;

    private CorePushManager() {
    }

    public static synchronized CorePushManager getInstance() {
        if (instance == null) {
            instance = new CorePushManager();
        }
        return instance;
    }

    /** The registered token, or "" when none is registered. */
    public String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }

    public void registToken(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_TOKEN, UUID.randomUUID().toString()).commit();
    }

    public void removeToken(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_TOKEN).commit();
    }
}
