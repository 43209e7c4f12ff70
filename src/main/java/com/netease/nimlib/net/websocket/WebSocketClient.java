package com.netease.nimlib.net.websocket;

import java.util.concurrent.TimeUnit;

import xf.a0_2;
import xf.g0_2;
import xf.h0_2;
import xf.y_2;

import com.netease.nimlib.abtest.ABTestConfig;
import com.netease.nimlib.log.core.impl.NimLog;
import com.netease.nimlib.push.net.lbs.LbsAddress;

/**
 * init must run before connect, and connect before send. Otherwise the client or the socket is
 * still null and the call throws a NullPointerException.
 */
public class WebSocketClient
{
    private y_2 httpClient;

    private h0_2 listener;

    private g0_2 webSocket;

    private void closeWebSocket()
    {
        try
        {
            // With no socket there is nothing to close, so repeated calls do nothing.
            if (this.webSocket != null)
            {
                this.webSocket.e(1000, "Closing Connection");
                // Cleared only if the call above returns normally. If it throws, the error is
                // logged and the reference is kept.
                this.webSocket = null;
            }
            return;
        }
        catch (Throwable e) {
            NimLog.error("WebSocketClient", "closeWebSocket exception", e);
        }
    }

    public boolean init(h0_2 listenerp, long timeoutMillis)
    {
        this.listener = listenerp;

        // connect timeout from the caller, read and write timeouts from the shared config
        y_2.a_2 builder = new y_2.a_2();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        this.httpClient = builder.d(timeoutMillis, unit)
                .L(ABTestConfig.getSocketTimeout(), unit)
                .T(ABTestConfig.getSocketTimeout(), unit).b();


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
            return;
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

        a0_2 request = new a0_2.a_2()
                .m(urlStr)
                .a();
        this.webSocket = this.httpClient.y(request, this.listener);
    }

    public void send(byte[] bytes)
    {
        boolean result = this.webSocket.f(lg.e_2.p(bytes));
        // Logs 0 as the length when bytes is null.
        NimLog.debug("WebSocketClient", String.format("send %s %s", bytes != null ? bytes.length : 0, result));
    }
}
