package app.ime.holder

import com.xiaojinzi.component.impl.service.ServiceManager

interface ImeNavService {

    companion object ImeNavHolder {
        val imeNav: ImeNavService
        get() {
            return ImeNavServiceHolder.service
        }

        /**
         * Resolved once, on the first imeNav read; throws if no implementation is registered.
         */
        private object ImeNavServiceHolder {
            val service: ImeNavService = ServiceManager.get(ImeNavService::class.java)!!
        }
    }
}
