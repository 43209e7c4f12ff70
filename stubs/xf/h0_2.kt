// Stand-in for the IM SDK's shrunk copy of OkHttp's WebSocketListener (outside code): each event
// does nothing unless overridden; y_2 hands okhttp's events to it.
package xf

open class h0_2 {
    open fun onOpen(webSocket: g0_2, response: c0_2) {}
    open fun onMessage(webSocket: g0_2, text: String) {}
    open fun onMessage(webSocket: g0_2, bytes: lg.e_2) {}
    open fun onClosing(webSocket: g0_2, code: Int, reason: String) {}
    open fun onClosed(webSocket: g0_2, code: Int, reason: String) {}
    open fun onFailure(webSocket: g0_2, t: Throwable, response: c0_2?) {}
}
