package app.boot

import app.util3.TraceUtil2

object SetCallbackTask : Runnable {

    override fun run() {
        // This replaces any callback assigned earlier.
        TraceUtil2.callback = DefaultCallback
    }
}
