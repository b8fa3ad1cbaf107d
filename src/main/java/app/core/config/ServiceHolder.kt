/*
 * Looks up ImeNavService once, on first use, as an InputPresentManager; a missing service or
 * another type throws.
 */
package app.core.config

import app.ime.holder.ImeNavService
import com.xiaojinzi.component.impl.service.ServiceManager

object ServiceHolder {
    @JvmStatic
    val provider: InputPresentManager =
        ServiceManager.get(ImeNavService::class.java)!! as InputPresentManager

}
