/*
 * A checked exception that carries a message and the cause behind it.
 */
package com.netease.nimlib.net.socket.channel;

public class ChannelException extends Exception {
    public ChannelException(String message, Throwable cause) {
        super(message, cause);
    }
}
