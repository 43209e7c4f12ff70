package com.netease.nimlib.net.websocket;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import com.netease.nimlib.abtest.ABTestConfig;
import com.netease.nimlib.log.core.impl.NimLog;
import com.netease.nimlib.push.net.lbs.LbsAddress;

public class WebSocketClient
{
    private OkHttpClient httpClient;

    private WebSocketListener listener;

    private WebSocket webSocket;

    private void closeWebSocket()
    {
        try
        {
            if (this.webSocket != null)
            {
                // 1000 is the WebSocket normal-closure status code. Errors are logged and not
                // rethrown, so close and finalize never throw from here.
                this.webSocket.close(1000, "Closing Connection");
                this.webSocket = null;
            }
        }
        catch (Throwable e) {
            NimLog.error("WebSocketClient", "closeWebSocket exception", e);
        }
    }

    public boolean init(WebSocketListener listener, long timeoutMillis)
    {
        this.listener = listener;

        // connect timeout from the caller, read and write timeouts from the shared config
        TimeUnit unit = TimeUnit.MILLISECONDS;
        this.httpClient = new OkHttpClient.Builder().connectTimeout(timeoutMillis, unit)
                .readTimeout(ABTestConfig.getSocketTimeout(), unit)
                .writeTimeout(ABTestConfig.getSocketTimeout(), unit).build();


        return true;
    }

    @Override
    public void finalize()
            throws Throwable
    {
        try
        {
            NimLog.debug("WebSocketClient", "finalize");
            close();
        } finally {
            super.finalize();
        }
    }

    public void close()
    {
        closeWebSocket();
    }

    public void connect(LbsAddress address)
    {
        NimLog.debug("WebSocketClient", String.format("connect %s", address));

        String urlStr = String.format("wss://%s:%s/websocket", address.host, address.port);

        Request request = new Request.Builder()
                .url(urlStr)
                .build();
        // newWebSocket returns at once; the handshake result arrives later through the listener's
        // onOpen or onFailure.
        this.webSocket = this.httpClient.newWebSocket(request, this.listener);
    }

    public void send(byte[] bytes)
    {
        // connect must have run first so that webSocket is set. OkHttp returns false when the
        // frame cannot be queued, and that result is only logged.
        boolean result = this.webSocket.send(okio.ByteString.of(bytes));
        NimLog.debug("WebSocketClient", String.format("send %s %s", bytes != null ? bytes.length : 0, result));
    }
}
