/*
 * Forwards SDK log lines to android.util.Log at the debug, info and error levels, keeping the
 * caller's tag.
 */
package com.netease.nimlib.log.core.impl;

import android.util.Log;

/**
 * The SDK's log, handed on to android.util.Log. d and e are the short forms of debug and error.
 */
public final class NimLog {
    private NimLog() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * The throwable's stack trace is logged along with the message.
     */
    public static void error(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void d(String tag, String msg) {
        // The short forms call the long ones, so a change to debug or error output also covers d
        // and e.
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        error(tag, msg, throwable);
    }
}
