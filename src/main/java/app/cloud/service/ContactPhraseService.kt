/*
 * Routes word and phrase requests from other modules to the services that hold the data. Word
 * loading and the cached location go to the keyboard service, cast to WordManager. Phrase tabs and
 * phrase lookups go to the settings service, cast to PhraseSyncManager. Package updates go to the
 * GamePhrasesManager taken from the logic-manager registry. registerObservers and
 * unregisterObservers share the resolver, observer, appReceiver and handler fields held on the
 * ContactObserve singleton, and their null checks let either method be called more than once.
 */
package app.cloud.service

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import app.data.entity.PhraseCategory
import app.data.entity.WordEntry
import app.dict.FuzzyConfigUpdater
import app.http.portal.LogicManagerRegistry
import app.ime.layout.ScreenUtil
import app.ime.location.JoviLocationManager
import app.ime.permission.PermissionManager
import app.phrase.game.GamePhrasesManager
import app.util3.ImeLog
import app.word.manager.WordManager
import com.vivo.ai.ime.operation.commonutil.ContactObserve
import com.xiaojinzi.component.anno.ServiceAnno
import module.api.WordModule
import phrase.sync.PhraseSyncManager

/**
 * 联系人短语服务
 *
 * 功能：实现 [WordModule] 接口，为外部模块提供词库管理和数据同步能力。
 * 设计思路：注册为单例服务，转发请求到 [WordManager]、[FuzzyConfigUpdater]、[PhraseSyncManager] 等。
 */
@ServiceAnno(singleTon = true, value = [WordModule::class])
class ContactPhraseService : WordModule {

    /** 加载应用词 */
    override fun loadApplicationWords(forceLoad: Boolean) {
        (ScreenUtil.getKeyboardService() as WordManager).loadApplicationWords(forceLoad)
    }

    /** 当包更新时同步短语数据 */
    override fun onPackageUpdated(targetPkg: String) {
        // The package name is passed on unchanged, so each update syncs game phrases for that one
        // package only.
        LogicManagerRegistry.SingletonHolder.INSTANCE.getLogicManager(GamePhrasesManager::class.java)
            .syncPhrases(targetPkg)
    }

    /** 加载系统词 */
    override fun loadSystemWords() {
        (ScreenUtil.getKeyboardService() as WordManager).loadSystemWords()
    }

    /** 按需创建模糊配置更新器并刷新 */
    override fun startMonitor() {
        // The updater is created on the first call and kept on the static field, so later calls
        // only refresh the same instance.
        if (FuzzyConfigUpdater.instance == null) {
            FuzzyConfigUpdater.instance = FuzzyConfigUpdater()
        }
        FuzzyConfigUpdater.instance!!.refresh()
    }

    /** 注册联系人与应用安装变化监听器 */
    override fun registerObservers(context: Context) {
        ContactObserve.getInstance().apply {
            //注册联系人监听
            if (observer == null && PermissionManager.Holder.INSTANCE.isContactsReady()) {
                observer = ContactChangeObserver(Handler())
                resolver = context.getContentResolver()
                try {
                    // Passing true also delivers changes made under descendant URIs of the
                    // contacts URI, not only the URI itself.
                    resolver!!.registerContentObserver(ContactObserve.contentUri, true, observer!!)
                } catch (e: Exception) {
                    ImeLog.debug("ContactObserve", e.toString())
                    // Clearing the resolver makes unregisterObservers skip the unregister call,
                    // because that call needs both the resolver and the observer to be non-null.
                    resolver = null
                }
            }
        }
        ContactObserve.getInstance().apply {
            //注册APP监听
            if (appReceiver == null) {
                appReceiver = AppInstalledReceiver()
                val filter = IntentFilter()
                filter.addAction(Intent.ACTION_PACKAGE_ADDED)
                filter.addAction(Intent.ACTION_PACKAGE_REMOVED)
                // Package add and remove broadcasts carry a package-scheme data URI, and a filter
                // without this scheme would not match them.
                filter.addDataScheme("package")
                context.registerReceiver(appReceiver, filter)
            }
        }
    }

    /** 加载联系人词 */
    override fun loadContactWords(forceLoad: Boolean) {
        (ScreenUtil.getKeyboardService() as WordManager).loadContactWords(forceLoad)
    }

    /** 注销联系人与应用安装变化监听器 */
    override fun unregisterObservers(context: Context) {
        ContactObserve.getInstance().apply {
            // Clearing both fields afterwards lets a later registerObservers create and register a
            // fresh observer.
            if (null != resolver && null != observer) {
                // The resolver and the observer object are both cleared.
                resolver!!.unregisterContentObserver(observer!!)
                resolver = null
                observer = null
            }
        }
        ContactObserve.getInstance().apply {
            if (null != appReceiver) {
                context.unregisterReceiver(appReceiver)
                appReceiver = null
            }
            // Pending messages with codes 0 and 1 are dropped from the shared handler, so queued
            // contact or app work does not run after the listeners are gone.
            handler?.let {
                it.removeMessages(0)
                it.removeMessages(1)
            }

        }
    }

    /** 获取所有标签分类 */
    override fun getTabPhrases(): MutableList<PhraseCategory> {
        return (ScreenUtil.getSettingsService() as PhraseSyncManager).getTabs()
    }

    /** 根据分类 id 查询短语列表 */
    override fun getPhrasesByCategory(categoryId: String?): MutableList<WordEntry> {
        // The category id is forwarded as is, including null, and the lookup is made by title.
        return (ScreenUtil.getSettingsService() as PhraseSyncManager).queryPhrasesByTitle(categoryId)
    }

    /** 获取短语所属标签名称 */
    override fun getTabName(phrase: WordEntry): String {
        return (ScreenUtil.getSettingsService() as PhraseSyncManager).getTabValue(phrase)
    }

    /** 获取缓存的城市位置信息 */
    fun getWordProvider(): JoviLocationManager.CityInfo? {
        // The result is the WordManager's cached value and is null when no location has been
        // cached.
        return (ScreenUtil.getKeyboardService() as WordManager).cachedLocation
    }


}
