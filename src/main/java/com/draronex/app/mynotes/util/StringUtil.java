package com.draronex.app.mynotes.util;

public class StringUtil {

    // if String s is null or empty
    public static boolean isValid(String s) {
        // Null and empty both give false; whitespace-only strings count as valid.
        if ( s == null || s.isEmpty()) {
            if (( s == null)) {
                return false;
            }
            else {
                return false;
            }
        }

        return true;

    }
}
