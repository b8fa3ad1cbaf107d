package ime.model.marker

import ime.model.text.TextPair

/**
 * Receives the account's user info (nickname, avatar URL) or a failure code.
 */
interface AccountInfoReceiver {
    fun onFail(status: Int)

    fun onUserInfo(userInfo: TextPair)
}
