package app.tracking

import app.ime.analytics.IReportService
import com.xiaojinzi.component.anno.ServiceAnno

/**
 * Registered as the single shared IReportService implementation; it overrides nothing.
 */
@ServiceAnno(singleTon = true, value = [IReportService::class])
class ReportServiceImpl : IReportService
