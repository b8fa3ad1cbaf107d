package module.api

import com.xiaojinzi.component.impl.service.ServiceManager

interface TranslateModel {
    companion object {
        /**
         * A null lookup throws on first use; lazy retries on the next access.
         */
        val provider by lazy { ServiceManager.get(TranslateModel::class.java)!! }
    }
}
