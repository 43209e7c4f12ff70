/*
 * Lets local HTTPS and secure WebSocket tests pass under the JVM's default trust. One generated
 * localhost certificate is stored in a temporary PKCS12 trust store, which the trust-store system
 * properties make the default. MockWebServer instances built here present that same certificate.
 */
package com.netease.nimlib

import java.io.File
import java.security.KeyStore
import okhttp3.mockwebserver.MockWebServer
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate

/** A localhost certificate that the client's default trust accepts, and wss servers that present it. */
object Tls {
    private val held = HeldCertificate.Builder().addSubjectAlternativeName("localhost").build()

    /**
     * Runs on first use of Tls. The properties only take effect if no default SSL context has been
     * built before this point.
     */
    init {
        val store = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("localhost", held.certificate)
        }
        val file = File.createTempFile("trust", ".p12").apply { deleteOnExit() }
        file.outputStream().use { store.store(it, "secret".toCharArray()) }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "secret")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }

    fun server() = MockWebServer().apply {
        // false serves HTTPS directly instead of acting as a tunnelling proxy.
        useHttps(HandshakeCertificates.Builder().heldCertificate(held).build().sslSocketFactory(), false)
    }
}
