// Stand-in for the Flutter engine (host): a named method channel on the messenger.
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) {
        if (handler == null) messenger.methodHandlers.remove(name) else messenger.methodHandlers[name] = handler
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    /**
     * Lacks Flutter's error method; only success and notImplemented.
     */
    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }
}
