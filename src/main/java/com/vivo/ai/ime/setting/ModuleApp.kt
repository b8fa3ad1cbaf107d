/*
 * Keeps the Application passed to onCreate in a static companion field so other code can reach it,
 * and loads the settings defaults at that point; every accessor depends on onCreate having run
 * first.
 */
package com.vivo.ai.ime.setting

import android.app.Application

import app.ime.settings.SettingsManager

import com.xiaojinzi.component.anno.ModuleAppAnno
import com.xiaojinzi.component.application.IComponentApplication

@ModuleAppAnno
class ModuleApp: IComponentApplication  {
    companion object {
        private var app: Application? = null
        private var instance: ModuleApp? = null

        fun getApp(): Application? {
            return app
        }

        fun requireApp(): Application {
            // Throws NullPointerException if called before onCreate has stored the application;
            // getApp is the form that can return null.
            return app!!
        }

        /** The application under the other names callers reach it by. */
        fun getApplication(): Application = requireApp()
        fun getContext(): Application = requireApp()
    }

    override fun onCreate(theApp: Application) {
        app = theApp
        instance = this

        SettingsManager.loadDefaults()
    }

    override fun onDestroy() {
    }
}
