/*
 * Routes every event and outbound call through EventLoopUtil onto the one EventLoop from
 * ChannelConfig, so handlers, writes and closes all run on that loop's thread. Events go to the
 * handlers in the order they were added. Writes and closes go back to the NetChannel, and each
 * returns an OperationFuture at once.
 */
package com.netease.nimlib.net.socket.channel;

import com.netease.nimlib.net.base.ChannelConfig;
import com.netease.nimlib.net.socket.EventLoop;
import com.netease.nimlib.net.socket.util.EventLoopUtil;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Carries a channel's events to the handlers added to it, and its writes and close to the channel,
 * all on the channel's event loop.
 */
public class ChannelPipeline {
    private final NetChannel channel;

    private final EventLoop eventLoop;

    /**
     * Copy-on-write, so each fire iterates a snapshot. A handler added during an event first sees
     * the next one.
     */
    private final List<ChannelHandler> handlers = new CopyOnWriteArrayList<>();

    public ChannelPipeline(NetChannel channel, ChannelConfig config) {
        this.channel = channel;
        this.eventLoop = config.getEventLoop();
    }

    public EventLoop eventLoop() {
        return eventLoop;
    }

    public ChannelPipeline addLast(ChannelHandler handler) {
        handlers.add(handler);
        return this;
    }

    private void fire(Consumer<ChannelHandler> event) {
        // One task runs all handlers for an event. An exception from a handler stops the later
        // handlers for that event.
        EventLoopUtil.execute(eventLoop, () -> handlers.forEach(event));
    }

    public void fireChannelActive() {
        fire(ChannelHandler::channelActive);
    }

    public void fireChannelRead(Object message) {
        fire(handler -> handler.channelRead(message));
    }

    public void fireChannelReadComplete() {
        fire(ChannelHandler::channelReadComplete);
    }

    public void fireChannelInactive() {
        fire(ChannelHandler::channelInactive);
    }

    public void fireExceptionCaught(Throwable cause) {
        fire(handler -> handler.exceptionCaught(cause));
    }

    /**
     * Hands a ByteBuffer to the channel's transport; the future completes when it is sent.
     */
    public OperationFuture writeAndFlush(Object message) {
        // The future is created before the task is queued, so it can be returned without waiting
        // for the loop.
        OperationFuture future = new OperationFuture(channel);
        // The message must be a ByteBuffer. The cast happens on the loop thread, not in the
        // caller.
        EventLoopUtil.execute(eventLoop, () -> channel.transport().write((ByteBuffer) message, future));
        return future;
    }

    public OperationFuture close() {
        OperationFuture future = new OperationFuture(channel);
        EventLoopUtil.execute(eventLoop, () -> channel.doClose(future));
        return future;
    }
}
