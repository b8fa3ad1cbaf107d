package ime.app.handwrite

import com.xiaojinzi.component.impl.service.ServiceManager

interface HandWriteService {

    interface HandWriteListener

    companion object {
        val service: HandWriteService
            get() {
                // Looked up again on every read, not cached; throws if no implementation is
                // registered.
                return ServiceManager.get(HandWriteService::class.java)!!
            }
    }
}
