/*
 * Joins a list of strings with a separator through String.join, so an empty list gives an empty
 * string.
 */
package com.netease.nimlib.util;

import java.util.List;

public final class StringUtils {
    private StringUtils() {
    }

    public static String join(List<String> parts, String separator) {
        return String.join(separator, parts);
    }
}
