// Stand-in for the Flutter engine's host activity (not served): creates the engine, lets the app
// configure it, attaches the plugins to itself and hands new intents to their listeners.
package io.flutter.embedding.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    lateinit var flutterEngine: FlutterEngine
        private set

    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unlike Flutter, the engine runs no Dart entrypoint and no FlutterView is shown.
        flutterEngine = FlutterEngine(this)
        configureFlutterEngine(flutterEngine)
        flutterEngine.plugins.attachToActivity(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        flutterEngine.plugins.activityBinding?.onNewIntent(intent)
    }

    override fun onDestroy() {
        flutterEngine.plugins.detachFromActivity()
        flutterEngine.plugins.removeAll()
        super.onDestroy()
    }
}
