/*
 * Holds one device-identifier answer; strings default to empty and code to -1.
 */
package app.deviceid

data class OAIDResult(
    val isSupported: Boolean,
    val isLimited: Boolean,
    val isSupportRequestOAIDPermission: Boolean = false,
    val code: Int = -1,
    val oaid: String = "",
    val vaid: String = "",
    val aaid: String = ""
)
