/*
 * Reads a string from this app's manifest meta-data. The result is null when the key is absent or
 * holds a non-string value.
 */
package appchannel

import android.content.Context
import android.content.pm.PackageManager

object ChannelReader {
    /** The app's channel: the manifest's application meta-data "CHANNEL", or null when absent. */
    fun getChannel(context: Context): String? =
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("CHANNEL")
}
