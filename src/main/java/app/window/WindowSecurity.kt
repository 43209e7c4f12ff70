package app.window

import android.app.Activity
import android.view.WindowManager
import unnamed.SecureMessage
import unnamed.SecureState

/**
 * 控制窗口安全标志（[WindowManager.LayoutParams.FLAG_SECURE]）的处理类。
 *
 * - [isSecure] 判断当前窗口是否设置了安全标志。
 *
 * - [getSecureState] 获取当前窗口是否设置了安全标志，并包装为 [SecureState] 对象。
 *
 * - [applySecure] 按给定的值设置或清除当前窗口的安全标志。
 */
class WindowSecurity {
    /**
     * 要处理的 [Activity]。
     *
     * 必须在调用处理方法前设置。
     */
    var activity: Activity? = null

    /** 判断当前窗口是否设置了安全标志。*/
    val isSecure: Boolean
        get() = (activity!!.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE) != 0

    /**
     * 获取当前窗口是否设置了安全标志，并包装为 [SecureState] 对象。
     * @return 当前窗口是否设置了安全标志的封装对象。
     * @throws NoActivityException 如果没有设置 [activity]，即活动为空。
     */
    @Throws(NoActivityException::class)
    fun getSecureState(): SecureState = if (activity == null) throw NoActivityException() else
        SecureState(isSecure)

    /**
     * 按消息中的值设置或清除当前窗口的安全标志。
     * @param message 包含要应用的值。
     * @throws NoActivityException 如果没有设置 [activity]，即活动为空。
     */
    @Throws(NoActivityException::class)
    fun applySecure(message: SecureMessage) {
        // The activity is checked before isSecure, whose getter would throw on a null activity.
        val act = activity ?: throw NoActivityException()
        // The window flag is changed only when the requested value differs from the current one.
        val wasSecure = isSecure
        // A null value in the message throws here, before the window is touched.
        val isSecure = message.isSecure!!
        if (isSecure) {
            if (!wasSecure) act.window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else if (wasSecure) act.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
