/*
 * Keeps one process-wide Context. setContext stores the application context, so passing an
 * Activity doesn't keep that Activity. getContext returns null before setContext is called.
 */
package com.netease.nimlib;

import android.content.Context;

/**
 * The app's context, handed in by the caller before the SDK is used.
 */
public final class NimGlobal {
    private static Context context;

    private NimGlobal() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        NimGlobal.context = context.getApplicationContext();
    }
}
