/*
 * Declares navigation between input presents, each addressed by an integer type, including
 * showing, posting, going back and checking for number presents. The companion exposes one
 * implementation through imeNav, which reads a nested object that calls ServiceManager only on
 * first access and then returns the same instance.
 */
package app.ime.holder

import android.os.Bundle
import com.xiaojinzi.component.impl.service.ServiceManager

interface ImeNavService {
    val currentPresentType: Int
    val basePresent: InputPresent
    var inputPresentType: Int?

    fun isCurrentShown(): Boolean
    fun showPresent(presentType: Int)
    fun postShowState(presentType: Int, bundle: Bundle?)
    fun postShowPresent(presentType: Int)
    fun showExtraPresent()
    fun showPreviousPresent()
    fun applyPresentType(presentType: Int)
    fun handleBack(): Boolean
    fun isNumberPresent(presentType: Int): Boolean

    companion object ImeNavHolder {
        val imeNav: ImeNavService
        get() {
            return ImeNavServiceHolder.service
        }

        /**
         * The !! turns a missing registration into a NullPointerException on the first imeNav
         * access.
         */
        private object ImeNavServiceHolder {
            val service: ImeNavService = ServiceManager.get(ImeNavService::class.java)!!
        }
    }
}
