/*
 * Lets tests wait for channel replies that are completed on the main looper.
 */
package app

import android.os.Looper
import io.flutter.plugin.common.BinaryMessenger
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until the handler has answered, for ten seconds at most. */
fun BinaryMessenger.Reply.await(): BinaryMessenger.Reply {
    val deadline = System.currentTimeMillis() + 10_000
    // Each idle runs work posted to the main thread. Once the deadline passes, the reply is
    // returned with done still false, so callers must check done themselves.
    while (!done && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return this
}
