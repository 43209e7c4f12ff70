// Stand-in for the MSA OAID SDK (a licence server and device id providers, not served).
// InitCert is the licence check: it always refuses. No OAID provider exists here, so InitSdk
// answers that the device is not supported.
package com.bun.miitmdid.core

import android.content.Context
import com.bun.miitmdid.interfaces.IIdentifierListener

object MdidSdkHelper {
    /** The code for a device with no OAID provider. */
    const val INIT_ERROR_DEVICE_NOSUPPORT = 1008612

    @Suppress("UNUSED_PARAMETER")
    fun InitCert(context: Context, pem: String): Boolean = false

    /** InitSdk answers at once, so there is nothing for the timeout to bound. */
    @Suppress("UNUSED_PARAMETER")
    fun setGlobalTimeout(timeout: Long) {}

    /**
     * Never calls listener, unlike the SDK, which reports ids through onSupport on supported
     * devices.
     */
    @Suppress("UNUSED_PARAMETER")
    fun InitSdk(context: Context, debug: Boolean, listener: IIdentifierListener): Int = INIT_ERROR_DEVICE_NOSUPPORT
}
