// Stand-in for the Flutter engine (the host program, not served): the channel messenger, and the
// Dart side of it. No codecs: method calls, replies and events pass as they are.
package io.flutter.plugin.common

class BinaryMessenger {
    internal val methodHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
    internal val streamHandlers = HashMap<String, EventChannel.StreamHandler>()

    /** The reply the Dart side reads: [done] once the handler answered. */
    class Reply : MethodChannel.Result {
        @Volatile var done = false
        @Volatile var value: Any? = null
        @Volatile var notImplemented = false

        override fun success(result: Any?) {
            value = result
            done = true
        }

        override fun notImplemented() {
            notImplemented = true
            done = true
        }

        override fun toString() = if (notImplemented) "notImplemented" else "success: $value"
    }

    /** Dart side: sends a method call on [channel]; a channel with no handler answers notImplemented. */
    fun invokeMethod(channel: String, method: String, arguments: Map<String, Any?>? = null): Reply {
        val reply = Reply()
        val handler = methodHandlers[channel]
        // Runs the handler on the caller's thread, unlike Flutter, which delivers calls on the
        // platform's main thread.
        if (handler == null) reply.notImplemented() else handler.onMethodCall(MethodCall(method, arguments), reply)
        return reply
    }

    /** Dart side: listens on the event [channel]; [sink] receives its events. */
    fun listen(channel: String, sink: EventChannel.EventSink) {
        streamHandlers[channel]?.onListen(null, sink)
    }
}
