/*
 * A component-framework module entry that stores the Application when created and exposes it
 * through a non-null accessor.
 */
package com.vivo.ai.ime.main

import android.app.Application
import com.xiaojinzi.component.anno.ModuleAppAnno
import com.xiaojinzi.component.application.IComponentApplication

@ModuleAppAnno
class IMEModule : IComponentApplication {


    override fun onCreate(theApp: Application) {
        app = theApp
    }

    override fun onDestroy() {

    }

    companion object {
        @JvmStatic
        var app: Application? = null

        @JvmStatic
        var instance: IMEModule? = null

        /**
         * Throws NullPointerException if it is called before onCreate has stored the Application.
         */
        @JvmStatic
        fun requireApp(): Application {
            return app!!
        }
    }
}
