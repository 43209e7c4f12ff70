/*
 * Connects a Flutter method channel named app_plugin to Android services: device identifiers, the
 * Android ID, notification state and settings, a value from ChannelReader, and sending the user to
 * the home screen. onAttachedToEngine must run first, because every handler reads the application
 * context from the binding it stores. The activity callbacks keep the activity field current, and
 * only the two navigation calls use it. Most calls reply synchronously, while fetchDeviceIds
 * replies from the DeviceIdsHelper callback.
 */
package app.deviceid

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.NotificationManagerCompat
import appchannel.ChannelReader
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** AppPlugin */
class AppPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  
  private lateinit var channel : MethodChannel
  private lateinit var pluginBinding: FlutterPlugin.FlutterPluginBinding
  private var activity: Activity? = null
  /**
   * Created on first use; MainScope runs launched blocks on the Android main thread.
   */
  private val scope: Lazy<CoroutineScope> = lazy { MainScope() }


  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    pluginBinding = flutterPluginBinding
   
    // The Dart side must use this same channel name for its calls to arrive here.
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "app_plugin")
    channel.setMethodCallHandler(this)
  }


  

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    Log.d("AppPlugin", "onAttachedToActivity")
    // Kept until the activity detaches, so navigation requests made with no activity attached do
    // nothing.
    activity = binding.activity
  }

  override fun onDetachedFromActivityForConfigChanges() {
    Log.d("AppPlugin", "onDetachedFromActivityForConfigChanges")
    // Cleared during a configuration change, so navigation requested in that window is skipped
    // instead of using the old activity.
    activity = null
  }

  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    Log.d("AppPlugin", "onReattachedToActivityForConfigChanges")
    activity = binding.activity
  }

  override fun onDetachedFromActivity() {
    Log.d("AppPlugin", "onDetachedFromActivity")
    activity = null
  }


  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
     "backToHome" -> {
        // The reply below does not wait for this block, so Dart is not told whether navigation
        // happened.
        scope.value.launch {
          backToHome()
        }
        result.success(null)
      }
      "fetchDeviceIds" -> {
          // A missing or null argument means false, and the value goes on to the SDK init.
          val debug = call.argument<Boolean>("debug") ?: false
          // The SDK may report more than once; only the first answer is sent back
          val returned = java.util.concurrent.atomic.AtomicBoolean(false)
          // The callback can fire at once inside getDeviceIds for an early failure, later from the
          // SDK supplier, or both. If it never fires, this call gets no reply.
          DeviceIdsHelper.getDeviceIds(getAppContext(), debug) { data ->
              if (returned.compareAndSet(false, true)) {
                  // Flattens OAIDResult into a map, because the channel codec carries maps and
                  // primitives, not Kotlin objects.
                  result.success(
                      mapOf(
                          "isSupported" to data.isSupported,
                          "isLimited" to data.isLimited,
                          "isSupportRequestOAIDPermission" to data.isSupportRequestOAIDPermission,
                          "code" to data.code,
                          "oaid" to data.oaid,
                          "vaid" to data.vaid,
                          "aaid" to data.aaid
                      )
                  )
              }
          }
      }
      "openNotificationSettings" -> {
        scope.value.launch {
          openNotificationSettings(pluginBinding.applicationContext)
        }

        result.success(null)
      }

      "areNotificationEnabled" -> {
        // Answered synchronously, from whether notifications are enabled for this app.
        val isEnabled = NotificationManagerCompat.from( pluginBinding.applicationContext).areNotificationsEnabled()
        result.success(isEnabled)
      }
      "androidId" -> {
           // May send null, either from the settings provider or when the lookup threw.
           result.success(getAndroidId())
        }
      "getChannel" -> {
        result.success(ChannelReader.getChannel(getAppContext()))
      }
      else -> result.notImplemented()
    }
  }


  /**
   * An ACTION_MAIN intent with CATEGORY_HOME brings up the home screen and moves this app to the
   * background without finishing it.
   */
  fun backToHome(){
    val intent = Intent(Intent.ACTION_MAIN)
    intent.addCategory(Intent.CATEGORY_HOME)
    activity?.startActivity(intent)
  }

    /**
     * Any exception is logged and turned into null, so the channel call still gets a reply.
     */
    @SuppressLint("HardwareIds")
    fun getAndroidId(): String? {
        return try {
          Settings.Secure.getString(getAppContext().contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            Log.e("AppPlugin", "getAndroidId error", e)
            null
        }
    }


   /**
    * Throws if called before onAttachedToEngine, because pluginBinding is lateinit.
    */
   fun getAppContext(): Context{
     return pluginBinding.applicationContext
   }


   /**
    * From Android O on, the package goes in the public extra; before that, the app_package and
    * app_uid extras are set instead. Errors such as no matching screen are logged instead of
    * thrown.
    */
   fun openNotificationSettings(context: Context) {
    try {
        val intent = Intent()
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            }
            else -> {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            }
        }
         activity?.startActivity(intent)

    } catch (e: Exception) {
        Log.e("AppPlugin", "openNotificationSettings error", e)
    }
}


  
}
