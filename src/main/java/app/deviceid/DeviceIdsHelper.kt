/*
 * Gets device identifiers through MdidSdkHelper and hands them to a callback as an OAIDResult.
 * Once per process, a certificate from assets is passed to InitCert and the outcome is cached. If
 * the certificate is rejected, the callback gets an unsupported result at once. Otherwise InitSdk
 * runs, and its listener reports through reportSupplier.
 */
package app.deviceid

import android.content.Context
import android.util.Log
import com.bun.miitmdid.core.MdidSdkHelper
import com.bun.miitmdid.interfaces.IdSupplier
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Date

object DeviceIdsHelper {

    /**
     * These flags are never reset, so a rejected certificate stays rejected until the process
     * restarts.
     */
    private var libLoaded = false
    private var sdkInitialized = false
    private var certValid = false
    private var certExpiry: Date? = null

    private fun loadNativeLibrary() {
        System.loadLibrary("msaoaidsec")
    }


    /**
     * Returns the text with a newline after each line, or an empty string if the asset cannot be
     * read.
     */
    private fun readCertPem(context: Context): String {
        return try {
            val stream = context.assets.open("com.saywo.chat.cert.pem")
            val reader = BufferedReader(InputStreamReader(stream))
            val sb = StringBuilder()
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                sb.appendLine(line)
            }
            sb.toString()
        } catch (e: IOException) {
            ""
        }
    }
    /**
     * checkValidity throws outside the validity window, so an expired or not-yet-valid certificate
     * also yields null.
     */
    private fun parseCertExpiry(cert: String): Date? {
        return try {
            val cf = CertificateFactory.getInstance("X.509")
            val x509 = cf.generateCertificate(ByteArrayInputStream(cert.toByteArray())) as X509Certificate
            x509.checkValidity()
            x509.notAfter
        } catch (e: Exception) {
            null
        }
    }

    private fun initOnce(context: Context) {
        // This is an unlocked fast path; the second check inside the lock stops two threads from
        // both initializing.
        if (sdkInitialized) return
        synchronized(DeviceIdsHelper::class) {
            if (sdkInitialized) return
            val certContent = readCertPem(context)
            certExpiry = parseCertExpiry(certContent)
            certValid = MdidSdkHelper.InitCert(context, certContent)
            // This is set even when InitCert returns false, so the certificate is never retried.
            sdkInitialized = true
        }
    }

    /**
     * A null supplier gives all-false flags and empty strings. Code is always 0 here, which sets
     * supplier answers apart from the early failure results.
     */
    fun reportSupplier(callback: (OAIDResult) -> Unit, idSupplier: IdSupplier?) {
        val result = OAIDResult(
            isSupported = idSupplier?.isSupported ?: false,
            isSupportRequestOAIDPermission = idSupplier?.isSupportRequestOAIDPermission ?: false,
            isLimited = idSupplier?.isLimited ?: false,
            code = 0,
            oaid = idSupplier?.oaid ?: "",
            vaid = idSupplier?.vaid ?: "",
            aaid = idSupplier?.aaid ?: ""
        )
        callback(result)
    }



    fun getDeviceIds(
        context: Context,
        debug: Boolean,
        callback: (OAIDResult) -> Unit
    ) {
        // If loadLibrary throws, libLoaded stays false and a later call tries again.
        if (!libLoaded) {
            loadNativeLibrary()
            libLoaded = true
        }
        initOnce(context)
        if (!certValid) {
            // This result uses the default code -1.
            callback(OAIDResult(isSupported = false, isLimited = false))
            return
        }

        try {
              // Only Error subclasses are caught here; the request carries on without the timeout.
              MdidSdkHelper.setGlobalTimeout(5000L)
        } catch (e: Error) {
            Log.e("DeviceIdsHelper", "setGlobalTimeout error: ${e.message}", e)
        }


        val errCode = try {
            MdidSdkHelper.InitSdk(context, debug) { idSupplier: IdSupplier? ->
                reportSupplier(callback, idSupplier)
            }
        } catch (e: Error) {
            Log.e("DeviceIdsHelper", "InitSdk error: ${e.message}", e)
            -1
        }

        // The listed codes, and -1 for an init that threw, get an immediate unsupported result
        // carrying the code; for any other value the answer comes only from the supplier callback.
        when (errCode) {
            -1, 1008611, 1008612, 1008613, 1008615, 1008616 -> callback(OAIDResult(isSupported = false, isLimited = false, code = errCode))
            else -> {}
        }
    }
}
