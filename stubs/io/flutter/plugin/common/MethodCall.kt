// Stand-in for the Flutter engine (host): a method call from the Dart side, its arguments a map.
package io.flutter.plugin.common

class MethodCall(val method: String, val arguments: Any?) {
    /**
     * Non-map arguments give null here; Flutter throws.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> argument(key: String): T? = (arguments as? Map<*, *>)?.get(key) as T?
}
