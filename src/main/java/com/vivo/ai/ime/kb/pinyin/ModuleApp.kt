/*
 * A component-framework module entry that, on creation, stores the Application and itself in
 * static fields. It also selects the keyboard style used by the shared view style factory.
 */
package com.vivo.ai.ime.kb.pinyin

import android.app.Application
import app.ime.skin.ViewStyleFactory
import com.xiaojinzi.component.anno.ModuleAppAnno
import com.xiaojinzi.component.application.IComponentApplication

@ModuleAppAnno
class ModuleApp: IComponentApplication {
    companion object {
        @JvmStatic
        var app: Application? = null

        @JvmStatic
        var instance: ModuleApp? = null
    }

    override fun onCreate(theApp: Application) {
        app = theApp
        instance = this
        // Sets the factory's style type to the skb_pinyin_26 XML resource, so every view the
        // factory builds later uses that layout.
        ViewStyleFactory.getFactory().styleType = R.xml.skb_pinyin_26
    }

    override fun onDestroy() {

    }
}
