package com.netease.nimlib.net.websocket;

import xf.g0_2;

public interface WebSocketOpenListener {

    /**
     * Called after the socket is stored on the connection and channel-active has been fired.
     */
    void onOpen(g0_2 webSocket);
}
