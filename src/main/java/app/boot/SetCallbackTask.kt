/*
 * Runnable that installs DefaultCallback as TraceUtil's global callback.
 */
package app.boot

import app.util3.TraceUtil

object SetCallbackTask : Runnable {

    override fun run() {
        TraceUtil.callback = DefaultCallback
    }
}
