/*
 * Checks how WebSocketClient.probe reports the outcome of probing a TLS MockWebServer. The server
 * decodes the header of the probe packet and answers in a way each case chooses, and every case
 * must give exactly one callback. A binary reply reports its header's resCode, a text reply
 * reports 200, a close by the server reports its close code, an unreadable binary reply reports
 * -3, and a port with nothing listening reports -1.
 */
package com.netease.nimlib

import com.netease.nimlib.push.link.request.LinkRequest
import com.netease.nimlib.push.net.lbs.LbsAddress
import com.netease.nimlib.push.packet.Packet
import com.netease.nimlib.push.packet.pack.PacketReader
import com.netease.nimlib.push.packet.pack.PacketWriter
import com.netease.nimlib.push.websocket.WebSocketClient
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebSocketProbeTest {
    /**
     * Probes a server that answers the probe packet with [answer]; the one result, as code and success.
     * The server is not shut down: after a server's close the probe leaves its socket to time out.
     */
    private fun probe(answer: (WebSocket, Packet) -> Unit): Pair<Int, Boolean> {
        val server = Tls.server()
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
                // Only the header is decoded from the incoming frame, which gives the cid and sid
                // the answer needs.
                answer(webSocket, Packet().also { PacketReader(bytes.toByteArray()).readHeader(it) })
            }
        }))
        return probe(server.port)
    }

    private fun probe(port: Int): Pair<Int, Boolean> {
        val results = mutableListOf<Pair<Int, Boolean>>()
        WebSocketClient().probe(LbsAddress("localhost", port), object : WebSocketClient.ResultCallback() {
            override fun onResult(code: Int, success: Boolean, message: String) {
                // The callback may run on another thread, so every access to the list holds its
                // lock.
                synchronized(results) { results.add(code to success) }
            }
        })
        // Waits a fixed 300 ms, after which single fails if no callback or more than one has
        // arrived.
        Thread.sleep(300)
        return synchronized(results) { results.single() }
    }

    @Test
    fun aBinaryReplyGivesItsHeadersResCode() {
        assertEquals(207 to true, probe { socket, probe ->
            assertEquals(LinkRequest.CID_PROBE, probe.cid)
            // The reply reuses the probe's sid and cid and sets resCode to 207, which the probe
            // must report as success.
            val reply = Packet(probe.sid, probe.cid).apply { resCode = 207 }
            socket.send(PacketWriter().putHeader(reply).buffer.toByteString())
        })
    }

    @Test
    fun otherRepliesAndFailures() {
        assertEquals(200 to true, probe { socket, _ -> socket.send("pong") })
        assertEquals(4000 to false, probe { socket, _ -> socket.close(4000, "bye") })
        assertEquals(-3 to false, probe { socket, _ -> socket.send(ByteString.of(1)) })
        // Starting and then shutting down a server leaves its port with nothing listening, so the
        // probe's connection fails.
        val closed = Tls.server().apply { start() }
        val port = closed.port
        closed.shutdown()
        assertEquals(-1 to false, probe(port))
    }
}
