/*
 * Drives MainActivity's method channels under Robolectric, launching it with a "pushData" extra,
 * and drives PayChannelHandler on a messenger of its own. The tests check that the launch push
 * data is handed out once and that push setup runs each client once however often initPush is
 * called. They also check that later intents carrying push data are streamed as events, and how
 * Alipay pay and auth answers, including the sandbox switch, become replies.
 */
package app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.channel.PayChannelHandler
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.PayTask
import com.heytap.msp.push.HeytapPushManager
import com.hihonor.push.sdk.HonorPushClient
import com.huawei.hms.support.common.ActivityMgr
import env.EnvSwitch
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChannelsTest {
    /**
     * Every launch carries pushData "launch", which getLaunchPushData must return.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("pushData", "launch")).setup()

    @Test
    fun mainActivityAnswersOnAllThreeChannels() {
        val dart = launch().get().flutterEngine.dartExecutor.binaryMessenger
        assertEquals("official", dart.invokeMethod("app_plugin", "getChannel").value)
        assertEquals("launch", dart.invokeMethod("app_push/method", "getLaunchPushData").value)
        // A second read returns null, so the launch data is handed out only once.
        assertNull(dart.invokeMethod("app_push/method", "getLaunchPushData").value)
        // The pay reply is awaited because it may be ready only after the main looper has run.
        val pay = dart.invokeMethod("app_pay", "alipay", mapOf("type" to "pay", "orderInfo" to "out_trade_no=1")).await()
        // With no PayTask answer queued, code is the string "6001" and msg is Failure, whereas
        // success below puts the number 0 in code.
        assertEquals("""{"code":"6001","msg":"Failure"}""", pay.value)
    }

    @Test
    fun pushInitialisesOnceAndStreamsNewIntents() {
        val controller = launch()
        val dart = controller.get().flutterEngine.dartExecutor.binaryMessenger
        assertTrue(dart.invokeMethod("app_push/method", "initPush").done)
        // A second initPush must still leave each of the three push clients with exactly one
        // initialisation.
        assertTrue(dart.invokeMethod("app_push/method", "initPush").done)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1, 1, 1), listOf(ActivityMgr.INST.initialised.size, HeytapPushManager.initialised.size,
            HonorPushClient.getInstance().initialised.size))

        val events = mutableListOf<Any?>()
        dart.listen("app_push/event") { events.add(it) }
        // The intent with pushData becomes one event map, and the intent without it sends nothing,
        // so exactly one event is expected.
        controller.newIntent(Intent().putExtra("pushData", "new"))
        controller.newIntent(Intent())
        assertEquals(listOf(mapOf("pushData" to "new")), events)
        assertTrue(dart.invokeMethod("app_push/method", "unknown").notImplemented)
    }

    @Test
    fun alipayPayAndAuthAnswers() {
        // A bare messenger with only the pay handler registered, so MainActivity plays no part
        // here.
        val dart = BinaryMessenger()
        MethodChannel(dart, "app_pay").setMethodCallHandler(PayChannelHandler(Robolectric.buildActivity(Activity::class.java).setup().get()))
        fun alipay(arguments: Map<String, Any>) = dart.invokeMethod("app_pay", "alipay", arguments).await().value

        PayTask.answerWith("9000")
        // Status 9000 with sandbox true gives code 0 and msg Success, plus each key=value pair of
        // orderInfo as its own field (out_trade_no 42, total_amount 9.00), and switches EnvSwitch
        // to SANDBOX.
        val paid = JSONObject(alipay(mapOf("type" to "pay", "orderInfo" to "out_trade_no=42&total_amount=9.00", "sandbox" to true)) as String)
        // Reset so that the canned pay answer does not carry over into later calls.
        PayTask.answerWith(null)
        assertEquals(listOf(0, "Success", "42", "9.00"), listOf(paid.get("code"), paid.get("msg"), paid.get("out_trade_no"), paid.get("total_amount")))
        assertEquals(EnvSwitch.EnvMode.SANDBOX, EnvSwitch.current)

        val auth = mapOf("type" to "auth", "authInfo" to "app_id=1")
        // With no auth answer set, the reply equals the one for status 9000 with result code 400.
        // Only 9000 with result code 200 gets the other text.
        assertEquals("授权失败", alipay(auth))
        AuthTask.answerWith("9000", "200")
        assertEquals("授权成功", alipay(auth))
        AuthTask.answerWith("9000", "400")
        assertEquals("授权失败", alipay(auth))
        AuthTask.answerWith(null, null)

        // wechat_pay is expected to stay unanswered even after await's ten-second wait.
        assertFalse(dart.invokeMethod("app_pay", "wechat_pay").await().done)
        assertTrue(dart.invokeMethod("app_pay", "unknown").notImplemented)
    }
}
