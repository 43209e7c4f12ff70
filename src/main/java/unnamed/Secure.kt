package unnamed

/** The requested keep-screen-on value; null is refused by WindowSecurity.applySecure. */
data class SecureMessage(val isSecure: Boolean?)

/** Whether the window keeps the screen on. */
data class SecureState(val isSecure: Boolean)
