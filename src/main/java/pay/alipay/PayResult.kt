/*
 * Reads the payment answer map. A missing key leaves its field null, and toString shows both
 * values.
 */
package pay.alipay

/** The Alipay SDK's payment answer: its "resultStatus" and "result" fields. */
class PayResult(rawResult: Map<String, String>) {
    val resultStatus: String? = rawResult["resultStatus"]
    val result: String? = rawResult["result"]

    override fun toString() = "resultStatus={$resultStatus}; result={$result}"
}
