/*
 * Bridges native push handling to Flutter. Dart calls arrive on the "app_push/method" channel, and
 * notification taps that reach a running activity are streamed back on "app_push/event". The
 * "pushData" extra of the launching intent is kept in the companion object until getLaunchPushData
 * takes it, so it is delivered once. onAttachedToEngine must run before any method call, because
 * the channels and the application context are lateinit.
 */
package app.push

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.heytap.msp.push.HeytapPushManager
import com.hihonor.push.sdk.HonorPushClient
import com.huawei.hms.support.common.ActivityMgr
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

class AppPushPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler,
    ActivityAware, PluginRegistry.NewIntentListener {

    private lateinit var channel: MethodChannel
    private lateinit var eventChannel: EventChannel
    /**
     * Set by onListen and cleared by onCancel. While it is null, push data from new intents is
     * dropped.
     */
    private var eventSink: EventChannel.EventSink? = null
    /**
     * Makes initPush start the SDKs at most once per plugin instance, because it is never reset.
     */
    private var initialized = false

    private lateinit var applicationContext: Context
    private var activity: Activity? = null
    private var activityBinding: ActivityPluginBinding? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        applicationContext = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "app_push/method")
        channel.setMethodCallHandler(this)
        eventChannel = EventChannel(flutterPluginBinding.binaryMessenger, "app_push/event")
        eventChannel.setStreamHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "initPush") {
            if (!initialized) {
                initialized = true
                // The cast throws ClassCastException if the application context is not an
                // Application.
                val application: Application = applicationContext as Application
                // SDK setup is posted to the main looper, so the result reaches Dart before the
                // SDKs have finished initializing.
                Handler(Looper.getMainLooper()).post {
                    initPushSdks(application)
                }
                Log.d("AppPushPlugin", "initPush")
                result.success(null)
            } else {
                result.success(null)
            }
        } else if (call.method == "setBadgeNumber") {
            Log.d("AppPushPlugin", "setBadgeNumber: ${call.argument<Int>("number")}")
            result.success(null)
        } else if (call.method == "getLaunchPushData") {
            Log.d("AppPushPlugin", "getLaunchPushData: $launchPushData")
            // The data is read into a local, answered, then cleared, so a second call returns null
            // until another launch intent sets it.
            val data = launchPushData
            if (data != null) {
                result.success(data)
                launchPushData = null
            } else {
                result.success(null)
            }
        } else if (call.method == "setImProxy") {
            Log.d("AppPushPlugin", "setImProxy: ${call.argument<String>("host")}:${call.argument<Int>("port")}")
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        Log.d("AppPushPlugin", "onAttachedToActivity")
        activity = binding.activity
        activityBinding = binding
        binding.addOnNewIntentListener(this)

        // Read only on first attach, not on reattach after a configuration change. It is null when
        // the intent has no extras, and it overwrites any value not yet consumed.
        launchPushData = binding.activity.intent.extras?.getString("pushData")
    }

    override fun onDetachedFromActivityForConfigChanges() {
        Log.d("AppPushPlugin", "onDetachedFromActivityForConfigChanges")
        // The listener is removed from the old binding here and added again on the new binding in
        // onReattachedToActivityForConfigChanges.
        activityBinding?.removeOnNewIntentListener(this)
        activity = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        Log.d("AppPushPlugin", "onReattachedToActivityForConfigChanges")
        activity = binding.activity
        activityBinding = binding
        binding.addOnNewIntentListener(this)
    }

    override fun onDetachedFromActivity() {
        Log.d("AppPushPlugin", "onDetachedFromActivity")
        activityBinding?.removeOnNewIntentListener(this)
        activity = null
    }

    override fun onNewIntent(intent: Intent): Boolean {
        val pushData: String? = intent.extras?.getString("pushData")
        // Only non-empty strings are forwarded, wrapped as a map with the key "pushData".
        if (pushData?.isNotEmpty() == true) {
            eventSink?.success(mapOf("pushData" to pushData))
        }
        // Returning false leaves the intent unhandled, so other new-intent listeners still receive
        // it.
        return false
    }

    companion object {
        /**
         * Held in the companion, so the value is shared by every plugin instance in the process.
         */
        var launchPushData: String? = null

        /**
         * Initializes the push SDKs with the application in a fixed order: ActivityMgr first, then
         * Heytap, then Honor.
         */
        fun initPushSdks(application: Application) {
            ActivityMgr.INST.init(application)
            HeytapPushManager.init(application, true)
            HonorPushClient.getInstance().init(application, true)
        }
    }
}
