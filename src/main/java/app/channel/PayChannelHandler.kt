/*
 * Routes Flutter method-channel calls for payment. An "alipay" call picks the authorization or
 * payment flow from its "type" argument and passes the channel result to a new AlipayClient, which
 * replies once the SDK finishes.
 */
package app.channel

import android.app.Activity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import pay.alipay.AlipayClient

class PayChannelHandler(val activity: Activity) : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Only unknown method names get notImplemented; the two payment branches leave the reply
        // to their own code.
        when (call.method) {
            "wechat_pay" -> {
                // 微信支付不做处理，也不回传结果
            }

            "alipay" -> {
                val type: String? = call.argument("type")
                // This may be null, and only true switches AlipayClient to sandbox mode.
                val sandbox = call.argument<Boolean?>("sandbox")
                // Each call builds its own AlipayClient, so calls share no reply state.
                if (type == "auth") {
                    AlipayClient(result).auth(
                        activity, call.argument("authInfo"), sandbox
                    )
                } else if (type == "pay") {
                    AlipayClient(result).pay(
                        activity, call.argument("orderInfo"), sandbox
                    )
                }
            }

            else -> result.notImplemented()
        }
    }
}
