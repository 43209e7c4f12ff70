// Stand-in for the Flutter engine (host, not served): its messenger and its plugins, attached to the
// engine and to the activity once one is attached. No Dart code runs: the messenger's Dart side does.
package io.flutter.embedding.engine

import android.app.Activity
import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
    val plugins = Plugins(FlutterPlugin.FlutterPluginBinding(context.applicationContext, dartExecutor.binaryMessenger))

    class DartExecutor {
        val binaryMessenger = BinaryMessenger()
    }

    class Plugins(private val pluginBinding: FlutterPlugin.FlutterPluginBinding) {
        private val plugins = mutableListOf<FlutterPlugin>()
        var activityBinding: ActivityPluginBinding? = null
            private set

        /**
         * Adds a second instance of a plugin class too, while Flutter's registry skips a class
         * already registered.
         */
        fun add(plugin: FlutterPlugin) {
            plugins.add(plugin)
            plugin.onAttachedToEngine(pluginBinding)
            activityBinding?.let { (plugin as? ActivityAware)?.onAttachedToActivity(it) }
        }

        fun attachToActivity(activity: Activity) {
            val binding = ActivityPluginBinding(activity)
            activityBinding = binding
            plugins.filterIsInstance<ActivityAware>().forEach { it.onAttachedToActivity(binding) }
        }

        fun detachFromActivity() {
            plugins.filterIsInstance<ActivityAware>().forEach { it.onDetachedFromActivity() }
            activityBinding = null
        }

        /**
         * Calls no onDetachedFromActivity first, as Flutter's removal does while an activity is
         * attached.
         */
        fun removeAll() {
            plugins.forEach { it.onDetachedFromEngine(pluginBinding) }
            plugins.clear()
        }
    }
}
