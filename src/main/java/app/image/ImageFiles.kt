/*
 * Copies an image into the cache's compressor folder under its own name, replacing any earlier
 * copy of that name.
 */
package app.image

import android.content.Context
import java.io.File

object ImageFiles {
    /** Copies [file] into the app's cache folder and returns the copy, so the original is never changed. */
    fun prepare(context: Context, file: File): File =
        file.copyTo(File(context.cacheDir, "compressor/" + file.name), overwrite = true)
}
