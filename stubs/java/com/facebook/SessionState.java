// Stand-in for the Facebook SDK 3 (com.facebook), which can't be had here: the members the app calls.
package com.facebook;

/** The states of a stand-in Session. */
public enum SessionState {
    OPENED,
    CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    public boolean isClosed() {
        return this == CLOSED;
    }
}
