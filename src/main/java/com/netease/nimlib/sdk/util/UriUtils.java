/*
 * Finds a file extension for a Uri, preferring its MIME type over its path.
 */
package com.netease.nimlib.sdk.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.netease.nimlib.util.FileUtils;

public final class UriUtils {
    private UriUtils() {
    }

    /**
     * The extension of the uri's mime type, else of its path.
     */
    public static String getFileExtensionFromUri(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        // For example, type image/png gives png. A null or unknown type gives null, and the path
        // is used instead.
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        // String.valueOf turns a null path into the text "null" before FileUtils sees it.
        return extension != null ? extension : FileUtils.getExtension(String.valueOf(uri.getPath()));
    }
}
