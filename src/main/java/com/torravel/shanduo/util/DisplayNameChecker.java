package com.torravel.shanduo.util;

/**
 * Gives the spelling a name is sorted and searched by: trimmed and lower-cased; null stays null.
 */
public class DisplayNameChecker {
    private static DisplayNameChecker instance;

    /**
     * Lazily made on first call, with no locking.
     */
    public static DisplayNameChecker getInstance() {
        if (instance == null) {
            instance = new DisplayNameChecker();
        }
        return instance;
    }

    public String check(String name) {
        // "  Alice " gives "alice"; lower-casing follows the default locale.
        return name == null ? null : name.trim().toLowerCase();
    }
}
