/*
 * Holds the bar, word and position that a confirmed delete acts on.
 */
package app.ime.candidatebar.action

import com.vivo.ai.ime.module.api.core.model.WordInfo
import com.vivo.ai.ime.ui.panel.view.candidatebar.CandidateBar

class CandidateSelection(
    val bar: CandidateBar,
    val info: WordInfo,
    val position: Int
) : CandidateBar.CandidateClickListener
