/*
 * Callback the channel invokes after a socket opens and channel-active has fired.
 */
package com.netease.nimlib.net.websocket;

import okhttp3.WebSocket;

public interface WebSocketOpenListener {

    void onOpen(WebSocket webSocket);
}
