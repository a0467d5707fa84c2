/*
 * A null-tolerant emptiness test. A string like " " counts as not empty, because only the length
 * is checked.
 */
package com.valreza.attendence.models;

public class StringUtils {

    // True for null and for "".
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
