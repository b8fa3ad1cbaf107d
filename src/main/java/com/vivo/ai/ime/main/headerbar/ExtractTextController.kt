package com.vivo.ai.ime.main.headerbar

import com.vivo.ai.ime.main.IMEService

/**
 * Gives the service its full-screen extract bar: the edit field mirrors the editor's text and the
 * button (its own ExtractButtonListener) performs the editor action.
 */
class ExtractTextController {
    var topLayout: ExtractTextTopLayout? = null

    fun attach(service: IMEService, attach: Boolean) {
        if (attach) {
            val layout = ExtractTextTopLayout(service, null)
            topLayout = layout
            service.setExtractView(layout)
            service.setExtractView(layout.editText, layout.extractButton)
        } else {
            service.setExtractView(null, null)
            topLayout = null
        }
    }
}
