/*
 * Gives GL objects a scoped bind and unbind pair, and a check that drains the GL error queue after
 * a call.
 */
package gl

import android.opengl.GLES20

/** Something that is bound to the GL context before use and unbound after. */
interface GlBindable {
    fun bind()
    fun unbind()
}

/** Binds, runs [block], and unbinds even when the block throws. */
inline fun <T> GlBindable.bindDo(block: () -> T): T {
    bind()
    try {
        return block()
    } finally {
        unbind()
    }
}

/** Reads glGetError until GL_NO_ERROR and fails naming [op] and every error code found. */
fun checkEachGlError(op: String) {
    // glGetError returns one queued flag per call, so the sequence keeps reading until
    // GL_NO_ERROR, which also leaves the queue empty for the next check.
    val errors = generateSequence { GLES20.glGetError().takeIf { it != GLES20.GL_NO_ERROR } }.toList()
    if (errors.isNotEmpty()) {
        throw RuntimeException("$op: glError ${errors.joinToString { "0x" + Integer.toHexString(it) }}")
    }
}
