/*
 * Wraps an OpenGL ES 2.0 texture name, either taken from the caller or generated here. A generated
 * texture gets filter and wrap parameters, and also storage if all size and format values are
 * given, while it is bound. bind and unbind switch texture units around the binding.
 */
package gl.texture

import android.opengl.GLES20
import gl.GlBindable
import gl.bindDo
import gl.checkEachGlError
import gl.params.TextureParams

/**
 * 表示一个 OpenGL 中的纹理。
 * @property textureId 纹理的标识符。
 * @property textureUnit 纹理单元。
 * @property target 绑定目标。
 */
class GlTexture(
    private val textureUnit: Int,
    val target: Int,
    id: Int?,
    val width: Int?,
    val height: Int?,
    val format: Int?,
    internalFormat: Int?,
    val type: Int?
) : GlBindable {
    /**
     * If an id is passed in, no name is generated and init skips all setup, so the caller's
     * existing parameters stay as they are.
     */
    val textureId = id ?: IntArray(1).also {
        GLES20.glGenTextures(it.size, it, 0)
        checkEachGlError("glGenTextures")
    }[0]

    init {
        // glTexImage2D and glTexParameter act on the texture bound to target on the active unit,
        // which is why they run inside bindDo.
        if (id == null) bindDo {
            if (width != null && height != null && format != null
                && internalFormat != null && type != null
            )
                // With null data this only reserves level 0 storage with no border. For example,
                // 256×256 RGBA with UNSIGNED_BYTE reserves 256·256·4 = 262144 bytes.
                GLES20.glTexImage2D(
                    target, 0, internalFormat,
                    width, height, 0, format, type, null
                )
            GLES20.glTexParameterf(
                target, TextureParams.minFilterParam(), TextureParams.minFilterValue().toFloat()
            )
            GLES20.glTexParameterf(
                target, TextureParams.magFilterParam(), TextureParams.magFilterValue().toFloat()
            )
            GLES20.glTexParameteri(
                target, TextureParams.wrapSParam(), TextureParams.wrapValue()
            )
            GLES20.glTexParameteri(
                target, TextureParams.wrapTParam(), TextureParams.wrapValue()
            )
            checkEachGlError("glTexParameter")
        }
    }

    override fun bind() {
        // The unit must be activated first, because glBindTexture binds to whichever unit is
        // active.
        GLES20.glActiveTexture(textureUnit)
        GLES20.glBindTexture(target, textureId)
        checkEachGlError("bind")
    }

    override fun unbind() {
        GLES20.glBindTexture(target, 0)
        // Binding 0 clears the unit that bind activated, and then the default unit is restored.
        GLES20.glActiveTexture(TextureParams.defaultUnit())
        checkEachGlError("unbind")
    }

    /**
     * 删除该纹理。
     */
    fun delete() {
        // This deletes the GL name whether it was generated here or passed in as id.
        GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
    }

    @JvmOverloads
    constructor(
        textureUnit: Int = TextureParams.defaultUnit(),
        target: Int = TextureParams.defaultTarget(),
        id: Int? = null
    ) : this(textureUnit, target, id, null, null, null, null, null)
}
