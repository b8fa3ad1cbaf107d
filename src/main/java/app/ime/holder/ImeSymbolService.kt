/*
 * Declares a single text query, whether a string contains a character, and publishes symbol type
 * codes 0 to 3 through read-only getters next to a lazily fetched implementation.
 */
package app.ime.holder

import com.xiaojinzi.component.impl.service.ServiceManager

interface ImeSymbolService {
    fun containsCharacter(text: String): Boolean


    companion object ImeSymbolHolder {
        private val NONE = 0
        private const val SYMBOL_TYPE_ONE = 1
        private const val SYMBOL_TYPE_TWO = 2
        private const val SYMBOL_TYPE_THREE = 3

        val imeSymbol: ImeSymbolService
        get() {
            return ImeSymbolServiceHolder.service
        }

        /**
         * The getters let callers read the private codes without the constants becoming public, so
         * the values can only change here.
         */
        val noneType: Int
        get() {
            return NONE
        }

        val typeOne: Int
            get() {
                return SYMBOL_TYPE_ONE
            }

        val typeTwo: Int
            get() {
                return SYMBOL_TYPE_TWO
            }

        val typeThree: Int
            get() {
                return SYMBOL_TYPE_THREE
            }

        private object ImeSymbolServiceHolder {
            /**
             * Looked up once when the holder object initializes; the !! throws
             * NullPointerException if nothing is registered.
             */
            val service: ImeSymbolService = ServiceManager.get(ImeSymbolService::class.java)!!
        }
    }
}
