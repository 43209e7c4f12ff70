package unnamed

/** The requested secure-window value; null is refused by WindowSecurity.applySecure. */
data class SecureMessage(val isSecure: Boolean?)

/** Whether the window has the secure flag. */
data class SecureState(val isSecure: Boolean)
