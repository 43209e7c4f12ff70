// Stand-in for the MSA OAID SDK (not served): the ids a provider supplies.
package com.bun.miitmdid.interfaces

interface IdSupplier {
    val isSupported: Boolean
    val isLimited: Boolean
    val isSupportRequestOAIDPermission: Boolean
    val oaid: String?
    val vaid: String?
    val aaid: String?
}
