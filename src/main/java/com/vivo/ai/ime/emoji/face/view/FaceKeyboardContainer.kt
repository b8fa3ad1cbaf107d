/*
 * Builds the face keyboard panel from three horizontal pieces: a row of top-level tabs, a row of
 * group tabs inside the chosen tab, and a grid of faces, each with its own adapter and layout
 * manager. refreshPanel reads the stored tab from the keyboard mode settings and checks it. For
 * tab 2 it asks EmojiPanelManager to load all data through a callback; for any other tab it calls
 * refreshFaces, which picks the group, scrolls the group row and fills the grid. saveTabIndex
 * writes the tab and group back to the settings store and may switch the current present through
 * IMEService. Clicks, scrolls and delete presses go to listener objects, each built with a
 * reference to this container.
 */
package com.vivo.ai.ime.emoji.face.view

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calendar.lunar.ImeUtils
import app.core.config.InputPresentManager
import ime.face.module.FaceKeyboardModule
import app.keyboard.face.tab.FaceAdapter
import app.keyboard.face.tab.GroupTabAdapter
import app.keyboard.face.tab.KeyboardTabAdapter
import app.emoji.face.meme.EmojiPanelManager
import com.vivo.ai.ime.kb.emoji.R
import com.vivo.ai.ime.main.IMEService
import app.ime.permission.PermissionManager
import com.vivo.ai.ime.module.api.operation.funcconfig.bean.FuncConfigInfo
import app.ime.holder.ImeNavService
import app.ime.holder.PresentType
import app.ime.layout.ImeLayoutUtils
import app.ime.setting.KeyboardSettingLocator
import app.ime.skin.SkinModuleLocator
import app.ime.skin.ViewStyleFactory
import app.ime.settings.KeyboardModeSettingImpl
import app.thread.LongPressHandler
import app.ime.skin.StyleLoader
import app.skin.style.StyleRequest
import app.emoji.face.listener.*
import app.skin.ComponentFactory
import com.vivo.ai.ime.ui.skin.view.SkinFrameLayout
import com.vivo.ai.ime.ui.skin.view.SkinImageView
import com.vivo.ai.ime.ui.skin.view.SkinLinearLayout
import com.vivo.ai.ime.ui.skin.view.SkinRecyclerView
import com.vivo.ai.ime.ui.skin.view.SkinView
import app.util3.AppConfig
import app.util3.ImeLog
import com.vivo.ai.ime.vcodeless.PluginAgent

class FaceKeyboardContainer(context: Context) : SkinFrameLayout(context) {
    val tag = "FaceKeyboardContainer"

    /**
     * Index into tabAdapter's labels. refreshPanel resets it to 0 when the stored value is past
     * the labels, or when it is 2 and network or storage is not ready.
     */
    var selectedTab: Int = 0
    /**
     * Index of the group inside selectedTab. refreshFaces reads it from settings, and loadFaces
     * passes it to loadTabData for tab 2.
     */
    var selectedPosition: Int = 0
    val faceManager: EmojiPanelManager = EmojiPanelManager.instance
    val variationSelector: Int = "fe0f".toInt(16)

    private val topLayout: SkinLinearLayout
    private val bottomLayout: SkinLinearLayout
    private var topDivider: SkinView
    private var bottomDivider: SkinView
    private var bottomRightDivider: SkinView
    private val tabList: RecyclerView
    private val backButton: SkinImageView
    private val faceRecycler: SkinRecyclerView
    private val itemTabRecycler: RecyclerView
    val deleteButton: SkinImageView

    var savedIndex = 0
    val tabAdapter: KeyboardTabAdapter
    private val itemTabLayoutManager: LinearLayoutManager
    val itemTabAdapter: GroupTabAdapter
    val faceAdapter: FaceAdapter
    val faceLayoutManager: GridLayoutManager
    var mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set in init with the default long-press timeout and a DeleteRepeatListener that holds this
     * container.
     */
    var tracker: LongPressHandler? = null

    init {
        // The layout must be inflated into this view before the findViewById calls below; each !!
        // throws if the layout has no view with that id.
        LayoutInflater.from(context).inflate(R.layout.face_keyboard_container, this)
        topLayout = findViewById<SkinLinearLayout>(R.id.face_keyboard_top_layout)!!
        bottomLayout = findViewById<SkinLinearLayout>(R.id.face_keyboard_bottom_layout)!!
        topDivider = findViewById<SkinView>(R.id.face_keyboard_top_view_divider)!!
        bottomDivider = findViewById<SkinView>(R.id.face_keyboard_bottom_view_divider)!!
        bottomRightDivider = findViewById<SkinView>(R.id.bottom_view_right_divider)!!
        tabList = findViewById<RecyclerView>(R.id.face_keyboard_tab)!!
        backButton = findViewById<SkinImageView>(R.id.btn_back)!!
        faceRecycler = findViewById<SkinRecyclerView>(R.id.face_keyboard)!!
        itemTabRecycler = findViewById<RecyclerView>(R.id.face_item_tab)!!
        deleteButton = findViewById<SkinImageView>(R.id.btn_delete)!!
        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.HORIZONTAL
        tabList.layoutManager = manager
        val tabs = mutableListOf<String>()
        val tabItems = context.resources.getStringArray(R.array.face_keyboard_tab)
        tabItems.let { tabs.addAll(it.asList()) }
        val shieldMeme = FuncConfigInfo.info.shieldMeme
        // When shieldMeme is "1", the last label is dropped. refreshPanel's range check then
        // treats a stored tab equal to the old last index as out of range.
        if (shieldMeme == "1") {
            tabs.removeAt(tabs.lastIndex)
        }
        tabAdapter = KeyboardTabAdapter(context, tabs)
        tabList.adapter = tabAdapter

        itemTabLayoutManager = LinearLayoutManager(context)
        itemTabLayoutManager.orientation = RecyclerView.HORIZONTAL
        itemTabRecycler.layoutManager = itemTabLayoutManager
        itemTabAdapter = GroupTabAdapter(context)
        itemTabRecycler.adapter = itemTabAdapter

        faceAdapter = FaceAdapter(context)
        // Stable ids are requested before the adapter is attached, because RecyclerView throws if
        // this is changed once the adapter has observers.
        faceAdapter.setHasStableIds(true)
        faceRecycler.adapter = faceAdapter
        // Starts with one column; refreshPanel replaces the span count with getColumnCount for the
        // selected tab.
        faceLayoutManager = GridLayoutManager(context, 1)
        faceLayoutManager.spanSizeLookup = GridSpanSizeLookup(this)
        faceRecycler.layoutManager = faceLayoutManager
        // With no item animator, swapping the face list with setItems shows no change animations.
        faceRecycler.itemAnimator = null

        this.context.let {
            val topHeight = it.resources.getDimensionPixelSize(R.dimen.kb_face_top_layout_height)
            ImeUtils.setBottomMargin(topLayout, ImeLayoutUtils.scaleFloatHeight(topHeight))
        }

        this.context.let {
            val bottomHeight = it.resources.getDimensionPixelSize(R.dimen.kb_face_bottom_layout_height)
            ImeUtils.setBottomMargin(bottomLayout, ImeLayoutUtils.scaleFloatHeight(bottomHeight))
        }

        this.context.let {
            val dividerHeight = it.resources.getDimensionPixelSize(R.dimen.kb_face_bottom_layout_divider_height)
            ImeUtils.setBottomMargin(bottomRightDivider, ImeLayoutUtils.scaleFloatHeight(dividerHeight))
        }

        var scaleCandidateHeight = 0
        this.context.let {
            val common = it.resources.getDimensionPixelSize(R.dimen.kb_face_btn_size)
            scaleCandidateHeight = ImeLayoutUtils.scaleCandidateHeight(common)
        }

        var scaleCandidateHeightItem = 0
        this.context.let {
            val common = it.resources.getDimensionPixelSize(R.dimen.kb_face_bottom_item_size)
            scaleCandidateHeightItem = ImeLayoutUtils.scaleCandidateHeight(common)
        }
        // The gap between the button size and the item size, split three ways. Example: 120 and 90
        // give f = 10, so back is 120 wide, delete is 110 wide, delete gets 10 on both given
        // sides, and back gets 10 and 20.
        val f = (scaleCandidateHeight - scaleCandidateHeightItem) / 3f
        ImeUtils.setViewWidth(backButton, scaleCandidateHeight)
        ImeUtils.setViewWidth(deleteButton, (scaleCandidateHeight - f).toInt())
        ImeUtils.setMargins(deleteButton, f.toInt(), null, f.toInt(), null)
        // f is truncated before doubling, so f = 10.5 gives 20, not 21.
        ImeUtils.setMargins(backButton, f.toInt(), null, 2 * f.toInt(), null)

        ((ViewStyleFactory.getFactory().createStyleForContext(this.context) as ComponentFactory).let {
            it.createLoader("Face_Keyboard_MainLayout")
        } as StyleRequest).applyStyle(this)
        ((ViewStyleFactory.getFactory().createStyleForContext(this.context) as ComponentFactory).let {
            it.createLoader("Face_Keyboard_TopLayout")
        } as StyleRequest).applyStyle(topLayout)
        ((ViewStyleFactory.getFactory().createStyleForContext(this.context) as ComponentFactory).let {
            it.createLoader("Face_Keyboard_BottomLayout")
        } as StyleRequest).applyStyle(bottomLayout)
        // The two middle dividers are styled only when AppConfig enables dividers or a non-default
        // theme is active; otherwise they keep their look from the layout.
        if (AppConfig.isDividerEnabled || !SkinModuleLocator.get().isDefaultTheme()) {
            ((ViewStyleFactory.getFactory().createStyleForContext(this.context) as ComponentFactory).createLoader("Face_Keyboard_MiddleLayoutDivider") as StyleRequest).applyStyle(topDivider)
            ((ViewStyleFactory.getFactory().createStyleForContext(this.context) as ComponentFactory).createLoader("Face_Keyboard_MiddleLayoutDivider") as StyleRequest).applyStyle(bottomDivider)
        }

        ((ViewStyleFactory.getFactory().createStyleForContext(this.context) as ComponentFactory).let {
            it.createLoader("Face_Keyboard_BottomLayoutDivider")
        } as StyleRequest).applyStyle(bottomRightDivider)

        ((ViewStyleFactory.getFactory().createStyleForContext(this.context) as ComponentFactory).let {
            it.createLoader("Face_Keyboard_BackIconView")
        } as StyleRequest).applyStyle(backButton)
        ((ViewStyleFactory.getFactory().createStyleForContext(this.context) as ComponentFactory).let {
            it.createLoader("Face_Keyboard_DeleteIconView")
        } as StyleRequest).applyStyle(deleteButton)
        backButton.setOnClickListener(FaceBackClickListener(this))
        deleteButton.setOnTouchListener(FaceTouchListener(this))
        tracker = LongPressHandler(LongPressHandler.defaultLongPressTimeout, DeleteRepeatListener(this))
        tabAdapter.setOnTabClickListener(ContainerRefListener(this))
        itemTabAdapter.setOnTabClickListener(ContainerRefCallback(this))
        faceAdapter.setOnItemClickListener(PageStateListener(this))
        faceRecycler.addOnScrollListener(LoadMoreScrollListener(this))
        // Runs once at construction so the panel opens on the stored tab; onConfigurationChanged
        // runs it again.
        refreshPanel()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshPanel()
    }

    /**
     * SendFileCallback receives this container and the same url, so the result of loadUrlData can
     * be tied back to this meme.
     */
    fun sendMeme(memeUrl: String) {
        EmojiPanelManager.instance.loadUrlData(memeUrl, SendFileCallback(this, memeUrl))
    }

    /**
     * Sends event id 10126 with the type through PluginAgent.aop. refreshPanel passes selectedTab
     * + 1, so tab 0 reports "1".
     */
    fun reportMemeType(type: String) {
        PluginAgent.aop(null, "10126", null, this, arrayOf<Any>(type))
        ImeLog.debug(tag, "send picture success: $type")
    }

    fun refreshPanel() {
        val settings = KeyboardSettingLocator.getService() as KeyboardModeSettingImpl
        selectedTab = settings.getFaceType()

        // Because && binds tighter than ||, the readiness check applies only to tab 2. Example:
        // with three labels, a stored tab of 3 falls back to 0.
        if (selectedTab >= tabAdapter.getLabels().size || selectedTab == 2 && !(PermissionManager.Holder.INSTANCE.isNetworkReady() && PermissionManager.Holder.INSTANCE.isStorageReady())) {
            selectedTab = 0
            val ssd = selectedTab
            // Saves tab 0 together with tab 0's own stored group, so only the face type key
            // changes.
            val x = (KeyboardSettingLocator.getService() as KeyboardModeSettingImpl).getTabValue(selectedTab)
            saveTabIndex(ssd, x);
        }
        reportMemeType((selectedTab + 1).toString())
        // The delete button is shown only on tab 0.
        deleteButton.visibility = if(selectedTab == 0) View.VISIBLE else View.GONE
        faceManager.refreshTab(selectedTab)
        tabAdapter.setSelectedIndex(selectedTab)
        // The span count is set before any face list is loaded, so the first layout already uses
        // the tab's column count.
        faceLayoutManager.spanCount = faceManager.getColumnCount(selectedTab)

        // Tab 2 fills the grid later through AllDataLoadCallback; every other tab fills it right
        // away via refreshFaces.
        if (selectedTab == 2) {
            faceManager.loadAllData(AllDataLoadCallback(this))
        } else {
            refreshFaces()
        }
    }

    /**
     * Stores tab under faceTypeKey and inx under the key for that tab; for a tab outside 0 to 2,
     * only the face type is written.
     */
    fun saveTabIndex(tab: Int, inx: Int) {
        val settings = KeyboardSettingLocator.getService() as KeyboardModeSettingImpl
        settings.settingStore.store.putInt(settings.faceTypeKey, tab)
        when (tab) {
            0 -> settings.settingStore.store.putInt(settings.emojiTabKey, inx)
            1 -> settings.settingStore.store.putInt(settings.yanTabKey, inx)
            2 -> settings.settingStore.store.putInt(settings.memeTabKey, inx)
        }
        val manager = ImeNavService.imeNav as InputPresentManager
        val presentType = manager.currentPresent.presentType
        PresentType.getType9()
        // In present type 9, the counter takes the face type just stored, so a change of tab makes
        // it differ from savedValue.
        if (presentType == 9) {
            manager.presentCounter = (KeyboardSettingLocator.getService() as KeyboardModeSettingImpl).getFaceType()
        }
        // savedValue is updated before switchPresent, so a second call with the same counter does
        // not switch again.
        if (manager.savedValue != manager.presentCounter) {
            manager.savedValue = manager.presentCounter
            val imeService = IMEService.getInstance() as IMEService
            imeService.switchPresent(manager.previousPresent, manager.currentPresent)
        }
    }

    /**
     * With clearSelection false, the previously selected group index is kept so the scroll below
     * can follow the direction of the move. The default clears it and always uses the left-edge
     * placement.
     */
    fun refreshFaces(clearSelection: Boolean = true) {
        val tabItems = faceManager.getTabItems(selectedTab)
        val settings = KeyboardSettingLocator.getService() as KeyboardModeSettingImpl
        selectedPosition = settings.getTabValue(selectedTab)
        // A stored group past the end falls back to 1 when there are at least two groups, else 0.
        // Example: 5 groups with a stored 7 gives 1, which is then saved.
        if (selectedPosition >= tabItems.size) {
            selectedPosition = if (tabItems.size > 1) 1 else 0
            saveTabIndex(selectedTab, selectedPosition)
        }
        val prevSelectedIndex = if(clearSelection) -1 else itemTabAdapter.getSelectedIndex()
        itemTabAdapter.updateItems(tabItems, selectedPosition)
        val selectedIndex = selectedPosition
        val firstVisible = itemTabLayoutManager.findFirstVisibleItemPosition()
        val lastVisible = itemTabLayoutManager.findLastVisibleItemPosition()
        // Keep the selected group tab in view, with up to two neighbours next to it
        if (prevSelectedIndex != -1 && firstVisible != -1) {
            // Moving left to within two places of the first visible item puts selectedIndex - 2 at
            // the left edge. Example: first visible 4, previous 6, selected 5 gives 5 - 4 = 1, so
            // position 3 goes to the start.
            if (selectedIndex < prevSelectedIndex && selectedIndex - firstVisible <= 2) {
                val fl = (selectedIndex - 2)
                itemTabLayoutManager.scrollToPositionWithOffset(fl, 0)
            } else if (selectedIndex <= prevSelectedIndex || lastVisible - selectedIndex > 2) {
                if (firstVisible > selectedIndex || lastVisible < selectedIndex) {
                    itemTabLayoutManager.scrollToPosition(selectedIndex)
                }
            } else {
                // Moving right near the right edge brings selectedIndex + 2 into view, clamped to
                // the last item. Example: with 10 items, selected 8 gives 9.
                val slc= if (selectedIndex + 2 > itemTabLayoutManager.itemCount - 1) {
                    itemTabLayoutManager.itemCount - 1
                } else {
                    selectedIndex + 2
                }
                itemTabLayoutManager.scrollToPosition(slc)
            }
        } else {
            // On a cleared selection, or before any item is laid out, the selected tab is placed
            // two positions from the left edge.
            itemTabLayoutManager.scrollToPositionWithOffset(selectedIndex - 2, 0)
        }

        // Group 0 triggers loadTab for the selected tab before its face list is read below.
        if (selectedPosition == 0) {
            faceManager.loadTab(selectedTab)
        }
        // Each refresh returns the grid to its first item.
        faceLayoutManager.scrollToPosition(0)
        if (selectedTab != 2) {
            val items = faceManager.getFaceList(selectedTab, selectedPosition)
            faceAdapter.setItems(items)
        } else {
            // Tab 2 fills the grid through loadFaces and its callback; other tabs set the list in
            // the same call.
            loadFaces(false)
        }
    }

    fun sendDeleteKey() {
        FaceKeyboardModule.instance.sendKeyEvent(-11, false)
    }

    /**
     * Loads the group at selectedPosition, forwarding isRefresh (refreshFaces passes false).
     * FaceLoadCallback gets this container for the result.
     */
    fun loadFaces(isRefresh:Boolean) {
        faceManager.loadTabData(selectedPosition, isRefresh, FaceLoadCallback(this))
    }

    /**
     * Sends event id 10127 with the category and url through PluginAgent.aop, then logs both.
     */
    fun reportPictureSent(category: String, url: String) {
        PluginAgent.aop(null, "10127", null, this, arrayOf<Any>(category, url))
        ImeLog.debug(tag, "send picture success: $category  $url")
    }
}
