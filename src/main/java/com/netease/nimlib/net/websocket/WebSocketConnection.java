/*
 * Serves as the Transport side of the WebSocket channel. doConnect turns an InetSocketAddress into
 * an LbsAddress and asks the client to connect. openClient initialises the client with the
 * channel's listener, and write sends a buffer's remaining bytes as one binary frame. The stored
 * socket is set by the channel when OkHttp reports open, and whether it is non-null is the only
 * state behind isConnected and isOpen.
 */
package com.netease.nimlib.net.websocket;

import android.util.SparseArray;

import com.netease.nimlib.log.core.impl.NimLog;
import com.netease.nimlib.net.base.ConnectionException;
import com.netease.nimlib.net.socket.Transport;
import com.netease.nimlib.net.socket.channel.OperationFuture;
import com.netease.nimlib.push.net.lbs.LbsAddress;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketConnection implements Transport
{

    private final WebSocketChannel channel;

    private final WebSocketClient client;

    private WebSocket webSocket;

    private final WebSocketListener listener;

    public WebSocketConnection(WebSocketChannel channel, WebSocketListener listener)
    {
        this.webSocket = null;
        this.channel = channel;
        this.client = new WebSocketClient();
        this.listener = listener;
    }

    public void setWebSocket(WebSocket webSocket)
    {
        this.webSocket = webSocket;
    }

    @Override
    public boolean isOpen()
    {
        return isConnected();
    }

    public void close() throws IOException
    {
        NimLog.debug("NimWebSocket", String.format("close webSocket: %s", webSocket));
        // Clearing the reference first makes isOpen false, so doClose sees the change of state. The
        // client is closed even when no socket was stored yet; a second call does nothing.
        if (webSocket != null) {
            setWebSocket(null);
        }
        client.close();
    }

    @Override
    public boolean connect(SocketAddress address)
    throws Exception
    {
        NimLog.debug("NimWebSocket", "connect:" + address);
        doConnect(address);
        // Returns true as soon as the request is issued; the handshake finishes later and is
        // reported through the listener.
        return true;
    }

    public void doConnect(SocketAddress address) throws Exception
    {
        // Only an InetSocketAddress carries the host and port needed for the URL; any other
        // address fails before a connection is attempted.
        if (!(address instanceof InetSocketAddress)) {
            throw new ConnectionException(LbsAddress.Type.WEBSOCKET, "doConnect " + address);
        }
        InetSocketAddress inetAddress = (InetSocketAddress)address;
        LbsAddress lbsAddress = new LbsAddress(inetAddress.getHostName(), inetAddress.getPort());
        client.connect(lbsAddress);
    }

    public void openClient(SparseArray<Object> options
            , long timeoutMillis)
            throws Exception
    {
        // Hands the channel's listener to the client so that the socket opened later reports its
        // events back to the channel.
        client.init(listener, timeoutMillis);
    }

    public boolean isConnected()
    {
        return webSocket != null;
    }

    @Override
    public void write(ByteBuffer buffer, OperationFuture future)
    {
        if (webSocket == null) {
            // Without a socket the write is only logged and the future is left incomplete.
            NimLog.error("NimWebSocket", String.format("writeAndFlush when webSocket: %s", webSocket));
        } else {
            // Sends only the bytes from position to limit and advances position to limit. For
            // example, position 4 and limit 20 sends 16 bytes, and an empty buffer sends nothing
            // but still succeeds.
            int remaining = buffer.remaining();
            if (remaining > 0) {
                byte[] bytes = new byte[remaining];
                buffer.get(bytes);
                client.send(bytes);
            }
            // Success here means the bytes were handed to the client, not that the peer received
            // them.
            future.setSuccess(null);
        }
    }

    /**
     * There is nothing to finish here, because the handshake completes inside OkHttp and is
     * reported through onOpen.
     */
    @Override
    public void finishConnect()
            throws Exception
    {
    }
}
