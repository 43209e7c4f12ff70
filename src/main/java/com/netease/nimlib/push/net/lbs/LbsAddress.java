/*
 * Holds an immutable host and port, which toString joins with a colon. Type names the one link
 * kind, WEBSOCKET.
 */
package com.netease.nimlib.push.net.lbs;

/**
 * A link server's host and port.
 */
public class LbsAddress {
    public enum Type {
        WEBSOCKET
    }

    public final String host;

    public final int port;

    public LbsAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
