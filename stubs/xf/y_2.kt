// Stand-in for the IM SDK's shrunk copy of OkHttp's OkHttpClient (outside code): hands on to
// com.squareup.okhttp3:okhttp. Builder a_2: d connect timeout, L read timeout, T write timeout,
// c ping interval, b build; y opens a websocket; m() the dispatcher, whose c() is its executor.
package xf

import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

class y_2 private constructor(private val client: OkHttpClient) {
    class a_2 {
        private val builder = OkHttpClient.Builder()

        fun d(timeout: Long, unit: TimeUnit) = apply { builder.connectTimeout(timeout, unit) }
        fun L(timeout: Long, unit: TimeUnit) = apply { builder.readTimeout(timeout, unit) }
        fun T(timeout: Long, unit: TimeUnit) = apply { builder.writeTimeout(timeout, unit) }
        fun c(interval: Long, unit: TimeUnit) = apply { builder.pingInterval(interval, unit) }
        fun b() = y_2(builder.build())
    }

    class Dispatcher(private val dispatcher: okhttp3.Dispatcher) {
        fun c(): ExecutorService = dispatcher.executorService
    }

    fun m() = Dispatcher(client.dispatcher)

    fun y(request: a0_2, listener: h0_2): g0_2 = g0_2(client.newWebSocket(request.request, object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = listener.onOpen(g0_2(webSocket), c0_2(response))
        override fun onMessage(webSocket: WebSocket, text: String) = listener.onMessage(g0_2(webSocket), text)
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) = listener.onMessage(g0_2(webSocket), lg.e_2(bytes))
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) = listener.onClosing(g0_2(webSocket), code, reason)
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = listener.onClosed(g0_2(webSocket), code, reason)
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) =
            listener.onFailure(g0_2(webSocket), t, response?.let { c0_2(it) })
    }))
}
