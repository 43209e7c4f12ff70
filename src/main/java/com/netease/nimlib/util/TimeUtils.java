/*
 * Wraps two clocks: wall-clock milliseconds, which can jump when the time is set, and uptime since
 * boot, which stops during deep sleep.
 */
package com.netease.nimlib.util;

import android.os.SystemClock;

public final class TimeUtils {
    private TimeUtils() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }
}
