/*
 * Extracts the extension from a file path.
 */
package com.netease.nimlib.util;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * The text after the file name's last dot, or "" when the name has none.
     */
    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        // A dot inside a folder name, as in "a.b/c", sits before the last slash and so yields "".
        return dot > path.lastIndexOf('/') ? path.substring(dot + 1) : "";
    }
}
