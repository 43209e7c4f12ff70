/*
 * Prefixes the message with the link type's name: WEBSOCKET with "timed out" gives "WEBSOCKET
 * timed out". The two-argument form has no cause.
 */
package com.netease.nimlib.net.base;

import com.netease.nimlib.push.net.lbs.LbsAddress;

/**
 * A connection over the given kind of link could not be made or was lost.
 */
public class ConnectionException extends Exception {
    public ConnectionException(LbsAddress.Type type, String message) {
        this(type, message, null);
    }

    public ConnectionException(LbsAddress.Type type, String message, Throwable cause) {
        super(type + " " + message, cause);
    }
}
