package app.tracking

import app.ime.analytics.IConfigService
import com.xiaojinzi.component.anno.ServiceAnno

/**
 * Registered as the single shared IConfigService implementation; it overrides nothing.
 */
@ServiceAnno(singleTon = true, value = [IConfigService::class])
class ConfigServiceImpl : IConfigService
