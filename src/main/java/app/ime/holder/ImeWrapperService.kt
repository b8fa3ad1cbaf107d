package app.ime.holder

import app.core.config.InputPanelImpl

interface ImeWrapperService {

    companion object ImeWrapperHolder {
        val imeWrapper: ImeWrapperService
        get() {
            // Fetched on every read; the panel must be an InputPanelImpl.
            return (ImePanelService.imePanel as InputPanelImpl).getCandidateView()
        }
    }
}
