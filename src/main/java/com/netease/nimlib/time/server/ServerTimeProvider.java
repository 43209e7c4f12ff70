/*
 * Gives callers one place to ask for the current time in milliseconds, read from TimeUtils' wall
 * clock.
 */
package com.netease.nimlib.time.server;

import com.netease.nimlib.util.TimeUtils;

public final class ServerTimeProvider {
    private ServerTimeProvider() {
    }

    /**
     * The server's time. Nothing here syncs with a server, so it is the local time, which a true
     * {@code localIfUnsynced} allows.
     */
    public static long getTime(boolean localIfUnsynced) {
        return TimeUtils.currentTimeMillis();
    }
}
