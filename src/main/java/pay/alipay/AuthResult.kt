/*
 * Parses the sign-in answer map into a status and a result code.
 */
package pay.alipay

/**
 * The Alipay SDK's sign-in answer: its "resultStatus", and the "result_code" field of its `&`-joined
 * key=value result, with surrounding quotes or braces stripped when [removeBrackets] is true.
 */
class AuthResult(rawResult: Map<String, String>, removeBrackets: Boolean) {
    val resultStatus: String? = rawResult["resultStatus"]
    val result: String? = rawResult["result"]
    /**
     * For example, "success=true&result_code=\"200\"" gives 200 when removeBrackets is true and
     * the quoted text when it is false. A null result, or a result with no such pair, gives null.
     */
    val resultCode: String? = result?.split("&")
        ?.firstOrNull { it.substringBefore("=") == "result_code" }?.substringAfter("=")
        ?.let { if (removeBrackets) it.trim('"', '{', '}') else it }

    override fun toString() = "resultStatus={$resultStatus}; resultCode={$resultCode}; result={$result}"
}
