/*
 * Empty service interface whose implementation getService fetches once from ServiceManager and
 * then keeps.
 */
package app.ime.skin

import com.xiaojinzi.component.impl.service.ServiceManager

interface SkinSwitchLocator {
    companion object SkinSwitchHolder  {
        private val skinSwitch by lazy {
            ServiceManager.get(SkinSwitchLocator::class.java)!!
        }

        fun getService(): SkinSwitchLocator = skinSwitch
    }
}
