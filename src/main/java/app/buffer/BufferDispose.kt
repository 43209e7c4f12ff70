/*
 * Releases a buffer only when it implements DisposableBuffer and leaves other buffers untouched.
 */
package app.buffer

import java.nio.Buffer

fun Buffer.disposeBuffer() {
    if (this is DisposableBuffer) {
        dispose()
    }
}
