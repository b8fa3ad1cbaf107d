/*
 * Input present that owns a SkinSwitchView. onCreate builds and inflates the view, and
 * onStartInput shows it as the content view and styles it with the KEY_Skin_Keyboard loader.
 * onDestroy drops the reference, so onCreate must run again before the next onStartInput.
 */
package com.vivo.ai.ime.skin.skinentrance.view

import app.ime.holder.InputPresent
import app.ime.holder.PresentType
import app.ime.skin.ViewStyleFactoryHolder
import app.skin.ComponentFactory
import app.skin.style.StyleRequest

class SkinSwitchPresent : InputPresent() {
    private var mSwitchView: SkinSwitchView? = null
    override fun onCreate() {
        mSwitchView = SkinSwitchView(context, null)
        mSwitchView?.onCreateView()
    }

    override fun onDestroy() {
        mSwitchView = null
    }

    override fun onStartInput() {
        mSwitchView?.show(0, 0)
        setContentView(mSwitchView)
        ((ViewStyleFactoryHolder.getFactory().createStyleForContext(context) as ComponentFactory)
            .createLoader("KEY_Skin_Keyboard") as StyleRequest)
            .applyStyle(mSwitchView)
    }

    override fun onFinishInput() {}
    override fun getPresentType(): Int = PresentType.type26
}
