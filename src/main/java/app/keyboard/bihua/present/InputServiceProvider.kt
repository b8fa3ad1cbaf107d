/*
 * Registers, as a singleton KbBihuaModule service, a provider whose createSession returns a new
 * BihuaPresent on every call.
 */
package app.keyboard.bihua.present

import app.ime.holder.InputPresent
import ime.app.keyboard.KbBihuaModule
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(value = [KbBihuaModule::class], singleTon = true)
class InputServiceProvider : KbBihuaModule {
    override fun createSession(): InputPresent {
       return BihuaPresent()
    }
}
