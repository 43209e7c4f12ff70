/* Stand-in for the MSA OAID SDK's native library (libmsaoaidsec.so): empty, so that
 * System.loadLibrary("msaoaidsec") loads something. The SDK itself is not served. */
