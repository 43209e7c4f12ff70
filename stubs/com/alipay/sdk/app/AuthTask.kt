// Stand-in for the Alipay SDK's sign-in (not rebuilt). It answers unauthorised (resultStatus
// "6001", empty result) unless a test's own call to answerWith sets the status and result code;
// then the result is "result_code=<code>&" followed by the auth info.
package com.alipay.sdk.app

import android.app.Activity
import env.EnvSwitch

class AuthTask(@Suppress("UNUSED_PARAMETER") activity: Activity) {
    @Suppress("UNUSED_PARAMETER")
    fun authV2(authInfo: String?, showLoading: Boolean): Map<String, String> {
        // Answers at once, unlike the SDK, whose authV2 blocks while the user signs in through
        // Alipay.
        val status = answer ?: return mapOf("resultStatus" to "6001", "result" to "", "memo" to "unauthorised")
        return mapOf("resultStatus" to status, "result" to "result_code=\"$resultCode\"&${authInfo.orEmpty()}",
            "memo" to EnvSwitch.current.name)
    }

    companion object {
        private var answer: String? = null
        private var resultCode: String? = null

        /** For tests only: the status and result code to answer, or a null status for unauthorised. */
        fun answerWith(status: String?, code: String?) {
            answer = status
            resultCode = code
        }
    }
}
