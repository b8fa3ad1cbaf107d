package app.boot

import app.util3.TraceUtil2

/**
 * Overrides nothing, so every member uses the defaults declared by TraceUtil2.Callback.
 */
object DefaultCallback : TraceUtil2.Callback
