// Stand-in for the MSA OAID SDK (not served): the listener InitSdk reports to.
package com.bun.miitmdid.interfaces

fun interface IIdentifierListener {
    fun onSupport(idSupplier: IdSupplier?)
}
