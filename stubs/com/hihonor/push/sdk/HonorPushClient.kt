// Stand-in for the Honor push SDK (not served): keeps each context it was initialised with.
package com.hihonor.push.sdk

import android.content.Context

class HonorPushClient private constructor() {
    val initialised = mutableListOf<Context>()

    @Suppress("UNUSED_PARAMETER")
    fun init(context: Context, autoInit: Boolean) {
        // Only records the context; starts no push service.
        initialised.add(context)
    }

    companion object {
        private val instance = HonorPushClient()

        fun getInstance() = instance
    }
}
