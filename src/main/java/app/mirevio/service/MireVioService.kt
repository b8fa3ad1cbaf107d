/*
 * Its companion exposes the fixed name "mireVio" and nothing else.
 */
package app.mirevio.service

interface MireVioService {
    companion object MireVioHolder {
        private val kbName = "mireVio"

        fun getName() : String {
            return kbName
        }
    }
}
