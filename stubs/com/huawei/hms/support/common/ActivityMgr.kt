// Stand-in for the Huawei push SDK (not served): keeps each application it was initialised with.
package com.huawei.hms.support.common

import android.app.Application

enum class ActivityMgr {
    INST;

    val initialised = mutableListOf<Application>()

    fun init(application: Application) {
        // Only records; tracks no activities.
        initialised.add(application)
    }
}
