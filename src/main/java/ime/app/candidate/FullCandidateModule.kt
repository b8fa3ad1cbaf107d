/*
 * Service interface for attaching a CandidateBar, whose implementation is looked up through
 * ServiceManager once and then cached in a holder object.
 */
package ime.app.candidate

import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar
import com.xiaojinzi.component.impl.service.ServiceManager

interface FullCandidateModule {
    fun bindCandidateBar(candidateBar: CandidateBar)


    companion object {
        var moduleName = "FullCandidate"
            private set

        val candidateModule: FullCandidateModule
            get() = FullCandidateServiceHolder.service

        // 首次访问时才通过ServiceManager获取实现
        private object FullCandidateServiceHolder {
            /**
             * A null lookup fails the !! while the holder is being initialized, so the first
             * candidateModule read throws and later reads also fail without a new lookup.
             */
            val service: FullCandidateModule =
                ServiceManager.get(FullCandidateModule::class.java)!!
        }
    }
}
