/*
 * Builds write paths for stored files under the app's private files directory, grouped by the
 * StorageType folder.
 */
package com.netease.nimlib.util.storage;

import com.netease.nimlib.NimGlobal;

import java.io.File;

public final class StorageUtil {
    private StorageUtil() {
    }

    /**
     * The path for a file named {@code name} in the type's folder under the app's own storage; the
     * folder is made if missing.
     */
    public static String getWritePath(String name, StorageType type) {
        File folder = new File(NimGlobal.getContext().getFilesDir(), "nim/" + type.getFolder());
        // A folder that already exists is left as it is. For example, TYPE_IMAGE with "x.jpg"
        // gives filesDir/nim/image/x.jpg.
        folder.mkdirs();
        return folder.getPath() + "/" + name;
    }
}
