/*
 * Computes MD5 digests of content read either from a file path or from a content Uri. Both entry
 * points open a stream, close it with try-with-resources and feed it to one helper that hashes it
 * in 8 KB chunks and renders lower-case hex. Any read or digest failure is logged and turned into
 * null rather than thrown.
 */
package com.netease.nimlib.util;

import android.content.Context;
import android.net.Uri;

import com.netease.nimlib.log.core.impl.NimLog;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class MD5Utils {
    private MD5Utils() {
    }

    /**
     * The file's md5 in lower-case hex, or null when it can't be read.
     */
    public static String getFileMD5(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return md5(in);
        } catch (Exception e) {
            NimLog.e("MD5Utils", "getFileMD5 " + path, e);
            return null;
        }
    }

    /**
     * Gives the same digest as getFileMD5, reading through the context's ContentResolver, and
     * returns null on any failure, including a Uri the resolver cannot open.
     */
    public static String getUriMD5(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return md5(in);
        } catch (Exception e) {
            NimLog.e("MD5Utils", "getUriMD5 " + uri, e);
            return null;
        }
    }

    /**
     * Reads until read returns -1 and never closes the stream, because the caller's
     * try-with-resources closes it.
     */
    private static String md5(InputStream in) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            digest.update(chunk, 0, n);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // %02x keeps leading zeros, so each of the digest's 16 bytes becomes two characters
            // and the result is always 32 characters long.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
