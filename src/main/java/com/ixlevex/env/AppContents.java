package com.ixlevex.env;

/**
 * App-wide constants.
 */
public final class AppContents {

    /**
     * SharedPreferences key: true until the user has accepted the start screen (see SPHelper).
     */
    public static final String FIRST_ENTER = "first_enter";

    /**
     * Holds constants only and is never instantiated.
     */
    private AppContents() {
    }
}
