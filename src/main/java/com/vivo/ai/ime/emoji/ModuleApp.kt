package com.vivo.ai.ime.emoji

import android.app.Application
import com.xiaojinzi.component.anno.ModuleAppAnno
import com.xiaojinzi.component.application.IComponentApplication

/**
 * The emoji keyboard module ("emojiKeyboard" host): keeps the application for the face, meme and
 * symbol data managers.
 */
@ModuleAppAnno
class ModuleApp : IComponentApplication {
    companion object {
        private var app: Application? = null

        /** Throws if read before the module's onCreate. */
        fun getApplication(): Application {
            return app!!
        }
    }

    override fun onCreate(theApp: Application) {
        app = theApp
    }

    override fun onDestroy() {
    }
}
