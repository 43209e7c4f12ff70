// Stand-in for the IM SDK's shrunk copy of OkHttp's Request (outside code): hands on to okhttp.
// Builder a_2: m url, a build.
package xf

import okhttp3.Request

class a0_2 private constructor(val request: Request) {
    class a_2 {
        private val builder = Request.Builder()

        fun m(url: String) = apply { builder.url(url) }
        fun a() = a0_2(builder.build())
    }

    override fun toString() = request.toString()
}
