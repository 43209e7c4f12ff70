/*
 * Compresses an image file by running the constraints of a configuration over the file returned by
 * ImageFiles.prepare. compress moves the work onto the given coroutine context, which is
 * Dispatchers.IO by default. Each call builds a fresh CompressionConfig from the patch lambda,
 * which defaults to applyDefaults. The last file produced is returned.
 */
package app.image

import android.content.Context
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.compression.CompressionConfig
import app.compression.applyDefaults

object ImageCompressor {

    suspend fun compress(
        context: Context,
        imageFile: File,
        coroutineContext: CoroutineContext = Dispatchers.IO,
        compressionPatch: CompressionConfig.() -> Unit = { applyDefaults() },
    ) = withContext(coroutineContext) {
        compressAndGetFile(context, imageFile, compressionPatch)
    }

    private fun compressAndGetFile(
        context: Context,
        imageFile: File,
        compressionPatch: CompressionConfig.() -> Unit,
    ): File {
        val patch = CompressionConfig().apply(compressionPatch)
        // Constraints run in list order, and once a constraint is satisfied it is not checked
        // again, so a later one may undo an earlier one's result. A satisfy that never makes
        // isSatisfied true keeps the loop running.
        var compressedFile = ImageFiles.prepare(context, imageFile)
        // apply each constraint repeatedly until it is satisfied
        patch.constraints.forEach { constraint ->
            while (constraint.isSatisfied(compressedFile).not()) {
                compressedFile = constraint.satisfy(compressedFile)
            }
        }
        return compressedFile
    }
}
