// Stand-in for the IM SDK's shrunk copy of OkHttp's WebSocket (outside code): hands on to okhttp.
// e closes with a code and reason, f sends bytes; each returns whether okhttp took it.
package xf

import okhttp3.WebSocket

class g0_2(private val webSocket: WebSocket) {
    fun e(code: Int, reason: String?) = webSocket.close(code, reason)
    fun f(bytes: lg.e_2) = webSocket.send(bytes.byteString)

    override fun toString() = "WebSocket(${webSocket.request().url})"
}
