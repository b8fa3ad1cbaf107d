/*
 * Each run sends one cloud request, with a fresh CloudQueryCallback bound to this runnable.
 */
package app.cloud.service

import ime.cloud.request.RequestElvoVelInfo

class QueryRunnable(val owner: ElvoVelServiceImpl,
                    private val mRequestInfo: RequestElvoVelInfo) : Runnable {
    override fun run() {
        owner.buildAndSendRequest(mRequestInfo, CloudQueryCallback(this))
    }
}
