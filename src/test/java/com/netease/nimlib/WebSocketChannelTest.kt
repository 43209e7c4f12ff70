/*
 * Tests WebSocketChannel against a TLS MockWebServer. A recording handler puts activation, binary
 * reads, deactivation and errors into one queue, which the tests poll in order. The tests check
 * that binary frames pass both ways while text frames produce no event, and that closing twice
 * reports inactive only once. They also check that closing before the upgrade finishes still ends
 * in a normal close, and that a refused upgrade or an unusable address fails with
 * ConnectionException.
 */
package com.netease.nimlib

import com.netease.nimlib.net.base.ChannelConfig
import com.netease.nimlib.net.base.ConnectionException
import com.netease.nimlib.net.socket.EventLoop
import com.netease.nimlib.net.socket.channel.ChannelHandler
import com.netease.nimlib.net.websocket.WebSocketChannel
import java.net.InetSocketAddress
import java.net.SocketAddress
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okio.ByteString
import okio.ByteString.Companion.toByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebSocketChannelTest {
    private val events = LinkedBlockingQueue<Any>()
    private val opened = LinkedBlockingQueue<WebSocket>()
    /**
     * Tls.server() also installs the localhost trust store before the channel connects.
     */
    private val server = Tls.server()

    /**
     * Each test builds a new channel. The constructor's callback records every WebSocket that
     * opens, and the handler added last in the pipeline records every event as it arrives.
     */
    private val channel = WebSocketChannel(ChannelConfig(EventLoop())) { opened.add(it) }.apply {
        pipeline().addLast(object : ChannelHandler {
            override fun channelActive() { events.add("active") }
            override fun channelRead(message: Any) { events.add((message as ByteBuffer).toByteString()) }
            override fun channelInactive() { events.add("inactive") }
            override fun exceptionCaught(cause: Throwable) { events.add(cause) }
        })
        open(null, 5_000)
    }

    /**
     * Returns null after five seconds with no event, which then fails the equality checks.
     */
    private fun next() = events.poll(5, TimeUnit.SECONDS)

    @Test
    fun framesPassBothWaysAndCloseIsInactiveOnce() {
        val received = LinkedBlockingQueue<ByteString>()
        val serverSocket = LinkedBlockingQueue<WebSocket>()
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) { serverSocket.add(webSocket) }
            override fun onMessage(webSocket: WebSocket, bytes: ByteString) { received.add(bytes) }
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { webSocket.close(code, null) }
        }))
        channel.transport().connect(InetSocketAddress("localhost", server.port))
        assertEquals("active", next())
        assertTrue(opened.poll(5, TimeUnit.SECONDS) != null)
        // The upgrade request must arrive at the /websocket path.
        assertEquals("/websocket", server.takeRequest().path)

        channel.writeAndFlush(ByteBuffer.wrap(byteArrayOf(1, 2, 3)))
        assertEquals(ByteString.of(1, 2, 3), received.poll(5, TimeUnit.SECONDS))
        serverSocket.take().apply {
            // The text frame is sent first, yet the next event is the binary 4, 5, which shows
            // that text frames are not passed on.
            send("text")
            send(ByteString.of(4, 5))
        }
        assertEquals(ByteString.of(4, 5), next())

        channel.close()
        // Closing a second time must not raise a second inactive event.
        channel.close()
        assertEquals("inactive", next())
        // Keeps polling until 500 ms pass with no event, and fails if another inactive event shows
        // up.
        assertFalse(generateSequence { events.poll(500, TimeUnit.MILLISECONDS) }.any { it == "inactive" })
        server.shutdown()
    }

    @Test
    fun closeBeforeOpenClosesTheSocket() {
        val closing = LinkedBlockingQueue<Int>()
        // Delaying the upgrade headers by 500 ms makes the close happen while the handshake is
        // still pending.
        server.enqueue(MockResponse().setHeadersDelay(500, TimeUnit.MILLISECONDS).withWebSocketUpgrade(object : WebSocketListener() {
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { closing.add(code); webSocket.close(code, null) }
        }))
        channel.transport().connect(InetSocketAddress("localhost", server.port))
        channel.close()
        // Once the socket does open, the server must see a normal close with code 1000.
        assertEquals(1000, closing.poll(5, TimeUnit.SECONDS))
        server.shutdown()
    }

    @Test
    fun refusedUpgradeAndWrongAddressFail() {
        server.enqueue(MockResponse().setResponseCode(404))
        channel.transport().connect(InetSocketAddress("localhost", server.port))
        // A 404 in place of the upgrade must reach exceptionCaught as a ConnectionException and
        // leave the channel inactive.
        assertTrue(next() is ConnectionException)
        assertTrue(!channel.isActive)
        // An address that is not an InetSocketAddress must fail at once by throwing.
        assertThrows(ConnectionException::class.java) { channel.transport().connect(object : SocketAddress() {}) }
        server.shutdown()
    }
}
