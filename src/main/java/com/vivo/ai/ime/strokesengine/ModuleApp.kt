/*
 * Stores the Application received in the component framework's onCreate, along with this instance,
 * in static fields so other module code can reach them later.
 */
package com.vivo.ai.ime.strokesengine

import android.app.Application

import com.xiaojinzi.component.anno.ModuleAppAnno
import com.xiaojinzi.component.application.IComponentApplication

/**
 * <p>
 * ime 模块引擎 library 配置
 *
 */
@ModuleAppAnno
class ModuleApp : IComponentApplication {

    companion object {
        /**
         * lateinit, so reading it before onCreate has run throws.
         */
        lateinit var app: Application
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
