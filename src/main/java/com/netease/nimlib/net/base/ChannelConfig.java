/*
 * Carries the EventLoop that ChannelPipeline takes in its constructor; every event, write and
 * close then runs on that loop.
 */
package com.netease.nimlib.net.base;

import com.netease.nimlib.net.socket.EventLoop;

/**
 * What a channel's pipeline is built from: the event loop its events and writes run on.
 */
public class ChannelConfig {
    private final EventLoop eventLoop;

    public ChannelConfig(EventLoop eventLoop) {
        this.eventLoop = eventLoop;
    }

    public EventLoop getEventLoop() {
        return eventLoop;
    }
}
