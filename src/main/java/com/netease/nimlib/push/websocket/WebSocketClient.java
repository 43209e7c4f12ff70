/*
 * Probes whether an LBS address is reachable by opening a secure WebSocket to it, sending one
 * probe packet when the connection opens, and reporting a single result. probe builds an OkHttp
 * client with timeouts taken from ABTestConfig and opens the socket. It then blocks the calling
 * thread on a latch until a listener callback counts it down or the probe timeout expires. Every
 * listener path and the timeout path report through ResultCallback.notifyResult, whose atomic flag
 * lets only the first report reach onResult. The httpClient and webSocket fields are set by probe
 * and cleared to null by the close and cleanup helpers, which run on OkHttp threads as well as the
 * caller's thread.
 */
package com.netease.nimlib.push.websocket;

import com.netease.nimlib.abtest.ABTestConfig;
import com.netease.nimlib.biz.response.ResponseUnpacker.UnpackResult;
import com.netease.nimlib.log.core.impl.NimLog;
import com.netease.nimlib.push.link.request.LinkRequest;
import com.netease.nimlib.push.net.lbs.LbsAddress;
import com.netease.nimlib.push.packet.Packet;
import com.netease.nimlib.push.packet.data.ProbeData;
import com.netease.nimlib.push.packet.pack.PacketReader;
import com.netease.nimlib.push.packet.pack.PacketWriter;
import com.netease.nimlib.time.server.ServerTimeProvider;
import com.netease.nimlib.util.StringUtils;
import com.netease.nimlib.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okio.ByteString;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * WebSocket 连通性探测
 */
public class WebSocketClient {

    /**
     * OkHttp client created for each probe; cleanupResources shuts down its dispatcher executor
     * and drops the reference.
     */
    private OkHttpClient httpClient;

    /**
     * Socket of the current probe; closeWebSocket sets it to null after closing, so a second close
     * from another path does nothing.
     */
    private WebSocket webSocket;

    public WebSocketClient() {

    }

    /**
     * 结果异步通知回调
     */
    public abstract static class ResultCallback {
        /**
         * Several socket callbacks and the timeout path can all report for the same probe;
         * compareAndSet lets only the first one through.
         */
        private final AtomicBoolean notified = new AtomicBoolean(false);

        /**
         * Appends a final timestamped line to the shared log, then joins all lines with newlines
         * into the text passed to onResult, so the caller sees the whole timeline ("newWebSocket
         * …", "onOpen …", "notifyResult …"). The message argument appears only inside that last
         * line. Exceptions from onResult are logged and swallowed, so they cannot escape into
         * OkHttp threads or probe.
         */
        private void notifyResult(int code, boolean success, String message, List<String> log) {
            if (notified.compareAndSet(false, true)) {
                try {
                    log.add(String.format("notifyResult %s %s %s", message, ServerTimeProvider.getTime(true), TimeUtils.currentTimeMillis()));
                    onResult(code, success, StringUtils.join(log, "\n"));
                } catch (Throwable t) {
                    NimLog.e("WebSocketClient", "onResult exception", t);
                }
            }
        }

        /**
         * Called at most once per instance, on whichever thread reported first: an OkHttp callback
         * thread or the thread blocked in probe.
         */
        public abstract void onResult(int code, boolean success, String message);
    }

    /**
     * Shutting down the dispatcher's executor lets its threads end. In the code shown, only the
     * onClosed path calls this.
     */
    private void cleanupResources() {
        try {
            if (httpClient != null) {
                httpClient.dispatcher().executorService().shutdown();
                httpClient = null;
            }
        } catch (Throwable t) {
            NimLog.e("WebSocketClient", "cleanupResources exception", t);
        }
    }

    /**
     * <p>通过 WebSocket 探测 lbs 地址的连通性，结果只通过 callback 通知一次</p>
     * @param address lbs address， 非空
     * @param callback ResultCallback 回调，非空
     */
    public void probe(LbsAddress address, final ResultCallback callback) {
        // Timeline shared across threads; each step appends a line holding server time and a local
        // clock reading.
        final List<String> log = new ArrayList<>();
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            httpClient = new OkHttpClient.Builder().
                    connectTimeout(ABTestConfig.getWebSocketConnectTimeout(), TimeUnit.MILLISECONDS).
                    readTimeout(ABTestConfig.getWebSocketReadTimeout(), TimeUnit.MILLISECONDS).
                    writeTimeout(ABTestConfig.getWebSocketWriteTimeout(), TimeUnit.MILLISECONDS).
                    pingInterval(ABTestConfig.getWebSocketPingInterval(), TimeUnit.MILLISECONDS).
                    build();
            // wss://${host}:${port}/websocket
            Request request =
                    new Request.Builder().
                            url(String.format("wss://%s:%s/websocket", address.host, address.port)).
                            build();
            // Logged before newWebSocket so the timeline starts ahead of any callback line, since
            // the connection proceeds on OkHttp threads.
            log.add(String.format("newWebSocket %s %s", ServerTimeProvider.getTime(true), TimeUtils.uptimeMillis()));
            // newWebSocket returns at once. The listener methods below run later on OkHttp
            // threads, and each terminal one reports, counts down the latch and closes.
            webSocket = httpClient.newWebSocket(request, new WebSocketListener() {

                @Override
                public void onOpen(WebSocket socket, Response response) {
                    NimLog.d("WebSocketClient", String.format("onOpen: %s %s", socket, response));
                    log.add(String.format("onOpen %s %s %s", response, ServerTimeProvider.getTime(true), TimeUtils.uptimeMillis()));
                    // The link request carrying ProbeData is serialized as header then body into
                    // one binary frame; the server's binary reply is handled by
                    // onMessage(ByteString) below.
                    LinkRequest linkRequest = new LinkRequest(address);
                    linkRequest.setData(new ProbeData());
                    PacketWriter writer = new PacketWriter();
                    writer.putHeader(linkRequest.getHeader());
                    writer.putBody(linkRequest.getData().pack());
                    // send returns false when the frame cannot be queued. That is reported as code
                    // -2 right away instead of waiting for the timeout; after a successful send
                    // the result comes from a later callback.
                    if (!socket.send(ByteString.of(writer.getBuffer()))) {
                        String message = String.format("webSocket.send false: %s", address);
                        NimLog.e("WebSocketClient", message);
                        callback.notifyResult(-2, false, message, log);
                        latch.countDown();
                        closeWebSocket();
                    }
                }

                @Override
                public void onClosing(WebSocket socket, int code, String reason) {
                    NimLog.d("WebSocketClient", String.format("onClosing: %s %s %s %s", socket, address, code, reason));
                    String message = String.format("onClosing: %s %s %s", address, code, reason);
                    // Passes the peer's close code as the result code with success false. If a
                    // reply was already reported, the flag turns this into a no-op, and the extra
                    // countDown has no effect.
                    callback.notifyResult(code, false, message, log);
                    latch.countDown();
                }

                @Override
                public void onClosed(WebSocket socket, int code, String reason) {
                    NimLog.d("WebSocketClient", String.format("onClosed: WebSocket connection closed: %s %s %s %s", socket, address, code, reason));
                    String message = String.format("onClosed: %s %s %s", address, code, reason);
                    callback.notifyResult(code, false, message, log);
                    // Only this path also shuts down the HTTP client's executor.
                    latch.countDown();
                    closeWebSocket();
                    cleanupResources();
                }

                @Override
                public void onFailure(WebSocket socket, Throwable t, Response response) {
                    NimLog.e("WebSocketClient", String.format("onFailure: %s %s %s %s", socket, address, t, response), t);
                    String message = String.format("onFailure: %s %s %s", address, t, response);
                    // -1 marks a transport-level failure, such as a failed handshake or an I/O
                    // error.
                    callback.notifyResult(-1, false, message, log);
                    latch.countDown();
                    closeWebSocket();
                }

                @Override
                public void onMessage(WebSocket socket, String text) {
                    NimLog.d("WebSocketClient", String.format("onMessage(text): %s %s", socket, text));
                    String message = String.format("onMessage text: %s", text);
                    // Any text frame counts as success with code 200; its content is not parsed.
                    callback.notifyResult(200, true, message, log);
                    latch.countDown();
                    closeWebSocket();
                }

                @Override
                public void onMessage(WebSocket socket, ByteString byteString) {
                    NimLog.d("WebSocketClient", String.format("onMessage bytes: %s %s %s", socket, address, byteString));
                    // -3 covers both a null frame and a frame whose header cannot be read.
                    if (byteString == null) {
                        String message = String.format("onMessage bytes is null: %s", address);
                        NimLog.e("WebSocketClient", message);
                        callback.notifyResult(-3, false, message, log);
                    } else {
                        try {
                            byte[] data = byteString.toByteArray();
                            UnpackResult unpackResult = unpackResponse(data);
                            String message = String.format("onMessage(bytes): %s %s", address, unpackResult);
                            NimLog.d("WebSocketClient", message);
                            // Defaults to 200 and is replaced by the header's response code when a
                            // packet is present, which unpackResponse always sets. success stays
                            // true even when the header carries a code other than 200.
                            short code = 200;
                            if (unpackResult.packet != null) {
                                code = unpackResult.packet.getResCode();
                            }
                            callback.notifyResult(code, true, message, log);
                        } catch (Throwable t) {
                            String message = String.format("onMessage(bytes:%s): %s %s", byteString.size(), address, t);
                            NimLog.e("WebSocketClient", message, t);
                            callback.notifyResult(-3, false, message, log);
                        }
                    }
                    // Runs after either branch, so probe returns immediately whether or not the
                    // frame parsed.
                    latch.countDown();
                    closeWebSocket();
                }
            });

            try {
                // On expiry, -4 is reported and the socket is closed; any later callback's report
                // is dropped by the notified flag.
                if (!latch.await(ABTestConfig.getWebSocketProbeTimeout(), TimeUnit.MILLISECONDS)) {
                    String message = String.format("latch.await timeout: %s", address);
                    NimLog.e("WebSocketClient", message);
                    callback.notifyResult(-4, false, message, log);
                    closeWebSocket();
                }
            } catch (InterruptedException e) {
                // Interruption reports the same -4 code as a timeout.
                String message = String.format("latch.await interrupted: %s %s", address, e);
                NimLog.e("WebSocketClient", message, e);
                callback.notifyResult(-4, false, message, log);
                closeWebSocket();
            }
        } catch (Throwable t) {
            // Setup errors, such as building the request from a malformed host, land here; this
            // catch only logs and does not call notifyResult.
            NimLog.e("WebSocketClient", "probe exception", t);
        }
    }

    /**
     * Sends a normal close frame (code 1000) and clears the field, so later calls from other paths
     * skip it. Exceptions are logged and swallowed.
     */
    private void closeWebSocket() {
        // 1000: 正常关闭
        try {
            if (webSocket != null) {
                webSocket.close(1000, "Closing Connection");
                webSocket = null;
            }
        } catch (Throwable t) {
            NimLog.e("WebSocketClient", "closeWebSocket exception", t);
        }
    }

    /**
     * Reads only the packet header. The reader is returned positioned after the header, but the
     * probe uses only the header's response code and logs the result.
     */
    private UnpackResult unpackResponse(byte[] bytes) {
        PacketReader reader = new PacketReader(bytes);
        Packet packet = new Packet();
        reader.readHeader(packet);
        NimLog.d("WebSocketClient", String.format("unpackResponse: %s", packet));
        UnpackResult unpackResult = new UnpackResult();
        unpackResult.packet = packet;
        unpackResult.reader = reader;
        return unpackResult;
    }

}
