/*
 * Runs Alipay SDK authorization and payment on an IO coroutine and reports the outcome through the
 * one MethodChannel.Result given to the constructor. Each flow blocks in the SDK call, then wraps
 * the returned map in a Message tagged with a what code. It then switches to the main dispatcher,
 * where handleMessage turns the map into a string reply. A Flutter result may be answered only
 * once, so each instance serves a single call.
 */
package pay.alipay

import android.app.Activity
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.alipay.sdk.app.AuthTask
import com.alipay.sdk.app.PayTask
import env.EnvSwitch
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * 封装的支付宝SDK工具类，通过 [pay] 和 [auth] 分别实现支付功能和授权功能
 */
class AlipayClient(val result: MethodChannel.Result) {
    private val tag = "AlipayTools"

    /**
     * These codes are the only thing handleMessage uses to tell the two flows apart, so they must
     * differ.
     */
    private val payWhat = 1
    private val authWhat = 2

    /**
     * @param activity 跳转或处理的界面
     * @param authInfo 授权信息字符串
     * @param sandbox 为 true 时切换到沙箱环境
     */
    fun auth(activity: Activity, authInfo: String?, sandbox: Boolean?) {
        // Only true calls setMode, and it does so before the coroutine starts. False or null does
        // not touch EnvSwitch.
        if (sandbox == true)
            EnvSwitch.setMode(EnvSwitch.EnvMode.SANDBOX)
        GlobalScope.launch(Dispatchers.IO) {
            // authV2 blocks until the SDK returns, so it runs on Dispatchers.IO rather than the
            // main thread.
            val map: Map<String, String> = AuthTask(activity).authV2(authInfo, true)
            val msg = Message()
            msg.what = this@AlipayClient.authWhat
            msg.obj = map
            // MethodChannel.Result 只能在主线程回调
            withContext(Dispatchers.Main) { handleMessage(msg) }
        }
    }

    /**
     * @param activity 跳转或处理的界面
     * @param payInfo 支付信息字符串
     * @param sandbox 为 true 时切换到沙箱环境
     */
    fun pay(activity: Activity, payInfo: String?, sandbox: Boolean?) {
        if (sandbox == true)
            EnvSwitch.setMode(EnvSwitch.EnvMode.SANDBOX)
        GlobalScope.launch(Dispatchers.IO) {
            val payTask = PayTask(activity)
            payTask.showLoading()
            // payV2 blocks until payment ends and returns the raw status map that PayResult reads.
            val payResult = payTask.payV2(payInfo, true)
            Log.i(tag,payResult.toString())
            val payMsg = Message()
            payMsg.what = this@AlipayClient.payWhat
            payMsg.obj = payResult
            // MethodChannel.Result 只能在主线程回调
            withContext(Dispatchers.Main) { handleMessage(payMsg) }
        }
    }

    private fun handleMessage(msg: Message) {
        when (msg.what) {
            payWhat -> {
                @Suppress("UNCHECKED_CAST")
                val pr = PayResult(msg.obj as Map<String, String>)
                val payResult = pr.result
                // An empty or missing result gives a reply that carries only code and msg.
                // Otherwise code and msg are added to the fields parsed from result.
                val result = if (!payResult.isNullOrEmpty()) {
                    JSONObject(payResult)
                } else JSONObject()
                val resultStatus = pr.resultStatus
                // Status "9000" maps to code 0. Any other status goes into code as given, and a
                // null status removes the code key, because JSONObject.put with null removes the
                // key.
                if (TextUtils.equals(resultStatus, "9000")) {
                    result.put("code", 0)
                    result.put("msg", "Success")
                    this.result.success(result.toString())
                    Log.i(tag,"支付成功 $pr")
                } else {
                    result.put("code", resultStatus)
                    result.put("msg", "Failure")
                    // Failure still goes through success rather than error, so the Flutter side
                    // must check code.
                    this.result.success(result.toString())
                    Log.e(tag,"支付失败$pr")
                }
            }
            authWhat -> {
                @Suppress("UNCHECKED_CAST")
                val authResult = AuthResult(msg.obj as Map<String, String>, true)
                val resultStatus: String? = authResult.resultStatus

                // 判断resultStatus 为“9000”且result_code
                // “200”则代表授权成功
                if (TextUtils.equals(
                        resultStatus, "9000"
                    ) && TextUtils.equals(
                        authResult.resultCode, "200"
                    )
                ) {
                    result.success("授权成功")
                    Log.i(tag,"授权成功$authResult")
                } else {
                    // 其他状态值则为授权失败
                    result.success("授权失败")
                    Log.e(tag,"授权失败$authResult")
                }
            }
        }
    }
}
