// Stand-in for the Facebook SDK's Session; not the real library. Nobody ever signs in: a session stays CREATED
// (neither opened nor closed) and no login result ever arrives.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    private final SessionState state = SessionState.CREATED;

    /** The session UiLifecycleHelper.onCreate made active, or null before that. */
    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * Package-private here; the SDK's setActiveSession is public.
     */
    static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** No login was started, so no result belongs to this session. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public boolean isClosed() {
        return state.isClosed();
    }
}
