package app.ime.holder

import com.xiaojinzi.component.impl.service.ServiceManager

interface ImeViewAnimationService {

    companion object ImeViewAnimationHolder {
        var animationName = "ImeViewAnimationManager"

        val imeViewAnimation: ImeViewAnimationService
        get() {
            return ImeViewAnimationServiceHolder.service
        }

        /**
         * The lookup runs once, on the first read of imeViewAnimation; a missing registration
         * throws NullPointerException there.
         */
        private object ImeViewAnimationServiceHolder {
            val service: ImeViewAnimationService = ServiceManager.get(ImeViewAnimationService::class.java)!!
        }
    }
}
