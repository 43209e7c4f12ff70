// Stand-in for the Flutter engine (host): the activity a plugin is attached to, and its new intents.
package io.flutter.embedding.engine.plugins.activity

import android.app.Activity
import android.content.Intent
import io.flutter.plugin.common.PluginRegistry
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Its onNewIntent stops at the first listener returning true, while Flutter's binding hands the
 * intent to every listener.
 */
class ActivityPluginBinding(val activity: Activity) {
    private val newIntentListeners = CopyOnWriteArrayList<PluginRegistry.NewIntentListener>()

    fun addOnNewIntentListener(listener: PluginRegistry.NewIntentListener) {
        newIntentListeners.add(listener)
    }

    fun removeOnNewIntentListener(listener: PluginRegistry.NewIntentListener) {
        newIntentListeners.remove(listener)
    }

    /** Hands [intent] to each listener until one returns true. */
    fun onNewIntent(intent: Intent) = newIntentListeners.any { it.onNewIntent(intent) }
}
