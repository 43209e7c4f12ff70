// Stand-in for the Flutter engine (host): the listener type for new intents.
package io.flutter.plugin.common

import android.content.Intent

interface PluginRegistry {
    fun interface NewIntentListener {
        fun onNewIntent(intent: Intent): Boolean
    }
}
