// Stand-in for the OPPO (HeyTap) push SDK (not served): keeps each context it was initialised with.
package com.heytap.msp.push

import android.content.Context

object HeytapPushManager {
    val initialised = mutableListOf<Context>()

    @Suppress("UNUSED_PARAMETER")
    fun init(context: Context, debug: Boolean) {
        // Only records; sets up no push.
        initialised.add(context)
    }
}
