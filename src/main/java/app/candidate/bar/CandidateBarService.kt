/*
 * Registers as the singleton FullCandidateModule; binding a candidate bar hands it to the full
 * candidate presenter, then asks navigation to show that presenter's present type.
 */
package app.candidate.bar

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar
import app.ime.holder.ImeNavService
import app.ime.holder.PresentType
import ime.app.candidate.FullCandidateModule
import com.xiaojinzi.component.anno.ServiceAnno

@ServiceAnno(FullCandidateModule::class, singleTon = true)
class CandidateBarService : FullCandidateModule {

    val presenter = CandidateFullPresenter()

    override fun bindCandidateBar(candidateBar: CandidateBar) {
        presenter.setCandidateBar(candidateBar)
        ImeNavService.imeNav.showPresent(PresentType.getType22())
    }
}
