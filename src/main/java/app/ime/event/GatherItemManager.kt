/*
 * Keeps per-day statistics records in one of two alternating key-value stores and flushes the
 * previous day's store when the day number changes. loadItem and saveItem both call reportOldDay
 * first. reportOldDay lazily loads the current store; on a new day it switches to the other store.
 * It then rebuilds a GatherItem for each old key through the eventId-to-class table, clears the
 * old store and posts the items to BatchReportTask on the engine handler. buildKey joins eventId
 * and params with dashes, and reportOldDay splits stored keys back apart the same way. The active
 * store index and each store's day checkpoint persist across restarts.
 */
package app.ime.event

import android.os.Bundle
import app.storage.KeyValueStore
import app.calendar.lunar.ImeUtils
import app.core.config.InputPanelImpl
import ime.stats.event.*
import app.ime.holder.ImePanelService
import app.util3.ImeLog
import java.util.Stack
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass

class GatherItemManager {

    companion object {
        @JvmField
        val instance: GatherItemManager = GatherItemManager()

        @JvmStatic
        fun getInstance(): GatherItemManager = instance

        /**
         * Divisor that turns epoch milliseconds into a whole UTC day number; for example,
         * 172800000 ms gives day 2.
         */
        const val ONE_DAY_MILLIS: Long = 24 * 60 * 60 * 1000L

        /**
         * Entry inside each store that holds the day number its data belongs to; reportOldDay
         * skips it when rebuilding items.
         */
        @JvmField
        var CHECK_POINT_KEY: String = "gather_manager_check_point"

        @JvmField
        var TAG: String = "GatherItemManager"

        /**
         * The two stores that swapKvSet alternates between; the persisted index picks one of them.
         */
        @JvmField
        val KV_NAMES: ArrayList<String> = arrayListOf("GatherItemManager_KV_1",
                "GatherItemManager_KV_2")

        /**
         * Opens the store named by the persisted index (default 0) and reads its checkpoint. A
         * missing checkpoint (-1) is replaced with today's day number and written back, so a fresh
         * store counts as today's.
         */
        @JvmStatic
        fun loadCurrentKvSet(): DailyKvSet {
            val swapIndex = KeyValueStore.defaultStore.mmkv
                    .decodeInt("GatherItemManager_cur_kv", 0)
            val kv: KeyValueStore = KeyValueStore.open(KV_NAMES[swapIndex % KV_NAMES.size])
            var checkPoint: Long = kv.getLong(CHECK_POINT_KEY, -1L)

            if (checkPoint < 0) {
                checkPoint = System.currentTimeMillis() / ONE_DAY_MILLIS
                kv.mmkv.encode(CHECK_POINT_KEY, checkPoint)
            }
            ImeLog.debug(TAG, "loadCurrentKVSet,day = $checkPoint")
            return DailyKvSet(kv).apply {
                day = checkPoint
            }
        }

        /**
         * Flips the persisted index between 0 and 1 (a stored 1 becomes 2 % 2 = 0), opens that
         * store and stamps it with the given day. Existing entries in that store are left as they
         * are here.
         */
        @JvmStatic
        fun swapKvSet(day: Long): DailyKvSet {
            ImeLog.debug(TAG, "swapAnothertKVSet,day = $day")
            val index: Int = KeyValueStore.defaultStore.mmkv
                    .decodeInt("GatherItemManager_cur_kv", 0) + 1
            val swapIndex = index % 2
            KeyValueStore.defaultStore.mmkv.encode("GatherItemManager_cur_kv", swapIndex)

            val kv: KeyValueStore = KeyValueStore.open(KV_NAMES[swapIndex % KV_NAMES.size])
            kv.mmkv.encode(CHECK_POINT_KEY, day)
            return DailyKvSet(kv).apply {
                this.day = day
            }
        }
    }

    /**
     * Null until reportOldDay first loads it; loadItem and saveItem return without doing anything
     * while it is still null.
     */
    var currentKvSet: DailyKvSet? = null

    /**
     * Pairs an opened store with the day number its entries belong to.
     */
    class DailyKvSet constructor(@JvmField val kv: KeyValueStore) {
        @JvmField
        var day: Long = 0
    }

    /**
     * Maps the eventId prefix of a stored key to the class that reportOldDay instantiates through
     * its no-argument constructor. Ids missing from this table are logged and not reported.
     */
    val eventClasses: ConcurrentHashMap<String, KClass<out GatherItem>> = ConcurrentHashMap()

    init {
        eventClasses["10090"] = CommitTextStat::class
        eventClasses["10091"] = KeyboardInputStat::class
        eventClasses["10092"] = RecommendStat::class
        eventClasses["10093"] = ClickImpressionStat::class
        eventClasses["10094"] = InputSessionStat::class
        eventClasses["10095"] = WordSelectionStat::class
        eventClasses["10099"] = ClickStats::class
        eventClasses["10100"] = ShootCountGather::class
        eventClasses["10101"] = ExpandStat::class
        eventClasses["10102"] = StatCount::class
        eventClasses["10103"] = StatDetail::class
        eventClasses["10104"] = FirstWordStat::class
        eventClasses["10105"] = CompleteStat::class
        eventClasses["10106"] = ValidStat::class
        eventClasses["10107"] = ErrorStat::class
        eventClasses["10108"] = InputErrorReport::class
        eventClasses["10109"] = WordFormatReport::class
        eventClasses["10110"] = InputLengthReport::class
        eventClasses["10111"] = ImpressionClickReport::class
        eventClasses["10125"] = KeyboardDurationReport::class
        eventClasses["10009"] = CloudSourceReport::class
        eventClasses["10012"] = CharTypeReport::class
        eventClasses["10029"] = WordDeleteStat::class
        eventClasses["10007"] = CloudIssueReport::class
        eventClasses["10162"] = EmojiShowReport::class
        eventClasses["10163"] = EmojiClickReport::class
        eventClasses["10165"] = ElvoVelShowStat::class
        eventClasses["10166"] = NewWordShowStat::class
        eventClasses["10158"] = PackageReport::class

    }

    /**
     * 提前处理前一天的事件信息
     */
    fun reportOldDay() {
        // Makes sure the engine thread, on which the counters are kept, exists.
        ImeUtils.getEngineHandler()

        val inst = ImePanelService.imePanel as InputPanelImpl

        // While the service is not running nothing rolls over, so the day change is picked up on a
        // later call.
        if (!inst.isServiceRunning()) {
            return
        }
        if (currentKvSet == null) {
            currentKvSet = loadCurrentKvSet()
        }

        val set: DailyKvSet = currentKvSet ?: return

        val nowDay: Long = System.currentTimeMillis() / ONE_DAY_MILLIS

        // An equal day number means the current store is still collecting; any differing day,
        // earlier or later, triggers the rollover.
        if (set.day == nowDay) {
            return
        }
        // The old set is kept in task before currentKvSet points at the other store, so later
        // saves go to the new day while the old entries are read out below.
        val task = set
        currentKvSet = swapKvSet(nowDay)

        ImeLog.i(TAG, "reaportALl,day = ${task.day}")

        val kv = task.kv
        val keys = kv.mmkv.allKeys()

        // An old store with no keys is neither cleared nor scheduled.
        if (keys == null || keys.isEmpty()) {
            return
        }
        val iters: Stack<GatherItem> = Stack()

        keys.forEach {
            if (CHECK_POINT_KEY != it) {
                // A key such as "10090-a-b" splits into eventId "10090" and params ["a", "b"].
                val targets = it.split("-")
                val eventId = targets[0]
                val clz: KClass<out GatherItem>? = eventClasses[eventId]

                var bean: GatherItem? = null

                if (clz != null) {
                    try {
                        // Any instantiation failure leaves bean null and falls through to the
                        // error log below.
                        bean = clz.java.newInstance()
                    } catch (e: Exception) {
                    }
                }
                if (bean == null) {
                    ImeLog.e(TAG, "eventId = $eventId, clz = $clz")
                }

                if (bean != null) {
                    val item: GatherItem = bean

                    // Restoring params lets buildKey reproduce the exact stored key for the lookup
                    // below.
                    if (targets.size > 1) {
                        item.params = targets.subList(1, targets.size).toTypedArray()
                    }
                    // A key with no Bundle stored under it is skipped, and the loop moves on to
                    // the next key.
                    val bundle: Bundle = kv.getParcelable(buildKey(item), Bundle::class.java, null)
                            ?: return@forEach

                    item.load(bundle)
                    iters.add(item)
                }
            }
        }

        // The old store is emptied, checkpoint included, so when the next swap reuses it only new
        // entries are present.
        kv.mmkv.clearAll()
        if (iters.size > 0) {
            // Reporting is deferred 1500 ms on the engine handler. BatchReportTask pops from this
            // stack, so items are reported in reverse of key order.
            scheduleBatchReport(iters, 1500)
        }
    }

    /**
     * Also called by BatchReportTask to post the leftover stack again.
     */
    fun scheduleBatchReport(iters: Stack<GatherItem>, delayTime: Long) {
        ImeUtils.getEngineHandler().postDelayed(BatchReportTask(this, iters), delayTime)
    }

    /**
     * Fills item from the Bundle stored under its key in the current day's store; when nothing is
     * stored yet, load receives an empty Bundle. params is assigned before buildKey, so null
     * params read the bare eventId key.
     */
    fun loadItem(item: GatherItem, params: Array<String>? = null) {
        reportOldDay()

        if (currentKvSet == null) {
            return
        }

        item.params = params

        val key = buildKey(item)

        val bundle: Bundle = currentKvSet!!.kv.getParcelable(key, Bundle::class.java, null)
                ?: Bundle()

        item.load(bundle)
    }

    /**
     * Overwrites the stored entry for eventId plus params with a fresh Bundle filled by item.save.
     * The expected sequence is loadItem, change the item, then saveItem with the same params, as
     * SingleReportTask does.
     */
    fun saveItem(item: GatherItem, params: Array<String>? = null) {
        reportOldDay()

        if (currentKvSet == null) {
            return
        }
        item.params = params

        val key = buildKey(item)
        val bundle = Bundle()
        item.save(bundle)

        currentKvSet!!.kv.mmkv.encode(key, bundle)
    }

    // key format: eventId-param1-param2...
    fun buildKey(item: GatherItem): String {
        // For example, eventId "10093" with params ["x", "y"] yields "10093-x-y"; null or empty
        // params yield "10093".
        val keyBuilder: StringBuffer = StringBuffer(item.eventId)

        item.params?.forEach {
            keyBuilder.append("-")
            keyBuilder.append(it)
        }
        return keyBuilder.toString()
    }
}
