package app.boot

import app.util3.TraceUtil

/**
 * Overrides nothing, so every member uses the defaults declared by TraceUtil.Callback.
 */
object DefaultCallback : TraceUtil.Callback
