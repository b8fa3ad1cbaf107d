package com.vivo.ai.ime.sticker

import android.app.Application
import app.input.mapping.CommonUtils
import app.thread.JoviExecutor
import com.xiaojinzi.component.anno.ModuleAppAnno
import com.xiaojinzi.component.application.IComponentApplication
import ime.module.bootstrap.ErrorLogConsumer
import ime.module.bootstrap.ModuleAppCreateTask

/**
 * The sticker module ("sticker" host): sets up the accessibility setting and RxJava's error
 * capture off the main thread.
 */
@ModuleAppAnno
class ModuleApp : IComponentApplication {

    override fun onCreate(theApp: Application) {
        JoviExecutor.ExecutorHolder.INSTANCE.execute(ModuleAppCreateTask(this))
    }

    /** Errors that reach RxJava with no subscriber to take them are logged, not thrown. */
    fun rxJavaCaptureException() {
        CommonUtils.setErrorHandler(ErrorLogConsumer)
    }

    override fun onDestroy() {
    }
}
