/*
 * Copies a file path or a content Uri to a destination path in 8192-byte chunks. Returns true on
 * success; on any error it logs through NimLog and returns false.
 */
package com.netease.nimlib.net.transfer.file;

import android.content.Context;
import android.net.Uri;

import com.netease.nimlib.log.core.impl.NimLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileCopyUtils {
    private FileCopyUtils() {
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from)) {
            return copy(in, to);
        } catch (Exception e) {
            NimLog.e("FileCopyUtils", "copyFile " + from, e);
            return false;
        }
    }

    public static boolean copyFromUri(Context context, Uri uri, String to) {
        // Both streams are closed by try-with-resources, even when copy throws.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return copy(in, to);
        } catch (Exception e) {
            NimLog.e("FileCopyUtils", "copyFromUri " + uri, e);
            return false;
        }
    }

    private static boolean copy(InputStream in, String to) throws Exception {
        // FileOutputStream creates the target or truncates it. A failure midway leaves the bytes
        // written so far in the file.
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                out.write(chunk, 0, n);
            }
        }
        // Reached only after every chunk is written and the output closes without error.
        return true;
    }
}
