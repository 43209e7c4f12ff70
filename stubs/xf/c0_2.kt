// Stand-in for the IM SDK's shrunk copy of OkHttp's Response (outside code): wraps okhttp's.
package xf

import okhttp3.Response

class c0_2(val response: Response) {
    override fun toString() = response.toString()
}
