// Stand-in for the Facebook SDK's SessionState; not the real library.
package com.facebook;

/**
 * The SDK's enum has more states, such as OPENING.
 */
public enum SessionState {
    CREATED,
    OPENED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
