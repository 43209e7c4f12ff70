/*
 * Runs one channel call against MainActivity, taken from system properties, and prints the reply.
 * It serves as a manual entry point and asserts nothing.
 */
package app

import android.content.Intent
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start (README): runs MainActivity under Robolectric, launched with the optional -DpushData,
 * sends the method call -Dchannel, -Dmethod, -Dargs (a JSON object) and prints the reply.
 */
@RunWith(RobolectricTestRunner::class)
class StartMain {
    @Test
    fun start() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        System.getProperty("pushData")?.let { intent.putExtra("pushData", it) }
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Each JSON key maps to the value org.json parsed for it, so {"type":"pay"} gives
        // mapOf("type" to "pay"). Without -Dargs the call has no arguments.
        val arguments = System.getProperty("args")?.let { JSONObject(it) }
            ?.let { json -> json.keys().asSequence().associateWith { json.get(it) } }
        // The reply is printed even if await gave up before the reply was done.
        val reply = activity.flutterEngine.dartExecutor.binaryMessenger
            .invokeMethod(System.getProperty("channel"), System.getProperty("method"), arguments).await()
        println("${System.getProperty("channel")} ${System.getProperty("method")} -> $reply")
    }
}
