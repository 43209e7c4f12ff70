/*
 * Returns fixed link timeouts in milliseconds, so 30_000 means 30 seconds. Connecting waits 10
 * seconds, the probe 15, and reads, writes and pings 30.
 */
package com.netease.nimlib.abtest;

/**
 * The link's timeouts, in milliseconds.
 */
public final class ABTestConfig {
    private ABTestConfig() {
    }

    public static long getSocketTimeout() {
        return 30_000;
    }

    public static long getWebSocketConnectTimeout() {
        return 10_000;
    }

    public static long getWebSocketReadTimeout() {
        return 30_000;
    }

    public static long getWebSocketWriteTimeout() {
        return 30_000;
    }

    public static long getWebSocketPingInterval() {
        return 30_000;
    }

    public static long getWebSocketProbeTimeout() {
        return 15_000;
    }
}
