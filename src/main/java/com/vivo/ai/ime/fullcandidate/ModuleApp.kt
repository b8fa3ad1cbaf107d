/*
 * Keeps the Application and this instance in companion fields for static access, with null until
 * onCreate runs. The private setters mean only this class can assign them.
 */
package com.vivo.ai.ime.fullcandidate

import android.app.Application

import com.xiaojinzi.component.anno.ModuleAppAnno
import com.xiaojinzi.component.application.IComponentApplication

@ModuleAppAnno
class ModuleApp : IComponentApplication {

    companion object {
        var app: Application? = null
            private set
        var instance: ModuleApp? = null
            private set
    }

    override fun onCreate(theApp: Application) {
        app = theApp
        instance = this
    }

    override fun onDestroy() {
    }
}
