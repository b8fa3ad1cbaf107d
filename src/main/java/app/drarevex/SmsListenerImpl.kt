/*
 * Passes each new SmsCode to SmsCodeManager and calls checkSmsCode, skipping any code whose
 * timestamp equals the one already stored.
 */
package app.drarevex

internal class SmsListenerImpl(private val state: SmsCodeManager) : SmsObserver.SmsListener {
    fun onSmsReceived(smsCode: SmsCode) {
        if (smsCode.timestamp != state.smsInfo.timestamp) {
            state.smsInfo = smsCode
            state.checkSmsCode()
        }
    }
}
