/*
 * Keeps the Application passed to onCreate and this instance in companion fields so the module can
 * reach them statically. Both stay null until onCreate runs, and onDestroy does nothing.
 */
package com.vivo.ai.ime.handwrite

import android.app.Application

import com.xiaojinzi.component.anno.ModuleAppAnno
import com.xiaojinzi.component.application.IComponentApplication

@ModuleAppAnno
class ModuleApp : IComponentApplication {

    companion object {
        var app: Application? = null
        var instance: ModuleApp? = null
    }

    override fun onCreate(theApp: Application) {
        app = theApp
        instance = this
    }

    override fun onDestroy() {
    }
}
