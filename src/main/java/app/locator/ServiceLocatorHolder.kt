package app.locator

import android.content.Context

/**
 * Holds the storage context (device-protected while the user is locked) that IMEApp hands over
 * before the modules start.
 */
object ServiceLocatorHolder {
    lateinit var context: Context
        private set

    @JvmStatic
    fun init(context: Context) {
        this.context = context
    }
}
