/*
 * Declares the link a NetChannel uses. ChannelPipeline calls write on the channel's event loop,
 * passing the future it has already returned to the caller.
 */
package com.netease.nimlib.net.socket;

import com.netease.nimlib.net.socket.channel.OperationFuture;

import java.net.SocketAddress;
import java.nio.ByteBuffer;

/**
 * The link under a channel: connects to an address and writes bytes.
 */
public interface Transport {
    boolean isOpen();

    boolean connect(SocketAddress address) throws Exception;

    void write(ByteBuffer buffer, OperationFuture future);

    void finishConnect() throws Exception;
}
