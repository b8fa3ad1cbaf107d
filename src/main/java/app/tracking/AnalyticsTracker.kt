/*
 * Queues analytics events onto the engine handler instead of reporting them on the caller's
 * thread. The key/value track overloads build a map and call the map-taking track, which posts a
 * SingleEventTask, while trackData posts a DataEventTask with a file name and byte payload.
 * Callers reach the one shared instance through getInstance.
 */
package app.tracking

import app.calendar.lunar.ImeUtils

class AnalyticsTracker {

    private val mBasicMap: MutableMap<String, String>

    init {
        mBasicMap = HashMap()
    }

    fun track(modelId: String, eventId: String) {
        track(modelId, eventId, HashMap())
    }

    fun track(modelId: String, eventId: String, key: String, value: String) {
        val params = HashMap<String, String>()
        params[key] = value
        track(modelId, eventId, params)
    }

    /**
     * If key1 equals key2, value2 replaces value1 and only one pair is sent.
     */
    fun track(modelId: String, eventId: String, key1: String, value1: String, key2: String, value2: String) {
        val params = HashMap<String, String>()
        params[key1] = value1
        params[key2] = value2
        track(modelId, eventId, params)
    }

    fun track(modelId: String, eventId: String, args: MutableMap<String, String>) {
        ImeUtils.getEngineHandler().post(SingleEventTask(args, modelId, eventId))
    }

    fun trackData(modelId: String = MODEL_ID, eventId: String, fileName: String, data: ByteArray, params: Map<String, String>) {
        ImeUtils.getEngineHandler().post(DataEventTask(modelId, eventId, fileName, data, params))
    }

    companion object {

        const val MODEL_ID = "A274"

        /**单例*/
        @Volatile
        @get:JvmName("createdInstance")
        private var instance: AnalyticsTracker? = null
            get() {
                // Double-checked locking: the outer check skips the lock once the instance exists,
                // and the inner one stops two racing threads from both creating one, so the !! in
                // getInstance never fails.
                if (field == null) {
                    synchronized(AnalyticsTracker::class) {
                        if (field == null) {
                            field = AnalyticsTracker()
                        }
                    }
                }
                return field
            }

        // 数据打点
        fun getInstance(): AnalyticsTracker {
            return instance!!
        }

        fun validateMap(map: MutableMap<String, String>) {
            // Leaves the map unchanged.
        }
    }
}
