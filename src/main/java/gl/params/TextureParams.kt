/*
 * Supplies GLES20 constants for texture setup: linear min and mag filtering, clamp-to-edge
 * wrapping on both axes, texture unit 0 and the 2D target.
 */
package gl.params

import android.opengl.GLES20

/** The texture parameters and defaults that GlTexture uses. */
object TextureParams {
    fun minFilterParam() = GLES20.GL_TEXTURE_MIN_FILTER
    fun minFilterValue() = GLES20.GL_LINEAR
    fun magFilterParam() = GLES20.GL_TEXTURE_MAG_FILTER
    fun magFilterValue() = GLES20.GL_LINEAR
    fun wrapSParam() = GLES20.GL_TEXTURE_WRAP_S
    fun wrapTParam() = GLES20.GL_TEXTURE_WRAP_T
    fun wrapValue() = GLES20.GL_CLAMP_TO_EDGE
    fun defaultUnit() = GLES20.GL_TEXTURE0
    fun defaultTarget() = GLES20.GL_TEXTURE_2D
}
