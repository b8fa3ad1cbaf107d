package com.vivo.ai.ime.util

import android.inputmethodservice.ExtractEditText
import android.inputmethodservice.InputMethodService

/**
 * Ties the extract editor to the service, as InputMethodService does for its own extract view:
 * the editor reports its edits and selection to the service it is bound to. The platform's setter
 * is hidden, so it is reached by reflection.
 */
object ExtractTextBinder {
    @JvmStatic
    fun bind(editText: ExtractEditText?, service: InputMethodService?) {
        if (editText == null) {
            return
        }
        val setIme = ExtractEditText::class.java.getDeclaredMethod("setIME", InputMethodService::class.java)
        setIme.isAccessible = true
        setIme.invoke(editText, service)
    }
}
