/*
 * Declares a factory for TranslateModule and a string-based dispatch that answers through
 * TranslateCallback, resolved lazily via ServiceManager.
 */
package module.api

import com.xiaojinzi.component.impl.service.ServiceManager
import app.translate.manager.TranslateCallback
import ime.feature.marker.TranslateModule

interface TranslateModel {
    fun createModule(): TranslateModule

    fun dispatchRequest(info: String, type: String, callBack: TranslateCallback)

    companion object {
        val provider by lazy { ServiceManager.get(TranslateModel::class.java)!! }
    }
}
