/*
 * Declares the single release hook that buffer holders implement.
 */
package app.buffer

/** A buffer that holds something to release; [disposeBuffer] calls [dispose] on it. */
interface DisposableBuffer {
    fun dispose()
}
