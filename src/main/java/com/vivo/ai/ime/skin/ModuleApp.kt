/*
 * Component module entry point. On creation it stores the Application and itself in the companion
 * and installs SkinViewStyleFactory as the shared style factory. It then touches the skin engine
 * service and posts SkinInitTask to the loader threads' other handler, so that task runs later
 * rather than inside onCreate.
 */
package com.vivo.ai.ime.skin

import android.app.Application

import app.ime.skin.ViewStyleFactoryHolder
import app.calendar.lunar.ImeUtils
import app.skin.SkinViewStyleFactory
import app.thread.LoaderThreads
import app.skin.bootstrap.SkinInitTask

import com.xiaojinzi.component.anno.ModuleAppAnno
import com.xiaojinzi.component.application.IComponentApplication

@ModuleAppAnno
class ModuleApp : IComponentApplication {

    override fun onCreate(theApp: Application) {
        app = theApp
        instance = this
        // 换肤初始化放到onCreate中
        ViewStyleFactoryHolder.setFactory(SkinViewStyleFactory())
        //用户数据初始化
        ImeUtils.getSkinEngineService()
        LoaderThreads.getInstance().otherHandler.post(SkinInitTask)
    }

    override fun onDestroy() {
    }

    companion object {

        private var app: Application? = null

        private var instance: ModuleApp? = null

        fun getApp(): Application? {
            return app
        }

        /**
         * Throws NullPointerException if onCreate has not yet stored the Application.
         */
        fun requireApp(): Application {
            return app!!
        }
    }

}
