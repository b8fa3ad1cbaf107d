/*
 * Hosts the top strip of an extract-text editing view. It inflates a layout into this frame, keeps
 * references to the main container, the edit text and the button, and styles the container and the
 * edit text from skin loaders. The constructor calls applySkin once, after the lookups, so the
 * fields it styles are already set. applySkin can be called again later to restyle.
 */
package com.vivo.ai.ime.main.headerbar

import android.content.Context
import android.inputmethodservice.ExtractEditText
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ime.skin.ViewStyleFactory
import app.skin.ComponentFactory
import app.skin.style.StyleRequest
import app.util.TextUtil
import com.vivo.ai.ime.main.R
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout

class ExtractTextTopLayout(context: Context,attributeSet: AttributeSet?):FrameLayout(context,attributeSet) {

    var mainLayout:SkinLinearLayout?
    val editText:ExtractEditText
    val extractButton:MExtractButton
    init {
            val view = LayoutInflater.from(context).inflate(R.layout.extract_text_top_layout,this)
            mainLayout =  view.findViewById(R.id.extract_main_layout)
            // The two !! lookups make construction fail at once if the inflated layout lacks these
            // ids, while mainLayout is left nullable.
            editText = view.findViewById<ExtractEditText>(R.id.extract_edit_text)!!
            extractButton = view.findViewById<MExtractButton>(R.id.extract_button)!!

            applySkin()
    }

    fun applySkin(){
        val componentFactory = ViewStyleFactory.bindFrameHolder(this, "context", ViewStyleFactory.getFactory()) as ComponentFactory

        (componentFactory.createLoader("ExtractTextTopLayout_Bg") as StyleRequest).applyStyle(mainLayout)

        val editTextFactory = ViewStyleFactory.bindFrameHolder(this, "context", ViewStyleFactory.getFactory()) as ComponentFactory

        (editTextFactory.createLoader("ExtractEidtText_Color") as StyleRequest).applyStyle(editText)
    }

    fun getMExtractEidtText():ExtractEditText{
        return editText;
    }
    fun getMMExtractButton():MExtractButton{
        return extractButton;
    }
}
