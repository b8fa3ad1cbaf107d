/*
 * Process-wide singleton that only holds two nullable listener slots, events and action, for other
 * code to set and read; it calls neither of them itself.
 */
package app.ime.core.api

/**
 * @Description: 拼音状态管理
 */
class PinyinController private constructor() {

    var events: PinyinEvents? = null

    /** The engine (VivoCoreEngine) that turns key actions into candidates. */
    var action: ResultListener? = null

    companion object {
        /**
         * Volatile publication together with the second null check under the lock means two racing
         * threads can never build two controllers.
         */
        @Volatile
        private var instance: PinyinController? = null

        @JvmStatic
        fun getInstance(): PinyinController {
            if (instance == null) {
                synchronized(PinyinController::class.java) {
                    if (instance == null) {
                        instance = PinyinController()
                    }
                }
            }
            return instance!!
        }
    }

}
