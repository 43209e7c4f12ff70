/*
 * ChannelPipeline calls every added handler in turn, in the order they were added, so an earlier
 * handler sees each event first.
 */
package com.netease.nimlib.net.socket.channel;

/**
 * Receives a channel's events, on its event loop. Each method does nothing unless overridden.
 */
public interface ChannelHandler {
    default void channelActive() {
    }

    default void channelRead(Object message) {
    }

    default void channelReadComplete() {
    }

    default void channelInactive() {
    }

    default void exceptionCaught(Throwable cause) {
    }
}
