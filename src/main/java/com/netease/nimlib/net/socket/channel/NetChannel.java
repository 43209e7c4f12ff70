/*
 * Declares a connection bound to one EventLoop. ChannelPipeline calls transport().write for writes
 * and doClose(future) for closes, both on that loop, with the future it returned.
 */
package com.netease.nimlib.net.socket.channel;

import android.util.SparseArray;

import com.netease.nimlib.net.socket.EventLoop;
import com.netease.nimlib.net.socket.Transport;

import java.nio.channels.SelectionKey;

/**
 * A connection with its pipeline, transport and event loop.
 */
public interface NetChannel {
    EventLoop eventLoop();

    boolean isActive();

    void close();

    SelectionKey selectionKey();

    Transport transport();

    ChannelPipeline pipeline();

    void open(SparseArray<Object> options, long timeoutMillis) throws Exception;

    OperationFuture writeAndFlush(Object message);

    void doClose(OperationFuture future);
}
