/*
 * Checks four helpers under Robolectric: direct float buffers, GlTexture's id and binding,
 * WindowSecurity's secure-flag round trip, and ImageCompressor's shrinking of a JPEG into a copy
 * in the cache directory.
 */
package app

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.WindowManager
import app.buffer.allocateFloatBuffer
import app.buffer.disposeBuffer
import app.image.ImageCompressor
import app.window.NoActivityException
import app.window.WindowSecurity
import gl.texture.GlTexture
import java.io.File
import java.nio.ByteOrder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.SecureMessage
import unnamed.SecureState

@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    @Test
    fun floatBufferIsDirectNativeAndSurvivesDispose() {
        // Capacity counts floats, not bytes, so a request for 3 gives a capacity of 3.
        val floats = allocateFloatBuffer(3)
        assertEquals(3, floats.capacity())
        assertTrue(floats.isDirect)
        assertEquals(ByteOrder.nativeOrder(), floats.order())
        floats.put(1f)
        // After disposeBuffer the buffer must still accept writes: the next put lands at index 1,
        // right after the first value.
        floats.disposeBuffer()
        floats.put(2f)
        assertEquals(2f, floats.get(1))
    }

    @Test
    fun glTextureGeneratesOrKeepsItsIdAndBindsWithoutError() {
        val texture = GlTexture()
        // A new texture gets a nonzero generated id, while a given id is kept as it is.
        assertNotEquals(0, texture.textureId)
        assertEquals(42, GlTexture(id = 42).textureId)
        texture.bind()
        texture.unbind()
        texture.delete()
    }

    @Test
    fun secureFlagFollowsTheMessageAndNeedsAnActivity() {
        val security = WindowSecurity()
        // With no activity set, both reading the state and applying it throw NoActivityException.
        assertThrows(NoActivityException::class.java) { security.getSecureState() }
        assertThrows(NoActivityException::class.java) { security.applySecure(SecureMessage(true)) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Once the activity is set, applying true must set FLAG_SECURE on its window and read back
        // as true, and applying false must read back as false.
        security.activity = activity
        security.applySecure(SecureMessage(true))
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        assertEquals(SecureState(true), security.getSecureState())
        security.applySecure(SecureMessage(false))
        assertEquals(SecureState(false), security.getSecureState())
    }

    @Test
    fun compressShrinksACopyInTheCacheAndLeavesTheOriginal() {
        val context = RuntimeEnvironment.getApplication()
        val original = File(context.filesDir, "large.jpg")
        // A 2000x2000 bitmap saved at quality 100 gives a file large enough that compression must
        // shrink it.
        original.outputStream().use { Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, it) }
        val bytes = original.readBytes()
        // compress is a suspending call, so runBlocking waits for it on the test thread.
        val compressed = runBlocking { ImageCompressor.compress(context, original) }
        // The result must sit under the cache directory and be smaller in bytes and narrower than
        // 2000 pixels, while the original's bytes stay unchanged.
        assertTrue(compressed.canonicalPath.startsWith(context.cacheDir.canonicalPath))
        assertTrue(compressed.length() < bytes.size)
        assertTrue(BitmapFactory.decodeFile(compressed.path).width < 2000)
        assertArrayEquals(bytes, original.readBytes())
    }
}
