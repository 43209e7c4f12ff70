package app.window

/** Thrown by [WindowSecurity] when no activity is set. */
class NoActivityException : Exception("No activity is set")
