// Stand-in for the Flutter engine (host): a named event channel on the messenger.
package io.flutter.plugin.common

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setStreamHandler(handler: StreamHandler?) {
        if (handler == null) messenger.streamHandlers.remove(name) else messenger.streamHandlers[name] = handler
    }

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink?)
        fun onCancel(arguments: Any?)
    }

    /**
     * Only success; Flutter's sink also has error and endOfStream.
     */
    fun interface EventSink {
        fun success(event: Any?)
    }
}
