/*
 * Function0 that creates a new SmsCodeManager on each invoke.
 */
package app.drarevex

internal object SmsStateFactory : Function0<SmsCodeManager> {
    override fun invoke(): SmsCodeManager {
        return SmsCodeManager()
    }
}
