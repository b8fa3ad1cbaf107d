/*
 * Supplies the half, full and secondary handwriting presenters as the singleton
 * VivoHandWriteModule, and finds the voice button location from whichever handwriting present is
 * showing.
 */
package app.handwrite.input

import android.content.Context
import app.core.config.InputPresentManager
import android.graphics.Rect
import app.ime.holder.ImeNavService
import app.ime.holder.InputPresent
import app.ime.holder.PresentType
import app.ime.service.GeneralManagerModule
import ime.app.handwrite.VivoHandWriteModule
import ime.candidate.impl.CandidateServiceImpl
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(VivoHandWriteModule::class, singleTon = true)
class HandWriteViewFactory : VivoHandWriteModule {

    /**
     * Initialization only detaches the given context from the candidate service.
     */
    override fun initHandWrite(vivoIme: Context) {
        (GeneralManagerModule.module as CandidateServiceImpl).detachContext(vivoIme)
    }

    override fun createHalfPresenter(): InputPresent {
        return HalfHwInputPresent()
    }

    override fun createFullPresenter(): InputPresent {
        return FullHwInputPresent()
    }

    override fun createSecondaryPresenter(): InputPresent {
        return GuideHwInputPresent()
    }

    /**
     * Type 6 is read from the half present's container and type 5 from the full one; any other
     * type, or a missing container, yields null. The casts assume the current present matches its
     * type.
     */
    override fun getVoiceLocation(): Rect? {
        return if (ImeNavService.imeNav.currentPresentType == PresentType.getType6()) {
            return ((ImeNavService.imeNav as InputPresentManager).getCurrentPresent() as HalfHwInputPresent)
                .halfContainer?.getVoiceLocation()
        } else if (ImeNavService.imeNav.currentPresentType == PresentType.getType5()) {
            ((ImeNavService.imeNav as InputPresentManager).getCurrentPresent() as FullHwInputPresent)
                .fullHwContainer?.getVoiceLocation()
        } else null
    }
}
