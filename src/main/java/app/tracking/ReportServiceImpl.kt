package app.tracking

import ime.app.analytics.AnalyticsMarker
import com.xiaojinzi.component.anno.ServiceAnno

/**
 * Registered as the single shared AnalyticsMarker implementation; it overrides nothing.
 */
@ServiceAnno(singleTon = true, value = [AnalyticsMarker::class])
class ReportServiceImpl : AnalyticsMarker
