package app.tracking

import ime.app.analytics.AnalyticsModule
import com.xiaojinzi.component.anno.ServiceAnno

/**
 * Registered as the single shared AnalyticsModule implementation; it overrides nothing.
 */
@ServiceAnno(singleTon = true, value = [AnalyticsModule::class])
class ConfigServiceImpl : AnalyticsModule
