// Stand-in for the Alipay SDK's payment (billing, not rebuilt). It answers unpaid (resultStatus
// "6001", empty result) unless a test's own call to answerWith sets the status; then the result is
// a JSON object of the order's key=value fields.
package com.alipay.sdk.app

import android.app.Activity
import env.EnvSwitch
import org.json.JSONObject

class PayTask(@Suppress("UNUSED_PARAMETER") activity: Activity) {
    fun showLoading() {}

    @Suppress("UNUSED_PARAMETER")
    fun payV2(orderInfo: String?, showLoading: Boolean): Map<String, String> {
        // Answers at once, unlike the SDK, whose payV2 blocks while the user pays through Alipay.
        val status = answer ?: return mapOf("resultStatus" to "6001", "result" to "", "memo" to "unpaid")
        val fields = JSONObject()
        orderInfo.orEmpty().split("&").filter { it.contains("=") }
            .forEach { fields.put(it.substringBefore("="), it.substringAfter("=")) }
        return mapOf("resultStatus" to status, "result" to fields.toString(), "memo" to EnvSwitch.current.name)
    }

    companion object {
        private var answer: String? = null

        /** For tests only: the status to answer, or null for unpaid. */
        fun answerWith(status: String?) {
            answer = status
        }
    }
}
