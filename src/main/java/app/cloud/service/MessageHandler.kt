/*
 * Passes on only messages whose what equals the service's msgWhat; all other messages are ignored.
 */
package app.cloud.service

import android.os.Handler
import android.os.Message

class MessageHandler(private val mOwner: ElvoVelServiceImpl) : Handler() {
    override fun handleMessage(msg: Message) {
        if (msg.what == mOwner.msgWhat) {
            mOwner.handleLoopQueryMsg(msg)
        }
    }

}
