/*
 * Holds one process-wide ONLINE or SANDBOX mode. @Volatile makes a value set on one thread visible
 * to readers on other threads.
 */
package env

/** The Alipay environment: SANDBOX once a call asks for it, else ONLINE. The SDK reads it. */
object EnvSwitch {
    enum class EnvMode { ONLINE, SANDBOX }

    @Volatile
    var current = EnvMode.ONLINE
        private set

    fun setMode(mode: EnvMode) {
        current = mode
    }
}
