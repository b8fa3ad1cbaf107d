/*
 * Stores the Application handed to onCreate in companion fields so module code can reach it
 * statically; getApp returns null until onCreate has run, and requireApp throws
 * NullPointerException in that case.
 */
package com.vivo.ai.ime.voice

import android.app.Application
import com.xiaojinzi.component.anno.ModuleAppAnno
import com.xiaojinzi.component.application.IComponentApplication

@ModuleAppAnno
class ModuleApp : IComponentApplication {
    override fun onCreate(theApp: Application) {
        app = theApp
        instance = this
    }

    override fun onDestroy() {

    }

    companion object {
        private var instance: ModuleApp? = null

        private var app: Application? = null

        fun getApp(): Application? {
            return app
        }

        fun requireApp(): Application {
            return getApp() ?: throw NullPointerException()
        }

    }
}
