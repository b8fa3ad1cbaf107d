/*
 * Implements the request-summary module by passing saveUpdateTimes straight to
 * UpdateTimeInfoHolder.save(), keeping no state of its own.
 */
package app.cloud.service

import app.summary.update.model.UpdateTimeInfoHolder
import com.xiaojinzi.component.anno.ServiceAnno
import module.api.RequestSummaryModule

@ServiceAnno(value = [RequestSummaryModule::class], singleTon = true)
class ModelResetServiceImpl : RequestSummaryModule {

    override fun saveUpdateTimes() {
        UpdateTimeInfoHolder.save()
    }
}
