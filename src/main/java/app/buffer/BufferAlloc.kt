/*
 * Allocates direct, native-ordered buffers by element count; a float buffer of size 3 is backed by
 * 12 bytes.
 */
package app.buffer

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

fun allocateByteBuffer(size: Int): ByteBuffer {
    return ByteBuffer.allocateDirect(size * Byte.SIZE_BYTES)
        .order(ByteOrder.nativeOrder())
        .apply {
            limit(capacity())
        }
}

fun allocateFloatBuffer(size: Int): FloatBuffer {
    return allocateByteBuffer(size * Float.SIZE_BYTES).asFloatBuffer()
}
