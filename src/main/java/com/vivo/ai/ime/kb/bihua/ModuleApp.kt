/*
 * A component-framework module entry that, on creation, stores the Application and itself in
 * static companion fields so other code can reach them. Destruction does nothing.
 */
package com.vivo.ai.ime.kb.bihua

import android.app.Application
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
    }

    override fun onDestroy() {
    }

}
