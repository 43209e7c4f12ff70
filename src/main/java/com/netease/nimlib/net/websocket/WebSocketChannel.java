/*
 * Adapts an OkHttp WebSocket to the NetChannel interface so that the shared ChannelPipeline can
 * drive it like a socket channel. OkHttp callbacks become pipeline events. On open, the socket is
 * stored in the connection, channel-active fires, and then the optional open listener is told.
 * Each binary frame is copied into a ByteBuffer and fired as a read followed by read-complete. A
 * failure fires a ConnectionException and then closes. Writes and close requests go through the
 * pipeline, and doClose tears down the connection, completes closeFuture and posts
 * channel-inactive to the event loop.
 */
package com.netease.nimlib.net.websocket;

import android.util.SparseArray;

import com.netease.nimlib.log.core.impl.NimLog;
import com.netease.nimlib.net.base.ChannelConfig;
import com.netease.nimlib.net.base.ConnectionException;
import com.netease.nimlib.net.socket.EventLoop;
import com.netease.nimlib.net.socket.Transport;
import com.netease.nimlib.net.socket.channel.ChannelException;
import com.netease.nimlib.net.socket.channel.ChannelPipeline;
import com.netease.nimlib.net.socket.channel.NetChannel;
import com.netease.nimlib.net.socket.channel.OperationFuture;
import com.netease.nimlib.net.socket.util.EventLoopUtil;
import com.netease.nimlib.push.net.lbs.LbsAddress;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;

import org.jetbrains.annotations.Nullable;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketChannel implements NetChannel {

    /**
     * Owns the OkHttp client and the current socket, and is built with the listener below so that
     * every socket event routes back to this channel.
     */
    private final WebSocketConnection connection;

    private final ChannelPipeline pipeline;

    /**
     * Completed by the first doClose that gets past its guard; once it is done, later doClose
     * calls return without touching the connection.
     */
    private final OperationFuture closeFuture;

    public WebSocketChannel(ChannelConfig channelOption, WebSocketOpenListener listener)
    {
        this.pipeline = new ChannelPipeline(this, channelOption);
        this.connection = new WebSocketConnection(this, new WebSocketListener()
        {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason)
            {
                // A close finished by either peer goes through close(), so the pipeline sees the
                // same path as a local close.
                super.onClosed(webSocket, code, reason);
                NimLog.debug("WebSocketChannel",
                        String.format("onClosed %s %s %s", webSocket, code, reason));
                WebSocketChannel.this.close();
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason)
            {
                super.onClosing(webSocket, code, reason);
                NimLog.debug("WebSocketChannel",
                        String.format("onClosing %s %s %s", webSocket, code, reason));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable throwable,
                                  @Nullable Response response)
            {
                // The Nullable annotation marks that the response can be absent, for example when
                // no HTTP response was received; it is passed on as is.
                super.onFailure(webSocket, throwable, response);
                NimLog.error("WebSocketChannel",
                        String.format("onFailure %s %s %s", webSocket, throwable, response));
                handleFailure(throwable, response);
            }

            @Override
            public void onMessage(WebSocket webSocket, String text)
            {
                // Text frames are only logged and never reach the pipeline; only binary frames are
                // delivered as reads.
                super.onMessage(webSocket, text);
                NimLog.error("WebSocketChannel", String.format("onMessage String %s %s", webSocket, text));
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response)
            {
                super.onOpen(webSocket, response);
                NimLog.debug("WebSocketChannel",
                        String.format("onOpen %s %s", webSocket, response));

                // The socket is stored first, which makes isActive true before channel-active
                // handlers run; only after that is the open listener told.
                connection.setWebSocket(webSocket);
                pipeline.fireChannelActive();
                if (listener != null) {
                    listener.onOpen(webSocket);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, okio.ByteString byteString)
            {
                super.onMessage(webSocket, byteString);
                try {
                    NimLog.info("WebSocketChannel", String.format("onMessage ByteString %s %s",
                            webSocket, byteString.size()));
                    // The buffer is sized exactly to the frame and flipped after the copy, so
                    // reading starts at position 0. For example, a 12-byte frame gives remaining()
                    // of 12.
                    ByteBuffer buffer = ByteBuffer.allocate(byteString.size());
                    buffer.put(byteString.toByteArray());
                    buffer.flip();
                    pipeline.fireChannelRead(buffer);
                    pipeline.fireChannelReadComplete();
                } catch (Exception exception) {
                    // Passing false means the channel closes here only if the exception is an
                    // IOException and the channel is still active.
                    handleReadException(exception, false);
                }
            }
        });
        this.closeFuture = new OperationFuture(this);
    }

    @Override
    public EventLoop eventLoop()
    {
        return this.pipeline.eventLoop();
    }

    @Override
    public boolean isActive()
    {
        return this.connection.isConnected();
    }

    @Override
    public void close()
    {
        NimLog.debug("WebSocketChannel", "close");
        this.pipeline.close();
    }

    @Override
    public SelectionKey selectionKey()
    {
        // No NIO selector is involved, so there is no selection key.
        return null;
    }


    @Override
    public Transport transport() {
        return getConnection();
    }

    public WebSocketConnection getConnection()
    {
        return this.connection;
    }

    @Override
    public ChannelPipeline pipeline()
    {
        return this.pipeline;
    }

    @Override
    public void open(SparseArray<Object> options
            , long timeoutMillis)
            throws Exception
    {
        // This only builds the OkHttp client with the connect timeout. The socket is opened later
        // through the connection's connect, and onOpen reports when it is ready.
        getConnection().openClient(options, timeoutMillis);
    }

    private void handleFailure(Throwable throwable, Response response) {
        NimLog.error("WebSocketChannel", String.format("fail %s %s", throwable, response));
        // The HTTP response text and the cause are wrapped in an exception tagged with the
        // WEBSOCKET address type, so that pipeline handlers can tell which transport failed.
        this.pipeline.fireExceptionCaught(new ConnectionException(LbsAddress.Type.WEBSOCKET
                , String.format("Response: %s", response), throwable));
        close();
    }


    @Override
    public OperationFuture writeAndFlush(Object message)
    {
        return this.pipeline.writeAndFlush(message);
    }

    @Override
    public void doClose(OperationFuture future)
    {
        if (this.closeFuture.isDone()) {
            NimLog.error("WebSocketChannel", String.format("doClose when closeFuture isDone %s", future));
            return;
        }
        // This is captured before closing so that the finally block can tell whether this call
        // took the connection from open to closed.
        boolean wasActive = this.connection.isOpen();
        try {
            getConnection().close();
            this.closeFuture.setSuccess(null);
        } catch (Throwable throwable) {
            this.closeFuture.setFailure(new ChannelException("Throwable in NioSocketChannel doClose", throwable));
        } finally {
            // fire the inactive event only when this call actually shut the connection
            if (wasActive && !getConnection().isOpen()) {
                // Channel-inactive is posted to the event loop instead of being fired on the
                // calling thread.
                EventLoopUtil.execute(eventLoop(), new Runnable() {
                    @Override
                    public void run() {
                        pipeline.fireChannelInactive();
                    }
                });
            }
        }
    }

    private void handleReadException(Throwable throwable, boolean closeOnError) {
        NimLog.error("WebSocketChannel", String.format("handleReadException %s %s", throwable, throwable));
        // Read-complete is fired before the exception, so handlers see the read batch end first.
        this.pipeline.fireChannelReadComplete();
        this.pipeline.fireExceptionCaught(throwable);
        if (isActive() && (closeOnError || throwable instanceof IOException)) {
            close();
        }
    }
}
