/*
 * Exercises AppPlugin through a real FlutterEngine under Robolectric, sending method calls on the
 * "app_plugin" channel and checking both the replies and the activities the calls start. One test
 * covers the channel name, the Android ID and notification queries, and the navigation calls with
 * an activity attached. Another test shows that navigation starts nothing without an activity.
 * Device-id fetching is checked for its refusal reply, and DeviceIdsHelper.reportSupplier is fed
 * first a stub supplier and then null.
 */
package app

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import app.deviceid.AppPlugin
import app.deviceid.DeviceIdsHelper
import app.deviceid.OAIDResult
import com.bun.miitmdid.interfaces.IdSupplier
import io.flutter.embedding.engine.FlutterEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppPluginTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Returns the engine's binary messenger after registering the plugin and, when an activity is
     * given, attaching it. With null the plugin has no activity attached.
     */
    private fun engine(activity: Activity?) = FlutterEngine(context).apply {
        plugins.add(AppPlugin())
        activity?.let { plugins.attachToActivity(it) }
    }.dartExecutor.binaryMessenger

    @Test
    fun channelJobs() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dart = engine(activity)
        assertEquals("official", dart.invokeMethod("app_plugin", "getChannel").value)
        // The setting is stored by Robolectric, so the androidId reply must echo exactly the value
        // that was put.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        assertEquals("a1b2c3", dart.invokeMethod("app_plugin", "androidId").value)
        assertEquals(true, dart.invokeMethod("app_plugin", "areNotificationEnabled").value)
        // Notifications start enabled, and switching them off in the shadow NotificationManager
        // must flip the reply to false.
        shadowOf(context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertEquals(false, dart.invokeMethod("app_plugin", "areNotificationEnabled").value)

        assertTrue(dart.invokeMethod("app_plugin", "backToHome").done)
        // The call has already answered, but idling the main looper runs any work it posted before
        // the started intent is inspected.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
        assertTrue(dart.invokeMethod("app_plugin", "openNotificationSettings").done)
        shadowOf(Looper.getMainLooper()).idle()
        // openNotificationSettings must open the notification-settings action aimed at this app's
        // own package.
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(context.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        // An unknown method name gets the not-implemented reply, not an error.
        assertTrue(dart.invokeMethod("app_plugin", "unknown").notImplemented)
    }

    @Test
    fun navigationWithNoActivityStartsNothing() {
        val dart = engine(null)
        dart.invokeMethod("app_plugin", "backToHome")
        dart.invokeMethod("app_plugin", "openNotificationSettings")
        shadowOf(Looper.getMainLooper()).idle()
        // The replies to both calls are ignored; only the absence of any started activity is
        // checked.
        assertNull(shadowOf(context).nextStartedActivity)
    }

    @Test
    fun fetchDeviceIdsIsRefusedByTheLicence() {
        // Under Robolectric the fetch replies with a map holding isSupported false and code -1
        // instead of ids.
        val ids = engine(null).invokeMethod("app_plugin", "fetchDeviceIds").value as Map<*, *>
        assertEquals(false, ids["isSupported"])
        assertEquals(-1, ids["code"])
    }

    @Test
    fun reportSupplierPassesTheSuppliersIds() {
        val results = mutableListOf<OAIDResult>()
        // A supplier becomes one OAIDResult with code 0 that copies its three flags and its three
        // ids.
        DeviceIdsHelper.reportSupplier({ results.add(it) }, object : IdSupplier {
            override val isSupported = true
            override val isLimited = true
            override val isSupportRequestOAIDPermission = true
            override val oaid = "o"
            override val vaid = "v"
            override val aaid = "a"
        })
        // A null supplier still reports code 0, with the first two flags false and everything else
        // left to OAIDResult's defaults.
        DeviceIdsHelper.reportSupplier({ results.add(it) }, null)
        assertEquals(listOf(OAIDResult(true, true, true, 0, "o", "v", "a"), OAIDResult(false, false, code = 0)), results)
    }
}
