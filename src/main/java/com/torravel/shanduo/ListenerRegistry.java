package com.torravel.shanduo;

import android.content.Context;

/**
 * Holds the one listener the user database registers while it is open; closing it clears it.
 */
public class ListenerRegistry {
    /**
     * Created on the first call and shared for the whole process. The context argument is not
     * used.
     */
    private static ListenerRegistry instance;
    private Listener listener;

    public static ListenerRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    /**
     * Replaces any earlier listener, and passing null clears it.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
    }
}
