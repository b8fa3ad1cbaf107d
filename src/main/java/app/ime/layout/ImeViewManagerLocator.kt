/*
 * Exposes one shared implementation of this interface, looked up from the component ServiceManager
 * on the first getService call and reused after that.
 */
package app.ime.layout

import com.xiaojinzi.component.impl.service.ServiceManager

/** interface ImeViewManagerLocator */
interface ImeViewManagerLocator {
    /**ImeViewManagerHolder*/
    companion object ImeViewManagerHolder {
        private val managerService: ImeViewManagerLocator by lazy {
            ServiceManager.get(ImeViewManagerLocator::class.java)!!
        }

        fun getService(): ImeViewManagerLocator {
            return managerService
        }
    }
}
