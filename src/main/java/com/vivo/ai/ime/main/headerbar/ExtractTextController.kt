package com.vivo.ai.ime.main.headerbar

import app.main.button.ExtractButtonListener
import com.vivo.ai.ime.main.IMEService

/**
 * Gives the service its full-screen extract bar: the edit field mirrors the editor's text and the
 * button performs the editor action.
 */
class ExtractTextController {
    var topLayout: ExtractTextTopLayout? = null

    fun attach(service: IMEService, attach: Boolean) {
        if (attach) {
            val layout = ExtractTextTopLayout(service, null)
            topLayout = layout
            layout.extractButton.setOnClickListener(ExtractButtonListener(layout.extractButton))
            service.setExtractView(layout)
            service.setExtractView(layout.editText, layout.extractButton)
        } else {
            service.setExtractView(null, null)
            topLayout = null
        }
    }
}
