package com.vivo.ai.ime.core.module

import android.app.Application
import com.xiaojinzi.component.anno.ModuleAppAnno
import com.xiaojinzi.component.application.IComponentApplication

@ModuleAppAnno
class ModuleApp : IComponentApplication {
    companion object {
        lateinit var app: Application
        lateinit var instance: ModuleApp
    }

    /**
     * Both lateinit fields stay unset until this runs, and reading them earlier throws.
     */
    override fun onCreate(theApp: Application) {
        app = theApp
        instance = this
    }

    override fun onDestroy() {
    }
}
