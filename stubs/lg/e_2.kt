// Stand-in for the IM SDK's shrunk copy of Okio's ByteString (outside code): wraps okio's.
// p from bytes, o from a buffer's remaining bytes, w() the size, z() the bytes.
package lg

import java.nio.ByteBuffer
import okio.ByteString
import okio.ByteString.Companion.toByteString

class e_2(val byteString: ByteString) {
    fun w() = byteString.size
    fun z(): ByteArray = byteString.toByteArray()

    override fun toString() = byteString.toString()

    companion object {
        @JvmStatic
        fun p(bytes: ByteArray) = e_2(bytes.toByteString())

        @JvmStatic
        fun o(buffer: ByteBuffer) = e_2(buffer.toByteString())
    }
}
